/*
 * Shows a group's current paid level and lets the user upgrade to level 2 or 3, or renew the
 * current level, paying by password, fingerprint or face recognition. The presenter loads the
 * group's upgrade info and the user's account. Each view callback stores the bean, derives
 * currentLevel from its product id and rebinds the two level buttons to confirmUpgrade or
 * confirmRenew. Both confirm methods check the loaded user's pay-password flag and balance before
 * building a PayDialog, and its password, fingerprint and face paths each end in a presenter call.
 * Face payment leaves through startActivityForResult, so the chosen level is kept in selectedLevel
 * and in the saved instance state until onActivityResult resumes the payment.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.DTdict;
import com.taltafen.qredpacket.Mode.InitGroupUpgradeBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.contract.GroupUpgradeContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.presenter.GroupUpgradePresenter;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.ConfirmDialog2;
import com.taltafen.qredpacket.view.MyFingerDialog;
import com.taltafen.qredpacket.view.PayDialog;

public class ImproveGroupActivity extends KTBaseActivity implements GroupUpgradeContract.GroupUpgradeView {

    /**
     * Created with this activity as its view and returned by bindPresenter, so the same instance
     * serves both the initial loads and every payment call.
     */
    GroupUpgradePresenter presenter = new GroupUpgradePresenter(this);
    @BindView(R.id.level_tv)
    TextView level_tv;
    @BindView(R.id.level_img)
    ImageView level_img;
    @BindView(R.id.desc2_tv)
    TextView desc2_tv;
    @BindView(R.id.level2_sj_tv)
    ImageView level2_sj_tv;
    @BindView(R.id.time2_tv)
    TextView time2_tv;
    @BindView(R.id.desc3_tv)
    TextView desc3_tv;
    @BindView(R.id.level3_sj_tv)
    ImageView level3_sj_tv;
    @BindView(R.id.time3_tv)
    TextView time3_tv;
    /**
     * Read from the launching Intent's "groupId" extra in initView and passed unchanged to every
     * presenter call and to the record screen.
     */
    String groupId;
    /**
     * Latest bean received; the button listeners read this field when clicked, not when bound, so
     * after a refresh they index the newest level list.
     */
    InitGroupUpgradeBean upgradeBean;
    /**
     * Product id of the current level, "1" until the first bean arrives; confirmRenew refuses to
     * charge while it is "1".
     */
    String currentLevel = "1";
    /**
     * Most recently created payment dialog; each confirmation replaces it, the fingerprint
     * fallbacks show it, and a new bean or a 7878 result dismisses it.
     */
    PayDialog payDialog;
    /**
     * Null until onUserLoaded delivers an account; while it is null, pressing OK in either
     * confirmation dialog does nothing.
     */
    User user;
    /**
     * Level entry chosen just before face recognition is launched; it lives only in memory, so
     * savedLevelParam1 backs it up across recreation.
     */
    DTdict selectedLevel;
    /**
     * Param1 restored from the saved state, consulted only while selectedLevel is null.
     */
    private String savedLevelParam1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the level chosen for a face payment in progress, because the system may
        // recreate this activity while the recognition screen is in front.
        if (savedInstanceState != null) {
            savedLevelParam1 = savedInstanceState.getString("selectedLevelParam1");
        }
        // The layout is set here directly; getLayoutId returns 0.
        setContentView(R.layout.activity_improve_group);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live selection if there is one, else the value restored earlier, so the level
        // survives more than one recreation in a row.
        outState.putString("selectedLevelParam1", getSelectedLevelParam1());
    }

    private String getSelectedLevelParam1() {
        // Example: the user picks the level-3 entry (param1 "3") and starts face payment; if the
        // activity is recreated, selectedLevel is null but savedLevelParam1 is "3", so
        // upgradeGroup still receives "3".
        return selectedLevel != null ? selectedLevel.getParam1() : savedLevelParam1;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setTitle("升级群",R.mipmap.back_img1);
        setTextRight(R.string.group_upgrade_record);
        setNewActionBar();
        setTextRightColor("#427CE9");
        groupId = getIntent().getStringExtra("groupId");
        // The right-hand action bar text opens the upgrade record screen for this same group.
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupUpgradeRecordActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });
        // Both loads start here; their results come back through the GroupUpgradeView callbacks
        // below, and the level buttons get no listeners until a bean has been drawn.
        presenter.initGroupUpgrade(groupId);
        presenter.loadUserInfo();
    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void showUpgradeInfo(InitGroupUpgradeBean bean) {
        // A null bean is ignored, leaving the previous display and listeners in place; otherwise
        // any open pay dialog is dismissed before the new state is drawn.
        if (bean != null) {
            if (payDialog != null) {
                payDialog.dismiss();
            }
            upgradeBean = bean;
            // The product id must be non-null, since equals is called on it in the loop and the
            // level checks below.
            currentLevel = upgradeBean.getProdID();
            // Each entry of the level list is checked three ways: the one whose param1 equals the
            // product id names the current level, and entries with param1 "2" and "3" fill their
            // rows. Example: param1 "2", u_pic "500", param2 "30" gives a member limit of 500 and
            // a price of 30 per month. Both rows show the same recharge time.
            for (int i = 0; i < upgradeBean.getDt_dict().size(); i++) {
                if (upgradeBean.getProdID().equals(upgradeBean.getDt_dict().get(i).getParam1())) {
                    level_tv.setText(upgradeBean.getDt_dict().get(i).getCodeName());
                }
                if (upgradeBean.getDt_dict().get(i).getParam1().equals("2")) {
                    desc2_tv.setText("群成员人数上限" + upgradeBean.getDt_dict().get(i).getU_pic() + "人 " + upgradeBean.getDt_dict().get(i).getParam2() + "元/月");
                    time2_tv.setText("到期时间 " + upgradeBean.getRechargeTime());
                }
                if (upgradeBean.getDt_dict().get(i).getParam1().equals("3")) {
                    desc3_tv.setText("群成员人数上限" + upgradeBean.getDt_dict().get(i).getU_pic() + "人 " + upgradeBean.getDt_dict().get(i).getParam2() + "元/月");
                    time3_tv.setText("到期时间 " + upgradeBean.getRechargeTime());
                }
            }

            // The buttons are bound by list position, not by param1: index 1 serves level 2 and
            // index 2 serves level 3, so the list needs at least three entries in that order or a
            // click throws IndexOutOfBoundsException. A product id other than "1", "2" or "3"
            // leaves the buttons as they were.
            if (currentLevel.equals("1")) {
                // At level 1 both buttons offer an upgrade.
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level1));
                level2_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level2_sj));
                level2_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(1));
                    }
                });
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level3_sj));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(2));
                    }
                });
            } else if (currentLevel.equals("2")) {
                // At level 2 the level-2 button turns into a renewal, while level 3 stays an
                // upgrade.
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level2));
                level2_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level_xf));
                level2_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRenew(upgradeBean.getDt_dict().get(1));
                    }
                });
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level3_sj));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(2));
                    }
                });
            } else if (currentLevel.equals("3")) {
                // At level 3 the level-2 button is hidden and the level-3 button renews.
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level3));
                level2_sj_tv.setVisibility(View.GONE);
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level_xf));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRenew(upgradeBean.getDt_dict().get(2));
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation, then charges the price in dict's param2 to renew. The dict supplies
     * only the price: renewGroup receives no level, so the level renewed is whatever the group
     * holds on the presenter's side.
     */
    public void confirmRenew(DTdict dict) {
        ConfirmDialog2.Builder builder = new ConfirmDialog2.Builder(mContext);
        builder.setOkListener(new ConfirmDialog2.OkListener() {
            @Override
            public void ok() {
                // Nothing happens until the user account has loaded.
                if (user != null) {
                    // Level 1 is a free group, so there is nothing to renew and no dialog opens.
                    if (currentLevel.equals("1")) {
                        showToast("普通群为免费群");
                        return;
                    }
                    //是否设置过支付密码
                    if (user.getPay_flag().equals("0")) {
                        ToastUtil.showShort(mContext, "请先设置支付密码");
                        Intent intent = new Intent();
                        intent.setClass(mContext, SetPayPwdActivity.class);
                        startActivityForResult(intent, 3333);
                    } else if (Double.parseDouble(user.getX_moneyLeft()) < Double.parseDouble(dict.getParam2())) {
                        showToast("余额不足");
                    } else {
                        // The soft keyboard is closed before the payment dialog appears.
                        hideKeyboard();
                        PayDialog.PayPasswordBuilder payBuilder = new PayDialog.PayPasswordBuilder(mContext);
                        // The dialog is stored in payDialog before it is shown, so the fingerprint
                        // fallbacks and later refreshes can reach it.
                        payDialog = payBuilder.create(new PayDialog.PayPasswordCallback() {
                            @Override
                            public void onPayResult(int stat, String password) {
                                // Only stat 3 submits the entered password; any other stat is
                                // ignored here.
                                if (stat == 3) {
                                    presenter.renewGroup(groupId, password);
                                }
                            }
                        }, dict.getParam2(), user.getX_moneyLeft(), "群升级", 3, user, new PayDialog.PayModeListener() {
                            @Override
                            public void onFingerprintPay() {
                                // Fingerprint payment needs API 23; older devices fall back to the
                                // pay dialog in the else branch.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    //支持指纹api
                                    FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);
                                    // Without a fingerprint service the pay dialog is shown so the
                                    // user can pay by password instead.
                                    if (fingerprintManager == null) {
                                        showToast("您的设备不支持指纹,请切换到密码支付");
                                        if (payDialog != null) {
                                            payDialog.show();
                                        }
                                        return;
                                    }
                                    // The support check picks one of three paths: an unsupported
                                    // device falls back to the pay dialog, a device with no
                                    // enrolled fingerprint gets a toast, and a supported device
                                    // starts a scan.
                                    switch (FingerManager.checkSupport(mContext)) {
                                        case DEVICE_UNSUPPORTED:
                                            //设备不支持指纹识别
                                            showToast("您的设备不支持指纹，请切换到密码支付");
                                            if (payDialog != null) {
                                                payDialog.show();
                                            }
                                            break;
                                        // This path shows only a toast and does not show
                                        // payDialog.
                                        case SUPPORT_WITHOUT_DATA:
                                            showToast("请在系统录入指纹后再验证");
                                            break;
                                        case SUPPORT:
                                            // MyFingerDialog lets the user switch mode: choice 1
                                            // shows the pay dialog, choice 2 renews with null in
                                            // place of a password, and any other choice does
                                            // nothing.
                                            MyFingerDialog myFingerDialog = new MyFingerDialog();
                                            myFingerDialog.setListener(new MyFingerDialog.FingerDialogListener() {
                                                @Override
                                                public void onResult(int choice) {
                                                    if (choice == 1) {//密码支付
                                                        if (payDialog != null) {
                                                            payDialog.show();
                                                        }
                                                    } else if (choice == 2) {
                                                        presenter.renewGroup(groupId, null);
                                                    }
                                                }
                                            });
                                            // The scan's callbacks decide the outcome: success
                                            // renews with a null password, while an error or a
                                            // cancel shows the pay dialog only if the activity is
                                            // not finishing, which keeps a dialog off a closing
                                            // window.
                                            FingerManager.build()
                                                    .setApplication(getApplication())
                                                    .setTitle("指纹验证")
                                                    .setDes("请按下指纹")
                                                    .setNegativeText("取消")
                                                    .setFingerDialogApi23(myFingerDialog)
                                                    .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                                                        @Override
                                                        public void onSucceed() {
                                                            showToast("验证成功");
                                                            presenter.renewGroup(groupId, null);
                                                        }

                                                        @Override
                                                        public void onError(String errorMsg) {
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
                                                        @Override
                                                        protected void onFingerDataChange() {
                                                            // When the enrolled fingerprints change, payment
                                                            // falls back to password and updateFingerData
                                                            // records the current fingerprint set for later
                                                            // checks.
                                                            showToast("您的设备指纹数据发生了变化,请使用密码支付");
                                                            if (payDialog != null) {
                                                                payDialog.show();
                                                            }
                                                            if (Build.VERSION.SDK_INT >= 23) {
                                                                FingerManager.updateFingerData(mContext);
                                                            }
                                                        }
                                                    })
                                                    .create().startListener(ImproveGroupActivity.this);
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
                                // The chosen entry is stored before leaving so the level is still
                                // known when the result returns; request code 3737 routes that
                                // result to renewGroup.
                                selectedLevel = dict;
                                Intent intent = new Intent();
                                intent.setClass(mContext, RecognizeActivity.class);
                                startActivityForResult(intent, 3737);
                            }
                        });
                        payDialog.show();
                    }
                }
            }
        });
        // Cancelling the confirmation does nothing.
        builder.setCancelListener(new ConfirmDialog2.CancelListener() {
            @Override
            public void onCancel() {

            }
        });
        builder.setMessage("确定续费吗？").show();
    }

    /**
     * Same flow as confirmRenew, but every payment path calls upgradeGroup with dict's param1 as
     * the target level, and there is no currentLevel check before charging.
     */
    public void confirmUpgrade(DTdict dict) {
        ConfirmDialog2.Builder builder = new ConfirmDialog2.Builder(mContext);
        builder.setOkListener(new ConfirmDialog2.OkListener() {
            @Override
            public void ok() {
                if (user != null) {
                    //是否设置过支付密码
                    if (user.getPay_flag().equals("0")) {
                        ToastUtil.showShort(mContext, "请先设置支付密码");
                        Intent intent = new Intent();
                        intent.setClass(mContext, SetPayPwdActivity.class);
                        startActivityForResult(intent, 3333);
                    } else if (Double.parseDouble(user.getX_moneyLeft()) < Double.parseDouble(dict.getParam2())) {
                        showToast("余额不足");
                    } else {
                        hideKeyboard();
                        PayDialog.PayPasswordBuilder payBuilder = new PayDialog.PayPasswordBuilder(mContext);
                        payDialog = payBuilder.create(new PayDialog.PayPasswordCallback() {
                            @Override
                            public void onPayResult(int stat, String password) {
                                // The target level travels with the password; for the level-3
                                // button that is param1 of list entry 2.
                                if (stat == 3) {
                                    presenter.upgradeGroup(groupId, dict.getParam1(), password);
                                }
                            }
                        }, dict.getParam2(), user.getX_moneyLeft(), "群升级", 3, user, new PayDialog.PayModeListener() {
                            @Override
                            public void onFingerprintPay() {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    //支持指纹api
                                    FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);
                                    // A missing fingerprint service falls back to password payment
                                    // through the pay dialog.
                                    if (fingerprintManager == null) {
                                        showToast("您的设备不支持指纹,请切换到密码支付");
                                        if (payDialog != null) {
                                            payDialog.show();
                                        }
                                        return;
                                    }
                                    switch (FingerManager.checkSupport(mContext)) {
                                        case DEVICE_UNSUPPORTED:
                                            //设备不支持指纹识别
                                            showToast("您的设备不支持指纹，请切换到密码支付");
                                            if (payDialog != null) {
                                                payDialog.show();
                                            }
                                            break;
                                        // No enrolled fingerprint: only a toast, and payDialog is
                                        // not shown.
                                        case SUPPORT_WITHOUT_DATA:
                                            showToast("请在系统录入指纹后再验证");
                                            break;
                                        case SUPPORT:
                                            // choice 2 upgrades to dict's level without a
                                            // password; choice 1 shows the pay dialog.
                                            MyFingerDialog myFingerDialog = new MyFingerDialog();
                                            myFingerDialog.setListener(new MyFingerDialog.FingerDialogListener() {
                                                @Override
                                                public void onResult(int choice) {
                                                    if (choice == 1) {//密码支付
                                                        if (payDialog != null) {
                                                            payDialog.show();
                                                        }
                                                    } else if (choice == 2) {
                                                        presenter.upgradeGroup(groupId, dict.getParam1(), null);
                                                    }
                                                }
                                            });
                                            // Success upgrades with a null password; an error or
                                            // cancel shows the pay dialog while the activity is
                                            // still running.
                                            FingerManager.build()
                                                    .setApplication(getApplication())
                                                    .setTitle("指纹验证")
                                                    .setDes("请按下指纹")
                                                    .setNegativeText("取消")
                                                    .setFingerDialogApi23(myFingerDialog)
                                                    .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                                                        @Override
                                                        public void onSucceed() {
                                                            showToast("验证成功");
                                                            presenter.upgradeGroup(groupId, dict.getParam1(), null);
                                                        }

                                                        @Override
                                                        public void onError(String errorMsg) {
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
                                                        @Override
                                                        protected void onFingerDataChange() {
                                                            // Changed fingerprint data sends the user back to
                                                            // password payment and refreshes the stored
                                                            // fingerprint data.
                                                            showToast("您的设备指纹数据发生了变化,请使用密码支付");
                                                            if (payDialog != null) {
                                                                payDialog.show();
                                                            }
                                                            if (Build.VERSION.SDK_INT >= 23) {
                                                                FingerManager.updateFingerData(mContext);
                                                            }
                                                        }
                                                    })
                                                    .create().startListener(ImproveGroupActivity.this);
                                            break;
                                    }
                                } else {
                                    // Below API 23 the fingerprint option falls back to the pay
                                    // dialog.
                                    showToast("您的设备不支持指纹识别,请切换到密码支付");
                                    if (payDialog != null) {
                                        payDialog.show();
                                    }
                                }
                            }

                            @Override
                            public void onFacePay() {
                                // Request code 3739 tells onActivityResult to upgrade, reading the
                                // level back through getSelectedLevelParam1.
                                selectedLevel = dict;
                                Intent intent = new Intent();
                                intent.setClass(mContext, RecognizeActivity.class);
                                startActivityForResult(intent, 3739);
                            }
                        });
                        payDialog.show();
                    }
                }
            }
        });
        builder.setCancelListener(new ConfirmDialog2.CancelListener() {
            @Override
            public void onCancel() {

            }
        });
        // The confirmation text names the target level by its code name.
        builder.setMessage("确定将群升级到" + dict.getCodeName()).show();
    }

    @Override
    public void onUserLoaded(User user) {
        // A null user is ignored, so a failed reload keeps the previous account and its balance.
        if (user != null) {
            this.user = user;
        }
    }

    @Override
    public void onUpgradeInfoLoaded(InitGroupUpgradeBean bean) {
        // Draws the bean the same way showUpgradeInfo does, but first reloads the user so the
        // balance reflects a payment and sets result code 4545 with an empty Intent for the
        // launching screen.
        if (bean != null) {
            presenter.loadUserInfo();
            setResult(4545, new Intent());
            if (payDialog != null) {
                payDialog.dismiss();
            }
            upgradeBean = bean;
            currentLevel = upgradeBean.getProdID();
            // Same per-entry pass: the label comes from the entry matching the product id, the
            // rows from entries "2" and "3".
            for (int i = 0; i < upgradeBean.getDt_dict().size(); i++) {
                if (upgradeBean.getProdID().equals(upgradeBean.getDt_dict().get(i).getParam1())) {
                    level_tv.setText(upgradeBean.getDt_dict().get(i).getCodeName());
                }
                if (upgradeBean.getDt_dict().get(i).getParam1().equals("2")) {
                    desc2_tv.setText("群成员人数上限" + upgradeBean.getDt_dict().get(i).getU_pic() + "人 " + upgradeBean.getDt_dict().get(i).getParam2() + "元/月");
                    time2_tv.setText("到期时间 " + upgradeBean.getRechargeTime());
                }
                if (upgradeBean.getDt_dict().get(i).getParam1().equals("3")) {
                    desc3_tv.setText("群成员人数上限" + upgradeBean.getDt_dict().get(i).getU_pic() + "人 " + upgradeBean.getDt_dict().get(i).getParam2() + "元/月");
                    time3_tv.setText("到期时间 " + upgradeBean.getRechargeTime());
                }
            }

            // Buttons are again bound by list positions 1 and 2, so the same three-entry ordering
            // is required.
            if (currentLevel.equals("1")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level1));
                level2_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level2_sj));
                level2_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(1));
                    }
                });
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level3_sj));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(2));
                    }
                });
            } else if (currentLevel.equals("2")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level2));
                level2_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level_xf));
                level2_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRenew(upgradeBean.getDt_dict().get(1));
                    }
                });
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level3_sj));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(2));
                    }
                });
            } else if (currentLevel.equals("3")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level3));
                level2_sj_tv.setVisibility(View.GONE);
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level_xf));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRenew(upgradeBean.getDt_dict().get(2));
                    }
                });
            }
        }
    }

    @Override
    public void onUpgradeInfoUpdated(InitGroupUpgradeBean bean) {
        // Same refresh as onUpgradeInfoLoaded: reload the user, set result 4545, dismiss the open
        // pay dialog, then redraw from the new bean.
        if (bean != null) {
            presenter.loadUserInfo();
            setResult(4545, new Intent());
            if (payDialog != null) {
                payDialog.dismiss();
            }
            upgradeBean = bean;
            currentLevel = upgradeBean.getProdID();
            // The level label stays unchanged if no entry's param1 matches the product id.
            for (int i = 0; i < upgradeBean.getDt_dict().size(); i++) {
                if (upgradeBean.getProdID().equals(upgradeBean.getDt_dict().get(i).getParam1())) {
                    level_tv.setText(upgradeBean.getDt_dict().get(i).getCodeName());
                }
                if (upgradeBean.getDt_dict().get(i).getParam1().equals("2")) {
                    desc2_tv.setText("群成员人数上限" + upgradeBean.getDt_dict().get(i).getU_pic() + "人 " + upgradeBean.getDt_dict().get(i).getParam2() + "元/月");
                    time2_tv.setText("到期时间 " + upgradeBean.getRechargeTime());
                }
                if (upgradeBean.getDt_dict().get(i).getParam1().equals("3")) {
                    desc3_tv.setText("群成员人数上限" + upgradeBean.getDt_dict().get(i).getU_pic() + "人 " + upgradeBean.getDt_dict().get(i).getParam2() + "元/月");
                    time3_tv.setText("到期时间 " + upgradeBean.getRechargeTime());
                }
            }

            // The branch for the new product id rebinds the buttons, so a level change after
            // payment switches upgrade buttons to renewals.
            if (currentLevel.equals("1")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level1));
                level2_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level2_sj));
                level2_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(1));
                    }
                });
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level3_sj));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(2));
                    }
                });
            } else if (currentLevel.equals("2")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level2));
                level2_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level_xf));
                level2_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRenew(upgradeBean.getDt_dict().get(1));
                    }
                });
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level3_sj));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(2));
                    }
                });
            } else if (currentLevel.equals("3")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level3));
                level2_sj_tv.setVisibility(View.GONE);
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level_xf));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRenew(upgradeBean.getDt_dict().get(2));
                    }
                });
            }
        }
    }

    @Override
    public void onUpgradeInfoRefreshed(InitGroupUpgradeBean bean) {
        // Same refresh again: the user is reloaded, result 4545 is set and the pay dialog closes
        // before the bean is drawn.
        if (bean != null) {
            presenter.loadUserInfo();
            setResult(4545, new Intent());
            if (payDialog != null) {
                payDialog.dismiss();
            }
            upgradeBean = bean;
            currentLevel = upgradeBean.getProdID();
            // A null param1 in any entry throws on the equals calls, so every entry must carry
            // one.
            for (int i = 0; i < upgradeBean.getDt_dict().size(); i++) {
                if (upgradeBean.getProdID().equals(upgradeBean.getDt_dict().get(i).getParam1())) {
                    level_tv.setText(upgradeBean.getDt_dict().get(i).getCodeName());
                }
                if (upgradeBean.getDt_dict().get(i).getParam1().equals("2")) {
                    desc2_tv.setText("群成员人数上限" + upgradeBean.getDt_dict().get(i).getU_pic() + "人 " + upgradeBean.getDt_dict().get(i).getParam2() + "元/月");
                    time2_tv.setText("到期时间 " + upgradeBean.getRechargeTime());
                }
                if (upgradeBean.getDt_dict().get(i).getParam1().equals("3")) {
                    desc3_tv.setText("群成员人数上限" + upgradeBean.getDt_dict().get(i).getU_pic() + "人 " + upgradeBean.getDt_dict().get(i).getParam2() + "元/月");
                    time3_tv.setText("到期时间 " + upgradeBean.getRechargeTime());
                }
            }

            // Buttons are rebound from the new currentLevel by list positions 1 and 2.
            if (currentLevel.equals("1")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level1));
                level2_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level2_sj));
                level2_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(1));
                    }
                });
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level3_sj));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(2));
                    }
                });
            } else if (currentLevel.equals("2")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level2));
                level2_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level_xf));
                level2_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRenew(upgradeBean.getDt_dict().get(1));
                    }
                });
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level3_sj));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmUpgrade(upgradeBean.getDt_dict().get(2));
                    }
                });
            } else if (currentLevel.equals("3")) {
                level_img.setImageDrawable(getResources().getDrawable(R.mipmap.level3));
                level2_sj_tv.setVisibility(View.GONE);
                level3_sj_tv.setImageDrawable(getResources().getDrawable(R.mipmap.level_xf));
                level3_sj_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRenew(upgradeBean.getDt_dict().get(2));
                    }
                });
            }
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window's decor view has not been created yet, and
        // then there is no window token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These checks are independent rather than else-if: result 7878 reloads the user and
        // closes the pay dialog, result 3333 reloads the user after a pay password is set, and
        // result 3737 resumes a face payment chosen by the request code.
        if (resultCode == 7878) {
            presenter.loadUserInfo();
            if (payDialog != null) {
                payDialog.dismiss();
            }
        }
        if (resultCode == 3333) {
            presenter.loadUserInfo();
        }
        if (requestCode == 3737 && resultCode == 3737) {
            // Face renewal needs no level, so only groupId is sent, with null in place of a
            // password.
            presenter.renewGroup(groupId, null);
        }
        if (requestCode == 3738 && resultCode == 3737) {
            presenter.downgradeGroup(groupId, getSelectedLevelParam1(), null);
        }
        if (requestCode == 3739 && resultCode == 3737) {
            // Face upgrade reads the level from selectedLevel, or from savedLevelParam1 when the
            // activity was recreated in between.
            presenter.upgradeGroup(groupId, getSelectedLevelParam1(), null);
        }
    }
}
