/*
 * Loads the groups the current user belongs to and gives them to the view as one
 * GetGroupListOfUserBean. loadGroupList sends the cached user id and token through the model and
 * shows no loading dialog, so the callbacks only show data or a toast. A failure with status "99"
 * prompts a new login through GoLogin, and other failures show the server message. onDestroy
 * clears the view and cancels the model, after which callbacks and further calls to loadGroupList
 * do nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.GetGroupListOfUserBean;
import com.taltafen.qredpacket.contract.GroupChatContract.GroupListModel;
import com.taltafen.qredpacket.contract.grouplist.GroupListPresenterContract;
import com.taltafen.qredpacket.contract.grouplist.GroupListView;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.GroupChatModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class GroupListPresenter implements GroupListPresenterContract {

    private GroupListView view;
    private GroupListModel model;

    public GroupListPresenter(GroupListView view) {
        this.view = view;
        model = new GroupChatModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding viewbinding) {

    }

    public void loadGroupList() {

        // The view check also guards the UserCahe reads below, which need a cached user.
        if (view != null) {
            model.GetGroupListOfUser(new BaseCallbackListener() {
                                           @Override
                                           public void onStart() {

                                           }

                                           @Override
                                           public void onSuccess(Object data) {
                                               if (view != null) {
                                                   // The whole payload is cast to
                                                   // GetGroupListOfUserBean rather than to a list, so
                                                   // the model must deliver that type.
                                                   view.showGroupList((GetGroupListOfUserBean) data);
                                               }
                                           }

                                           @Override
                                           public void onFaile(Object data) {
                                               if (view != null) {
                                                   ServiceModel serviceModel = (ServiceModel) data;
                                                   // equals is called on getStatus, so a failure must
                                                   // carry a non-null status. "99" gets the fixed
                                                   // re-login toast and GoLogin, and any other status
                                                   // gets its own message.
                                                   if (serviceModel.getStatus().equals("99")) {
                                                       view.showToast("登录信息过期，请重新登录");
                                                       view.GoLogin();
                                                   } else
                                                       view.showToast(serviceModel.getMsg());

                                               }
                                           }

                                           @Override
                                           public void onError(Throwable ex) {
                                               if (view != null) {
                                                   // The cast assumes the model reports errors as
                                                   // ExceptionHandle.ResponeThrowable.
                                                   ExceptionHandle.ResponeThrowable responeThrowable = (ExceptionHandle.ResponeThrowable) ex;
                                                   view.showToast(responeThrowable.message);
                                               }
                                           }
                                       },
                    UserCahe.getInstance().getUser().getU_id(),
                    UserCahe.getInstance().getUser().getToken()

            );
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // With the view null every callback skips its body, and loadGroupList returns at once.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }


}
