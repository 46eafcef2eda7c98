/*
 * Lists the user's bank cards and opens AddCardActivity to add one. initView asks
 * AccountPresenterImpl for both the user info and the card list. The presenter answers through
 * showUserInfo, which keeps the user for the add button, and through showBankCardList, which
 * refills the adapter and toggles the empty hint. After a card is added, result 7878 triggers a
 * fresh card list and is passed back to the caller.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.adapter.RowsAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.contract.AccountContract;
import com.taltafen.qredpacket.presenter.AccountPresenterImpl;

import java.util.ArrayList;

/**
 * 我的银行卡: the bound cards and the way to add one.
 */
public class CardListActivity extends KTScreenActivity implements AccountContract.AccountView {

    @BindView(R.id.card_list_view)
    ListView card_list_view;
    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.add_card_tv)
    TextView add_card_tv;

    AccountPresenterImpl presenter = new AccountPresenterImpl(this);
    User user;
    /**
     * This is declared and filled before adapter, so CardAdapter's constructor receives a list
     * rather than null.
     */
    ArrayList<GetBankCardListBean> cards = new ArrayList<>();
    CardAdapter adapter = new CardAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        setNewTitle("我的银行卡");
        card_list_view.setAdapter(adapter);
        presenter.loadUserInfo();
        presenter.loadBankCardList();
    }

    @OnClick(R.id.add_card_tv)
    public void click(View view) {
        // The add screen needs the real name from the user info, so taps before showUserInfo has
        // run only show a wait message.
        if (user == null) {
            showToast("数据加载中,请稍后");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, AddCardActivity.class);
        intent.putExtra("name", user.getRealName());
        startActivityForResult(intent, 7878);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. The card list is reloaded so the new card appears, and
        // the result is set for this screen's caller without closing this screen.
        if (resultCode == 7878) {
            setResult(7878);
            presenter.loadBankCardList();
        }
    }

    @Override
    public void showUserInfo(User user) {
        this.user = user;
    }

    @Override
    public void showBankCardList(ArrayList<GetBankCardListBean> list) {
        cards = list;
        adapter.setRows(list);
        empty_tv.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDefaultCard(GetBankCardListBean getBankCardListBean) {
    }

    @Override
    public void showCardsResult(ArrayList<GetBankCardListBean> list) {
    }

    class CardAdapter extends RowsAdapter<GetBankCardListBean> {
        CardAdapter() {
            super(CardListActivity.this, cards);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflate(convertView, R.layout.item_bank_card, parent);
            GetBankCardListBean card = rows.get(position);
            // Only the last four characters of the bank number are shown, after a masked prefix.
            // The default tag shows when isDefault is "1".
            String no = card.getBankNo();
            ((TextView) convertView.findViewById(R.id.bank_name_tv)).setText(card.getBankName());
            ((TextView) convertView.findViewById(R.id.card_no_tv)).setText("**** **** **** " + no.substring(no.length() - 4));
            convertView.findViewById(R.id.default_tv).setVisibility("1".equals(card.getIsDefault()) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
