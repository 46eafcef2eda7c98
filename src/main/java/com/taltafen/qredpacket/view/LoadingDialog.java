/*
 * A plain Dialog with the loading layout; the builder only passes its context to the constructor.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;

import com.taltafen.gogo.R;

/**
 * Spinner with "加载中...". The back key closes it; a tap outside does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    public static class LoadingDialogBuilder {
        private final Context context;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Returns a new dialog on each call without showing it; the caller shows and dismisses it.
         */
        public LoadingDialog create() {
            return new LoadingDialog(context);
        }
    }
}
