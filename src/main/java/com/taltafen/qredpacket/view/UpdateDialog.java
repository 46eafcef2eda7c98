package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * New-version notice with the release note. forceUp "1" makes the update compulsory: the dialog
 * cannot be backed out of and its other button logs out (cancel("1")); otherwise it is "以后再说"
 * (cancel("0")). The listeners are set on the builder after build(), so the buttons read them at
 * tap time; the callers close the dialog.
 */
public class UpdateDialog extends ConfirmDialog3 {

    UpdateDialog(Context context, String note) {
        super(context, note);
    }

    public interface UpdateOkListener {
        void ok();
    }

    public interface UpdateCancelListener {
        void cancel(String type);
    }

    public static class UpdateDialogBuilder {
        private final Context context;
        private String note;
        private UpdateOkListener okListener;
        private UpdateCancelListener cancelListener;

        public UpdateDialogBuilder(Context context) {
            this.context = context;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public UpdateDialog build(String forceUp) {
            final boolean forced = "1".equals(forceUp);
            UpdateDialog dialog = new UpdateDialog(context, note);
            dialog.setCancelable(!forced);
            dialog.setTexts("发现新版本", "立即更新", forced ? "退出登录" : "以后再说");
            dialog.setOkListener(new ConfirmDialog3.OkListener() {
                @Override
                public void ok() {
                    okListener.ok();
                }
            });
            dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                @Override
                public void cancel() {
                    cancelListener.cancel(forced ? "1" : "0");
                }
            });
            return dialog;
        }

        public void setOkListener(UpdateOkListener okListener) {
            this.okListener = okListener;
        }

        public void setCancelListener(UpdateCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }
    }
}
