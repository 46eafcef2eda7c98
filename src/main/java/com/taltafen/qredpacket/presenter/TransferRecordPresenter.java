/*
 * Loads the current user's transfer records for a date range and passes them to a view.
 * loadTransferRecords shows a loading dialog and sends the cached user id and token with both
 * dates to CardTransferRecord. Each callback closes the dialog and then shows the list, shows the
 * server message, or prompts a new login for status "99". onDestroy clears the view and cancels
 * the model, so late callbacks do nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.contract.TransferRecordContract.TransferRecordModel;
import com.taltafen.qredpacket.contract.transferrecord.TransferRecordPresenterContract;
import com.taltafen.qredpacket.contract.transferrecord.TransferRecordView;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.CZRecordModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class TransferRecordPresenter implements TransferRecordPresenterContract {

    private TransferRecordView view;
    /**
     * Built as CZRecordModel in the constructor and set to null by onDestroy.
     */
    private TransferRecordModel model;

    public TransferRecordPresenter(TransferRecordView view) {
        this.view = view;
        model = new CZRecordModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding viewbinding) {

    }

    /**
     * Does nothing without a view. Otherwise the UserCahe user must already be cached, because its
     * id and token are read here.
     */
    public void loadTransferRecords(String startDate,String endDate) {

        if (view != null) {
            view.showLoadDialog();

            model.CardTransferRecord(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object data) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The payload is forwarded as a raw ArrayList, so the model and the view
                        // must agree on its element type.
                        view.showTransferRecords((ArrayList) data);
                    }
                }

                @Override
                public void onFaile(Object data) {
                    if(view != null){
                        view.closeLoadDialog();
                        ServiceModel serviceModel = (ServiceModel) data;
                        // equals is called on getStatus, so a failure must carry a non-null
                        // status. "99" shows the re-login toast and then calls GoLogin.
                        if(serviceModel.getStatus().equals("99")){
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }
                        else
                            view.showToast(serviceModel.getMsg());

                    }
                }

                @Override
                public void onError(Throwable ex) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The cast assumes the model reports errors as
                        // ExceptionHandle.ResponeThrowable.
                        ExceptionHandle.ResponeThrowable responeThrowable = (ExceptionHandle.ResponeThrowable) ex;
                        view.showToast(responeThrowable.message);
                    }
                }
            },
                    UserCahe.getInstance().getUser().getU_id(),
                    UserCahe.getInstance().getUser().getToken(),
                    startDate,endDate

            );
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Clearing the view makes each pending callback skip its body.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }


}
