/*
 * Declares the view, presenter and model types of the 我的 page. GetUserInfo returns void and
 * answers through its callback. The view takes a whole User through showUser.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 我的: MeFragment, MyFragmentPresenter, MyFragmentModel.
 */
public interface MyFragmentContract {

    interface MyFragmentView extends BaseView {
        void showUser(User user);
    }

    interface MyFragmentPresenterContract extends BasePresenter {
    }

    interface Model extends BaseModel {
        void GetUserInfo(BaseCallbackListener callBack, String uid, String token);
    }
}
