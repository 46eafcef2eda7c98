/*
 * Builds a ConfirmDialog3 with the cancel button and its divider hidden, whose 确定 only dismisses
 * it. Nothing is reported back to the caller.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * A message with one 确定 button that closes it.
 */
public class HintDialog {

    public static class HintDialogBuilder {
        private final Context context;
        private String message;

        public HintDialogBuilder(Context context) {
            this.context = context;
        }

        public HintDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call shows a new dialog, and the message may be changed between calls.
         */
        public void show() {
            final ConfirmDialog3 dialog = new ConfirmDialog3(context, message);
            dialog.hideCancel();
            dialog.setOkListener(new ConfirmDialog3.OkListener() {
                @Override
                public void ok() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
