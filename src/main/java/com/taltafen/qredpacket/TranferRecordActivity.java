/*
 * Shows transfers in and out of the user's account in the shared wallet record screen.
 * TransferRecordPresenter2 returns the transfers grouped by month, and showTransferList turns each
 * one into a signed row seen from the current user's side.
 */
package com.taltafen.qredpacket;

import com.taltafen.qredpacket.Mode.DetailBean;
import com.taltafen.qredpacket.Mode.SearchTransferBean;
import com.taltafen.qredpacket.adapter.WalletRecordAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.TransferRecordContract;
import com.taltafen.qredpacket.presenter.TransferRecordPresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 转账记录
 */
public class TranferRecordActivity extends WalletRecordActivity implements TransferRecordContract.TransferRecordView {

    TransferRecordPresenter2 presenter = new TransferRecordPresenter2(this);

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        initList("转账记录");
        presenter.searchTransfers("100", "1", "");
    }

    @Override
    public void showTransferList(ArrayList<SearchTransferBean> list) {
        // The signed-in user's id decides the direction of every transfer below.
        String me = UserCahe.getInstance().getUser().getU_id();
        List<WalletRecordAdapter.Row> rows = new ArrayList<>();
        for (SearchTransferBean month : list) {
            for (DetailBean d : month.getDetail()) {
                // A transfer whose from_zh equals the user's id counts as sent. For example, if
                // the user's id is "u1" and from_zh is "u1", the row reads 转账给 plus the
                // recipient's name and has a "-" amount; any other from_zh gives a 收到…的转账 row with
                // "+".
                boolean out = me.equals(d.getFrom_zh());
                String title = out ? "转账给" + d.getName_to() : "收到" + d.getName_from() + "的转账";
                // Date and time are joined with a space into one column, and the note fills the
                // last column.
                rows.add(new WalletRecordAdapter.Row(month.getMonth(), title, d.getTran_date() + " " + d.getTran_time(),
                        (out ? "-" : "+") + d.getAmount(), d.getNote()));
            }
        }
        showRows(rows);
    }
}
