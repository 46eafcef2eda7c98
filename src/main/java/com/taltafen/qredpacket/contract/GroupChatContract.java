package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;

/**
 * 我的群组: the model of GroupListPresenter (view and presenter types are in contract.grouplist).
 */
public interface GroupChatContract {

    interface GroupListModel extends BaseModel {
        void GetGroupListOfUser(BaseCallbackListener callBack, String user_id, String token);
    }
}
