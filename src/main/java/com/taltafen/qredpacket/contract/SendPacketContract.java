/*
 * Declares the view, presenter and model types for sending a red packet in a one-to-one chat. The
 * model fetches user info, and sends the packet with name, amount, l_id and payment password, each
 * answering through its callback. The view gets the User and a result string.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 单聊红包: SingleSendPacketActivity, SingleSendPacketPresenter, SingleSendPacketModel.
 */
public interface SendPacketContract {

    interface SendPacketView extends BaseView {
        void setUser2(User user);

        void onSendSuccess(String result);
    }

    interface SingleSendPacketPresenterInterface extends BasePresenter {
    }

    interface SingleSendPacketApi extends BaseModel {
        void GetUserInfo(BaseCallbackListener callBack, String u_id, String token);

        void SendRedPacket_Person(BaseCallbackListener callBack, String u_id, String token, String r_name,
                                  String amount, String l_id, String pay_pwd);
    }
}
