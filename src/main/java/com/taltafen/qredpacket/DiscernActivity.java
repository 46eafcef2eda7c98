/*
 * Shows a settings screen with two switches that turn fingerprint and face recognition on or off
 * for the logged-in user on the server. loadUserInfo runs from initView and again on every resume,
 * fetches the user's current flags and sets both switches to match them. Flipping a switch sends
 * SetFinger or SetFace as a signed, encrypted form post, and if that post fails the switch is
 * flipped back. Turning face recognition on, or off when a face id is stored, first opens the
 * register or recognize screens; their results come back in onActivityResult, which updates the
 * "config" face id before posting the new setting. Each switch state set in code is set with its
 * listener detached, so it never posts a request of its own.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.arcsoft.face.ActiveFileInfo;
import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.codersun.fingerprintcompat.FingerManager;
import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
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
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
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
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles its own switch changes; the user field stays null until the first successful
 * loadUserInfo, and until then the switch handler only shows a wait message.
 */
public class DiscernActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener {


    /**
     * The one permission that face-engine activation waits on; the same array goes to
     * hasPermissions and to the request with code 1 that onRequestPermissionsResult matches.
     */
    private final static String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Single engine instance for the screen; activeEngine activates it on a background thread and
     * then reads its activation file info.
     */
    private FaceEngine faceEngine = new FaceEngine();

    /**
     * Row holding the fingerprint switch; initView hides it when the API level or the hardware
     * gives no fingerprint support.
     */
    @BindView(R.id.zw_layout)
    RelativeLayout zw_layout;
    @BindView(R.id.set_zw_btn)
    SwitchButton set_zw_btn;// 指纹
    @BindView(R.id.set_sl_btn)
    SwitchButton set_sl_btn;//面容识别
    /**
     * Set only by loadUserInfo's success path; onCheckedChanged refuses to act while it is null.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discern);
    }

    /**
     * Starts engine activation and the user fetch before the fingerprint check, so the switches
     * are filled in even when the fingerprint row ends up hidden.
     */
    @Override
    public void initView() {
        setTitle("生物识别", R.mipmap.back_img1);
        setNewActionBar();
        setTextRightColor("#30485A");

        // Null is passed because activeEngine never reads its View argument.
        activeEngine(null);

        // Only the fingerprint switch is wired here; the face switch first gets this listener when
        // loadUserInfo's success path re-attaches it after setting its state.
        set_zw_btn.setOnCheckedChangeListener(this);
        loadUserInfo();

        // FingerprintManager exists only from API 23, so older devices get the row hidden without
        // touching it.
        if (Build.VERSION.SDK_INT >= 23) {
            zw_layout.setVisibility(View.VISIBLE);

            // Looking a service up by class also needs API 23, which the branch above guarantees;
            // a null result is treated as no fingerprint hardware.
            FingerprintManager mFingerManager = mContext.getSystemService(FingerprintManager.class);
            if (mFingerManager == null) {
                showToast("您的设备不支持指纹");
                zw_layout.setVisibility(View.GONE);
            } else {
                // SUPPORT_WITHOUT_DATA keeps the row visible so the switch can still be used once
                // a fingerprint is enrolled; any other result shows nothing.
                switch (FingerManager.checkSupport(this)) {
                    case DEVICE_UNSUPPORTED:
                        showToast("您的设备不支持指纹");
                        zw_layout.setVisibility(View.GONE);
                        break;
                    case SUPPORT_WITHOUT_DATA:
                        showToast("请在系统录入指纹后再验证");
                        break;
                    default:

                        break;
                }
            }

        } else {
            showToast("您的设备不支持指纹识别");
            zw_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * The content view is set directly in onCreate, and this returns 0.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter; each request in this screen is made directly from the activity.
        return null;
    }


    /**
     * Dispatches on the switch id. The fingerprint switch posts its new flag at once, while the
     * face switch opens a register or recognize screen and lets that result decide, so it can show
     * the new state before the server has changed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.set_zw_btn://指纹

                if (user != null) {
                    // Checked maps to "1" and unchecked to "0", the same codes loadUserInfo reads
                    // back from is_finger.
                    if (isChecked)
                        updateFingerprintSetting("1");
                    else
                        updateFingerprintSetting("0");
                } else {
                    showToast("请稍后操作");
                }
                break;
            case R.id.set_sl_btn://面容

              if (user != null) {
                    if (isChecked) {

                        // An empty stored face id means no face is registered here, so switching
                        // on opens registration (request 3636); otherwise recognition (3737) must
                        // pass before a new face is registered.
                        String id=KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString("faceid", "");
                        NLog.e("CLY", id + "-----");
                        if (StringUtils.isEmpty(id)) {
                            //跳转注册页面

                            Intent intent=new Intent();
                            intent.setClass(mContext,RegisterActivity.class);
                            startActivityForResult(intent,3636);
                            return;
                        }
                        Intent intent=new Intent();
                        intent.setClass(mContext,RecognizeActivity.class);
                        startActivityForResult(intent,3737);
                        return;
                    } else {

                        // Switching off with no stored face id needs no check and posts "0" at
                        // once; with one, recognition (request 3838) must pass first, and
                        // onActivityResult then clears the id and posts.
                        String id=KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString("faceid", "");
                        NLog.e("CLY", id + "-----");
                        if (StringUtils.isEmpty(id)) {
                            updateFaceSetting("0");
                            return;
                        }
                        Intent intent=new Intent();
                        intent.setClass(mContext,RecognizeActivity.class);
                        startActivityForResult(intent,3838);

                    }

                } else {
                    showToast("请稍后操作");
                }
                break;
        }
    }


    //  设置是否开启指纹识别，1是，0否
    private void updateFingerprintSetting(final String is_fingerpay) {
        // Request shape shared with the other two calls: the method name is RSA-encrypted, the
        // JSON parameters are encrypted, and sign is the MD5 of method, param, reqtime and the API
        // key joined in that order, so it covers the encrypted forms, not the plain ones.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = "SetFinger";
        method = RSAUtil.httprsa(method, Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> paramUI = new HashMap<>();
        paramUI.put("device", "2");
        paramUI.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramUI.put("token", UserCahe.getInstance().getUser().getToken());

        Map<String, String> UserInfo = new HashMap<>();
        // The flag rides inside a nested m_UserInfo map next to device, u_id and token.
        UserInfo.put("is_finger", is_fingerpay);

        paramUI.put("m_UserInfo", UserInfo);

        String param = null;
        param = GsonUtil.mapToJson1(paramUI);
        param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        // If MD5 is unavailable the stack trace is printed, sign stays null, and it is still
        // added.
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


                ServiceModel serviceBean = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" is success and "99" an expired login that sends the user to log in; a
                // null parse or any other status falls through to the message and rollback branch.
                if (serviceBean != null && serviceBean.getStatus().equals("1")) {
                    if (is_fingerpay.equals("0")) {
                        ToastUtil.showShort(mContext, "指纹识别关闭");
                    } else {
                        ToastUtil.showShort(mContext, "指纹识别开启");
                    }
                } else if (serviceBean != null && serviceBean.getStatus().equals("99")) {

                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Offline gives a network message; otherwise the server's msg is shown only
                    // when it is non-empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceBean != null && serviceBean.getMsg() != null && !serviceBean.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Rollback: a failed "0" puts the switch back on and a failed "1" back off,
                    // with the listener detached so the reset does not post again.
                    if (is_fingerpay.equals("0")) {
                        set_zw_btn.setOnCheckedChangeListener(null);
                        set_zw_btn.setChecked(true);
                        set_zw_btn.setOnCheckedChangeListener(DiscernActivity.this);
                    } else {
                        set_zw_btn.setOnCheckedChangeListener(null);
                        set_zw_btn.setChecked(false);
                        set_zw_btn.setOnCheckedChangeListener(DiscernActivity.this);
                    }


                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                set_zw_btn.setOnCheckedChangeListener(null);
                // Same rollback as the failure branch in one expression: "0" restores checked, any
                // other value unchecked.
                set_zw_btn.setChecked(is_fingerpay.equals("0"));
                set_zw_btn.setOnCheckedChangeListener(DiscernActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(),
                        "cancelled", Toast.LENGTH_LONG).show();
                // A cancelled request is rolled back exactly like a failed one.
                if (is_fingerpay.equals("0")) {
                    set_zw_btn.setOnCheckedChangeListener(null);
                    set_zw_btn.setChecked(true);
                    set_zw_btn.setOnCheckedChangeListener(DiscernActivity.this);
                } else {
                    set_zw_btn.setOnCheckedChangeListener(null);
                    set_zw_btn.setChecked(false);
                    set_zw_btn.setOnCheckedChangeListener(DiscernActivity.this);
                }

            }

            @Override
            public void onFinished() {

            }
        });

    }


    //  设置是否开启人脸识别，1是，0否
    private void updateFaceSetting(final String is_fingerpay) {
        // Same request as the fingerprint one, with method SetFace and the flag under is_face;
        // unlike that one, success reloads the user so both switches are set again from the
        // server's values.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = "SetFace";
        method = RSAUtil.httprsa(method, Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> paramUI = new HashMap<>();
        paramUI.put("device", "2");
        paramUI.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramUI.put("token", UserCahe.getInstance().getUser().getToken());

        Map<String, String> UserInfo = new HashMap<>();
        UserInfo.put("is_face", is_fingerpay);

        paramUI.put("m_UserInfo", UserInfo);

        String param = null;
        param = GsonUtil.mapToJson1(paramUI);
        param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


                ServiceModel serviceBean = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceBean != null && serviceBean.getStatus().equals("1")) {
                    if (is_fingerpay.equals("0")) {
                        ToastUtil.showShort(mContext, "人脸识别关闭");
                    } else {
                        ToastUtil.showShort(mContext, "人脸识别开启");
                    }
                    // Refetching also stores the fresh user, so later toggles use the state just
                    // written.
                    loadUserInfo();

                } else if (serviceBean != null && serviceBean.getStatus().equals("99")) {

                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceBean != null && serviceBean.getMsg() != null && !serviceBean.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Rolls back the face switch the same way the fingerprint switch is rolled
                    // back.
                    if (is_fingerpay.equals("0")) {
                        set_sl_btn.setOnCheckedChangeListener(null);
                        set_sl_btn.setChecked(true);
                        set_sl_btn.setOnCheckedChangeListener(DiscernActivity.this);
                    } else {
                        set_sl_btn.setOnCheckedChangeListener(null);
                        set_sl_btn.setChecked(false);
                        set_sl_btn.setOnCheckedChangeListener(DiscernActivity.this);
                    }


                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                set_sl_btn.setOnCheckedChangeListener(null);
                set_sl_btn.setChecked(is_fingerpay.equals("0"));
                set_sl_btn.setOnCheckedChangeListener(DiscernActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(),
                        "cancelled", Toast.LENGTH_LONG).show();
                if (is_fingerpay.equals("0")) {
                    set_sl_btn.setOnCheckedChangeListener(null);
                    set_sl_btn.setChecked(true);
                    set_sl_btn.setOnCheckedChangeListener(DiscernActivity.this);
                } else {
                    set_sl_btn.setOnCheckedChangeListener(null);
                    set_sl_btn.setChecked(false);
                    set_sl_btn.setOnCheckedChangeListener(DiscernActivity.this);
                }

            }

            @Override
            public void onFinished() {

            }
        });

    }

    //  获取当前用户的设置信息
    private void loadUserInfo() {
        // The loading dialog is dismissed in onSuccess and onError.
        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();
        if (dialog != null) {
            dialog.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = "GetUserInfo";
        method = RSAUtil.httprsa(method, Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> paramUI = new HashMap<>();
        paramUI.put("device", "2");
        paramUI.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramUI.put("token", UserCahe.getInstance().getUser().getToken());
        // Unlike the two setting requests, this one also sends the app version.
        paramUI.put("version", getVersionName());

        String param = null;
        param = GsonUtil.mapToJson1(paramUI);
        param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();

                // The response's data field is itself encrypted; it is decrypted below before
                // being parsed into the login bean whose m_UserInfo holds both flags.
                ServiceModel serviceBean = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceBean != null && serviceBean.getStatus().equals("1")) {//请求用户信息

                    String s = EncryptUtil.httpdecrypt((String) serviceBean.getData());
                    Gson gson = new Gson();

                    UserLoginBean loginBean = gson.fromJson(s, UserLoginBean.class);
                    User user = loginBean.getM_UserInfo();


                    // Storing the user unlocks onCheckedChanged.
                    DiscernActivity.this.user = user;

                    // Only "0" means off; any other value shows the switch on.
                    if (user.getIs_finger().equals("0")) {
                        set_zw_btn.setOnCheckedChangeListener(null);
                        set_zw_btn.setChecked(false);
                        set_zw_btn.setOnCheckedChangeListener(DiscernActivity.this);
                    } else {
                        set_zw_btn.setOnCheckedChangeListener(null);
                        set_zw_btn.setChecked(true);
                        set_zw_btn.setOnCheckedChangeListener(DiscernActivity.this);
                    }

                    // Re-attaching the listener here is what first makes the face switch respond
                    // to the user.
                    if (user.getIs_face().equals("0")) {
                        set_sl_btn.setOnCheckedChangeListener(null);
                        set_sl_btn.setChecked(false);
                        set_sl_btn.setOnCheckedChangeListener(DiscernActivity.this);
                    } else {
                        set_sl_btn.setOnCheckedChangeListener(null);
                        set_sl_btn.setChecked(true);
                        set_sl_btn.setOnCheckedChangeListener(DiscernActivity.this);
                    }


                } else if (serviceBean != null && serviceBean.getStatus().equals("99")) {

                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext))
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();

                    else {

                        if (serviceBean != null && serviceBean.getMsg() != null && !serviceBean.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(),
                        "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });

    }




    /**
     * Returns true for a null or empty array; otherwise each permission's check is ANDed in, so
     * one denial makes the result false, e.g. READ_PHONE_STATE denied gives false.
     */
    private boolean hasPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the one activeEngine requests with; an empty grantResults leaves allGranted
        // true and activation runs.
        if (requestCode == 1) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                activeEngine(null);
            } else {
                showToast(getString(R.string.permission_denied));
            }
        }
    }

    /**
     * The engine configuration runs on every call, before the permission check. Online activation is blocking,
     * so it runs on the io scheduler, and the result is handled on the main thread.
     */
    public void activeEngine(View view) {
        FaceEngineUtil.configure(this, 3);
        if (!hasPermissions(PERMISSIONS)) {
            // The answer arrives in onRequestPermissionsResult, which calls this method again once
            // every permission is granted.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    // activeOnline reports through its return code; the code is emitted once to
                    // the main-thread observer.
                    int activeCode = faceEngine.activeOnline(DiscernActivity.this, "YOUR_APP_ID", "YOUR_SDK_KEY");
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

                            // Already-activated counts as success and shows nothing; any other
                            // code is put into the failure message.
                            if (activeCode == ErrorInfo.MOK) {
                                showToast(getString(R.string.active_success));
                            } else if (activeCode == ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
                            } else {
                                showToast(getString(R.string.active_failed, activeCode));
                            }

                            // Activation file info is read after any activation result and logged
                            // only when that read returns MOK.
                            ActiveFileInfo activeFileInfo = new ActiveFileInfo();
                            int res = faceEngine.getActiveFileInfo(DiscernActivity.this, activeFileInfo);
                            if (res == ErrorInfo.MOK) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is compared here, so a 3636 result from any request stores the returned
        // faceid and posts face on.
        if(resultCode==3636){
            SharedPreferences sharedPreferences = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
            NLog.e("CLY",  data.getStringExtra("faceid") +"-----");
            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            editor.putString("faceid", data.getStringExtra("faceid"));
            // commit writes synchronously, so the stored id is in place before the post and before
            // onCheckedChanged reads it next.
            editor.commit();//提交修改
            updateFaceSetting("1");
           return;
        }


        // Recognition passed while switching on: the verified id is stored, then registration is
        // opened, and its 3636 result lands in the branch above, which posts "1".
        if(resultCode==3737&&requestCode==3737){
            SharedPreferences sharedPreferences = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
            NLog.e("CLY",  data.getStringExtra("faceid") +"-----");

            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            editor.putString("faceid", data.getStringExtra("faceid"));
            editor.commit();//提交修改
            ToastUtil.showShort(mContext,"人脸验证通过,请添加新的人脸");
            Intent intent=new Intent();
            intent.setClass(mContext,RegisterActivity.class);
            startActivityForResult(intent,3636);
            return;
        }

        // Recognition passed while switching off: the stored id is blanked so later toggles see no
        // face, the saved faces are cleared, and "0" is posted.
        if(resultCode==3737&&requestCode==3838){//关闭人脸识别

            SharedPreferences sharedPreferences = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
            NLog.e("CLY",  data.getStringExtra("faceid") +"-----");

            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            editor.putString("faceid", "");
            editor.commit();//提交修改
            FaceManager.getInstance().clearFaces(mContext);
            ToastUtil.showShort(mContext,"人脸验证通过,关闭人脸识别功能");
            updateFaceSetting("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Refreshes both switches each time the screen returns, including after the register and
        // recognize screens close.
        loadUserInfo();



    }

}
