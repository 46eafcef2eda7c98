/*
 * View for card transfer records, handed the whole CardTransferRecordBean list at once.
 */
package com.taltafen.qredpacket.contract.transferrecord;

import com.taltafen.qredpacket.Mode.CardTransferRecordBean;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public interface TransferRecordView extends BaseView {
    void showTransferRecords(ArrayList<CardTransferRecordBean> list);
}
