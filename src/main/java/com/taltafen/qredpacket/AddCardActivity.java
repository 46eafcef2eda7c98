/*
 * Adds a bank card for the holder named in the intent. At start the presenter loads the bank list
 * and hands it back through showBankDict. The bank row then offers a picker built from that list.
 * The next button checks the fields and asks the presenter to add the card. The presenter answers
 * through onBankCardAdded, which starts the code-confirmation screen with the card data and the
 * returned id. That screen's 7878 result is passed up and this screen closes.
 */
package com.taltafen.qredpacket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetBankDictBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.contract.AddCardContract;
import com.taltafen.qredpacket.presenter.AddCardPresenterImpl;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;

/**
 * 添加银行卡: holder (extra "name"), card number, bank, reserved phone -> AddBankCard, then the
 * SMS step PicCodeActivity; returns 7878 once the card is bound.
 */
public class AddCardActivity extends KTScreenActivity implements AddCardContract.AddCardView {

    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.card_edit_text)
    EditText card_edit_text;
    @BindView(R.id.bank_layout)
    RelativeLayout bank_layout;
    @BindView(R.id.bank_name_tv)
    TextView bank_name_tv;
    @BindView(R.id.phone_edit_text)
    EditText phone_edit_text;
    @BindView(R.id.next_tv)
    TextView next_tv;

    /**
     * Built with this screen as its view; bindPresenter hands the same instance to the base class.
     */
    AddCardPresenterImpl presenter = new AddCardPresenterImpl(this);
    /**
     * Empty until showBankDict delivers the dictionary.
     */
    ArrayList<GetBankDictBean> banks = new ArrayList<>();
    /**
     * Stays null until a bank is picked, which the next-button check relies on.
     */
    String bankName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_card;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        setNewTitle("添加银行卡");
        name_tv.setText(getIntent().getStringExtra("name"));
        presenter.loadBankDict();
    }

    @OnClick({R.id.bank_layout, R.id.next_tv})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bank_layout: {
                // An empty list means the dictionary has not arrived yet. This tap only requests
                // it again, and the user has to tap once more to see the picker.
                if (banks.isEmpty()) {
                    presenter.loadBankDict();
                    return;
                }
                final String[] names = new String[banks.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = banks.get(i).getCodeName();
                }
                new AlertDialog.Builder(mContext).setTitle("选择开户银行").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, and names follows the order of banks.
                        bankName = names[which];
                        bank_name_tv.setText(bankName);
                    }
                }).show();
                break;
            }
            case R.id.next_tv: {
                String cardNo = card_edit_text.getText().toString().trim();
                String phone = phone_edit_text.getText().toString().trim();
                // Checks run in order and only the first missing field is reported. For example,
                // with the card number filled and no bank picked, the bank message shows even if
                // the phone is empty.
                if (StringUtils.isEmpty(cardNo)) {
                    showToast("请输入银行卡号");
                } else if (StringUtils.isEmpty(bankName)) {
                    showToast("请选择开户银行");
                } else if (StringUtils.isEmpty(phone)) {
                    showToast("请输入银行预留手机号");
                } else {
                    presenter.addBankCard(cardNo, bankName, phone);
                }
                break;
            }
        }
    }

    @Override
    public void showBankDict(ArrayList<GetBankDictBean> list) {
        banks = list;
    }

    @Override
    public void onBankCardAdded(String data) {
        Intent intent = new Intent();
        intent.setClass(mContext, PicCodeActivity.class);
        // Card number and phone are read from the fields again here, not taken from the values
        // sent with addBankCard.
        intent.putExtra("bankNo", card_edit_text.getText().toString().trim());
        intent.putExtra("bankName", bankName);
        intent.putExtra("phone", phone_edit_text.getText().toString().trim());
        // The reply is a JSON string value; parsing removes the quotes and unescapes it.
        intent.putExtra("bizId", new Gson().fromJson(data, String.class));
        startActivityForResult(intent, 7878);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. Any other result leaves this
        // screen open for another try.
        if (resultCode == 7878) {
            setResult(7878);
            finish();
        }
    }
}
