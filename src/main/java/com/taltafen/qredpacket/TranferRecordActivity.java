package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.DetailBean;
import com.taltafen.qredpacket.Mode.SearchTransferBean;
import com.taltafen.qredpacket.adapter.WalletRecordAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.TransferRecordContract;
import com.taltafen.qredpacket.presenter.TransferRecordPresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 转账记录
 */
public class TranferRecordActivity extends KTBaseActivity implements TransferRecordContract.TransferRecordView {

    @BindView(R.id.record_list_view)
    ListView record_list_view;
    @BindView(R.id.empty_tv)
    TextView empty_tv;

    TransferRecordPresenter2 presenter = new TransferRecordPresenter2(this);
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
        setTitle("转账记录", R.mipmap.back_img);
        setNewActionBar();
        adapter = new WalletRecordAdapter(mContext);
        record_list_view.setAdapter(adapter);
        presenter.searchTransfers("100", "1", "");
    }

    @Override
    public void initData() {
    }

    @Override
    public void showTransferList(ArrayList<SearchTransferBean> list) {
        String me = UserCahe.getInstance().getUser().getU_id();
        List<WalletRecordAdapter.Row> rows = new ArrayList<>();
        for (SearchTransferBean month : list) {
            for (DetailBean d : month.getDetail()) {
                boolean out = me.equals(d.getFrom_zh());
                String title = out ? "转账给" + d.getName_to() : "收到" + d.getName_from() + "的转账";
                rows.add(new WalletRecordAdapter.Row(month.getMonth(), title, d.getTran_date() + " " + d.getTran_time(),
                        (out ? "-" : "+") + d.getAmount(), d.getNote()));
            }
        }
        adapter.setRows(rows);
        empty_tv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
