/*
 * Lists recharge orders. TransferRecordPresenter loads them in initView and hands them back
 * through showTransferRecords, which turns each one into a row for the shared wallet record list.
 */
package com.taltafen.qredpacket;

import com.taltafen.qredpacket.Mode.CardTransferRecordBean;
import com.taltafen.qredpacket.adapter.WalletRecordAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.contract.transferrecord.TransferRecordView;
import com.taltafen.qredpacket.presenter.TransferRecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录: the user's recharge orders, paid and unpaid.
 */
public class CZRecordActivity extends WalletRecordActivity implements TransferRecordView {

    TransferRecordPresenter presenter = new TransferRecordPresenter(this);

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        initList("充值记录");
        presenter.loadTransferRecords("100", "1");
    }

    @Override
    public void showTransferRecords(ArrayList<CardTransferRecordBean> list) {
        List<WalletRecordAdapter.Row> rows = new ArrayList<>();
        for (CardTransferRecordBean d : list) {
            // The first seven characters of start_date become the row's header, so orders whose
            // dates agree in those characters share one header. Every amount is shown as income
            // with a leading plus.
            rows.add(new WalletRecordAdapter.Row(d.getStart_date().substring(0, 7), "充值",
                    d.getStart_date(), "+" + d.getAmount(), d.getNote()));
        }
        showRows(rows);
    }
}
