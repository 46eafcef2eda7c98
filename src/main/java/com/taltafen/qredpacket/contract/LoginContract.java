/*
 * Declares the view, presenter and model types of the login screen. The presenter type adds
 * nothing to BasePresenter. Every model call returns void and reports through the
 * BaseCallbackListener it is given. Password login and code login differ only in their third
 * argument.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 登录: LoginActivity, LoginPresenter, LoginModel.
 */
public interface LoginContract {

    interface LoginView extends BaseView {
        void setSendEnabled(boolean state, String msg);

        void navigateHome();

        void setRightLayoutVisible(boolean isVisible);

        void showNicknameSetup();

        void showHhNoSetup();

        void onAccountMismatch(String phone);
    }

    interface LoginPresenterApi extends BasePresenter {
    }

    interface LoginDataSource extends BaseModel {
        void sendCode(BaseCallbackListener callBack, String phone);

        void UserLogin(BaseCallbackListener callBack, String phone, String pwd, String number);

        void UserLoginByCode(BaseCallbackListener callBack, String phone, String keyword, String number);
    }
}
