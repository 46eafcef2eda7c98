/*
 * Sends friend-collect requests and loads the current user's profile through a TranferByBackModel,
 * then passes the results to a FriendCollectView. Each request first shows a loading dialog. It
 * then hands the model an anonymous callback together with the cached user's id and token. Every
 * callback closes the dialog before reporting success or an error text. The view and model fields
 * are shared with onDestroy, which nulls them, so each callback checks view again before touching
 * the UI.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.TransferBackContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.TranferByBackModel;

public class FriendCollectPresenter implements TransferBackContract.FriendCollectPresenterInterface {

    /**
     * Null after onDestroy; every request method and callback tests it before doing any UI work.
     */
    private TransferBackContract.FriendCollectView view;
    private TransferBackContract.FriendCollectModelInterface model;

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    public FriendCollectPresenter(TransferBackContract.FriendCollectView view) {
        this.view = view;
        model = new TranferByBackModel();
    }

    /**
     * The uid argument is sent separately from the cached user's id and token. On success the
     * payload must be an AddOrderTransferBean, or the cast throws ClassCastException.
     */
    public void addFriendCollect(String uid, String receiveUid, String Amount, String remark) {
        if (view!=null){
            view.showLoadDialog();
            model.AddFriendCollect(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        view.onTransferSuccess((AddOrderTransferBean)o);
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        view.showToast(((ServiceModel)o).getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // The error must be an ExceptionHandle.ResponeThrowable; its message field
                        // becomes the toast text.
                        view.showToast(((ExceptionHandle.ResponeThrowable)e).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),uid,receiveUid,Amount,remark);
        }
    }

    public void loadUserInfo() {
        if (view!=null){
            view.showLoadDialog();
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        UserLoginBean bean = (UserLoginBean) o;
                        view.showUserInfo(bean.getM_UserInfo());
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // Status "99" shows the expired-login notice, which asks the user to log
                        // in again, and then calls GoLogin; every other failure status shows the
                        // server's own message.
                        if (((ServiceModel)o).getStatus().equals("99")){
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }else {
                            view.showToast(((ServiceModel)o).getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view!=null){
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable)e).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken());
        }
    }


    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Nulling view first makes late callbacks and any later request call do nothing, which
        // also keeps the cleared model from being reached.
        view = null;
        if (model != null)
            model.cancel();
        model = null;
        System.gc();
    }
}
