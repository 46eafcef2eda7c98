/*
 * Runs the account screen: balance display, recharge and withdrawal entry points, bank-card
 * navigation, and switches for fingerprint, face recognition and the balance lock. Account data
 * arrives by two routes. AccountPresenterImpl calls back into showUserInfo and showDefaultCard,
 * while loadUserInfo posts its own request and sets the three switches; both write the shared user
 * field, and the click and switch handlers do nothing but toast until it is non-null. Each direct
 * server call builds the same encrypted, MD5-signed form post. Face enrolment and verification run
 * in child activities whose results reach onActivityResult, which stores or clears a local faceid
 * and then calls setFace.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.arcsoft.face.ActiveFileInfo;
import com.arcsoft.face.FaceEngine;
import com.codersun.fingerprintcompat.FingerManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.Lamount;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.AccountContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.face.result.FaceManager;
import com.taltafen.qredpacket.face.util.FaceEngineUtil;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.presenter.AccountPresenterImpl;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 账户管理
 */
public class AccountActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener, AccountContract.AccountView {
    @BindView(R.id.back_layout)
    ImageView back_layout;
    @BindView(R.id.cz_layout)
    RelativeLayout cz_layout;
    @BindView(R.id.tx_layout)
    RelativeLayout tx_layout;
    @BindView(R.id.my_zd_layout)
    RelativeLayout my_zd_layout;
    @BindView(R.id.my_card_layout)
    RelativeLayout my_card_layout;
    @BindView(R.id.rp_record_layout)
    RelativeLayout rp_record_layout;
    @BindView(R.id.froget_pay_pwd_layout)
    RelativeLayout froget_pay_pwd_layout;
    @BindView(R.id.update_pay_pwd_layout)
    RelativeLayout update_pay_pwd_layout;
    @BindView(R.id.set_sl_btn)
    SwitchButton set_sl_btn;
    @BindView(R.id.set_zw_btn)
    SwitchButton set_zw_btn;
    @BindView(R.id.set_lock_btn)
    SwitchButton set_lock_btn;
    @BindView(R.id.zw_layout)
    RelativeLayout zw_layout;
    @BindView(R.id.balance_lock_layout)
    RelativeLayout balance_lock_layout;
    @BindView(R.id.amount_tv)
    TextView amount_tv;
    /**
     * Presenter whose callbacks (showUserInfo, showDefaultCard) fill user and defaultCard; it is
     * also returned by bindPresenter and reloaded in onResume and onActivityResult.
     */
    AccountPresenterImpl presenter = new AccountPresenterImpl(this);
    /**
     * Null until either the presenter or loadUserInfo delivers a user; click and switch handlers
     * check it and show a wait toast while it is null.
     */
    User user;
    /**
     * Stays null until showDefaultCard receives a non-null card; whether it is set decides if
     * recharge and withdrawal go ahead or route to AddCardActivity first.
     */
    GetBankCardListBean defaultCard;
    ArrayList<GetBankCardListBean> bankCardList = new ArrayList<>();

    /**
     * Engine used by activeEngine: activation runs on an IO thread and the activation file info is
     * then read on the main thread.
     */
    private FaceEngine faceEngine = new FaceEngine();

    /**
     * Checked by hasPermissions before activeEngine activates the face engine; requested with code
     * 1, which onRequestPermissionsResult matches.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_zd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.switchTo(mContext, CapitalActivity.class);
            }
        });
        my_card_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.switchTo(mContext, CardListActivity.class);
            }
        });
        // These presenter loads run alongside loadUserInfo below, and both assign the shared user
        // field, so whichever reply lands last wins.
        presenter.loadUserInfo();
        presenter.loadDefaultBankCard();
        update_pay_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SetPayPwdActivity.class);
                startActivity(intent);
            }
        });
        froget_pay_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SetPayPwdActivity.class);
                startActivity(intent);
            }
        });
        // Only the fingerprint switch gets its listener here; in this class the face and lock
        // switches receive theirs when loadUserInfo succeeds, so toggling them before that
        // triggers nothing.
        set_zw_btn.setOnCheckedChangeListener(this);
        loadUserInfo();
        //隐藏指纹布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the row starts visible and is hidden only when there is no
            // FingerprintManager or the hardware is unsupported; a device with no enrolled
            // fingerprint keeps the row and only gets a toast.
            zw_layout.setVisibility(View.VISIBLE);
            FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);
            if (fingerprintManager == null) {
                zw_layout.setVisibility(View.GONE);
            } else {
                // 判断设备是否支持指纹、是否已录入指纹
                switch (FingerManager.checkSupport(this)) {
                    case DEVICE_UNSUPPORTED: {
                        zw_layout.setVisibility(View.GONE);
                        break;
                    }
                    case SUPPORT_WITHOUT_DATA:
                        showToast("请在系统录入指纹后再验证");
                        break;

                    default:
                        break;
                }
            }
        } else {
            // Below API 23 the row is hidden and a toast explains why.
            showToast("您的设备不支持指纹识别");
            zw_layout.setVisibility(View.GONE);
        }
    }

    @OnClick({
            R.id.cz_layout,
            R.id.tx_layout,
            R.id.rp_record_layout,
            R.id.balance_lock_layout,
    })
    public void click(View view) {
        // One Intent is reused by whichever branch runs.
        Intent intent = new Intent();
        switch (view.getId()) {
            // Recharge: with a default card, loadRechargeItems fetches the amount options before
            // opening CZWayActivity; without one, the user is sent to add a card first.
            case R.id.cz_layout: {
                if (user != null) {
                    if (defaultCard != null) {
                        loadRechargeItems();
                    } else {
                        //没有添加银行卡
                        intent.setClass(mContext, AddCardActivity.class);
                        intent.putExtra("name", user.getRealName());
                        startActivityForResult(intent, RESULT_SUCCESS_CZ);
                    }
                } else {
                    showToast("数据加载中,请稍后");
                }
                break;
            }
            // Withdrawal passes the default card, real name and current balance to TXActivity;
            // with no card it goes to AddCardActivity using the recharge request code.
            case R.id.tx_layout: {
                if (user != null) {
                    if (defaultCard != null) {
                        intent.setClass(mContext, TXActivity.class);
                        intent.putExtra("default", defaultCard);
                        intent.putExtra("name", user.getRealName());
                        intent.putExtra("balance", user.getX_moneyLeft());
                        startActivityForResult(intent, RESULT_SUCCESS_TX);
                    } else {
                        //没有添加银行卡
                        intent.setClass(mContext, AddCardActivity.class);
                        intent.putExtra("name", user.getRealName());
                        startActivityForResult(intent, RESULT_SUCCESS_CZ);
                    }
                } else {
                    showToast("数据加载中,请稍后");
                }
                break;
            }
            case R.id.rp_record_layout: {
                intent.setClass(mContext, RedPacketRecordActivity.class);
                startActivity(intent);
                break;
            }
            // The balance-lock row is bound but does nothing on click; the lock itself is driven
            // by set_lock_btn.
            case R.id.balance_lock_layout: {
                break;
            }
            default:
                break;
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
    public void showUserInfo(User user) {
        if (user != null) {
            this.user = user;
            amount_tv.setText(this.user.getX_moneyLeft());
        }
    }

    @Override
    public void showBankCardList(ArrayList<GetBankCardListBean> list) {

    }

    @Override
    public void showDefaultCard(GetBankCardListBean getBankCardListBean) {
        if (getBankCardListBean != null) {
            defaultCard = getBankCardListBean;
        }
    }

    @Override
    public void showCardsResult(ArrayList<GetBankCardListBean> list) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.set_sl_btn: {
                if (user != null) {
                    if (isChecked) {
                        //关闭 -> 开启
                        //查询本地faceid
                        String faceid = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                                .getString("faceid", "");
                        NLog.e("CLY", faceid + "-----");
                        if (StringUtils.isEmpty(faceid)) {
                            //为空的情况下表示没有录入
                            Intent intent = new Intent();
                            intent.setClass(mContext, RegisterActivity.class);
                            startActivityForResult(intent, 3636);
                        } else {
                            //不为空表示录入过,先进行识别
                            Intent intent = new Intent();
                            intent.setClass(mContext, RecognizeActivity.class);
                            startActivityForResult(intent, 3737);
                        }
                    } else {
                        // Turning off: with no stored faceid the server flag is cleared at once
                        // through setFace("0"); otherwise RecognizeActivity runs with request 3838
                        // and onActivityResult clears the face once it passes.
                        String faceid = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                                .getString("faceid", "");
                        NLog.e("CLY", faceid + "-----");
                        //关闭人脸识别功能 开 -> 关
                        if (StringUtils.isEmpty(faceid)) {
                            setFace("0");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, RecognizeActivity.class);
                            startActivityForResult(intent, 3838);
                        }
                    }
                } else {
                    showToast("请稍后操作");
                }
                break;
            }
            case R.id.set_zw_btn: {
                // Fingerprint needs no child activity: the new switch state goes straight to
                // setFingerprint, "1" for on and "0" for off.
                if (user != null) {
                    if (isChecked) {
                        //关闭 -> 开启
                        setFingerprint("1");
                    } else {
                        //关闭指纹识别功能 开 -> 关
                        setFingerprint("0");
                    }
                } else {
                    showToast("请稍后操作");
                }
                break;
            }
            case R.id.set_lock_btn: {
                if (user != null) {
                    if (isChecked) {
                        //关闭 -> 开启
                        if (StringUtils.isEmpty(user.getLockcode())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, BalanceLockActivity.class);
                            intent.putExtra("user", user);
                            startActivityForResult(intent, RESULT_SUCCESS_LOCK);
                        } else {
                            openLock();
                        }

                    } else {
                        // Turning the lock off always goes through BalanceLockActivity with the
                        // stored lock code; onActivityResult reloads user info when it returns.
                        Intent intent = new Intent();
                        intent.setClass(mContext, BalanceLockActivity.class);
                        intent.putExtra("lockcode", user.getLockcode());
                        intent.putExtra("user", user);
                        startActivityForResult(intent, RESULT_SUCCESS_LOCK);
                    }
                } else {
                    showToast("请稍后操作");
                }
                break;
            }
        }
    }


    /**
     * Sends the fingerprint flag with SetFinger and, on failure, puts set_zw_btn back to the
     * opposite of the requested state. Example: switching on sends "1"; on a network error
     * setChecked("1".equals("0")) gives false, restoring the off position.
     */
    private void setFingerprint(final String isFinger) {
        RequestParams get = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is RSA-encrypted with RSA_KRY and the JSON body is encrypted separately;
        // both travel as form fields.
        String method = RSAUtil.httprsa("SetFinger", Url.RSA_KRY);
        get.addBodyParameter("method", method);
        Map<String, Object> params = new HashMap<>();
        //公共部分
        params.put("device", "2");
        // u_id and token come from the user cached in UserCahe, so a logged-in user must be cached
        // before this runs.
        params.put("u_id", UserCahe.getInstance().getUser().getU_id());
        params.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String, Object> user = new HashMap<>();
        user.put("is_finger", isFinger);
        params.put("m_UserInfo", user);
        String json = GsonUtil.mapToJson1(params);
        String param = EncryptUtil.httpencrypt(json);
        get.addBodyParameter("param", param);
        // reqtime is the current time in milliseconds as a string and is part of the hashed input.
        String reqtime = System.currentTimeMillis() + "";
        get.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign is getMD532 over method, param, reqtime and API_KEY concatenated in that
            // order, so each sent field must be exactly what was hashed; if the MD5 algorithm is
            // missing, sign stays null and is sent as such.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        get.addBodyParameter("sign", sign);
        org.xutils.x.http().post(get, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                if (isFinger.equals("0")) {
                    // The listener is detached around setChecked so restoring the switch does not
                    // re-enter onCheckedChanged and send another request.
                    set_zw_btn.setOnCheckedChangeListener(null);
                    set_zw_btn.setChecked(true);
                    set_zw_btn.setOnCheckedChangeListener(AccountActivity.this);
                } else {
                    set_zw_btn.setOnCheckedChangeListener(null);
                    set_zw_btn.setChecked(false);
                    set_zw_btn.setOnCheckedChangeListener(AccountActivity.this);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                set_zw_btn.setOnCheckedChangeListener(null);
                set_zw_btn.setChecked(isFinger.equals("0"));
                set_zw_btn.setOnCheckedChangeListener(AccountActivity.this);
            }

            @Override
            public void onFinished() {


            }

            @Override
            public void onSuccess(String arg0) {
                ServiceModel model = GsonUtil.fromJsonToObject(arg0, ServiceModel.class);
                // Status "1" is success and "99" means the session expired and sends the user to
                // log in; any other reply shows a network toast or the server's non-empty message
                // and then rolls the switch back.
                if (model != null && model.getStatus().equals("1")) {
                    if (isFinger.equals("0")) {
                        ToastUtil.showShort(mContext, "指纹识别关闭");
                    } else {
                        ToastUtil.showShort(mContext, "指纹识别开启");
                    }
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                        Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                    //认证失败回退
                    if (isFinger.equals("0")) {
                        set_zw_btn.setOnCheckedChangeListener(null);
                        set_zw_btn.setChecked(true);
                        set_zw_btn.setOnCheckedChangeListener(AccountActivity.this);
                    } else {
                        set_zw_btn.setOnCheckedChangeListener(null);
                        set_zw_btn.setChecked(false);
                        set_zw_btn.setOnCheckedChangeListener(AccountActivity.this);
                    }
                }
            }

        });
    }


    /**
     * Same request shape as setFingerprint, using SetFace and is_face and driving set_sl_btn; on
     * success it also reloads user info so all three switches match the server.
     */
    private void setFace(final String isFace) {
        RequestParams get = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("SetFace", Url.RSA_KRY);
        get.addBodyParameter("method", method);
        Map<String, Object> params = new HashMap<>();
        //公共部分
        params.put("device", "2");
        params.put("u_id", UserCahe.getInstance().getUser().getU_id());
        params.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String, Object> user = new HashMap<>();
        user.put("is_face", isFace);
        params.put("m_UserInfo", user);
        String json = GsonUtil.mapToJson1(params);
        String param = EncryptUtil.httpencrypt(json);
        get.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        get.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        get.addBodyParameter("sign", sign);
        org.xutils.x.http().post(get, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                if (isFace.equals("0")) {
                    set_sl_btn.setOnCheckedChangeListener(null);
                    set_sl_btn.setChecked(true);
                    set_sl_btn.setOnCheckedChangeListener(AccountActivity.this);
                } else {
                    set_sl_btn.setOnCheckedChangeListener(null);
                    set_sl_btn.setChecked(false);
                    set_sl_btn.setOnCheckedChangeListener(AccountActivity.this);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                set_sl_btn.setOnCheckedChangeListener(null);
                set_sl_btn.setChecked(isFace.equals("0"));
                set_sl_btn.setOnCheckedChangeListener(AccountActivity.this);
            }

            @Override
            public void onFinished() {


            }

            @Override
            public void onSuccess(String arg0) {
                ServiceModel model = GsonUtil.fromJsonToObject(arg0, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    if (isFace.equals("0")) {
                        ToastUtil.showShort(mContext, "人脸识别关闭");
                    } else {
                        ToastUtil.showShort(mContext, "人脸识别开启");
                    }
                    loadUserInfo();
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                        Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                    //认证失败回退
                    if (isFace.equals("0")) {
                        set_sl_btn.setOnCheckedChangeListener(null);
                        set_sl_btn.setChecked(true);
                        set_sl_btn.setOnCheckedChangeListener(AccountActivity.this);
                    } else {
                        set_sl_btn.setOnCheckedChangeListener(null);
                        set_sl_btn.setChecked(false);
                        set_sl_btn.setOnCheckedChangeListener(AccountActivity.this);
                    }
                }
            }

        });
    }


    /**
     * Fetches the user with GetUserInfo, replaces the shared user field and sets the three
     * switches from is_finger, is_face and is_lock. It is also the recovery path after cancelled
     * face flows, lock changes and successful setFace or openLock calls.
     */
    private void loadUserInfo() {
        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();
        if (dialog != null) {
            dialog.show();
        }
        RequestParams get = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        get.addBodyParameter("method", method);
        Map<String, Object> params = new HashMap<>();
        //公共部分
        params.put("device", "2");
        params.put("u_id", UserCahe.getInstance().getUser().getU_id());
        params.put("token", UserCahe.getInstance().getUser().getToken());
        // Unlike the switch updates, this request also carries the app version name.
        params.put("version", getVersionName());
        String json = GsonUtil.mapToJson1(params);
        String param = EncryptUtil.httpencrypt(json);
        get.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        get.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        get.addBodyParameter("sign", sign);
        org.xutils.x.http().post(get, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {


            }

            @Override
            public void onSuccess(String arg0) {
                dialog.dismiss();
                ServiceModel model = GsonUtil.fromJsonToObject(arg0, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    // The data field is itself encrypted and must be decrypted before Gson can
                    // parse it into UserLoginBean.
                    String data = EncryptUtil.httpdecrypt((String) model.getData());
                    Gson gson = new Gson();
                    UserLoginBean info = gson.fromJson(data, UserLoginBean.class);
                    // The balance text is not updated here; only showUserInfo sets amount_tv.
                    user = info.getM_UserInfo();
                    // Each flag maps "0" to unchecked and any other value to checked, with the
                    // listener detached so syncing the switches sends no requests back.
                    if (user.getIs_finger().equals("0")) {
                        set_zw_btn.setOnCheckedChangeListener(null);
                        set_zw_btn.setChecked(false);
                        set_zw_btn.setOnCheckedChangeListener(AccountActivity.this);
                    } else {
                        set_zw_btn.setOnCheckedChangeListener(null);
                        set_zw_btn.setChecked(true);
                        set_zw_btn.setOnCheckedChangeListener(AccountActivity.this);
                    }
                    if (user.getIs_face().equals("0")) {
                        set_sl_btn.setOnCheckedChangeListener(null);
                        set_sl_btn.setChecked(false);
                        set_sl_btn.setOnCheckedChangeListener(AccountActivity.this);
                    } else {
                        set_sl_btn.setOnCheckedChangeListener(null);
                        set_sl_btn.setChecked(true);
                        set_sl_btn.setOnCheckedChangeListener(AccountActivity.this);
                    }
                    if (user.getIs_lock().equals("0")) {
                        set_lock_btn.setOnCheckedChangeListener(null);
                        set_lock_btn.setChecked(false);
                        set_lock_btn.setOnCheckedChangeListener(AccountActivity.this);
                    } else {
                        set_lock_btn.setOnCheckedChangeListener(null);
                        set_lock_btn.setChecked(true);
                        set_lock_btn.setOnCheckedChangeListener(AccountActivity.this);
                    }
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                        Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

        });
    }

    /**
     * Returns true only when every listed permission is granted; null or empty input counts as
     * granted. With two permissions where the second is denied, allGranted becomes true & false =
     * false and stays false.
     */
    private boolean hasPermissions(String[] neededPermissions) {
        if (neededPermissions == null || neededPermissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String neededPermission : neededPermissions) {
            allGranted &= ContextCompat.checkSelfPermission(this, neededPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                isAllGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (isAllGranted) {
                activeEngine(null);
            } else {
                showToast(getString(R.string.permission_denied));
            }
        }
    }

    /**
     * Request and result codes shared between the launch calls and onActivityResult;
     * loadRechargeItems also passes 7879 as a literal.
     */
    private final int RESULT_SUCCESS_CZ = 7878;
    private final int RESULT_SUCCESS_TX = 7879;
    /**
     * Compared only against the result code in onActivityResult, where it triggers the presenter's
     * loadBankCardList refresh.
     */
    private final int RESULT_SUCCESS_CZTX = 7880;
    private final int RESULT_SUCCESS_LOCK = 9393;
    /**
     * Matched only against the request code in onActivityResult, where it reloads user info.
     */
    private final int DELAY_LOCK = 9394;

    /**
     * Configures the face engine, makes sure READ_PHONE_STATE is granted, then activates the
     * engine online on an IO thread and reports the outcome on the main thread. The view argument
     * is not read, which is why the permission callback can pass null.
     */
    public void activeEngine(final View view) {

        FaceEngineUtil.configure(this, 3);

        if (!hasPermissions(PERMISSIONS)) {
            // Without the permission the method stops here; activation resumes from
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    int activeCode = faceEngine.activeOnline(AccountActivity.this, "YOUR_ARCSOFT_APP_ID", "YOUR_ARCSOFT_SDK_KEY");
                    emitter.onNext(activeCode);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer activeCode) {
                            // 90114: 引擎已激活
                            if (activeCode == 0) {
                                showToast(getString(R.string.active_success));
                            } else if (activeCode != 90114) {
                                showToast(getString(R.string.active_failed, activeCode));
                            }

                            ActiveFileInfo activeFileInfo = new ActiveFileInfo();
                            // Only a return of 0 from getActiveFileInfo leads to the file info
                            // being logged.
                            int res = faceEngine.getActiveFileInfo(AccountActivity.this, activeFileInfo);
                            if (res == 0) {
                                Log.i("DiscernActivity", activeFileInfo.toString());
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // These two branches compare the result code, not the request code, with the recharge
        // constants.
        if (resultCode == RESULT_SUCCESS_CZ) {
            presenter.loadUserInfo();
            presenter.loadBankCards();
            presenter.loadDefaultBankCard();
        } else if (resultCode == RESULT_SUCCESS_CZTX) {
            presenter.loadUserInfo();
            presenter.loadBankCardList();
            presenter.loadDefaultBankCard();
        }
        // This branch keys on the result code alone: a returned 3636 carries the new faceid, which
        // is committed before setFace("1") turns the feature on.
        if (resultCode == 3636) {
            SharedPreferences config = KTApplication.getInstance()
                    .getSharedPreferences("config", Context.MODE_PRIVATE);
            NLog.e("CLY", intent.getStringExtra("faceid") + "-----");
            //录入faceid
            SharedPreferences.Editor editor = config.edit();
            editor.putString("faceid", intent.getStringExtra("faceid"));
            editor.commit();
            //录入成功后 修改通讯帐号人脸识别 开启
            setFace("1");
        } else if (requestCode == 3737 && resultCode == 3737) {
            // Verifying an existing face to enable (request 3737, result 3737) saves the returned
            // faceid and starts a fresh enrolment with request 3636, so enabling finishes in the
            // branch above.
            SharedPreferences config = KTApplication.getInstance()
                    .getSharedPreferences("config", Context.MODE_PRIVATE);
            NLog.e("CLY", intent.getStringExtra("faceid") + "-----");
            //录入faceid
            SharedPreferences.Editor editor = config.edit();
            editor.putString("faceid", intent.getStringExtra("faceid"));
            editor.commit();

            //人脸验证通过后 重新录入
            ToastUtil.showShort(mContext, "人脸验证通过,请添加新的人脸");
            Intent intent1 = new Intent();
            intent1.setClass(mContext, RegisterActivity.class);
            startActivityForResult(intent1, 3636);
        } else if (requestCode == 3838 && resultCode == 3737) {
            // Verifying before disabling (request 3838, result 3737) empties the stored faceid,
            // clears faces through FaceManager and then sets the server flag to "0".
            SharedPreferences config = KTApplication.getInstance()
                    .getSharedPreferences("config", Context.MODE_PRIVATE);
            NLog.e("CLY", intent.getStringExtra("faceid") + "-----");
            //清空faceid
            SharedPreferences.Editor editor = config.edit();
            editor.putString("faceid", "");
            editor.commit();

            //关闭人脸识别功能
            FaceManager.getInstance().clearFaces(mContext);
            ToastUtil.showShort(mContext, "人脸验证通过,关闭人脸识别功能");
            setFace("0");
        } else if ((requestCode == 3636 || requestCode == 3737 || requestCode == 3838) && resultCode == RESULT_CANCELED) {
            // A cancelled enrolment or verification reloads user info so set_sl_btn returns to the
            // server's value.
            loadUserInfo();
        }
        // Runs in addition to the branches above whenever the lock or DELAY_LOCK request returns,
        // whatever the result code.
        if (requestCode == RESULT_SUCCESS_LOCK || requestCode == DELAY_LOCK) {
            loadUserInfo();
        }
    }

    /**
     * Enables the balance lock with OpenLock when a lock code already exists. Success shows a
     * toast and reloads user info; a network error unchecks set_lock_btn, while a server-side
     * failure only shows a message.
     */
    private void openLock() {
        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();
        if (dialog != null) {
            dialog.show();
        }
        RequestParams get = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("OpenLock", Url.RSA_KRY);
        get.addBodyParameter("method", method);
        Map<String, Object> params = new HashMap<>();
        //公共部分
        params.put("device", "2");
        params.put("u_id", UserCahe.getInstance().getUser().getU_id());
        params.put("token", UserCahe.getInstance().getUser().getToken());
        params.put("version", getVersionName());
        String json = GsonUtil.mapToJson1(params);
        String param = EncryptUtil.httpencrypt(json);
        get.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        get.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        get.addBodyParameter("sign", sign);
        org.xutils.x.http().post(get, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                dialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                set_lock_btn.setOnCheckedChangeListener(null);
                set_lock_btn.setChecked(false);
                set_lock_btn.setOnCheckedChangeListener(AccountActivity.this);
            }

            @Override
            public void onFinished() {


            }

            @Override
            public void onSuccess(String arg0) {
                dialog.dismiss();
                ServiceModel model = GsonUtil.fromJsonToObject(arg0, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    EncryptUtil.httpdecrypt((String) model.getData());
                    showToast("手势锁开启成功");
                    loadUserInfo();
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                        Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadUserInfo();
        presenter.loadBankCardList();
        presenter.loadDefaultBankCard();
    }

    /**
     * Fetches recharge options with GetRechargeItem and opens CZWayActivity with them. It is
     * called only from the recharge click once user and defaultCard are both set, which the extras
     * below rely on.
     */
    private void loadRechargeItems() {
        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();
        if (dialog != null) {
            dialog.show();
        }
        RequestParams get = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetRechargeItem", Url.RSA_KRY);
        get.addBodyParameter("method", method);
        Map<String, Object> params = new HashMap<>();
        //公共部分
        params.put("device", "2");
        params.put("u_id", UserCahe.getInstance().getUser().getU_id());
        params.put("token", UserCahe.getInstance().getUser().getToken());
        params.put("version", getVersionName());
        String json = GsonUtil.mapToJson1(params);
        String param = EncryptUtil.httpencrypt(json);
        get.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        get.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        get.addBodyParameter("sign", sign);
        org.xutils.x.http().post(get, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                dialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {


            }

            @Override
            public void onSuccess(String arg0) {
                dialog.dismiss();
                ServiceModel model = GsonUtil.fromJsonToObject(arg0, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    // The decrypted data is parsed as a JSON array and converted element by
                    // element into Lamount objects.
                    String data = EncryptUtil.httpdecrypt((String) model.getData());
                    JsonElement jsonElement = (JsonElement) GsonUtil
                            .fromJsonToObject(data, JsonArray.class);
                    //集合数据实体
                    ArrayList<Lamount> list = (ArrayList<Lamount>) GsonUtil.JSONArrayToList((JsonArray) jsonElement, Lamount.class);
                    Intent intent = new Intent();
                    intent.setClass(mContext, CZWayActivity.class);
                    intent.putExtra("data", list);
                    intent.putExtra("default", defaultCard);
                    intent.putExtra("name", user.getRealName());
                    // Request code 7879 has the same value as RESULT_SUCCESS_TX.
                    startActivityForResult(intent, 7879);
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                        Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

        });
    }
}
