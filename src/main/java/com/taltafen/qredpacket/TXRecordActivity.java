/*
 * Lists the user's withdrawals in the shared wallet record screen. WithdrawRecordPresenter loads
 * the monthly groups, and showCashList flattens them into adapter rows.
 */
package com.taltafen.qredpacket;

import com.taltafen.qredpacket.Mode.GetUserCashListBean;
import com.taltafen.qredpacket.Mode.UserCashDetail;
import com.taltafen.qredpacket.adapter.WalletRecordAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.contract.CashRecordContract;
import com.taltafen.qredpacket.presenter.WithdrawRecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class TXRecordActivity extends WalletRecordActivity implements CashRecordContract.WithdrawRecordView {

    WithdrawRecordPresenter presenter = new WithdrawRecordPresenter(this);

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        initList("提现记录");
        // The presenter is asked once, when the view is set up; the rows appear only when it calls
        // back into showCashList.
        presenter.loadCashList("100", "1", "");
    }

    @Override
    public void showCashList(ArrayList<GetUserCashListBean> list) {
        List<WalletRecordAdapter.Row> rows = new ArrayList<>();
        // Each detail becomes one row tagged with its month. For example, a month holding two
        // withdrawals yields two rows with the same month value. Every amount is prefixed with "-"
        // because these are outgoing.
        for (GetUserCashListBean month : list) {
            for (UserCashDetail d : month.getDetail()) {
                rows.add(new WalletRecordAdapter.Row(month.getMonth(), "提现到" + d.getBank_pay(),
                        d.getStart_date(), "-" + d.getAmount(), d.getO_ztName()));
            }
        }
        showRows(rows);
    }
}
