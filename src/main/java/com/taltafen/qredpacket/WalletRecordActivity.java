/*
 * Base screen for the wallet record lists. A subclass calls initList in initView and later passes
 * finished rows to showRows, which fills the list and shows empty_tv only when there are no rows.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.WalletRecordAdapter;
import com.taltafen.qredpacket.base.KTScreenActivity;

import java.util.List;

/**
 * The wallet record lists (账单、提现记录、转账记录): WalletRecordAdapter rows in record_list_view,
 * empty_tv when there are none.
 */
public abstract class WalletRecordActivity extends KTScreenActivity {

    @BindView(R.id.record_list_view)
    ListView record_list_view;
    @BindView(R.id.empty_tv)
    TextView empty_tv;

    WalletRecordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_record;
    }

    /**
     * This must run before showRows, because this is where the adapter is created and attached.
     */
    void initList(String title) {
        setNewTitle(title);
        adapter = new WalletRecordAdapter(mContext);
        record_list_view.setAdapter(adapter);
    }

    void showRows(List<WalletRecordAdapter.Row> rows) {
        adapter.setRows(rows);
        // For example, zero rows show empty_tv, while one or more rows hide it with GONE so it
        // takes no space.
        empty_tv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
