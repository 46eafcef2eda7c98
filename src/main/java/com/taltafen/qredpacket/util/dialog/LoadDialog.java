/*
 * Keeps a single static ProgressDialog, so repeated show calls while it is visible don't stack
 * dialogs; dismiss hides it and drops the reference.
 */
package com.taltafen.qredpacket.util.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载中对话框
 */
public class LoadDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        // A dialog can't be shown for a finishing activity, so the call is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // Not cancelable, so a back press won't close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when it wasn't showing, so the next show always builds a fresh dialog on
        // the new context.
        dialog = null;
    }
}
