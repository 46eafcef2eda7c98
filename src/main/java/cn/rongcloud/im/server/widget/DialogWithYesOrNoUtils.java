/*
 * Stateless eager singleton: each showDialog call builds a new ConfirmDialog3 for the given
 * context and title, so one shared instance can serve any screen.
 */
package cn.rongcloud.im.server.widget;

import android.content.Context;

import com.taltafen.qredpacket.view.ConfirmDialog3;

/**
 * Yes/no confirmation: 确定 closes it and runs executeEvent, 取消 just closes it.
 */
public class DialogWithYesOrNoUtils {

    private static final DialogWithYesOrNoUtils INSTANCE = new DialogWithYesOrNoUtils();

    public static DialogWithYesOrNoUtils getInstance() {
        return INSTANCE;
    }

    public void showDialog(Context context, String title, final DialogCallBack callBack) {
        final ConfirmDialog3 dialog = new ConfirmDialog3(context, title);
        dialog.setOkListener(new ConfirmDialog3.OkListener() {
            @Override
            public void ok() {
                // Dismissing first means the callback runs after the dialog is closed, so the
                // callback may open another dialog or finish the screen.
                dialog.dismiss();
                // callBack must not be null. A null callback is not checked at show time; the call
                // fails only when 确定 is pressed.
                callBack.executeEvent();
            }
        });
        dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** The callers implement all three; the yes/no dialog calls executeEvent only. */
    public interface DialogCallBack {
        void executeEvent();

        void executeEditEvent(String editText);

        void updatePassword(String oldPassword, String newPassword);
    }
}
