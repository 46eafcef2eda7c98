/*
 * Confirms the user's current phone number with an SMS code before opening ChangePhoneOneActivity.
 * initView wires the back, submit and send-code clicks and starts loadUserInfo, which fills user
 * and the phone label. The send-code click does nothing until user is set; a successful send
 * starts a 60-second SendCodeTimer that drives the button label. All three requests share one
 * envelope: the method name passed through RSAUtil.httprsa, an encrypted JSON param, a millisecond
 * reqtime and an MD5 sign over those three plus the API key.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class OldPhoneVerActivity extends KTBaseActivity {
    @BindView(R.id.btn_left1)
    Button btn_left1;

    @BindView(R.id.text_right1)
    TextView text_right1;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.code_edit)
    EditText code_edit;

    /**
     * Stays null until loadUserInfo gets a status "1" reply; the send-code handler checks it, so
     * no code can be requested before the profile has loaded.
     */
    User user;
    /**
     * Kept so onDestroy can cancel a running countdown; each successful send replaces it with a
     * new timer.
     */
    OldPhoneVerActivity.SendCodeTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_phone_ver);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        btn_left1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        text_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty code is rejected here; any other text goes to the server as typed.
                String code=code_edit.getText().toString();
                if (StringUtils.isEmpty(code)){
                    showToast("请输入验证码");
                    return;
                }
                checkPhoneCode(code);

            }
        });

        send_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the profile loads is silently ignored rather than queued.
                if (user != null){
                    sendVerifyCode();
                }
            }
        });

        // The profile request starts as soon as the click handlers are set, so the phone label
        // fills in asynchronously.
        loadUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Asks the server (method "UpdatePhoneCheck") to check the typed code for the cached user;
     * u_id and token come from UserCahe, so a logged-in user must already be cached when this
     * runs.
     */
    private void checkPhoneCode(String code) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        // All three requests POST to the same endpoint; the operation is chosen by the "method"
        // body parameter, not by the URL.
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("UpdatePhoneCheck", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map itemobj = new HashMap();
        itemobj.put("device", "2");
        itemobj.put("u_id", UserCahe.getInstance().getUser().getU_id());
        itemobj.put("token", UserCahe.getInstance().getUser().getToken());
        itemobj.put("keyword",code);
        String param = GsonUtil.mapToJson1(itemobj);
        // The JSON is encrypted before it is both sent and signed, so the signature covers the
        // ciphertext, not the plain JSON.
        param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", param);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The hash is over the plain concatenation method + param + reqtime + API key, so the
            // order of the four parts matters. If MD5 is unavailable, sign stays null and is still
            // added as a parameter.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String resultobj) {
                        handleResult(resultobj);
                    }

                    @Override
                    public void onError(Throwable error, boolean b) {
                        loadingDialog.dismissLoading();
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    public void handleResult(String result) {
                        loadingDialog.dismissLoading();
                        ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        // Branches are tried in order: status "1" moves on, "99" forces a new
                        // login, then an offline device gets a network toast, and otherwise a
                        // non-empty server msg is shown; an online reply with another status and
                        // no msg shows nothing.
                        if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                            Intent intent=new Intent();
                            intent.setClass(mContext, ChangePhoneOneActivity.class);
                            startActivity(intent);
                            // Finishing after startActivity takes this step off the back stack, so
                            // going back from the next screen does not return here.
                            finishActivity();
                        } else if (serviceModel != null
                                && serviceModel.getStatus().equals("99")) {
                            showToast("登录信息过期，请重新登录");
                            GoLogin();
                        } else if (!NetUtils.isNet(mContext)) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        } else if (serviceModel != null && serviceModel.getMsg() != null
                                && !serviceModel.getMsg().equals("")) {
                            // A duration of 0 is the value of Toast.LENGTH_SHORT.
                            Toast.makeText(mContext,
                                    serviceModel.getMsg(), 0).show();
                        }
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Loads the current user's profile with method "GetUserInfo"; unlike the other two requests,
     * the param also carries the app version name.
     */
    private void loadUserInfo() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map itemobj = new HashMap();
        itemobj.put("device", "2");
        itemobj.put("u_id", UserCahe.getInstance().getUser().getU_id());
        itemobj.put("token", UserCahe.getInstance().getUser().getToken());
        itemobj.put("version", getVersionName());

        String param = GsonUtil.mapToJson1(itemobj);
        param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", param);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String resultobj) {
                        handleResult(resultobj);
                    }

                    @Override
                    public void onError(Throwable error, boolean b) {
                        loadingDialog.dismissLoading();
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    public void handleResult(String result) {
                        loadingDialog.dismissLoading();
                        ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                            // The data field is itself an encrypted string: it is decrypted,
                            // parsed as UserLoginBean, and its M_UserInfo becomes the user that
                            // enables sending codes.
                            String de_data = (String) serviceModel.getData();
                            de_data = EncryptUtil.httpdecrypt(de_data);
                            Gson gson = new Gson();
                            UserLoginBean userLoginBean = gson.fromJson(de_data, UserLoginBean.class);
                            user = userLoginBean.getM_UserInfo();
                            // The label shows the user's u_sj value, the number the code will be
                            // checked against.
                            phone_tv.setText(user.getU_sj());
                        } else if (serviceModel != null
                                && serviceModel.getStatus().equals("99")) {
                            showToast("登录信息过期，请重新登录");
                            GoLogin();
                        } else if (!NetUtils.isNet(mContext)) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        } else if (serviceModel != null && serviceModel.getMsg() != null
                                && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext,
                                    serviceModel.getMsg(), 0).show();
                        }
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Asks the server (method "SendCodeByUid") to send a code to the current user. A second map
     * nested under "m_VCode" carries p_type "7" and the same u_id.
     */
    private void sendVerifyCode() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(Url.host
                + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("SendCodeByUid", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        // param参数
        Map itemobj = new HashMap();
        itemobj.put("device", "2");
        itemobj.put("u_id", UserCahe.getInstance().getUser().getU_id());
        itemobj.put("token", UserCahe.getInstance().getUser().getToken());
        Map userID = new HashMap<>();
        userID.put("p_type", "7");
        userID.put("u_id",UserCahe.getInstance().getUser().getU_id());
        itemobj.put("m_VCode", userID);

        String str = GsonUtil.mapToJson1(itemobj);
        // 数据加密
        str = EncryptUtil.httpencrypt(str);
        params.addBodyParameter("param", str);

        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        // MD5接口签名
        String sig = null;
        try {
            sig = Md5.getMD532(method + str + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sig);
        org.xutils.x.http().post(params,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String resultobj) {
                        handleResult(resultobj);
                    }

                    @Override
                    public void onError(Throwable error, boolean b) {
                        // A transport failure makes the button clickable again so the user can
                        // retry; the label is left as it was.
                        setSendCodeState(true, "");
                    }

                    public void handleResult(String result) {
                        loadingDialog.dismissLoading();
                        ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                        if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                            showToast("验证码发送成功");

                            // 60 000 ms in 1 000 ms steps: onTick fires about once a second with
                            // the remaining time, and onFinish runs when it reaches zero.
                            timer = new SendCodeTimer(60 * 1000, 1000);
                            timer.start();
                        } else if (serviceModel != null
                                && serviceModel.getStatus().equals("99")) {
                            ToastUtil
                                    .showShort(mContext, "登录信息过期，请重新登录");
                            GoLogin();
                        } else {
                            if (!NetUtils.isNet(mContext)) {
                                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                            } else if (serviceModel != null && serviceModel.getMsg() != null
                                    && !serviceModel.getMsg().equals("")) {
                                Toast.makeText(mContext,
                                       serviceModel.getMsg(), 0).show();
                            }
                            // Every failed reply except a forced login re-enables the button; the
                            // "99" branch leaves it, since GoLogin moves the user away.
                            setSendCodeState(true, "");
                        }
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * 更新获取验证码按钮的状态
     */
    public void setSendCodeState(boolean enabled, String text) {
        // Clickability is always updated, but an empty text keeps the current label, so the retry
        // paths that pass "" only re-enable the button.
        send_code_tv.setClickable(enabled);
        if (!StringUtils.isEmpty(text)) {
            send_code_tv.setText(text);
        }
    }

    /**
     * 重新发送验证码倒数计时器
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 42 500 ms left → 42 → "42秒"; passing false on every
            // tick keeps the button unclickable for the whole countdown.
            setSendCodeState(false, millisUntilFinished / 1000 + "秒"
            );
        }

        @Override
        public void onFinish() {
            // At the end the button is clickable again and its label asks the user to resend.
            setSendCodeState(true, "重新发送");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so setSendCodeState is not called on views of a
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }
}
