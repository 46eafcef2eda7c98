/*
 * Collects a message and two callbacks in a builder, then on show builds a ConfirmDialog3 and
 * wires its two buttons. Each button handler dismisses the dialog before calling back, so a
 * callback that opens another dialog or leaves the screen finds this one already closed.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * Confirm dialog that closes itself on either button before calling back.
 */
public class ConfirmDialog {

    public interface OkCallback {
        void ok();
    }

    public interface CancelCallback {
        void cancel();
    }

    public static class Builder {
        private final Context context;
        private OkCallback okCallback;
        private CancelCallback cancelCallback;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOkCallback(OkCallback okCallback) {
            this.okCallback = okCallback;
            return this;
        }

        public Builder setCancelCallback(CancelCallback cancelCallback) {
            this.cancelCallback = cancelCallback;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call builds a new ConfirmDialog3 from the builder's current values, so one builder
         * can show several dialogs. setOkCallback must have been called first, since 确定 calls it
         * without a check.
         */
        public void show() {
            final ConfirmDialog3 dialog = new ConfirmDialog3(context, message);
            dialog.setOkListener(new ConfirmDialog3.OkListener() {
                @Override
                public void ok() {
                    dialog.dismiss();
                    okCallback.ok();
                }
            });
            dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                    // The cancel callback is optional: without one, 取消 only closes the dialog.
                    if (cancelCallback != null) {
                        cancelCallback.cancel();
                    }
                }
            });
            dialog.show();
        }
    }
}
