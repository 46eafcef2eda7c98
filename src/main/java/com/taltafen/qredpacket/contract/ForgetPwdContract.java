package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;

/**
 * 忘记密码: the model of ForgetPwdPresenter (view and presenter types are in contract.forgetpwd).
 */
public interface ForgetPwdContract {

    interface ForgetPwdModel extends BaseModel {
        void sendCode(BaseCallbackListener callBack, String phone);

        void ForgetPwdLogin(BaseCallbackListener callBack, String phone, String pwd, String keyword, String u_id);
    }
}
