/*
 * Presenter for the red-packet sending screen. Each public method shows the view's loading dialog
 * and makes one asynchronous request through GroupSendPacketModel, passing the cached user's id
 * and token plus the form values. It then routes the result back to the view. Every callback first
 * closes the dialog, then either gives the success payload to a view method specific to that kind
 * of send, or shows a toast with the server message or the exception message. onDestroy clears
 * both view and model, and each method and callback checks view for null, so work that arrives
 * after teardown leaves the UI alone.
 */
package com.taltafen.qredpacket.presenter;

import android.util.Log;

import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.GroupSendPacketContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.GroupSendPacketModel;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class GroupSendPresenter implements GroupSendPacketContract.GroupSendPresenterContract {

    /**
     * Set once in the constructor and cleared only by onDestroy; every entry point and callback
     * tests it for null before touching the UI.
     */
    private GroupSendPacketContract.GroupSendView view;
    /**
     * Created here as a GroupSendPacketModel and cancelled then nulled by onDestroy. The view
     * check at the top of each method keeps calls made after onDestroy from reaching the null
     * model.
     */
    private GroupSendPacketContract.GroupSendModelContract model;

    public GroupSendPresenter(GroupSendPacketContract.GroupSendView view) {
        this.view = view;
        model = new GroupSendPacketModel();
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        // When the view is already gone, no dialog is shown and no request is made.
        if (view != null) {
            view.showLoadDialog();
            // The trailing user id and token are read from UserCahe when the request starts, so a
            // session change during the request does not affect it.
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Only the nested user info of the UserLoginBean reaches the view, not the
                        // whole bean.
                        view.setCurrentUser(((UserLoginBean) obj).getM_UserInfo());
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Status "99" marks an expired login: the user gets a fixed notice and is
                        // sent to the login screen. Any other status shows the server's own
                        // message.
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
                        // The throwable is cast to ExceptionHandle.ResponeThrowable so that its
                        // message field can be used as the toast text.
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }

    }

    /**
     * 普通红包发送
     */
    public void sendOrdinaryRedPacket(String sendMoney, String leaveWord, String payPassword, String openType, String chainTag) {
        if (view != null) {
            view.showLoadDialog();
            // Ordinary send: after id and token, the model receives amount, leave word, pay
            // password, open type and chainTag, in that order.
            model.SendRedPacket_Ordinary(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The success payload is treated as a String and handed to onNormalSent.
                        view.onNormalSent((String) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Unlike loadUserInfo, the send methods do not check for status "99";
                        // every failure only shows the server message.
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), sendMoney, leaveWord, payPassword, openType, chainTag);
        }
    }

    /**
     * 专属红包发送
     */
    public void sendExclusiveRedPacket(String sendMoney, String leaveWord, String payPassword, String openType, final ArrayList<String> list) {
        // The recipient list is final so the success callback can hand that same list back to
        // onGroupSent together with the result string.
        if (view != null) {
            view.showLoadDialog();
            // Exclusive send passes the recipient list where the ordinary send passes chainTag.
            model.SendRedPacket_Exclusive(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The view receives both the server result and the list of recipients it
                        // was sent to.
                        view.onGroupSent((String) obj, list);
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), sendMoney, leaveWord, payPassword, openType, list);
        }
    }

    /**
     * 发送群红包
     */
    public void sendGroupRedPacket(String sendMoney, String leaveWord, String payPassword, String openType, String WordId) {
        if (view != null) {
            view.showLoadDialog();
            // Group send passes WordId as the last argument and reports success through
            // onSingleSent.
            model.SendRedPacket_Group(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.onSingleSent((String) obj);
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), sendMoney, leaveWord, payPassword, openType, WordId);
        }
    }


    /**
     * Data binding is not used here, so the binding passed in is ignored.
     */
    @Override
    public void setViewDataBinding(android.databinding.ViewDataBinding viewDataBinding) {

    }


    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):" + "View已经被销毁了");
        // The view is dropped first, so that any callback firing during or after teardown skips
        // the UI.
        view = null;
        if (model != null) {
            // Cancels the model's pending work before the reference is dropped; the null test
            // makes a repeated onDestroy harmless.
            model.cancel();
        }
        model = null;
        System.gc();
    }

}
