/*
 * Runs a login screen that takes a phone number with either a password or a verification code, and
 * offers a dropdown of remembered accounts. Saved accounts are read from shared preferences as a
 * JSON array in onCreate. A text watcher matches them against the typed number, and the inner
 * adapter shows the matches; each row can fill the form or delete its entry and rewrite the saved
 * JSON. One click handler sends actions to the presenter, which reports back through the LoginView
 * callbacks. Those callbacks open the next screen, or a code-entry screen whose result starts a
 * code login.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.contract.LoginContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.LoginPresenter;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.MyListView;

import java.util.ArrayList;
import java.util.Iterator;

public class LoginActivity extends KTBaseActivity implements LoginContract.LoginView {


    @BindView(R.id.apply_tv)
    TextView apply_tv;
    @BindView(R.id.right_layout)
    LinearLayout right_layout;
    @BindView(R.id.phone_edit_text)
    EditText phone_edit_text;
    @BindView(R.id.pwd_layout)
    RelativeLayout pwd_layout;
    @BindView(R.id.pwd_edit_text)
    EditText pwd_edit_text;
    @BindView(R.id.code_layout)
    RelativeLayout code_layout;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;
    @BindView(R.id.forget_tv)
    TextView forget_tv;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.login_type_tv)
    TextView login_type_tv;
    @BindView(R.id.account_list_view)
    MyListView account_list_view;
    @BindView(R.id.activity_login)
    LinearLayout activity_login;
    @BindView(R.id.xieyi_img)
    ImageView xieyi_img;
    @BindView(R.id.xieyi_img1)
    ImageView xieyi_img1;

    /**
     * Flipped together with the pwd_layout/code_layout visibility in the login_type_tv branch; the
     * login branch reads it to choose between presenter.login and presenter.loginByCode.
     */
    int isPwdLogin = 0;//0密码登录，1验证码登录
    AccountListAdapter accountAdapter;

    /**
     * Holds every remembered account parsed from the "AccountList" preference and stays empty when
     * that string is empty; the row delete button removes entries and writes the whole list back
     * as JSON.
     */
    ArrayList<AccountBean> accountList = new ArrayList<AccountBean>();
    int isFirstLogin = 0;

    /**
     * Built during field initialisation with this activity as its view, so it exists before
     * onCreate runs; bindPresenter hands the same instance to the base activity.
     */
    LoginPresenter presenter = new LoginPresenter(this);
    TextWatcher textWatcher;
    boolean isAddAccount = false;
    /**
     * Every change to this flag is mirrored into the "AddAccount" int of the "config" preferences,
     * either by the xieyi_layout branch or by picking a saved account.
     */
    int xieyiType = 0;//0未选中，1选中
    /**
     * Starts at 1, so login goes ahead unless the user taps xieyi_img1 to withdraw agreement.
     */
    int isAgree = 1;//0未同意，1同意
    AccountBean account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");
        setHeadVisibility(View.GONE);
        // May be null; when present, its name overwrites the first saved account that the block
        // below puts in the phone field.
        account = (AccountBean) getIntent().getSerializableExtra("bean");

        // The default "" counts as no saved accounts: right_layout is hidden, but an adapter is
        // still attached so filterAccounts always has one to refresh.
        String accountlist = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, MODE_PRIVATE).getString("AccountList", "");
        if (StringUtils2.isEmpty(accountlist)) {
            setRightLayoutVisible(false);
            accountAdapter = new AccountListAdapter();
            account_list_view.setAdapter(accountAdapter);
        } else {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // The stored string must be a JSON array; each element becomes an AccountBean.
            JsonArray Jarray = parser.parse(accountlist).getAsJsonArray();
            accountList = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(Jarray, AccountBean.class);
            accountAdapter = new AccountListAdapter();
            account_list_view.setAdapter(accountAdapter);
            // These setText calls run before the watcher is attached below, so prefilling the
            // number does not open the dropdown.
            if (accountList.size() != 0)
                phone_edit_text.setText(accountList.get(0).getU_name());
        }

        if (account != null) {
            phone_edit_text.setText(account.getU_name());
        }

        textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                suppressFilter = true;
                int length = phone_edit_text.getText().toString().length();
                if (length < 11) {
                }
                // Every later change to the field, including setText from delete_all_tv, onResume
                // or a row delete, passes through here and refilters the dropdown.
                filterAccounts(phone_edit_text.getText().toString());
                handler.postDelayed(runnable, 3000);
            }
        };
        phone_edit_text.addTextChangedListener(textWatcher);

    }

    @Override
    public void initView() {
        pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.delete_all_tv, R.id.forget_tv, R.id.send_code_tv, R.id.activity_login, R.id.apply_tv, R.id.right_layout, R.id.login, R.id.xieyi_tv1, R.id.xieyi_tv2, R.id.xieyi_layout, R.id.xieyi_img1, R.id.login_type_tv})
    public void click(View v) {
        int id = v.getId();
        // All three field values are read before the switch, even for branches that never use
        // them.
        Intent intent = new Intent();
        String phone = phone_edit_text.getText().toString();
        String pwd = pwd_edit_text.getText().toString();
        String verifyCode = code_edit_text.getText().toString();
        switch (id) {
            case R.id.xieyi_layout:
                // Toggles the checkbox image and writes AddAccount with commit, which saves
                // synchronously before the click returns.
                if (xieyiType == 0) {
                    xieyiType = 1;
                    xieyi_img.setImageDrawable(getResources().getDrawable(R.mipmap.gx_select));

                    SharedPreferences sp1 = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = sp1.edit();
                    edit1.putInt("AddAccount", 1);
                    edit1.commit();

                } else {
                    xieyiType = 0;
                    xieyi_img.setImageDrawable(getResources().getDrawable(R.mipmap.gx_normal));

                    SharedPreferences sp1 = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = sp1.edit();
                    edit1.putInt("AddAccount", 0);
                    edit1.commit();
                }
                break;
            case R.id.send_code_tv:
                presenter.sendVerifyCode(phone);
                break;
            case R.id.xieyi_tv1:
                intent.setClass(mContext, KTXieYiInfoActivity.class);
                intent.putExtra("url", KTConstant.xieyi_url);
                intent.putExtra("title", "注册协议");
                startActivity(intent);
                break;
            case R.id.xieyi_tv2:
                intent.setClass(mContext, KTXieYiInfoActivity.class);
                intent.putExtra("url", KTConstant.ys_url);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
            case R.id.apply_tv://用户注册
                ActivityUtil.switchTo(mContext, ApplyActivity.class);
                break;
            case R.id.forget_tv://忘记密码
                ActivityUtil.switchTo(mContext, ForGetPwdActivity.class);
                break;
            case R.id.activity_login:
                hideInputKeyboard();
                account_list_view.setVisibility(View.GONE);
                break;
            case R.id.delete_all_tv:
                phone_edit_text.setText("");
                break;
            case R.id.login://登录
                // The agreement check comes before the mode check; the phone and password or code
                // go to the presenter as typed, and the third argument is always "".
                if (isAgree == 0) {
                    showToast("请同意服务协议与隐私政策");
                    return;
                }
                if (isPwdLogin == 0) {
                    presenter.login(phone, pwd, "");
                } else {
                    presenter.loginByCode(phone, verifyCode, "");
                }
                break;
            case R.id.xieyi_img1:
                changeAgreeState();
                break;
            case R.id.login_type_tv://切换登录方式
                // Only visibility changes, so text already typed into the hidden field stays
                // there.
                if (isPwdLogin == 0) {
                    pwd_layout.setVisibility(View.GONE);
                    code_layout.setVisibility(View.VISIBLE);
                    isPwdLogin = 1;
                } else {
                    pwd_layout.setVisibility(View.VISIBLE);
                    code_layout.setVisibility(View.GONE);
                    isPwdLogin = 0;
                }
                break;
        }
    }

    /**
     * Example: isAgree starts at 1, so the first tap sets it to 0 and shows gx_normal; from then
     * on, pressing login only shows the agreement toast until it is tapped again.
     */
    private void changeAgreeState() {
        if (isAgree == 0) {
            isAgree = 1;
            setAgreeState(R.mipmap.gx_select);
        } else {
            isAgree = 0;
            setAgreeState(R.mipmap.gx_normal);
        }
    }

    public void setAgreeState(int resId) {
        xieyi_img1.setImageDrawable(getResources().getDrawable(resId));
    }

    /**
     * Backed by filteredAccounts, not accountList, so it shows no rows until filterAccounts has
     * filled that list.
     */
    class AccountListAdapter extends BaseAdapter {

        public void refresh() {
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, and its listeners capture this row's item and
            // position.
            View v = LayoutInflater.from(mContext).inflate(R.layout.account_list, null);
            AccountViewHolder accountViewHolder = new AccountViewHolder();
            accountViewHolder.nameText = (TextView) v.findViewById(R.id.name_tv);
            accountViewHolder.photoImage = (SelectableRoundedImageView) v.findViewById(R.id.photo_img);
            accountViewHolder.clearImage = (ImageView) v.findViewById(R.id.clear_img);
            accountViewHolder.accountLayout = (RelativeLayout) v.findViewById(R.id.account_layout);
            final AccountBean item = filteredAccounts.get(position);
            accountViewHolder.nameText.setText(item.getU_name());

            // Opened on the same preferences file that onCreate read the list from; only the
            // delete listener uses it.
            final SharedPreferences.Editor editor = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, MODE_PRIVATE).edit();

            accountViewHolder.clearImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Removes the first filtered entry whose name matches this row, then that same
                    // object from accountList. For example, filtered [A, B] with B deleted becomes
                    // [A], and the saved JSON no longer contains B.
                    Iterator it = filteredAccounts.iterator();
                    while (it.hasNext()) {
                        AccountBean bean = (AccountBean) it.next();
                        if (bean.getU_name().equals(item.getU_name())) {
                            it.remove();
                            accountList.remove(bean);
                            break;
                        }
                    }

                    String result = new Gson().toJson(accountList);
                    editor.putString("AccountList", result);
                    editor.commit();
                    // Clearing the phone field fires the watcher with an empty key; filterAccounts
                    // then keeps filteredAccounts as it is, so the refreshed list shows the
                    // remaining entries.
                    phone_edit_text.setText("");
                    accountAdapter.refresh();
                }
            });

            accountViewHolder.accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The watcher is detached while the chosen name is written, so the list this
                    // click hides is not refiltered and reopened; it is attached again afterwards.
                    phone_edit_text.removeTextChangedListener(textWatcher);
                    phone_edit_text.setText(item.getU_name());
                    account_list_view.setVisibility(View.GONE);
                    // The password is copied only when the saved account has one; otherwise the
                    // field keeps whatever was there.
                    if (!StringUtils.isEmpty(item.getPwd())) {
                        pwd_edit_text.setText(filteredAccounts.get(position).getPwd());
                    }
                    phone_edit_text.addTextChangedListener(textWatcher);

                    // Choosing a saved account also checks xieyi and stores AddAccount=1, the same
                    // result as tapping xieyi_layout while it is unchecked.
                    xieyiType = 1;
                    xieyi_img.setImageDrawable(getResources().getDrawable(R.mipmap.gx_select));

                    SharedPreferences sp1 = KTApplication.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = sp1.edit();
                    edit1.putInt("AddAccount", 1);
                    edit1.commit();
                }
            });
            return v;

        }

        class AccountViewHolder {
            TextView nameText;
            SelectableRoundedImageView photoImage;
            ImageView clearImage;
            RelativeLayout accountLayout;
        }

    }

    boolean suppressFilter = false;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            suppressFilter = false;
        }
    };
    ArrayList<AccountBean> filteredAccounts = new ArrayList<AccountBean>();

    /**
     * Matches by substring of u_name and rebuilds the list in accountList order. For example, with
     * saved names 13800 and 13911, key "139" keeps only 13911 and shows the list, while key "7"
     * empties it and hides the list. An empty key skips the rebuild, so visibility then follows
     * whatever the list already holds.
     */
    private void filterAccounts(String key) {

        if (!TextUtils.isEmpty(key)) {
            filteredAccounts.clear();
            for (AccountBean account : accountList) {
                if (account.getU_name().contains(key)) {
                    filteredAccounts.add(account);
                }
            }
        }

        if (filteredAccounts.size() > 0) {
            account_list_view.setVisibility(View.VISIBLE);
        } else {
            account_list_view.setVisibility(View.GONE);
        }
        accountAdapter.refresh();
    }

    @Override
    protected int getLayoutId() {
        // The same layout that onCreate passes to setContentView.
        return R.layout.activity_login1;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void setSendEnabled(boolean state, String msg) {
        // Clickability is driven by state alone; a null or empty msg leaves the current label in
        // place.
        send_code_tv.setClickable(state);
        if (!StringUtils.isEmpty(msg)) {
            send_code_tv.setText(msg);
        }
    }

    @Override
    public void navigateHome() {
        // This and the other navigation callbacks call finish after switching, so back does not
        // return to the login screen.
        ActivityUtil.switchTo(this, HomeActivity.class);
        finish();
    }

    @Override
    public void setRightLayoutVisible(boolean isVisible) {
        if (isVisible) {
            right_layout.setVisibility(View.VISIBLE);
        } else {
            right_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNicknameSetup() {
        ActivityUtil.switchTo(this, CompleteInfoActivity.class);
        finish();
    }

    @Override
    public void showHhNoSetup() {
        ActivityUtil.switchTo(this, SetHHNumberActivity.class);
        finish();
    }

    @Override
    public void onAccountMismatch(String phone) {
        Intent intent = new Intent();
        intent.setClass(mContext, AuthorCodeActivity.class);
        intent.putExtra("phone", phone);
        // Request code 10; onActivityResult reacts to result code 10 from this screen.
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // KTApplication.u_zh carries a number from elsewhere in the app; it is cleared after use
        // so it fills the field once, and because the watcher is attached, the dropdown is
        // refiltered.
        if (!StringUtils2.isEmpty(KTApplication.u_zh)) {
            phone_edit_text.setText(KTApplication.u_zh);
            KTApplication.u_zh = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            // The code comes back under "keyword" and the number under "phone", and both go
            // straight into a code login.
            String yzcode = data.getStringExtra("keyword");
            String phone = data.getStringExtra("phone");
            presenter.loginByCode(phone, yzcode, "");
        }
    }
}
