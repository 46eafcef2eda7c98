/*
 * Searches the transfer records for a time range through a TranferRecordModel and passes the list
 * to a TransferRecordView. searchTransfers shows a loading dialog and gives the model a callback
 * together with the cached user's id and token. The callback closes the dialog and then shows the
 * list or a message. onDestroy nulls the view and model, which ends UI updates from late replies.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.TransferRecordContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.TranferRecordModel;

import java.util.ArrayList;

public class TransferRecordPresenter2 implements TransferRecordContract.TransferRecordPresenterInterface {

    private TransferRecordContract.TransferRecordView view;
    private TransferRecordContract.TransferRecordModelInterface model;

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    public TransferRecordPresenter2(TransferRecordContract.TransferRecordView view) {
        this.view = view;
        model = new TranferRecordModel();
    }


    /**
     * startTime and endTime go to the model as given, with no parsing or order check here. uid is
     * sent in addition to the cached user's id, after the token.
     */
    public void searchTransfers(String uid, String startTime, String endTime) {
        if (view!=null){
            view.showLoadDialog();
            model.SearchTransferList(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // The list arrives as a raw ArrayList, so the view decides how to read
                        // each element.
                        view.showTransferList((ArrayList)o);
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // A "99" status shows the expired-login notice and sends the view to
                        // login; any other failure shows the server message.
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
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),uid,startTime,endTime);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null)
            model.cancel();
        model = null;
        System.gc();
    }

}
