/*
 * Runs the account-deletion screen. When the view is initialised it loads the signed-in user's
 * profile and shows the phone number. A tap on send_code_tv opens a picture-code dialog; passing
 * it asks the server for a verification code and starts a 60-second resend countdown. Once the
 * code field is non-empty, upload_tv becomes clickable and posts the typed code to delete the
 * account. All three requests share one build pattern: an RSA-wrapped method name, an encrypted
 * JSON param, a millisecond reqtime and an MD5 sign over those three plus Url.API_KEY. Each reply
 * branches on status "1" or "99", with every other status treated as a failure.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.SealUserInfoManager;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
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
import com.taltafen.qredpacket.view.PicCodeDialog;

import io.rong.imkit.RongIM;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen that deletes the account. Views are injected by ZXAccountActivity_ViewBinding, so they
 * are non-null only between binding and unbind.
 */
public class ZXAccountActivity extends KTBaseActivity {
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;
    @BindView(R.id.upload_tv)
    TextView upload_tv;
    /**
     * Profile returned by GetUserInfo; stays null until that request succeeds with status "1".
     */
    User userInfo;
    /**
     * Resend countdown; created only after a code is sent successfully, and cancelled and cleared
     * in onDestroy.
     */
    ZXAccountActivity.CodeCountDownTimer countDownTimer;


    /**
     * Returns 0 because onCreate below sets the content view itself.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxaccount);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {

        setTitle("注销账号", R.mipmap.back_img);//设置菜单标题

        setNewActionBar();

        // Starts the GetUserInfo request that fills phone_tv; it runs at once, with no tap needed.
        loadUserInfo();

        // Keeps upload_tv's look and clickability in step with the code field, so an empty code
        // cannot be submitted.
        code_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both checks read the same text, so upload_tv is enabled exactly when the field
                // holds at least one character and disabled when it is cleared.
                if (!StringUtils.isEmpty(s.toString())) {
                    if (!StringUtils.isEmpty(code_edit_text.getText().toString())) {
                        upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code));
                        upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
                        upload_tv.setClickable(true);
                    } else {
                        upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code_normal));
                        upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
                        upload_tv.setClickable(false);
                    }
                } else {
                    upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code_normal));
                    upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    upload_tv.setClickable(false);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * One handler for both buttons, wired through the view binding; the typed code is read up
     * front but only the upload branch uses it.
     */
    @OnClick({R.id.send_code_tv, R.id.upload_tv})
    public void click(View view) {

        int id = view.getId();
        Intent intent = new Intent();
        String code = code_edit_text.getText().toString();

        switch (id) {
            case R.id.upload_tv:
                logOff(code);
                break;
            case R.id.send_code_tv:
                // The code request is gated behind the picture-code dialog: result 0 sends the
                // code, and any other result calls finishActivity with request code 7878.
                new PicCodeDialog.PicCodeDialogBuilder(mContext).setCallback(new PicCodeActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode == 0) {
                            sendVerifyCode();
                            // Disabled straight after the request starts so a second tap cannot
                            // send another code while it is in flight; failure callbacks re-enable
                            // it, and on success the countdown takes over.
                            send_code_tv.setClickable(false);
                        } else {
                            finishActivity(7878);
                        }
                    }
                }).show();
                break;
        }
    }


    //注销
    private void logOff(String keyword) {

        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // All three requests post to the same endpoint; the operation is chosen by the method
        // field, not by the URL.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The operation name travels RSA-encrypted with Url.RSA_KRY rather than as plain text.
        String method = RSAUtil.httprsa("UserLogOff", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        // Common fields: device "2", the cached user's u_id and token, and the app version; this
        // call adds the code as keyword.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("keyword", keyword);
        // The whole map is serialised to JSON and then encrypted, so the server receives one
        // opaque param string.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        // Request time in epoch milliseconds, sent as a string and folded into the sign below.
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            // The sign is the MD5 of method + param + reqtime + API key, joined in that order; if
            // MD5 is unavailable, sign stays null and is still added.
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                loadingDialog.dismiss();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means the account is gone. Clearing the token and id, setting exit,
                // resetting getAllUserInfoState, closing the user DB and logging out of RongIM all
                // happen before GoLogin, so no session state survives.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("账号注销成功");
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("exit", true);
                    editor.putString("loginToken", "");
                    editor.putString("loginid", "");
                    editor.putInt("getAllUserInfoState", 0);
                    // commit writes synchronously, so the cleared login is on disk before
                    // navigation begins.
                    editor.commit();
                    SealUserInfoManager.getInstance().closeDB();
                    RongIM.getInstance().logout();
                    GoLogin();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext,
                            "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Other statuses: with no network a generic toast appears; otherwise the
                    // server's msg is shown only when non-empty, so a reply with no msg fails
                    // silently.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {

                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures only dismiss the dialog and toast; the screen stays open so
                // the user can retry.
                loadingDialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Posts SendCodeByUid; on success it starts the resend countdown, on any failure it makes
     * send_code_tv clickable again.
     */
    private void sendVerifyCode() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("SendCodeByUid", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        // The code type goes in a nested m_VCode object with p_type "8", not as a top-level field.
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("p_type", "8");
        map.put("m_VCode", map2);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {

                loadingDialog.dismiss();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    // 60,000 ms total with a tick each 1,000 ms; CodeCountDownTimer keeps the
                    // button disabled and showing the seconds left until it finishes.
                    countDownTimer = new CodeCountDownTimer(1000 * 60, 1000);
                    countDownTimer.start();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {

                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Re-enabled only on failure branches, including "99" not at all since that
                    // branch leaves the screen.
                    send_code_tv.setClickable(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                // Unlike the other requests, a transport error here shows no toast; it only
                // restores the button.
                send_code_tv.setClickable(true);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                send_code_tv.setClickable(true);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Posts GetUserInfo and shows the returned phone number; it also fills userInfo, which nothing
     * else in this class reads.
     */
    private void loadUserInfo() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {

                loadingDialog.dismiss();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // On success, data holds a second encrypted string; it is decrypted and parsed
                    // as UserLoginBean, whose M_UserInfo is the profile.
                    response = (String) serviceModel.getData();
                    response = EncryptUtil.httpdecrypt(response);
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(response, UserLoginBean.class).getM_UserInfo();
                    phone_tv.setText(userInfo.getU_sj());
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {

                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure phone_tv keeps whatever the layout gives it.
                loadingDialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    @Override
    public String getVersionName() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // versionName from the package manager is sent as the version field in every request.
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();

            // Any lookup failure yields an empty string, so requests still go out with a blank
            // version.
            return "";
        }
    }

    /**
     * Cancelling the timer stops pending onTick and onFinish calls from touching views after the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Drives send_code_tv during the resend wait: each tick disables it and shows the seconds
     * left, and finishing restores its enabled look.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Restores the clickable colours and the retry label once the full interval has
            // passed.
            send_code_tv.setText("重新获取验证");
            send_code_tv.setBackground(getResources().getDrawable(R.drawable.send_pic_code));
            send_code_tv.setTextColor(Color.parseColor("#29abff"));
            send_code_tv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is reapplied on every tick, so the button stays disabled for the whole
            // countdown.
            send_code_tv.setClickable(false);
            send_code_tv.setBackground(getResources().getDrawable(R.drawable.send_pic_code_normal));
            // Whole seconds by integer division: 42,500 ms left shows "42秒".
            send_code_tv.setText(millisUntilFinished / 1000 + "秒");
            send_code_tv.setTextColor(Color.parseColor("#DCDCDC"));
        }
    }
}
