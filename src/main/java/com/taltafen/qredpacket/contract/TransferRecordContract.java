/*
 * Declares one view, one presenter and two model types for transfer records. SearchTransferList
 * filters by month as well as paging. CardTransferRecord pages only, and the view for it is
 * declared in contract.transferrecord rather than here.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.SearchTransferBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

/**
 * 转账记录: TransferRecordPresenter2, TranferRecordModel; and the model of TransferRecordPresenter
 * (CZRecordModel), whose view and presenter types are in contract.transferrecord.
 */
public interface TransferRecordContract {

    interface TransferRecordView extends BaseView {
        void showTransferList(ArrayList<SearchTransferBean> list);
    }

    interface TransferRecordPresenterInterface extends BasePresenter {
    }

    interface TransferRecordModelInterface extends BaseModel {
        /**
         * Paging values and the month are passed as Strings, not ints.
         */
        void SearchTransferList(BaseCallbackListener callBack, String u_id, String token, String pagecount,
                                String pageindex, String month);
    }

    interface TransferRecordModel extends BaseModel {
        void CardTransferRecord(BaseCallbackListener callBack, String u_id, String token, String pageCount,
                                String pageIndex);
    }
}
