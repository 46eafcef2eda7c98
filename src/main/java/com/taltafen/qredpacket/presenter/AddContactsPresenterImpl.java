/*
 * Loads a group list for the add-contacts screen. loadGroupList shows the loading dialog and
 * passes the cached user's id and token, plus the type and name arguments, to the model's
 * GetGroupListAll. The callback closes the dialog and then shows the list, or on status "99" shows
 * the expired-login toast and logs out, or shows the server or ResponeThrowable message. onDestroy
 * nulls the view and cancels the model, so late callbacks do nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.AddContactsContract;
import com.taltafen.qredpacket.http.AddConactsModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class AddContactsPresenterImpl implements AddContactsContract.AddContactsPresenter {

    private AddContactsContract.AddContactsView view;
    private AddContactsContract.AddContactsDataSource model;

    public AddContactsPresenterImpl(AddContactsContract.AddContactsView view) {
        this.view = view;
        model = new AddConactsModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding dataBinding) {

    }

    /**
     * Forwards type and name unchanged. A cached user is required, because getUser() returns null
     * when no id is stored.
     */
    public void loadGroupList(String type, String name) {
        if (view != null) {
            view.showLoadDialog();
            model.GetGroupListAll(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The list arrives as a raw ArrayList whose element type is set by the
                        // model.
                        view.showGroupList((ArrayList) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().
                    getToken(), type, name);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the view first makes in-flight callbacks no-ops before the model is cancelled.
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
