/*
 * Withdrawal screen: the user picks a bank card, enters an amount and submits a cash-out request,
 * which is confirmed by pay password, fingerprint or face recognition. initView reads the user
 * name, balance and default card from the launching Intent. It then asks WithdrawPresenter for the
 * card list, the withdrawal rule and the user info, which come back through showBankCards,
 * showWithdrawRule and setUser3. AmountTextWatcher checks every edit against the rule, the time
 * window and the balance, switches the submit button on or off, and shows the fee and arrival
 * amounts. click drives the payment dialog, and onActivityResult finishes flows started in other
 * screens, dispatching on their request and result codes.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.GetTiXianRuleBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.contract.WithdrawContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.callback.OnBankCardSelectListener;
import com.taltafen.qredpacket.presenter.WithdrawPresenter;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.Arith;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.BankCardPopup;
import com.taltafen.qredpacket.view.MyFingerDialog;
import com.taltafen.qredpacket.view.PayDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Description :提现
 */

public class TXActivity extends KTBaseActivity implements WithdrawContract.WithdrawView {

    //选择银行卡输入金额的界面
    @BindView(R.id.bank_layout)
    RelativeLayout bank_layout;

    //银行卡图标
    @BindView(R.id.bank_icon)
    ImageView bank_icon;

    //银行卡
    @BindView(R.id.bank_edit_text)
    TextView bank_edit_text;

    //提现金额
    @BindView(R.id.account_edit_text)
    EditText account_edit_text;

    @BindView(R.id.upload_tv)
    TextView upload_tv;


    @BindView(R.id.all_tv)
    TextView all_tv;

    @BindView(R.id.balance_tv)
    TextView balance_tv;

    @BindView(R.id.rule1)
    TextView rule1;

    @BindView(R.id.rule2)
    TextView rule2;

    @BindView(R.id.rule3)
    TextView rule3;

    @BindView(R.id.rule4)
    TextView rule4;

    //提示的视图
    @BindView(R.id.falselayout)
    LinearLayout falselayout;

    //提示的文字
    @BindView(R.id.fail_tv)
    TextView fail_tv;

    //手续费
    @BindView(R.id.js_tv)
    TextView js_tv;

    //到账
    @BindView(R.id.dz_tv)
    TextView dz_tv;

    /**
     * Cards offered by the picker, replaced by showBankCards; the picker is only built while this
     * list is non-empty.
     */
    ArrayList<GetBankCardListBean> bankCards = new ArrayList<>();

    /**
     * Created on the first tap on the card row and reused after that; onActivityResult sets it
     * back to null so the next tap rebuilds it from the reloaded list.
     */
    BankCardPopup bankPicker;
    /**
     * Balance string from the launching Intent; it is shown in balance_tv and copied into the
     * amount field by the all button.
     */
    String balance;
    String userName;
    WithdrawPresenter presenter = new WithdrawPresenter(this);
    AmountTextWatcher amountWatcher;
    /**
     * Card sent with every submitCashApply call; it starts as the Intent's default card and is
     * replaced by picker selections.
     */
    GetBankCardListBean bankCard;
    /**
     * Stays null until setUser3 delivers a non-null user; both the amount watcher and the submit
     * button depend on it.
     */
    User user;
    /**
     * Limits, fees and time window for withdrawals; while it is null, no amount can enable submit.
     */
    GetTiXianRuleBean withdrawRule;
    /**
     * Kept so the fingerprint callbacks can show it again to fall back to password entry, and so
     * onActivityResult can dismiss it.
     */
    PayDialog payDialog;


    /**
     * Returns 0; this screen's layout is set by setContentView in onCreate instead.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /**
     * The default card extra must be present, with a bank number of at least four characters,
     * because only its last four are shown: a number ending 1234 under bank name X displays as
     * X(1234).
     */
    @Override
    public void initView() {
        setTitle("余额提现", R.mipmap.back_img);
        setTextRight(R.string.tx_record);
        setNewActionBar();
        setTextRightColor("#427CE9");
        // The right-hand action-bar text opens the withdrawal record screen.
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, TXRecordActivity.class);
                startActivity(intent);

            }
        });
        this.userName = getIntent().getStringExtra("name");
        this.balance = getIntent().getStringExtra("balance");
        balance_tv.setText(this.balance);

        //默认的银行卡
        bankCard = (GetBankCardListBean) getIntent().getSerializableExtra("default");
        // Results come back through the view callbacks showBankCards, showWithdrawRule and
        // setUser3, not as return values here.
        presenter.loadBankCards();
        // Submit starts disabled; only the amount watcher enables it.
        upload_tv.setClickable(false);
        amountWatcher = new AmountTextWatcher() {
            @Override
            public void enableSubmit() {
                upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_select));
                upload_tv.setClickable(true);

            }

            @Override
            public void disableSubmit() {
                upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                upload_tv.setClickable(false);
            }
        };
        account_edit_text.addTextChangedListener(amountWatcher);
        //限制金额的输入格式
        final InputFilter[] filters = {new CashierInputFilter()};
        account_edit_text.setFilters(filters);
        //默认的银行卡
        ShowImageUtils.showImageViewNormal(mContext, bank_icon, bankCard.getBankLogo());
        bank_edit_text.setText(bankCard.getBankName() + "(" + bankCard.getBankNo().substring(bankCard.getBankNo().length() - 4, bankCard.getBankNo().length()) + ")");
        presenter.loadWithdrawRule();
        //加载用户信息
        presenter.loadUserInfo();
    }

    /**
     * Shared handler for the submit button, the card row and the all button. The amount text is
     * read once, before the switch, and that same value is what every payment path submits later.
     */
    @OnClick({R.id.upload_tv, R.id.bank_layout, R.id.all_tv})
    public void click(View view) {
        Intent intent = new Intent();
        //账户金额
        String amount = account_edit_text.getText().toString();

        switch (view.getId()) {
            case R.id.upload_tv:

                // A pay flag of 0 means no pay password is set yet. The user is sent to
                // SetPayPwdActivity with request code 3333, and onActivityResult reloads the user
                // info when result 3333 comes back.
                if (user.getPay_flag().equals("0")) {
                    ToastUtil.showShort(mContext, "请先设置支付密码");
                    intent.setClass(mContext, SetPayPwdActivity.class);
                    startActivityForResult(intent, 3333);
                    return;
                }
                // Compares the amount with the user's remaining balance as doubles; a balance of
                // 50.00 and an amount of 80 stop here with an insufficient-balance toast.
                if (user != null&&Double.parseDouble(user.getX_moneyLeft()) < Double.parseDouble(amount)) {
                    showToast("余额不足");
                    return;
                }

                if (user != null) {

                    hideKeyboard();
                    // The dialog reports payResult 3 together with the typed password, which
                    // triggers a submit; any other result does nothing here. Its mode listener
                    // adds fingerprint and face alternatives.
                    payDialog = new PayDialog.PayPasswordBuilder(mContext).create(new PayDialog.PayPasswordCallback() {
                        @Override
                        public void onPayResult(int payResult, String password) {
                            if (payResult == 3) {
                                // 提交提现申请
                                presenter.submitCashApply(bankCard.getId(), amount, password);
                            }
                        }
                    }, amount, user.getX_moneyLeft(), "提现", 1,user, new PayDialog.PayModeListener() {
                        @Override
                        public void onFingerprintPay() {
                            // The fingerprint APIs used here need API 23; older devices fall back
                            // to showing the password dialog again.
                            if (Build.VERSION.SDK_INT >= 23) {

                                // A null FingerprintManager is treated as no fingerprint hardware.
                                FingerprintManager mFingerPrintManager = mContext.getSystemService(FingerprintManager.class);
                                if (mFingerPrintManager == null) {
                                    showToast("您的设备不支持指纹,请切换到密码支付");
                                    if (payDialog != null) {
                                        payDialog.show();
                                    }
                                    return;
                                }

                                // DEVICE_UNSUPPORTED falls back to the password dialog.
                                // SUPPORT_WITHOUT_DATA only asks the user to enrol a fingerprint
                                // and does not show the dialog again. SUPPORT starts a scan.
                                switch (FingerManager.checkSupport(mContext)) {
                                    case DEVICE_UNSUPPORTED:
                                        showToast("您的设备不支持指纹，请切换到密码支付");
                                        if (payDialog != null) {
                                            payDialog.show();
                                        }

                                        break;
                                    case SUPPORT_WITHOUT_DATA:
                                        showToast("请在系统录入指纹后再验证");

                                        break;
                                    case SUPPORT:
                                        // MyFingerDialog reports type 1 to fall back to the
                                        // password dialog and type 2 to submit without a password.
                                        MyFingerDialog dialog2 = new MyFingerDialog();
                                        dialog2.setListener(new MyFingerDialog.FingerDialogListener() {
                                            @Override
                                            public void onResult(int type) {
                                                if (type == 1) {
                                                    if (payDialog != null) {
                                                        payDialog.show();
                                                    }
                                                } else if (type == 2) {

                                                    presenter.submitCashApply(bankCard.getId(), amount, null);
                                                }


                                            }
                                        });
                                        // The scan result goes to the check callback: success
                                        // submits with a null password, while error and cancel
                                        // show the password dialog again unless the activity is
                                        // finishing.
                                        FingerManager.build()
                                                .setApplication(getApplication())
                                                .setTitle("指纹验证")
                                                .setDes("请按下指纹")
                                                .setNegativeText("取消")
                                                .setFingerDialogApi23(dialog2)
                                                .setFingerCheckCallback(new SimpleFingerCheckCallback() {

                                                    @Override
                                                    public void onSucceed() {
                                                        showToast("验证成功");

                                                        presenter.submitCashApply(bankCard.getId(), amount, null);
                                                    }

                                                    @Override
                                                    public void onError(String error) {
                                                        showToast("验证失败，请切换密码支付");
                                                        if (payDialog != null && !isFinishing()) {
                                                            payDialog.show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        showToast("您取消了识别");
                                                        if (payDialog != null && !isFinishing()) {
                                                            payDialog.show();
                                                        }
                                                    }
                                                })
                                                .setFingerChangeCallback(new AonFingerChangeCallback() {
                                                    // When the enrolled fingerprints have changed, this
                                                    // falls back to the password and stores the new
                                                    // fingerprint data through
                                                    // FingerManager.updateFingerData.
                                                    @Override
                                                    protected void onFingerDataChange() {
                                                        showToast("您的设备指纹数据发生了变化,请使用密码支付");
                                                        if (payDialog != null) {
                                                            payDialog.show();
                                                        }
                                                        if (Build.VERSION.SDK_INT >= 23) {
                                                            FingerManager.updateFingerData(mContext);

                                                        }
                                                    }
                                                })
                                                .create().startListener(mContext);
                                        break;
                                }

                            } else {
                                showToast("您的设备不支持指纹识别,请切换到密码支付");
                                if (payDialog != null) {
                                    payDialog.show();
                                }
                            }

                        }


                        @Override
                        public void onFacePay() {
                            Intent intent = new Intent();
                            intent.setClass(mContext, RecognizeActivity.class);
                            TXActivity.this.startActivityForResult(intent, 3737);
                        }
                    });
                    // Shown last, after all of its callbacks are attached.
                    payDialog.show();

                }
                break;

            //选择银行卡弹出框
            case R.id.bank_layout:
                hideKeyboardIn(mContext);
                // Does nothing until showBankCards has delivered a non-empty list. Once the picker
                // is built, later taps toggle it instead of rebuilding it.
                if (bankCards.size() > 0) {
                    if (bankPicker != null) {
                        if (!bankPicker.isShowing()) {
                            bankPicker.show();
                        }
                        else {
                            bankPicker.dismiss();
                        }
                        return;
                    }
                    bankPicker = new BankCardPopup(mContext, R.layout.layout_bottom1, (FrameLayout) findViewById(R.id.group_layout), 0, bankCards, userName);
                    bankPicker.setOnBankCardSelectListener(new OnBankCardSelectListener() {
                        @Override
                        public void onSelect(GetBankCardListBean bankCard) {

                            // Updates the card used by submitCashApply, plus the row's logo and
                            // its last-four label.
                            TXActivity.this.bankCard = bankCard;
                            ShowImageUtils.showImageViewNormal(mContext, bank_icon, bankCard.getBankLogo());
                            bank_edit_text.setText(bankCard.getBankName() + "(" + bankCard.getBankNo().substring(bankCard.getBankNo().length() - 4,
                                    bankCard.getBankNo().length()) + ")");
                        }
                    });

                    bankPicker.setCancelable(true);
                    bankPicker.show();
                }
                break;

            case R.id.all_tv:
                // Setting the text fires the amount watcher, so the full balance is checked and
                // priced the same way as typed input.
                account_edit_text.setText(balance);
                break;

        }
    }

    @Override
    public void initData() {

    }

    /**
     * Hides the keyboard using the decor view's token, so it works even when no view has focus; it
     * does nothing before the decor view exists.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A picker that is already built was created from the earlier list; onActivityResult clears
     * bankPicker so the next tap builds one from the current list.
     */
    @Override
    public void showBankCards(ArrayList<GetBankCardListBean> list) {
        this.bankCards = list;
    }


    @Override
    public void onWithdrawSuccess(String msg) {
        showToast("提现申请提交成功");
        setResult(7878);
        finish();
    }

    @Override
    public void setUser3(User user) {
       if(null!=user)
        this.user = user;
    }

    @Override
    public void showWithdrawRule(GetTiXianRuleBean rule) {
        if(rule!=null)
        {
            this.withdrawRule = rule;


            this.rule1.setText(rule.getNote());
            // Parsing only HH:mm puts both times on the same base day, so they compare by time of
            // day alone.
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            try {
                startTime = sdf2.parse(rule.getTOStartTime());
                endTime = sdf2.parse(rule.getTOEndTime());


            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when time equals either bound or lies strictly between them, so both ends are
     * inclusive. With 09:00–17:00, the times 09:00, 12:30 and 17:00 pass and 17:01 fails. The
     * start must come before the end for any time in between to match.
     */
    public static boolean isWithdrawTime(final Date time, Date tempStart, Date tempEnd) {
        boolean flag = false;

        //判断时间是否在时间段内
        if (time.getTime() == tempStart.getTime() || time.getTime() == tempEnd.getTime()) {
            flag = true;
        } else {

            //设置当前时间
            Calendar date = Calendar.getInstance();
            date.setTime(time);

            //设置开始时间
            Calendar begin = Calendar.getInstance();
            begin.setTime(tempStart);


            //设置结束时间
            Calendar end = Calendar.getInstance();
            end.setTime(tempEnd);

            //处于开始时间之后，和结束时间之前的判断
            if (date.after(begin) && date.before(end)) {
                flag = true;
            }
        }
        return flag;


    }

    /**
     * Hides the keyboard only when some view has focus; flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public static void hideKeyboardIn(Activity context) {
        View localView = context.getCurrentFocus();
        if (localView != null) {
            InputMethodManager localInputMethodManager = (InputMethodManager)
                    context.getSystemService("input_method");
            localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 2);
        }
    }

    /**
     * Withdrawal window set by showWithdrawRule; both values stay null until a rule time is
     * parsed.
     */
    Date startTime, endTime;

    /**
     * Abstract so that initView supplies enableSubmit and disableSubmit; all of the checking sits
     * in afterTextChanged.
     */
    abstract class AmountTextWatcher implements TextWatcher, ButtonStateListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (user != null) {
                String amount = account_edit_text.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                //获取当前时间
                Date date = null;
                try {
                    // Formatting the current time as HH:mm and parsing it back puts it on the same
                    // base day as startTime and endTime, so only the clock time is compared.
                    date = sdf.parse(sdf.format(new Date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                if (!StringUtils.isEmpty(amount)) {

                    if (withdrawRule == null) {
                        disableSubmit();

                    } else if (Double.parseDouble(amount) < Double.parseDouble(withdrawRule.getMinimum())) {
                        disableSubmit();
                        falselayout.setVisibility(View.VISIBLE);
                        fail_tv.setText("输入金额小于提现最小金额");

                    } else if (Double.parseDouble(amount) > Double.parseDouble(withdrawRule.getMaximum())) {
                        disableSubmit();
                        falselayout.setVisibility(View.VISIBLE);
                        fail_tv.setText("输入金额大于提现最大金额");

                    } else if (!isWithdrawTime(date, startTime, endTime)) {
                        disableSubmit();

                        falselayout.setVisibility(View.VISIBLE);
                        fail_tv.setText("当前时间无法提现");

                    } else {
                        enableSubmit();
                        if (StringUtils.isEmpty(amount) || withdrawRule == null) {
                            js_tv.setText("￥0.00");
                            dz_tv.setText("￥0.00");
                        } else {

                            //如果计算得比1小，则按照1块钱处理
                            Double temp = Arith.add(Arith.mul(Double.parseDouble(amount), Double.parseDouble(withdrawRule.getT0Cost()) / 100), Double.parseDouble(withdrawRule.getT0DF()));
                            if (temp < 1) {
                                temp = 1.00;
                            }
                            BigDecimal b = new BigDecimal(temp);
                            // Rounds half-up to two places but prints through doubleValue, which
                            // drops trailing zeros, so 1.00 shows as ￥1.0.
                            js_tv.setText("￥" + b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            // The arrival amount is the entered amount minus the final fee,
                            // rounded the same way.
                            BigDecimal bs = new BigDecimal(Arith.sub(Double.parseDouble(amount), temp));
                            dz_tv.setText("￥" + bs.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

                        }
                        // An amount above the balance only shows a message here; submit stays
                        // enabled, and the balance check in click rejects it.
                        if (!StringUtils2.isEmpty(amount)) {
                            if (Double.parseDouble(user.getX_moneyLeft()) >= Double.parseDouble(amount)) {
                                falselayout.setVisibility(View.INVISIBLE);
                            } else {
                                falselayout.setVisibility(View.VISIBLE);
                                fail_tv.setText("输入金额超过零钱余额");
                            }
                        } else {
                            falselayout.setVisibility(View.INVISIBLE);
                        }
                    }

                } else {
                    js_tv.setText("￥0.00");
                    dz_tv.setText("￥0.00");
                    disableSubmit();

                }
            } else {
                showToast("网络异常，请稍后再试");
            }
        }
    }

    /**
     * Lets the watcher switch the submit button on and off without knowing its views.
     */
    interface ButtonStateListener {
        void enableSubmit();

        void disableSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7878) {
            setResult(7878);
            presenter.loadBankCards();
            bankPicker = null;
            presenter.loadUserInfo();
            if (payDialog != null) {
                payDialog.dismiss();
            }

        }
        if (resultCode == 3333) {
            presenter.loadUserInfo();

        }
if(requestCode==3737&&resultCode==3737)
{

    String amount = account_edit_text.getText().toString();
    presenter.submitCashApply(bankCard.getId(), amount, null);

}
    }
}
