package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * The loading spinner of the screens and presenters; its callers use three name pairs for
 * showing and closing it.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }

    public void showLoading() {
        show();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}
