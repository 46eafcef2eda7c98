/*
 * Presenter for the "my" page. It has one request, which loads the logged-in user through
 * MyFragmentModel using the id and token cached in UserCahe. The loading dialog is shown before
 * the request and closed in every callback. A success passes the inner user info to showUser.
 * Status "99" sends the user to login; other failures and errors show a toast. onDestroy nulls
 * view and model, so late callbacks do nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.util.Log;

import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.MyFragmentContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.MyFragmentModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class MyFragmentPresenter implements MyFragmentContract.MyFragmentPresenterContract {

    /**
     * Set by the constructor and nulled by onDestroy; tested before each UI call.
     */
    private MyFragmentContract.MyFragmentView view;
    /**
     * MyFragmentModel instance owned by this presenter; cancelled and dropped in onDestroy.
     */
    private MyFragmentContract.Model model;

    public MyFragmentPresenter(MyFragmentContract.MyFragmentView view) {
        this.view = view;
        model = new MyFragmentModel();
    }



    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        if (view != null) {
            view.showLoadDialog();
            // The credentials appended below are read when the request starts.
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // showUser receives only the nested user info from the UserLoginBean.
                        view.showUser(((UserLoginBean) obj).getM_UserInfo());
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Status "99" is an expired login and leads to the login screen; any other
                        // status shows the server's message.
                        if (((ServiceModel) obj).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else
                            view.showToast(((ServiceModel) obj).getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }

    }



    /**
     * The binding is ignored because this presenter does not use data binding.
     */
    @Override
    public void setViewDataBinding(android.databinding.ViewDataBinding viewDataBinding) {

    }




    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):" + "View已经被销毁了");
        // The view is cleared before the model is cancelled, so callbacks that arrive in between
        // skip the UI.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }

}
