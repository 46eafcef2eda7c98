package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.callback.OnSuccessListener;

/**
 * A toast-like box with a success (type 1) or failure (type 0) mark. It closes after 1.5 s and
 * then calls the listener, so a screen can finish once the user has seen the result.
 */
public class ToastHelper {

    private static final long SHOW_MILLIS = 1500;

    public static void show(String content, int type, Context context, final OnSuccessListener listener) {
        final Dialog dialog = new Dialog(context, R.style.views_dialog);
        dialog.setContentView(R.layout.dialog_toast_helper);
        dialog.setCancelable(false);
        TextView icon = (TextView) dialog.findViewById(R.id.toast_icon_tv);
        icon.setText(type == 1 ? "✓" : "✕");
        icon.setBackgroundResource(type == 1 ? R.drawable.views_ok_circle : R.drawable.views_fail_circle);
        ((TextView) dialog.findViewById(R.id.toast_text_tv)).setText(content);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                listener.onSuccess(null);
            }
        }, SHOW_MILLIS);
    }

    public static void showToast(String content, int type, Context context, OnSuccessListener listener) {
        show(content, type, context, listener);
    }
}
