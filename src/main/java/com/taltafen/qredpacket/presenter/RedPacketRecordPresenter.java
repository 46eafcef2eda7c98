/*
 * Presenter for the red-packet history screen. It has two paged queries, one for packets sent and
 * one for packets received, each made through RedPacketRecordModel with the cached user id and
 * token plus a type and page number. Both share the same view and model, and both show the loading
 * dialog before the request and close it in every callback. A successful response is cast to
 * HistoryRedPacketBean and sent to the matching view method. The presenter keeps no paging state:
 * the caller chooses type and page on every call. onDestroy nulls view and model, so late
 * callbacks do nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.util.Log;

import com.taltafen.qredpacket.Mode.HistoryRedPacketBean;
import com.taltafen.qredpacket.contract.RedPacketRecordContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.RedPacketRecordModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class RedPacketRecordPresenter implements RedPacketRecordContract.RedPacketRecordPresenterContract {

    /**
     * Assigned by the constructor and cleared in onDestroy; each callback tests it before updating
     * the UI.
     */
    private RedPacketRecordContract.RedPacketRecordView view;
    /**
     * RedPacketRecordModel instance, cancelled and dropped in onDestroy.
     */
    private RedPacketRecordContract.RedPacketRecordApi model;

    public RedPacketRecordPresenter(RedPacketRecordContract.RedPacketRecordView view) {
        this.view = view;
        model = new RedPacketRecordModel();
    }

    /**
     * 加载发出的红包记录
     */
    public void loadSendHistory(int type, int page) {
        if (view != null) {
            view.showLoadDialog();
            // type and page are passed through unchanged after the credentials; any paging or
            // accumulation of results is left to the view.
            model.SendHistory_RedPacket(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Sent-history results go only to showSendHistory, so the view can tell
                        // them apart from received history.
                        view.showSendHistory((HistoryRedPacketBean) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Failures here only show the server message; there is no status "99"
                        // branch to redirect to login.
                        view.showToast(((ServiceModel) obj).getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The toast text comes from the throwable cast to
                        // ExceptionHandle.ResponeThrowable.
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), type, page);
        }

    }

    /**
     * 加载接收的红包记录
     */
    public void loadReceiveHistory(int type, int page) {
        if (view != null) {
            view.showLoadDialog();
            // Same arguments as loadSendHistory, but it calls the receive-history request on the
            // model.
            model.ReceiveHistory_RedPacket(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Received-history results go to showReceiveHistory.
                        view.showReceiveHistory((HistoryRedPacketBean) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), type, page);
        }

    }


    /**
     * The data binding argument is ignored.
     */
    @Override
    public void setViewDataBinding(android.databinding.ViewDataBinding viewDataBinding) {

    }


    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):" + "View已经被销毁了");
        // Clearing the view first stops pending callbacks from touching the UI while the model is
        // cancelled.
        view = null;
        if (model != null) {
            // Cancels the model's outstanding requests; the null check keeps a second onDestroy
            // from failing.
            model.cancel();
        }
        model = null;
        System.gc();
    }

}
