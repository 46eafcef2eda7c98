/*
 * Presents the account screen: it fetches user info and bank-card data through an AccountModel and
 * pushes the results to the AccountView. Each load method shows the loading dialog and calls one
 * model method with the cached user's id and token. Its callback then closes the dialog before
 * delivering the result. A failure status of "99" shows the expired-login toast and calls GoLogin,
 * other failures mostly show the server message, and errors show the ResponeThrowable message.
 * onDestroy nulls the view and cancels the model, and each callback checks the view for null, so
 * results that arrive late are dropped.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.AccountContract;
import com.taltafen.qredpacket.http.AccountModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

/**
 * 账户
 */

public class AccountPresenterImpl implements AccountContract.AccountPresenter {

    /**
     * Set in the constructor and cleared in onDestroy; after that, every load method and callback
     * skips its work.
     */
    private AccountContract.AccountView view;
    /**
     * Cancelled and dropped in onDestroy; the load methods are unreachable afterwards because they
     * test view first.
     */
    private AccountContract.AccountDataSource model;

    public AccountPresenterImpl(AccountContract.AccountView view) {
        this.view = view;
        model = new AccountModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding dataBinding) {

    }


    /**
     * Requires a cached user, because the id and token come from UserCahe.getUser(), which returns
     * null when no id is stored. The success object is cast to UserLoginBean and its M_UserInfo is
     * passed on.
     */
    public void loadUserInfo() {
        if (view != null) {
            view.showLoadDialog();
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showUserInfo(((UserLoginBean) obj).getM_UserInfo());
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Status "99" means an expired session. The toast uses the exact text that
                        // KTBaseFragment.showToast shows only once, and then the view logs out.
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
                        // The error is cast to ExceptionHandle.ResponeThrowable, so the model has
                        // to deliver every error as that type.
                        view.showToast(((ExceptionHandle.ResponeThrowable) error).message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * Fetches cards through GetBankCardList and passes the raw ArrayList to showCardsResult; it
     * requires a cached user like the other loads.
     */
    public void loadBankCards() {
        if (view != null) {
            view.showLoadDialog();
            model.GetBankCardList(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showCardsResult((ArrayList) obj);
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * On a failure other than "99", this load only closes the dialog and shows no message, unlike
     * the other three loads.
     */
    public void loadDefaultBankCard() {
        if (view != null) {
            view.showLoadDialog();
            model.GetBankCardDefault(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showDefaultCard((GetBankCardListBean) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        if (((ServiceModel) obj).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * Follows the same flow as loadBankCards but through GetBankCardList1, and delivers the list
     * to showBankCardList.
     */
    public void loadBankCardList() {
        if (view != null) {
            view.showLoadDialog();
            model.GetBankCardList1(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showBankCardList((ArrayList) obj);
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * Clearing the view first turns in-flight callbacks into no-ops; then any pending model work
     * is cancelled.
     */
    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
