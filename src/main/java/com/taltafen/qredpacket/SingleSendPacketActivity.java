/*
 * Screen for sending a single red packet to one target. The user types an amount and an optional
 * greeting, then confirms through a payment dialog that offers password, fingerprint or face
 * verification. Each of these paths ends in presenter.sendRedPacket with the remark, the amount,
 * targetId from the launching intent, and either the typed password or null. The presenter
 * supplies the account through setUser2, which gates the send button, and reports a finished send
 * through onSendSuccess, which returns result code 8888 to the caller. The passwordDialog field is
 * shared by every verification callback, so a failed or cancelled path can reopen it.
 */
package com.taltafen.qredpacket;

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
import android.widget.TextView;

import butterknife.BindView;

import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.contract.SendPacketContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.SingleSendPacketPresenter;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.MyFingerDialog;
import com.taltafen.qredpacket.view.PayDialog;

public class SingleSendPacketActivity extends KTBaseActivity implements SendPacketContract.SendPacketView {

    @BindView(R.id.account_edit_tv)
    EditText account_edit_tv;
    @BindView(R.id.cz_tv)
    TextView cz_tv;
    @BindView(R.id.r_name_edit)
    EditText r_name_edit;
    @BindView(R.id.rp_record_tv)
    TextView rp_record_tv;

    /**
     * Created at field initialisation with this activity as its view; bindPresenter hands this
     * same instance to the base class.
     */
    SingleSendPacketPresenter presenter = new SingleSendPacketPresenter(this);
    /**
     * Read from the "targetId" intent extra in initView and passed unchanged to every
     * sendRedPacket call, so it is null when the extra is absent.
     */
    private String targetId;
    @BindView(R.id.all_account_tv1)
    TextView all_account_tv1;
    /**
     * Null until setUser2 supplies an account; while it is null, taps on cz_tv do nothing and show
     * no message.
     */
    User user;
    /**
     * Rebuilt on each accepted tap of cz_tv; the callbacks read this field rather than the value
     * returned by create, which is why they check it for null.
     */
    PayDialog passwordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_send_packet);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Time in milliseconds of the last accepted tap; rejected taps leave it unchanged, so the 1000
     * ms window counts from the last tap that got through.
     */
    private long lastClickTime = 0;

    @Override
    public void initView() {
        setTitle("发红包", R.mipmap.back_img1);
        setActionBarBg("#FC3D43");
        settitlecolor("#FFFFFF");
        setTextRight(R.string.red_packet_record);
        setTextRightColor("#FFFFFF");
        setViewLines(8);
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                // 展示明细
                Intent intent02 = new Intent();
                intent02.setClass(mContext,RedPacketRecordActivity.class);
                mContext.startActivity(intent02);
            }
        });
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.send_red_packet_bg);
        // Fetched once here and captured by the send calls below.
        targetId = getIntent().getStringExtra("targetId");
        InputFilter[] filters = {new CashierInputFilter()};
        // Typed text passes through CashierInputFilter before the watcher below sees it.
        account_edit_tv.setFilters(filters);
        account_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the amount into two labels, e.g. typing "12.5" shows "塞钱 12.5元" on the
                // button and "￥12.5" as the total; clearing the field restores the plain button
                // text.
                if (!account_edit_tv.getText().toString().equals("")) {
                    cz_tv.setText("塞钱 " + account_edit_tv.getText().toString() + "元");
                    all_account_tv1.setText("￥" + account_edit_tv.getText().toString());
                } else {
                    cz_tv.setText("塞钱");
                    all_account_tv1.setText("");
                }
            }
        });
        cz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: last accepted tap at 10000 and a new tap at 10800 gives 800, not above
                // 1000, so a toast shows and nothing is sent; a tap at 11200 gives 1200 and
                // proceeds.
                long curClickTime = System.currentTimeMillis();
                if ((curClickTime - lastClickTime) > 1000) {
                    lastClickTime = curClickTime;
                } else {
                    showToast("请勿重复点击");
                    return;
                }
                if (user == null) {
                    return;
                }
                final String amount = account_edit_tv.getText().toString();
                final String name = r_name_edit.getText().toString();
                if (StringUtils2.isEmpty(amount)) {
                    showToast("请输入金额");
                    return;
                }
                // Balance is checked before the zero check, both strings parsed as doubles:
                // balance "10.5" with amount "20" gives 10.5 < 20 and stops here, while an equal
                // amount passes.
                if (Double.parseDouble(user.getX_moneyLeft()) < Double.parseDouble(amount)) {
                    showToast("余额不足");
                    return;
                }

                // Catches any text that parses to zero, such as "0" or "0.00".
                if (Double.parseDouble(amount) == 0) {
                    showToast("金额必须大于0元");
                    return;
                }
                // Final so the dialog and fingerprint callbacks can capture it; an empty greeting
                // falls back to the default wish.
                final String remark;
                if (StringUtils2.isEmpty(name)) {
                    remark = "恭喜发财，大吉大利!";
                } else {
                    remark = name;
                }
                // Keyboard is hidden before the payment dialog appears so it does not cover the
                // dialog.
                hideSoftKeyboard();
                PayDialog.PayPasswordBuilder payPasswordBuilder = new PayDialog.PayPasswordBuilder(mContext);

                passwordDialog = payPasswordBuilder.create(new PayDialog.PayPasswordCallback() {
                    @Override
                    public void onPayResult(int payPasswordType, String password) {
                        // Only type 3 sends, with the typed password; any other type is ignored
                        // here.
                        if (payPasswordType == 3) {
                            presenter.sendRedPacket(remark, amount, targetId, password);
                        }
                    }
                },amount,user.getX_moneyLeft(),"",0,user, new PayDialog.PayModeListener(){

                    @Override
                    public void onFingerprintPay() {
                        // Fingerprint requires API 23; older releases take the final else branch,
                        // which reopens the password dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            FingerprintManager fm = mContext.getSystemService(FingerprintManager.class);
                            // No fingerprint service means a toast and a return to the password
                            // dialog.
                            if (fm==null){
                                showToast("您的设备不支持指纹,请切换到密码支付");
                                if (passwordDialog != null)
                                    passwordDialog.show();
                                return;
                            }

                            switch (FingerManager.checkSupport(mContext)) {
                                case DEVICE_UNSUPPORTED:
                                    showToast("您的设备不支持指纹，请切换到密码支付");
                                    if (passwordDialog != null)
                                        passwordDialog.show();
                                    break;

                                // Only a toast here; the password dialog is not reopened in this
                                // case.
                                case SUPPORT_WITHOUT_DATA:
                                    //提示录入指纹
                                    showToast("请在系统录入指纹后再验证");
                                    break;
                                case SUPPORT:
                                    //跳出自定义的指纹验证框
                                    MyFingerDialog dialog = new MyFingerDialog();
                                    dialog.setListener(new MyFingerDialog.FingerDialogListener() {

                                        @Override
                                        public void onResult(int code) {
                                            if (code == 1){
                                                if (passwordDialog != null){
                                                    passwordDialog.show();
                                                }

                                            }else if (code == 2){
                                                presenter.sendRedPacket(remark, amount, targetId, null);
                                            }
                                        }
                                    });

                                    // Builds the fingerprint check around the custom dialog and
                                    // starts listening; the callbacks below decide between sending
                                    // and falling back to the password dialog.
                                    FingerManager.build()
                                            .setApplication(getApplication())//全局context
                                            .setTitle("指纹验证")//指纹对话框的标题
                                            .setDes("请按下指纹")//指纹对话框的描述
                                            .setNegativeText("取消")//取消按钮的文字
                                            .setFingerDialogApi23(dialog)
                                            .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                                                @Override
                                                public void onSucceed() {
                                                    showToast("验证成功");
                                                    // A fingerprint success sends with a null password
                                                    // instead of the typed one.
                                                    presenter.sendRedPacket(remark, amount, targetId, null);
                                                }

                                                @Override
                                                public void onError(String msg) {
                                                    showToast("验证失败，请切换密码支付");
                                                    // isFinishing guards against showing the dialog on
                                                    // an activity that is closing.
                                                    if (passwordDialog != null && !isFinishing()) {
                                                        passwordDialog.show();
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                    showToast("您取消了识别");
                                                    if (passwordDialog != null && !isFinishing()) {
                                                        passwordDialog.show();
                                                    }
                                                }
                                            })
                                            .setFingerChangeCallback(new AonFingerChangeCallback() {
                                                @Override
                                                protected void onFingerDataChange() {
                                                    showToast("您的设备指纹数据发生了变化,请使用密码支付");
                                                    if (passwordDialog != null)
                                                        passwordDialog.show();
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        // After falling back to the password dialog, the
                                                        // current fingerprint data is stored again through
                                                        // FingerManager.
                                                        FingerManager.updateFingerData(mContext);
                                                    }
                                                }
                                            }).create()
                                            .startListener(mContext);
                                    break;
                                default:
                                    break;
                            }
                        }else {
                            showToast("您的设备不支持指纹识别,请切换到密码支付");
                            if (passwordDialog != null)
                                passwordDialog.show();
                        }
                    }

                    @Override
                    public void onFacePay() {
                        Intent intent = new Intent();
                        intent.setClass(mContext, RecognizeActivity.class);
                        // Face verification runs in RecognizeActivity under request code 3737; its
                        // outcome is handled in onActivityResult.
                        startActivityForResult(intent, 3737);
                    }
                });
                // The password dialog is shown first; fingerprint and face are chosen from inside
                // it through PayModeListener.
                passwordDialog.show();
            }
        });
        // Starts loading the account; the send button stays inert until setUser2 receives a
        // non-null user.
        presenter.loadUserInfo();


        // Both this label and the action bar's right text open RedPacketRecordActivity.
        rp_record_tv = (TextView) findViewById(R.id.rp_record_tv);
        rp_record_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展示明细
                Intent intent02 = new Intent();
                intent02.setClass(mContext,RedPacketRecordActivity.class);
                mContext.startActivity(intent02);
            }
        });
    }


    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, in which case nothing
        // is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void setUser2(User user) {
        // A null user is ignored, so an account loaded earlier stays in place.
        if (user != null) {
            this.user = user;
        }

    }

    @Override
    public void onSendSuccess(String result) {
        // An empty result leaves the screen open and the dialog showing.
        if (!StringUtils2.isEmpty(result)) {
            hideInputKeyboard();
            passwordDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", result);
            // The greeting is re-read from the field and falls back to the same default wish used
            // when sending.
            String r_name = r_name_edit.getText().toString();
            if (StringUtils2.isEmpty(r_name)) {
                r_name = "恭喜发财，大吉大利!";
            }
            intent.putExtra("r_name", r_name);
            // The caller receives code 8888 with the "result" and "r_name" extras, and this screen
            // closes.
            setResult(8888, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7878 is handled for any request code: the account is reloaded and the dialog
        // closed.
        if (resultCode == 7878) {
            presenter.loadUserInfo();
            if (passwordDialog != null) passwordDialog.dismiss();
        }
        if (requestCode == 3737 && resultCode==3737){
            // Face success re-reads both fields at this moment rather than using values captured
            // at tap time, and sends with a null password.
            final String amount = account_edit_tv.getText().toString();
            String name = r_name_edit.getText().toString();
            if (StringUtils2.isEmpty(name)) {
                name = "恭喜发财，大吉大利!";
            }
            presenter.sendRedPacket(name, amount, targetId, null);
        }
    }
}
