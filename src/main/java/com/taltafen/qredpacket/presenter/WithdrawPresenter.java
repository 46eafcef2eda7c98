/*
 * Backs a withdrawal screen through a TXModel: it loads the user's profile, the bank card list and
 * the withdrawal rule, and it submits a cash application. All four requests share one pattern.
 * Each shows a loading dialog, calls the model with an anonymous callback and the cached user's id
 * and token, then closes the dialog in whichever callback fires and passes the result or a message
 * to the WithdrawView. None of the four depends on another's result. onDestroy nulls both shared
 * fields and cancels the model.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.GetTiXianRuleBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.WithdrawContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.TXModel;

import java.util.ArrayList;

public class WithdrawPresenter implements WithdrawContract.WithdrawPresenterInterface{

    private WithdrawContract.WithdrawView view;
    /**
     * Created in the constructor and the only route to the server used here; onDestroy cancels and
     * clears it.
     */
    private WithdrawContract.Model model;

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    public WithdrawPresenter(WithdrawContract.WithdrawView view) {
        this.view = view;
        model = new TXModel();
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
                        // Only M_UserInfo from the reply reaches the view, through setUser3.
                        view.setUser3(bean.getM_UserInfo());
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // Every request in this class checks status "99". On that status it shows
                        // the expired-login notice and calls GoLogin instead of showing the server
                        // message.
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
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    public void loadBankCards() {
        if (view!=null){
            view.showLoadDialog();
            model.GetBankCardList(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // The cards arrive as a raw ArrayList, so the view decides how to read
                        // each element.
                        view.showBankCards((ArrayList)o);
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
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
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * bcid and amount are forwarded unchanged after the cached id, the token and uid, with no
     * validation here. A successful reply must be a String, which is handed to onWithdrawSuccess.
     */
    public void submitCashApply(String uid, String bcid, String amount) {
        if (view!=null){
            view.showLoadDialog();
            model.SubmitCashApply(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        view.onWithdrawSuccess((String)o);
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        if (((ServiceModel)o).getStatus().equals("99")){
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }else {
                            // For any status other than "99", a rejected application shows the
                            // server's message.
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
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),uid,bcid,amount);
        }
    }

    public void loadWithdrawRule() {
        if (view!=null){
            view.showLoadDialog();
            model.GetTiXianRule(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object o) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // The reply must be a GetTiXianRuleBean, which showWithdrawRule receives
                        // whole.
                        view.showWithdrawRule((GetTiXianRuleBean)o);
                    }
                }

                @Override
                public void onFaile(Object o) {
                    if (view!=null){
                        // This callback closes the dialog inside each branch rather than before
                        // the check. For any status other than "99" it shows no message at all, so
                        // a failed rule lookup gives the user no text.
                        if (((ServiceModel)o).getStatus().equals("99")){
                            view.closeLoadDialog();
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }else {
                            view.closeLoadDialog();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view!=null){
                        view.closeLoadDialog();
                        // Errors still show the ResponeThrowable message here, unlike a failed
                        // rule reply.
                        view.showToast(((ExceptionHandle.ResponeThrowable)e).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Clearing the view first makes each of the four request methods, and any pending
        // callback, stop at its null check.
        view = null;
        if (model != null)
            model.cancel();
        model = null;
        System.gc();
    }
}
