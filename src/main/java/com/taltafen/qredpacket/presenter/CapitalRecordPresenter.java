/*
 * Loads the current user's capital records, filtered by tip type, date range and room, and reports
 * the result to a view. loadCapitalRecords shows a loading dialog and sends the cached user id and
 * token with the filters through the model. One of three callbacks then closes the dialog and does
 * one of three things: it shows the list, shows the server's message, or sends the user to log in
 * again. onDestroy clears the view and cancels and drops the model, so callbacks that arrive later
 * skip their bodies.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.contract.CapitalRecordContract.CapitalRecordModel;
import com.taltafen.qredpacket.contract.capitalrecord.CapitalRecordPresenterContract;
import com.taltafen.qredpacket.contract.capitalrecord.CapitalRecordView;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.CaptialRecordModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class CapitalRecordPresenter implements CapitalRecordPresenterContract {

    private CapitalRecordView view;
    /**
     * Built as CaptialRecordModel in the constructor and set to null by onDestroy.
     */
    private CapitalRecordModel model;

    public CapitalRecordPresenter(CapitalRecordView view) {
        this.view = view;
        model = new CaptialRecordModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding viewbinding) {

    }

    /**
     * Once onDestroy has cleared the view this returns at once, before the model is touched.
     * Otherwise the UserCahe user is read while the request is built, so a user must already be
     * cached.
     */
    public void loadCapitalRecords(String tipType,String startDate,String endDate,String roomId) {

        if (view != null) {
            view.showLoadDialog();

            model.GetCapitalList(new BaseCallbackListener() {
                                     @Override
                                     public void onStart() {

                                     }

                                     @Override
                                     public void onSuccess(Object data) {
                                         if (view != null) {
                                             view.closeLoadDialog();
                                             // The payload is passed on as a raw ArrayList, so its
                                             // element type is settled between the model and the
                                             // view.
                                             view.showCapitalRecords((ArrayList) data);
                                         }
                                     }

                                     @Override
                                     public void onFaile(Object data) {
                                         if(view != null){
                                             view.closeLoadDialog();
                                             ServiceModel serviceModel = (ServiceModel) data;
                                             // Status "99" gets a fixed re-login toast followed by
                                             // GoLogin, and any other status shows the server's
                                             // own message. equals is called on getStatus, so the
                                             // status must not be null.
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
                                             // This cast assumes the model reports errors as
                                             // ExceptionHandle.ResponeThrowable, whose message
                                             // becomes the toast.
                                             ExceptionHandle.ResponeThrowable responeThrowable = (ExceptionHandle.ResponeThrowable) ex;
                                             view.showToast(responeThrowable.message);
                                         }
                                     }
                                 },
                    UserCahe.getInstance().getUser().getU_id(),
                    UserCahe.getInstance().getUser().getToken(),
                    tipType,startDate,endDate,roomId

            );
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Every callback checks view != null first, so clearing it here turns any pending response
        // into a no-op.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }


}
