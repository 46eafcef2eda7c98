package cn.rongcloud.im.server.widget;

import android.content.Context;

import com.taltafen.qredpacket.view.LoadingDialog;

/**
 * One loading spinner at a time, opened and closed by the screen that shows it.
 */
public class LoadDialog {

    private static LoadingDialog dialog;
    private static Context owner;

    public static void show(Context context) {
        dismiss(owner);
        owner = context;
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    /** Closes the spinner if this context opened it. */
    public static void dismiss(Context context) {
        if (dialog != null && owner == context) {
            dialog.dismiss();
            dialog = null;
            owner = null;
        }
    }
}
