package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.contract.groupavatar.GroupAvatarModel2;
import com.taltafen.qredpacket.contract.groupavatar.GroupAvatarPresenterContract;
import com.taltafen.qredpacket.contract.groupavatar.GroupAvatarView;
import com.taltafen.qredpacket.http.GroupAvatarModel;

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
