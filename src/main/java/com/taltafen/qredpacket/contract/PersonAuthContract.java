/*
 * Declares the view, presenter and model types of real-name verification. The only view hook sets
 * the send-code button's clickability and label, and sendCode answers through its callback.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 实名认证: PersonAuthActivity, PersonAuthPresenter, PersonAuthModel.
 */
public interface PersonAuthContract {

    interface PersonAuthView extends BaseView {
        void setSendCodeButtonState(boolean clickable, String text);
    }

    interface PersonAuthPresenterContract extends BasePresenter {
    }

    interface PersonAuthApi extends BaseModel {
        void sendCode(BaseCallbackListener callBack);
    }
}
