package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;

/**
 * 资金明细: the model of CapitalRecordPresenter (view and presenter types are in contract.capitalrecord).
 */
public interface CapitalRecordContract {

    interface CapitalRecordModel extends BaseModel {
        void GetCapitalList(BaseCallbackListener callBack, String u_id, String token, String pageCount,
                            String pageIndex, String queryMonth, String sourceTypeId);
    }
}
