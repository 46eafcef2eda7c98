/*
 * Declares the view, presenter and model types of the red-packet history screen, which keeps sent
 * and received lists apart. Each model call takes user id, token and paging values and answers
 * through its callback. The view takes one whole HistoryRedPacketBean per list.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.HistoryRedPacketBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * 红包记录: RedPacketRecordActivity, RedPacketRecordPresenter, RedPacketRecordModel.
 */
public interface RedPacketRecordContract {

    interface RedPacketRecordView extends BaseView {
        void showSendHistory(HistoryRedPacketBean bean);

        void showReceiveHistory(HistoryRedPacketBean bean);
    }

    interface RedPacketRecordPresenterContract extends BasePresenter {
    }

    interface RedPacketRecordApi extends BaseModel {
        /**
         * pageCount and pageIndex are ints here, unlike the String paging arguments of the
         * transfer-record models.
         */
        void SendHistory_RedPacket(BaseCallbackListener callBack, String u_id, String token, int pageCount, int pageIndex);

        void ReceiveHistory_RedPacket(BaseCallbackListener callBack, String u_id, String token, int pageCount, int pageIndex);
    }
}
