/*
 * Uploads a new image for a group and hands the address returned by the server to the view.
 * updateGroupAvatar sends the cached user id and token, the group id and the image through the
 * model, and shows a loading dialog until one of the callbacks closes it. onDestroy clears the
 * view and cancels the model, so later responses are ignored.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.contract.GroupAvatarContract.GroupAvatarModel2;
import com.taltafen.qredpacket.contract.groupavatar.GroupAvatarPresenterContract;
import com.taltafen.qredpacket.contract.groupavatar.GroupAvatarView;
import com.taltafen.qredpacket.http.GroupAvatarModel;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

public class GroupAvatarPresenter implements GroupAvatarPresenterContract {

    private GroupAvatarView view;
    private GroupAvatarModel2 model;

    public GroupAvatarPresenter(GroupAvatarView view) {
        this.view = view;
        model = new GroupAvatarModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding viewbinding) {

    }


    /** Uploads the new group avatar (base64 image) and hands its address to the view. */
    public void updateGroupAvatar(String gid, String image) {
        // Without a view no request is made and UserCahe is not read.
        if (view == null) {
            return;
        }
        view.showLoadDialog();
        model.UpdateGroupAvatar(new BaseCallbackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                if (view != null) {
                    view.closeLoadDialog();
                    // The payload is converted with String.valueOf, then every double quote is
                    // removed and the ends are trimmed, so a JSON string such as "\"a.png\" "
                    // becomes a.png. A null payload would arrive as the text "null".
                    view.onGroupAvatarUpdated(String.valueOf(data).replace("\"", "").trim());
                }
            }

            @Override
            public void onFaile(Object data) {
                if (view != null) {
                    view.closeLoadDialog();
                    ServiceModel serviceModel = (ServiceModel) data;
                    // The constant is on the left, so a null status falls through to the message
                    // toast. Status "99" goes straight to GoLogin and shows no toast here.
                    if ("99".equals(serviceModel.getStatus())) {
                        view.GoLogin();
                    } else {
                        view.showToast(serviceModel.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (view != null) {
                    view.closeLoadDialog();
                    view.showToast(((ExceptionHandle.ResponeThrowable) ex).message);
                }
            }
        }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), gid, image);
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Each callback checks view first, so clearing it makes any pending response do nothing.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
