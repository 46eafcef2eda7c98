/*
 * Adapts ConfirmDialog's builder to other listener types. OkListener is itself an OkCallback, and
 * a CancelListener is wrapped so that its onCancel runs as the cancel callback.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * Same as ConfirmDialog, under the listener names ImproveGroupActivity uses.
 */
public class ConfirmDialog2 {

    public interface OkListener extends ConfirmDialog.OkCallback {
    }

    public interface CancelListener {
        void onCancel();
    }

    public static class Builder extends ConfirmDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Returns the subclass builder, so in a chain these two setters have to come before
         * setMessage and the other inherited setters.
         */
        public Builder setOkListener(OkListener okListener) {
            setOkCallback(okListener);
            return this;
        }

        public Builder setCancelListener(final CancelListener cancelListener) {
            setCancelCallback(() -> cancelListener.onCancel());
            return this;
        }
    }
}
