/*
 * Contract for sending red packets in a group: the model loads the sender through GetUserInfo and
 * sends ordinary, exclusive or group packets, and the view receives the user and a sent packet's
 * id.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

/**
 * 群红包: GroupSendPacketActivity, GroupSendPresenter, GroupSendPacketModel.
 */
public interface GroupSendPacketContract {

    interface GroupSendView extends BaseView {
        void setCurrentUser(User user);

        void onSingleSent(String id);

        void onNormalSent(String id);

        void onGroupSent(String id, ArrayList<String> recipients);
    }

    interface GroupSendPresenterContract extends BasePresenter {
    }

    interface GroupSendModelContract extends BaseModel {
        void GetUserInfo(BaseCallbackListener callBack, String user_id, String user_token);

        void SendRedPacket_Ordinary(BaseCallbackListener callBack, String user_id, String user_token, String zhufu,
                                    String redPacketNumber, String redPacketAmount, String rid, String pay_psw);

        /**
         * Unlike the other two sends, this one takes no packet count but a list of recipient ids,
         * the same ArrayList<String> type that RedPacketSelectUserAdapter.getSelectedUser returns;
         * amounts, counts and the pay password all travel as strings.
         */
        void SendRedPacket_Exclusive(BaseCallbackListener callBack, String user_id, String user_token, String zhufu,
                                     String redPacketAmount, String rid, String pay_psw, ArrayList<String> list);

        void SendRedPacket_Group(BaseCallbackListener callBack, String user_id, String user_token, String zhufu,
                                 String redPacketNumber, String redPacketAmount, String rid, String pay_psw);
    }
}
