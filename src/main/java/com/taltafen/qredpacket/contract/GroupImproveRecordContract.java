package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;

/**
 * 群升级记录: the model of GroupUpgradeRecordPresenter (view and presenter types are in
 * contract.groupupgraderecord).
 */
public interface GroupImproveRecordContract {

    interface GroupUpgradeRecordModel extends BaseModel {
        void GetOrderUpgrade(BaseCallbackListener callBack, String user_id, String user_token, String gid,
                             String PageCount, String PageIndex, String QueryMonth);
    }
}
