package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * Same as ConfirmDialog, under the listener names ImproveGroupActivity uses.
 */
public class ConfirmDialog2 {

    public interface OkListener {
        void ok();
    }

    public interface CancelListener {
        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private OkListener okListener;
        private CancelListener cancelListener;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOkListener(OkListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public void show() {
            final ConfirmDialog3 dialog = new ConfirmDialog3(context, message);
            dialog.setOkListener(new ConfirmDialog3.OkListener() {
                @Override
                public void ok() {
                    dialog.dismiss();
                    okListener.ok();
                }
            });
            dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                    cancelListener.onCancel();
                }
            });
            dialog.show();
        }
    }
}
