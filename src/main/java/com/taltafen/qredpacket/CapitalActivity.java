/*
 * Shows bill records grouped by month, with five filter tabs. initView selects the first tab
 * through click, which colours the tabs and asks CapitalRecordPresenter for records of the chosen
 * type. The presenter answers through showCapitalRecords, which flattens each month's details into
 * rows for the shared wallet record list.
 */
package com.taltafen.qredpacket;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.CapitalDetail;
import com.taltafen.qredpacket.Mode.GetCapitalListBean;
import com.taltafen.qredpacket.adapter.WalletRecordAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.contract.capitalrecord.CapitalRecordView;
import com.taltafen.qredpacket.presenter.CapitalRecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单: the bill records by month, filtered by type (sourceTypeID "0" = all).
 */
public class CapitalActivity extends WalletRecordActivity implements CapitalRecordView {

    @BindView(R.id.type0_tv)
    TextView type0_tv;
    @BindView(R.id.type1_tv)
    TextView type1_tv;
    @BindView(R.id.type2_tv)
    TextView type2_tv;
    @BindView(R.id.type3_tv)
    TextView type3_tv;
    @BindView(R.id.type4_tv)
    TextView type4_tv;

    CapitalRecordPresenter presenter = new CapitalRecordPresenter(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capital;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        initList("我的账单");
        // Selecting the first tab at start both highlights it and triggers the first load, with
        // type "0".
        click(type0_tv);
    }

    /** 全部 / 充值 / 提现 / 转账 / 红包 */
    @OnClick({R.id.type0_tv, R.id.type1_tv, R.id.type2_tv, R.id.type3_tv, R.id.type4_tv})
    public void click(View view) {
        TextView[] types = {type0_tv, type1_tv, type2_tv, type3_tv, type4_tv};
        // A tab's position in this array is the type sent to the presenter. For example, tapping
        // type3_tv turns it red, greys the other four and loads type "3".
        for (int i = 0; i < types.length; i++) {
            types[i].setTextColor(types[i] == view ? Color.parseColor("#E8463C") : Color.parseColor("#666666"));
            if (types[i] == view) {
                presenter.loadCapitalRecords("100", "1", "", String.valueOf(i));
            }
        }
    }

    @Override
    public void showCapitalRecords(ArrayList<GetCapitalListBean> list) {
        List<WalletRecordAdapter.Row> rows = new ArrayList<>();
        for (GetCapitalListBean month : list) {
            // Every detail row of a month carries the same header with that month's income and
            // expense totals. A month with no details adds no rows.
            String header = month.getMonth() + "  收入￥" + month.getInAmount() + "  支出￥" + month.getOutAmount();
            for (CapitalDetail d : month.getDetail()) {
                rows.add(new WalletRecordAdapter.Row(header, d.getSourceName(), d.getCreateTime(), d.getAmount(), d.getO_dh()));
            }
        }
        showRows(rows);
    }
}
