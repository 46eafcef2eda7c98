/*
 * Screen for sending money to one contact. It loads the recipient's profile for the targetId extra
 * and asks the presenter for the current user's account. The user enters an amount and an optional
 * note, and the transfer goes through presenter.addFriendCollect after a password, fingerprint or
 * face check. initView wires every handler, but the amount watcher and the transfer button do
 * nothing useful until showUserInfo has set user. onTransferSuccess hands the order record back to
 * the caller with result code 8989, then calls ActivityController.finishAll.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.contract.TransferBackContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.presenter.FriendCollectPresenter;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.MyFingerDialog;
import com.taltafen.qredpacket.view.NoteDialog;
import com.taltafen.qredpacket.view.PayDialog;

/**
 * Implements TransferBackContract.FriendCollectView, so the presenter reaches this screen through
 * showUserInfo and onTransferSuccess.
 */
public class TranferByBackActivity extends KTBaseActivity implements TransferBackContract.FriendCollectView {
    /**
     * These view fields are assigned by TranferByBackActivity_ViewBinding and set back to null by
     * its unbind.
     */
    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.delect_img)
    ImageView delect_img;
    @BindView(R.id.account_edit_tv)
    EditText account_edit_tv;
    @BindView(R.id.note_edit_tv)
    TextView note_edit_tv;
    @BindView(R.id.note_tv)
    TextView note_tv;
    @BindView(R.id.zz_tv)
    TextView zz_tv;
    /**
     * truelayout and falselayout are swapped by the amount watcher: truelayout shows while the
     * amount fits the balance, and falselayout shows once the amount exceeds it.
     */
    @BindView(R.id.truelayout)
    LinearLayout truelayout;
    @BindView(R.id.falselayout)
    LinearLayout falselayout;

    /**
     * Built with this activity as its view argument; every transfer path ends in its
     * addFriendCollect.
     */
    FriendCollectPresenter presenter = new FriendCollectPresenter(this);
    /**
     * Recipient profile, set only when the fetch in initView returns a non-null result; the
     * transfer button ignores clicks while it is null.
     */
    GetUserInfoByIdResponse1 userInfo;
    /**
     * Current user's account from showUserInfo; its X_moneyLeft balance and Pay_flag decide
     * whether a transfer may start.
     */
    User user;
    /**
     * Kept in a field so the fingerprint fallbacks can reopen the same dialog and
     * onTransferSuccess can dismiss it.
     */
    PayDialog payDialog;
    /**
     * Recipient id from the launching intent, used both for the profile fetch and in every
     * addFriendCollect call.
     */
    String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_tranfer);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }


    /**
     * Sets up the action bar, reads the intent extras, starts the recipient fetch, attaches the
     * amount, clear, transfer and note handlers, and finally requests the user's account.
     */
    @Override
    public void initView() {
        setTitle("", R.mipmap.back_img);
        setTextRight(R.string.tranfer_record);
        setViewLines(8);
        setNewActionBar();
        setTextRightColor("#30485A");
        // Registers this screen with ActivityController, whose finishAll is called from
        // onTransferSuccess, onPause and onDestroy.
        ActivityController.addActivity(this);
        // Tapping the right-hand action bar text opens TranferRecordActivity.
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, TranferRecordActivity.class);
                startActivity(intent);
            }
        });
        // The money extra is not written to the field here; showUserInfo applies it once user is
        // set, so the watcher checks it against a real balance.
        targetId=getIntent().getStringExtra("targetId");
        money=getIntent().getStringExtra("money");
        note=getIntent().getStringExtra("note");
        // A note passed in is shown at once, and the edit link switches to its "modify" label in
        // blue.
        if (!StringUtils2.isEmpty(note)){
            note_tv.setText(note);
            note_edit_tv.setText("修改");
            note_edit_tv.setTextColor(Color.parseColor("#4E82B5"));
        }


        //得到用户信息，更新头像和用户名
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).getUserInfoById1(targetId);
            }


            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    userInfo = (GetUserInfoByIdResponse1) result;
                    if (userInfo.getCode() == 200) {
                        ShowImageUtils.showImageViewNormal(mContext, photo_img, userInfo.getResult().getUser().getPortraitUri().toString());
                        if (!StringUtils2.isEmpty(userInfo.getResult().getDisplayName())){
                            name_tv.setText(userInfo.getResult().getDisplayName()+"("+userInfo.getResult().getUser().getHhNo()+")");
                        }else {
                            name_tv.setText(userInfo.getResult().getUser().getNickname()+"("+userInfo.getResult().getUser().getHhNo()+")");
                        }
                    } else {
                        showToast("用户信息不存在");
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showToast("获取用户信息失败");
            }
        });

        // Every edit to the amount field passes through CashierInputFilter before the watcher
        // below sees the text.
        InputFilter[] filters = {new CashierInputFilter()};
        account_edit_tv.setFilters(filters);

        account_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (user != null) {
                    if (StringUtils2.isEmpty(editable.toString())) {
                        delect_img.setVisibility(View.GONE);
                    } else {
                        delect_img.setVisibility(View.VISIBLE);
                    }

                    // The negated <= is true only for amounts strictly above the balance, so an
                    // amount equal to the balance still counts as affordable.
                    if (!StringUtils2.isEmpty(account_edit_tv.getText().toString()) && !(Double.parseDouble(account_edit_tv.getText().toString()) <= Double.parseDouble(user.getX_moneyLeft()))) {
                        truelayout.setVisibility(View.GONE);
                        falselayout.setVisibility(View.VISIBLE);
                    } else {
                        truelayout.setVisibility(View.VISIBLE);
                        falselayout.setVisibility(View.GONE);
                    }
                } else {
                    showToast("数据加载中，请稍后");
                }
            }
        });

        delect_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which, once user is set, hides this
                // icon again and restores truelayout.
                account_edit_tv.setText("");
            }
        });

        //转账
        zz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null && userInfo != null) {
                    // Captured once per click; the password and fingerprint callbacks submit this
                    // value even if the field changes afterwards.
                    final String amount = account_edit_tv.getText().toString();
                    // A pay flag of "0" opens SetPayPwdActivity with request code 3333;
                    // onActivityResult reloads the account when result code 3333 comes back.
                    if (user.getPay_flag().equals("0")){//未设置密码
                        ToastUtil.showShort(mContext,"请先设置支付密码");
                        Intent intent = new Intent();
                        intent.setClass(mContext, SetPayPwdActivity.class);
                        mContext.startActivityForResult(intent,3333);
                    }else {
                        if (StringUtils2.isEmpty(amount)) {
                            showToast("请输入金额");
                        } else {
                            // With a balance of 20.5, an amount of 21 gets the "insufficient
                            // balance" toast, while 20.5 moves on to the zero check.
                            if (Double.parseDouble(user.getX_moneyLeft()) < Double.parseDouble(amount)) {
                                showToast("余额不足");
                            } else {
                                // Entries such as 0 or 0.00 parse to zero and are rejected here.
                                if (Double.parseDouble(amount) == 0) {
                                    showToast("金额必须大于0元");
                                } else {
                                    hideSoftInput();

                                    PayDialog.PayPasswordBuilder payPasswordBuilder = new PayDialog.PayPasswordBuilder(mContext);
                                    // Only retCode 3 from the password dialog submits the
                                    // transfer, together with the entered password; other codes do
                                    // nothing in this callback.
                                    payDialog = payPasswordBuilder.create(new PayDialog.PayPasswordCallback() {
                                        @Override
                                        public void onPayResult(int retCode, String password) {
                                            if (retCode==3) {
                                                presenter.addFriendCollect(targetId, amount, note,password);
                                            }
                                        }
                                    }, amount,user.getX_moneyLeft(),"撩魅转账", 2,user, new PayDialog.PayModeListener() {
                                        // Fingerprint mode needs API 23 and a FingerprintManager.
                                        // FingerManager.checkSupport then picks the path: the
                                        // unsupported branches reopen payDialog for password
                                        // entry, while SUPPORT_WITHOUT_DATA only asks the user to
                                        // enroll a fingerprint in the system first.
                                        @Override
                                        public void onFingerprintPay() {

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                FingerprintManager fmm=mContext.getSystemService(FingerprintManager.class);
                                                if (fmm==null) {
                                                    showToast("您的设备不支持指纹,请切换到密码支付");
                                                    if (payDialog!=null){payDialog.show();}

                                                }else {
                                                    switch (FingerManager.checkSupport(mContext)) {
                                                        case DEVICE_UNSUPPORTED:
                                                            showToast("您的设备不支持指纹，请切换到密码支付");
                                                            if (payDialog!=null){payDialog.show();}
                                                            break;
                                                        case SUPPORT_WITHOUT_DATA:
                                                            showToast("请在系统录入指纹后再验证");
                                                            break;
                                                        case SUPPORT:
                                                            // The custom dialog reports through onResult: code 1
                                                            // reopens the password dialog, and code 2 submits
                                                            // the transfer with a null password.
                                                            final MyFingerDialog fd=new MyFingerDialog();
                                                            fd.setListener(new MyFingerDialog.FingerDialogListener() {
                                                                @Override
                                                                public void onResult(int retcode) {
                                                                    if (retcode==1){
                                                                        if (payDialog!=null){
                                                                            payDialog.show();
                                                                        }

                                                                    }else if (retcode==2){
                                                                        presenter.addFriendCollect(targetId, amount, note,null);
                                                                    }
                                                                }
                                                            });

                                                            // Success submits the transfer with a null password.
                                                            // Error and cancel show a toast and reopen
                                                            // payDialog, unless the activity is already
                                                            // finishing.
                                                            FingerManager.build().setApplication(getApplication())
                                                                    .setTitle("指纹验证")
                                                                    .setDes("请按下指纹")
                                                                    .setNegativeText("取消")
                                                                    .setFingerDialogApi23(fd)//设置自定义指纹弹窗
                                                                    .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                                                                        @Override
                                                                        public void onSucceed() {
                                                                            showToast("验证成功");
                                                                            presenter.addFriendCollect(targetId, amount, note,null);
                                                                        }


                                                                        @Override
                                                                        public void onError(String s) {
                                                                            showToast("验证失败，请切换密码支付");
                                                                            if (payDialog != null&&!isFinishing()) {
                                                                                payDialog.show();
                                                                            }

                                                                        }

                                                                        @Override
                                                                        public void onCancel() {
                                                                            showToast("您取消了识别");
                                                                            if (payDialog != null&&!isFinishing()) {
                                                                                payDialog.show();
                                                                            }

                                                                        }
                                                                    })
                                                                    .setFingerChangeCallback(new AonFingerChangeCallback() {
                                                                        @Override
                                                                        protected void onFingerDataChange() {
                                                                            showToast("您的设备指纹数据发生了变化,请使用密码支付");
                                                                            if (payDialog != null) {
                                                                                payDialog.show();
                                                                            }
                                                                            //更新指纹数据
                                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                                FingerManager.updateFingerData(mContext);
                                                                            }
                                                                        }
                                                                    })
                                                                    .create()
                                                                    .startListener(mContext);
                                                            break;
                                                    }
                                                }
                                            } else {
                                                showToast("您的设备不支持指纹识别,请切换到密码支付");
                                                if (payDialog!=null){payDialog.show();}
                                            }
                                        }

                                        @Override
                                        public void onFacePay() {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, RecognizeActivity.class);
                                            startActivityForResult(intent, 3737);
                                        }
                                    });

                                    // Shown right after creation; the fingerprint callbacks call
                                    // show again on this same instance to return to password
                                    // entry.
                                    payDialog.show();
                                }
                            }
                        }
                    }

                }
            }
        });

        // Requests the current user's account from the presenter; until user is set, the watcher
        // and the transfer button do not proceed.
        presenter.loadUserInfo();
        // The note dialog opens with the current note. Confirming stores the text in note, which
        // every later addFriendCollect call sends; an empty text resets the link to its "add
        // transfer note" label in dark text.
        note_edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoteDialog.Builder builder = new NoteDialog.Builder(mContext);
                builder.setConfirmListener(new NoteDialog.NoteConfirmListener() {
                    @Override
                    public void ok(String text) {
                        note = text;
                        note_tv.setText(text);
                        if (!StringUtils2.isEmpty(text)) {
                            note_edit_tv.setText("修改");
                            note_edit_tv.setTextColor(Color.parseColor("#4E82B5"));
                        } else {
                            note_edit_tv.setText("添加转账说明");
                            note_edit_tv.setTextColor(Color.parseColor("#060303"));
                        }
                    }
                });
                builder.setCancelListener(new NoteDialog.NoteCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });

                builder.setNote(note).show();

            }
        });
    }

    /**
     * peekDecorView does not create the decor view, so when none exists yet there is no window
     * token and the hide call is skipped.
     */
    protected void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View localView = getWindow().peekDecorView();
        if (null != localView) {
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    @Override
    public void initData() {

    }


    /**
     * money holds the amount extra until showUserInfo can apply it. note starts as an empty string
     * and is overwritten by the intent extra and by the note dialog.
     */
    String money;
    String note="";
    @Override
    public void showUserInfo(User userInfo) {
        if (userInfo != null) {
            user = userInfo;
            if (!StringUtils2.isEmpty(money)) {
                account_edit_tv.setText(money);

            }

        }
    }

    @Override
    public void onTransferSuccess(AddOrderTransferBean record) {
        if (record!=null){

            hideInputKeyboard();
            payDialog.dismiss();
            showToast("转账成功");
            Intent intent = new Intent();
            intent.putExtra("result", record);
            setResult(8989, intent);
            finish();
            ActivityController.finishAll();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7878) {
            presenter.loadUserInfo();
            if (payDialog != null) {
                payDialog.dismiss();
            }
        } else if (resultCode == 3333) {//设置支付密码后重新加载用户信息
            presenter.loadUserInfo();
        }
        if (requestCode == 3737 && resultCode == 3737) {//人脸识别返回后提交转账
            // The amount is read from the field again here, not taken from the value captured at
            // the button click.
            String amount = account_edit_tv.getText().toString();
            presenter.addFriendCollect(targetId, amount, note,null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            ActivityController.finishAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityController.finishAll();
    }
}
