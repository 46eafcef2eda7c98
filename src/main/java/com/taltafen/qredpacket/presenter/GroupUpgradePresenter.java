/*
 * Presenter for group upgrade, renewal and downgrade. Each public method shows a loading dialog
 * and calls one ImproveGroupModel request with the cached user id and token plus the group
 * arguments. The result comes back through a callback. Upgrade, renew and downgrade each return an
 * InitGroupUpgradeBean, which the view uses to redraw the group's new state after a success toast.
 * initGroupUpgrade loads that same bean for the first display. Every failure path in this
 * presenter treats status "99" as an expired login. onDestroy nulls view and model, and the null
 * checks on view stop late callbacks from touching the UI.
 */
package com.taltafen.qredpacket.presenter;

import android.util.Log;

import com.taltafen.qredpacket.Mode.InitGroupUpgradeBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.GroupUpgradeContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ImproveGroupModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class GroupUpgradePresenter implements GroupUpgradeContract.GroupUpgradePresenterContract {

    /**
     * Assigned in the constructor, cleared in onDestroy; every method and callback tests it before
     * use.
     */
    private GroupUpgradeContract.GroupUpgradeView view;
    /**
     * An ImproveGroupModel made in the constructor; cancelled and nulled on destroy.
     */
    private GroupUpgradeContract.GroupUpgradeModelContract model;

    public GroupUpgradePresenter(GroupUpgradeContract.GroupUpgradeView view) {
        this.view = view;
        model = new ImproveGroupModel();
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        // The view check also guards the model, since both are nulled together in onDestroy.
        if (view != null) {
            view.showLoadDialog();
            // The user id and token are taken from UserCahe at request time.
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Only the inner user info of the UserLoginBean is passed on, through
                        // onUserLoaded.
                        view.onUserLoaded(((UserLoginBean) obj).getM_UserInfo());
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Status "99" means the login expired: a notice is shown and the view goes
                        // to login. Other statuses show the server message instead.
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
                        // The message comes from casting the throwable to
                        // ExceptionHandle.ResponeThrowable.
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }

    }

    /**
     * Loads the current upgrade state of one group; groupId is forwarded unchanged after id and
     * token.
     */
    public void initGroupUpgrade(String  groupId) {
        if (view != null) {
            view.showLoadDialog();
            model.InitGroupUpgrade(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The response is passed to the view as an InitGroupUpgradeBean for the
                        // initial display.
                        view.showUpgradeInfo((InitGroupUpgradeBean) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),groupId);
        }

    }

    /**
     * Sends groupId, day and way in that order after the credentials; the presenter does not check
     * or convert them.
     */
    public void upgradeGroup(String groupId,String day,String way) {
        if (view != null) {
            view.showLoadDialog();
            model.GroupUpgrade(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The success toast is shown before the view gets the refreshed bean.
                        view.showToast("升級成功");
                        // The returned InitGroupUpgradeBean holds the group's state after the
                        // upgrade and goes to onUpgradeInfoLoaded.
                        view.onUpgradeInfoLoaded((InitGroupUpgradeBean) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),groupId,day,way);
        }

    }

    /**
     * Renewal takes only groupId and day; there is no way argument here, unlike upgrade and
     * downgrade.
     */
    public void renewGroup(String groupId,String day) {
        if (view != null) {
            view.showLoadDialog();
            model.GroupRenewal(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast("续费成功");
                        // The post-renewal bean goes to onUpgradeInfoUpdated, a different view
                        // method from the one used after an upgrade.
                        view.onUpgradeInfoUpdated((InitGroupUpgradeBean) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),groupId,day);
        }

    }

    /**
     * Same argument order as upgradeGroup, but it calls GroupDowngrade on the model.
     */
    public void downgradeGroup(String groupId,String day,String way) {
        if (view != null) {
            view.showLoadDialog();
            model.GroupDowngrade(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast("降级成功");
                        // After the success toast, the new state goes to onUpgradeInfoRefreshed.
                        view.onUpgradeInfoRefreshed((InitGroupUpgradeBean) obj);
                    }
                }

                @Override
                public void onFaile(Object obj) {
                    if (view != null) {
                        view.closeLoadDialog();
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),groupId,day,way);
        }

    }

    /**
     * This presenter does not use data binding; the argument is ignored.
     */
    @Override
    public void setViewDataBinding(android.databinding.ViewDataBinding viewDataBinding) {

    }




    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):" + "View已经被销毁了");
        // Clearing the view first makes every pending callback skip its UI work.
        view = null;
        if (model != null) {
            // Stops the model's outstanding work before the reference is released.
            model.cancel();
        }
        model = null;
        System.gc();
    }

}
