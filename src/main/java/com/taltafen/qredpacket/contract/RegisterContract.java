package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;

/**
 * 注册: the model of RegisterPresenter (view and presenter types are in contract.register).
 */
public interface RegisterContract {

    interface RegisterModel extends BaseModel {
        void sendCode(BaseCallbackListener callBack, String phone);

        void Register(BaseCallbackListener callBack, String phone, String pwd, String keyword, String code);
    }
}
