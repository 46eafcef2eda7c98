/*
 * Loads the current user's profile and sends a single red packet to one person through a
 * SingleSendPacketModel, passing results to a SendPacketView. Both requests follow the same steps:
 * show a loading dialog, call the model with an anonymous callback plus the cached user's id and
 * token, then close the dialog in whichever callback fires. onDestroy clears the view and model,
 * so replies that arrive afterwards leave the UI untouched.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.SendPacketContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.SingleSendPacketModel;

public class SingleSendPacketPresenter implements SendPacketContract.SingleSendPacketPresenterInterface {

    /**
     * The callbacks read this field when they run, not when the request starts, so clearing it in
     * onDestroy silences replies still pending.
     */
    private SendPacketContract.SendPacketView view;
    private SendPacketContract.SingleSendPacketApi model;

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    public SingleSendPacketPresenter(SendPacketContract.SendPacketView view) {
        this.view = view;
        model = new SingleSendPacketModel();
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
                        // Only the M_UserInfo part of the reply reaches the view, through
                        // setUser2.
                        view.setUser2(bean.getM_UserInfo());
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // On status "99" the view gets the expired-login notice and a GoLogin call
                        // instead of the server's message.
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

    /**
     * receiveUid, amount and remark are passed on as strings with no checks here, after the cached
     * id and token. The success payload must be a String, which is handed to onSendSuccess.
     */
    public void sendRedPacket(String uid, String receiveUid, String amount, String remark) {
        if (view!=null){
            view.showLoadDialog();
            model.SendRedPacket_Person(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        view.onSendSuccess((String)o);
                    }
                }

                // Unlike loadUserInfo, a failed send never redirects to login; every status just
                // shows the message.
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
                        view.showToast(((ExceptionHandle.ResponeThrowable)e).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),uid,receiveUid,amount,remark);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // The view is cleared before the model, so any request method called afterwards stops at
        // its view check.
        view = null;
        if (model != null)
            model.cancel();
        model = null;
        System.gc();
    }
}
