/*
 * Contract for the withdrawal-record list: the model's GetUserCashList takes pagecount, pageindex
 * and year, all as strings, besides the user id and token, and the view's showCashList shows a
 * list of GetUserCashListBean entries.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetUserCashListBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

/**
 * 提现记录: WithdrawRecordPresenter, TXRecordModel.
 */
public interface CashRecordContract {

    interface WithdrawRecordView extends BaseView {
        void showCashList(ArrayList<GetUserCashListBean> list);
    }

    interface WithdrawRecordPresenterInterface extends BasePresenter {
    }

    interface WithdrawRecordModelInterface extends BaseModel {
        void GetUserCashList(BaseCallbackListener callBack, String u_id, String token, String pagecount,
                             String pageindex, String year);
    }
}
