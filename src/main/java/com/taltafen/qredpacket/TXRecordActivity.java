package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetUserCashListBean;
import com.taltafen.qredpacket.Mode.UserCashDetail;
import com.taltafen.qredpacket.adapter.WalletRecordAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.CashRecordContract;
import com.taltafen.qredpacket.presenter.WithdrawRecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class TXRecordActivity extends KTBaseActivity implements CashRecordContract.WithdrawRecordView {

    @BindView(R.id.record_list_view)
    ListView record_list_view;
    @BindView(R.id.empty_tv)
    TextView empty_tv;

    WithdrawRecordPresenter presenter = new WithdrawRecordPresenter(this);
    WalletRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_record);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        setTitle("提现记录", R.mipmap.back_img);
        setNewActionBar();
        adapter = new WalletRecordAdapter(mContext);
        record_list_view.setAdapter(adapter);
        presenter.loadCashList("100", "1", "");
    }

    @Override
    public void initData() {
    }

    @Override
    public void showCashList(ArrayList<GetUserCashListBean> list) {
        List<WalletRecordAdapter.Row> rows = new ArrayList<>();
        for (GetUserCashListBean month : list) {
            for (UserCashDetail d : month.getDetail()) {
                rows.add(new WalletRecordAdapter.Row(month.getMonth(), "提现到" + d.getBank_pay(),
                        d.getStart_date(), "-" + d.getAmount(), d.getO_ztName()));
            }
        }
        adapter.setRows(rows);
        empty_tv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
