package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;

/**
 * 群头像: the model of GroupAvatarPresenter (view and presenter types are in contract.groupavatar).
 */
public interface GroupAvatarContract {

    interface GroupAvatarModel2 extends BaseModel {
        void UpdateGroupAvatar(BaseCallbackListener callBack, String user_id, String user_token,
                               String gid, String headImageUrl);
    }
}
