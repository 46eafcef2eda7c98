/*
 * Sends a money transfer to one friend. The screen looks up the friend named by the intent's
 * "targetId", loads the current user through the presenter, and checks the typed amount against
 * that user's balance as it changes. Pressing the transfer button checks the amount, then opens a
 * pay dialog. Its password, fingerprint and face paths each end in presenter.addOrderTransfer with
 * the same target, amount and note; only the password path sends a password, the others pass null.
 * The user and friend fields stay null until their lookups succeed, and the button does nothing
 * until both are set.
 */
package com.taltafen.qredpacket;

import android.content.Context;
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

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.contract.SingleTransferContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.presenter.TransferOrderPresenter;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.MyFingerDialog;
import com.taltafen.qredpacket.view.NoteDialog;
import com.taltafen.qredpacket.view.PayDialog;

public class SingleTranferActivity extends KTBaseActivity implements SingleTransferContract.TransferOrderView{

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

    @BindView(R.id.truelayout)
    LinearLayout truelayout;

    @BindView(R.id.falselayout)
    LinearLayout falselayout;

    /**
     * Built at field initialisation with this activity as its view, so onUserLoaded and
     * onTransferSucceeded receive its callbacks; bindPresenter hands the same instance to the base
     * class.
     */
    TransferOrderPresenter presenter = new TransferOrderPresenter(this);

    String targetId;

    User user;

    PayDialog passwordDialog;

    /**
     * Starts empty, so a transfer sent before the note dialog is used carries "" as its note; the
     * note dialog's confirm listener replaces it.
     */
    String note = "";

    Friend friend;

    /**
     * Time of the last accepted transfer press. Starting at 0 means the first press always passes
     * the one-second check.
     */
    private long lastClickTime = 0;

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate with setContentView instead of through this
        // value.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_tranfer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent arriving at a running instance closes the screen instead of switching it to
        // another target.
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("", R.mipmap.back_img);
        setTextRight(R.string.tranfer_record);
        setViewLines(8);
        setNewActionBar();
        setTextRightColor("#427CE9");
        // Registering here puts this screen among those closed by ActivityController.finishAll in
        // onTransferSucceeded and onDestroy.
        ActivityController.addActivity(this);
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent intent =new Intent();
                intent.setClass(mContext,TranferRecordActivity.class);
                startActivity(intent);
            }
        });
        // The same id drives the friend lookup and is the recipient in every addOrderTransfer call
        // below.
        targetId = getIntent().getStringExtra("targetId");
        SealUserInfoManager.getInstance().getFriendByID(targetId,
                new SealUserInfoManager.ResultCallback<Friend>() {
                    @Override
                    public void onSuccess(Friend friend) {
                        showFriendInfo(friend);

                    }

                    @Override
                    public void onError(String errString) {
                        showToast(errString);
                        // A failed lookup leaves no recipient to show, so the screen closes.
                        finish();
                    }
                });
        // The filter is installed before the watcher, so the text seen in afterTextChanged has
        // already passed it.
        InputFilter[] filters = {new CashierInputFilter()};
        account_edit_tv.setFilters(filters);

        account_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text to clear.
                if (StringUtils2.isEmpty(s.toString())){
                    delect_img.setVisibility(View.GONE);
                } else {
                    delect_img.setVisibility(View.VISIBLE);
                }
                //金额超出余额时显示提示
                if(user != null) {
                    // Skipped until onUserLoaded sets user. Empty text counts as within balance,
                    // and equality is allowed. Example: with a balance of "50.00", typing 60 shows
                    // falselayout; editing it to 50 shows truelayout again.
                    if (StringUtils2.isEmpty(account_edit_tv.getText().toString()) ||
                            Double.parseDouble(account_edit_tv.getText().toString()) <= Double.parseDouble(user.getX_moneyLeft())){
                        truelayout.setVisibility(View.VISIBLE);
                        falselayout.setVisibility(View.GONE);
                    } else {
                        truelayout.setVisibility(View.GONE);
                        falselayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        delect_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account_edit_tv.setText("");
            }
        });

        zz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                // One-second debounce. A press at 5000 ms is accepted; a press at 5600 ms differs
                // by 600 and is rejected; a press at 6200 ms differs by 1200 and is accepted. A
                // rejected press does not move lastClickTime.
                if (currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = currentTimeMillis;
                } else {
                    //防止重复点击代码
                    showToast("请勿重复点击");
                    return;
                }

                // No toast here: the press is silently ignored until both lookups have finished.
                if (user == null) {
                    return;
                }

                if (friend == null){
                    return;
                }

                // Final so the dialog callbacks send exactly the text present at press time, even
                // if the field is edited later.
                final String amount = account_edit_tv.getText().toString();
                if (StringUtils2.isEmpty(amount)){
                    showToast("请输入金额");
                    return;
                }

                // The balance check runs before the zero check. An amount equal to the balance
                // passes because the comparison is strict. "0" with a balance of "10" passes here
                // and is then rejected by the zero check below.
                if (Double.parseDouble(user.getX_moneyLeft()) < Double.parseDouble(amount)){
                    showToast("余额不足");
                    return;
                }

                if (Double.parseDouble(amount) == 0){
                    showToast("金额必须大于0元");
                    return;
                }

                dismissSoftKeyboard();

                // A fresh dialog is built on each accepted press and kept in passwordDialog, so
                // the fingerprint callbacks can reopen it and onTransferSucceeded or
                // onActivityResult can dismiss it.
                PayDialog.PayPasswordBuilder builder = new PayDialog.PayPasswordBuilder(mContext);
                passwordDialog = builder.create(new PayDialog.PayPasswordCallback() {
                    @Override
                    public void onPayResult(int payState, String password) {
                        // Only state 3 submits the transfer with the entered password; any other
                        // state does nothing here.
                        if (payState == 3) {
                            presenter.addOrderTransfer(targetId, amount, note,password);

                        }
                    }
                }, amount ,user.getX_moneyLeft(), "示例转账", 2,  user, new PayDialog.PayModeListener() {
                    @Override
                    public void onFingerprintPay() {

                        // FingerprintManager exists only from API 23, so older devices fall
                        // through to the else branch and get the password dialog back.
                        if (Build.VERSION.SDK_INT >= 23) {
                            FingerprintManager systemService1 = mContext.getSystemService(FingerprintManager.class);
                            if (systemService1 == null){
                                showToast("您的设备不支持指纹,请切换到密码支付");
                                if (passwordDialog != null){
                                    passwordDialog.show();
                                }
                               return;
                            }
                            // Only DEVICE_UNSUPPORTED reopens the password dialog.
                            // SUPPORT_WITHOUT_DATA only shows a toast, and any other result does
                            // nothing.
                            switch (FingerManager.checkSupport(mContext)) {
                                case DEVICE_UNSUPPORTED://设备不支持
                                    showToast("您的设备不支持指纹，请切换到密码支付");
                                    if (passwordDialog != null){
                                        passwordDialog.show();
                                    }
                                    break;
                                case SUPPORT_WITHOUT_DATA://支持指纹，但是没有指纹可用，即未录入指纹
                                    showToast("请在系统录入指纹后再验证");
                                    break;
                                case SUPPORT://支持可用指纹
                                    final MyFingerDialog dialog = new MyFingerDialog();
                                    dialog.setListener(new MyFingerDialog.FingerDialogListener() {
                                        @Override
                                        public void onResult(int state) {
                                            // State 1 reopens the password dialog and state 2
                                            // submits without a password; other states are
                                            // ignored.
                                            if (state == 1){
                                                if (passwordDialog != null){
                                                    passwordDialog.show();
                                                }
                                            }else if (state == 2){
                                                presenter.addOrderTransfer(targetId, amount, note, null);
                                            }
                                        }
                                    });
                                    // On success the transfer is submitted with a null password.
                                    // On error or cancel the password dialog is reopened, but only
                                    // while the activity is not finishing.
                                    FingerManager.build()
                                            .setApplication(getApplication())
                                            .setTitle("指纹验证")
                                            .setDes("请按下指纹")
                                            .setNegativeText("取消")
                                            .setFingerDialogApi23(dialog)
                                            .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                                                @Override
                                                public void onSucceed() {
                                                    showToast("验证成功");
                                                    presenter.addOrderTransfer(targetId, amount, note, null);
                                                }

                                                @Override
                                                public void onError(String errString) {
                                                    showToast("验证失败，请切换密码支付");
                                                    if (passwordDialog != null && !isFinishing()){
                                                        passwordDialog.show();
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                    showToast("您取消了识别");
                                                    if (passwordDialog != null && !isFinishing()){
                                                        passwordDialog.show();
                                                    }
                                                }
                                            }).setFingerChangeCallback(new AonFingerChangeCallback() {
                                        @Override
                                        protected void onFingerDataChange() {
                                            showToast("您的设备指纹数据发生了变化,请使用密码支付");
                                            if (passwordDialog != null && !isFinishing()){
                                                passwordDialog.show();
                                            }
                                            // Besides reopening the password dialog, this calls
                                            // FingerManager.updateFingerData whenever the enrolled
                                            // fingerprint data changes.
                                            if (Build.VERSION.SDK_INT >= 23){
                                                FingerManager.updateFingerData(mContext);
                                            }
                                        }
                                    }).create().startListener(mContext);
                                    break;
                            }
                        }else{
                            showToast("您的设备不支持指纹识别,请切换到密码支付");
                            if (passwordDialog != null){
                                passwordDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFacePay() {
                        // Nothing is submitted here. onActivityResult submits once
                        // RecognizeActivity returns with code 3737 for this request.
                        Intent intent =new Intent();
                        intent.setClass(mContext,RecognizeActivity.class);
                        startActivityForResult(intent, 3737);
                    }
                });
                // The dialog is shown as soon as it is built. The fingerprint paths rely on the
                // same instance to fall back to password entry.
                passwordDialog.show();
            }
        });

        // Triggers onUserLoaded, which sets user. The balance display and the transfer button
        // depend on user being set.
        presenter.loadUserInfo();
        note_edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteDialog.Builder builder = new NoteDialog.Builder(mContext);
                builder.setConfirmListener(new NoteDialog.NoteConfirmListener() {
                    @Override
                    public void ok(String note) {
                        // Stored on the activity so every later submission path reads the latest
                        // note. Confirming an empty note restores the "add note" label.
                        SingleTranferActivity.this.note = note;
                        note_tv.setText(note);
                        if (!StringUtils2.isEmpty(note)){
                            note_edit_tv.setText("修改");
                            note_edit_tv.setTextColor(Color.parseColor("#427CE9"));
                        } else {
                            note_edit_tv.setText("添加转账说明");
                            note_edit_tv.setTextColor(Color.parseColor("#427CE9"));
                        }

                    }
                });
                builder.setCancelListener(new NoteDialog.NoteCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
                // The dialog opens pre-filled with the current note, so editing keeps the earlier
                // text.
                builder.setNote(note).show();

            }
        });
    }

    private void showFriendInfo(Friend friend) {
        // name_tv is null once the view bindings have been cleared, so a lookup that returns after
        // teardown shows a toast and finishes instead of touching views.
        if (friend == null || mContext == null || name_tv == null){
            showToast("好友信息不存在");
            finish();
            return;
        }
        this.friend = friend;
        ShowImageUtils.showImageViewNormal(mContext,photo_img,friend.getPortraitUri().toString());
        // The hhNo is appended in parentheses when present, for example "Name(42)"; otherwise only
        // the display name is shown.
        if (friend.getHhNo() == null){
            name_tv.setText(friend.getDisplayName());
        } else {
            name_tv.setText(friend.getDisplayName() + "("+friend.getHhNo()+")");
        }
    }

    protected void dismissSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor view yet; then there is no token
        // and nothing is hidden.
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onUserLoaded(User user) {
        // A null user is ignored, so an earlier loaded value is kept.
        if (user != null){
            this.user = user;
        }
    }

    @Override
    public void onTransferSucceeded(AddOrderTransferBean addOrderTransferBean) {
        // passwordDialog has been created by this point because every submission starts from the
        // transfer button's dialog. A null bean leaves the screen open.
        if (addOrderTransferBean != null){
            hideInputKeyboard();
            passwordDialog.dismiss();
            showToast("转账成功");
            Intent intent =new Intent();
            intent.putExtra("result",addOrderTransferBean);
            // Returns the order bean under "result" with result code 8989. It then closes this
            // screen and calls ActivityController.finishAll.
            setResult(8989,intent);
            finish();
            ActivityController.finishAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning 7878 reloads the user, so the balance is refreshed, and closes the
        // open pay dialog.
        if (resultCode == 7878){
            presenter.loadUserInfo();
            if (passwordDialog != null){
                passwordDialog.dismiss();
            }
        }
        if (requestCode == 3737 && resultCode == 3737) {
            try {
                // Unlike the other paths, the face path reads the amount from the field at return
                // time, not the value captured when the button was pressed.
                String amount = account_edit_tv.getText().toString();
                presenter.addOrderTransfer(targetId, amount, note, null);
            } catch (Exception e) {
                // Any exception from the submission is only logged under the tag "cvcv"; the user
                // sees nothing.
                com.activeandroid.util.Log.d("cvcv", e.getMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying this screen for any reason also calls ActivityController.finishAll.
        ActivityController.finishAll();
    }
}
