package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.contract.AddCardContract;
import com.taltafen.qredpacket.http.AddCardModel;

/**
 * Presenter that only manages its lifecycle. It owns an AddCardModel and cancels it on destroy.
 */
public class AddCardPresenterImpl implements AddCardContract.AddCardPresenter {

    private AddCardContract.AddCardView view;
    private AddCardContract.AddCardDataSource model;

    public AddCardPresenterImpl(AddCardContract.AddCardView view) {
        this.view = view;
        model = new AddCardModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding dataBinding) {
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Clearing the view and cancelling the model here stops any late callback from reaching a
        // destroyed screen.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
