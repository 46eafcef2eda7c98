/*
 * Loads the bank list and submits a new card, and both requests share the Callback subclass. Each
 * request shows the loading dialog and passes the cached user's id and token to the model. On
 * success, Callback closes the dialog and hands the result to done(), which casts it to the type
 * the view expects.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.GetBankDictBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.AddCardContract;
import com.taltafen.qredpacket.http.AddCardModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

/**
 * Presenter of the add-card screen. It owns an AddCardModel and cancels it on destroy.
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

    /** 开户银行列表 -> view.showBankDict */
    public void loadBankDict() {
        // Requires a cached user, because getUser() returns null when no id is stored.
        if (view != null) {
            view.showLoadDialog();
            model.GetBankDict(new Callback() {
                @Override
                void done(Object obj) {
                    view.showBankDict((ArrayList<GetBankDictBean>) obj);
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    /** 提交银行卡 -> view.onBankCardAdded(bizId, the decrypted data) */
    public void addBankCard(String cardNo, String bank, String phone) {
        if (view != null) {
            view.showLoadDialog();
            model.AddBankCard(new Callback() {
                @Override
                void done(Object obj) {
                    // The model's success object has to be a String here, or the cast throws.
                    view.onBankCardAdded((String) obj);
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), cardNo, bank, phone);
        }
    }

    /** Closes the loading dialog; "99" logs out, other failures show the message. */
    abstract class Callback implements BaseCallbackListener {
        /**
         * Receives the success payload; each subclass casts it and forwards it to one view method.
         */
        abstract void done(Object obj);

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object obj) {
            if (view != null) {
                view.closeLoadDialog();
                done(obj);
            }
        }

        @Override
        public void onFaile(Object obj) {
            if (view != null) {
                view.closeLoadDialog();
                // Status "99" shows the expired-login text that KTBaseFragment.showToast shows
                // only once, and then logs the user out.
                if (((ServiceModel) obj).getStatus().equals("99")) {
                    view.showToast("登录信息过期，请重新登录");
                    view.GoLogin();
                } else {
                    view.showToast(((ServiceModel) obj).getMsg());
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            if (view != null) {
                view.closeLoadDialog();
                view.showToast(((ExceptionHandle.ResponeThrowable) error).message);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the view before cancelling makes any callback still in flight skip its work.
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
