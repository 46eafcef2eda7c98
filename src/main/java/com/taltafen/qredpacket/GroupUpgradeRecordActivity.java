/*
 * Lists a group's upgrade orders on the wallet-record screen. initView asks the presenter to load
 * the records for the "groupId" extra, and the presenter answers through showUpgradeRecords. That
 * method flattens the month groups into rows and passes them to showRows.
 */
package com.taltafen.qredpacket;

import com.taltafen.qredpacket.Mode.GetOrderUpgradeBean;
import com.taltafen.qredpacket.Mode.ImproveDetail;
import com.taltafen.qredpacket.adapter.WalletRecordAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.contract.groupupgraderecord.GroupUpgradeRecordView;
import com.taltafen.qredpacket.presenter.GroupUpgradeRecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级记录: the upgrade and renewal orders of the group given by the "groupId" extra.
 */
public class GroupUpgradeRecordActivity extends WalletRecordActivity implements GroupUpgradeRecordView {

    /**
     * Created in the field initializer, so it already exists when bindPresenter returns it.
     */
    GroupUpgradeRecordPresenter presenter = new GroupUpgradeRecordPresenter(this);

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        initList("升级记录");
        presenter.loadUpgradeRecords(getIntent().getStringExtra("groupId"), "100", "1", "");
    }

    @Override
    public void showUpgradeRecords(ArrayList<GetOrderUpgradeBean> list) {
        List<WalletRecordAdapter.Row> rows = new ArrayList<>();
        for (GetOrderUpgradeBean month : list) {
            for (ImproveDetail d : month.getDetail()) {
                // Each detail becomes one row tagged with its month. The amount is shown as a
                // charge by prefixing "-", so total_pay "30" becomes "-30"; the last column is
                // left empty.
                rows.add(new WalletRecordAdapter.Row(month.getMonth(), d.getProd_name(), d.getCreate_time(),
                        "-" + d.getTotal_pay(), ""));
            }
        }
        showRows(rows);
    }
}
