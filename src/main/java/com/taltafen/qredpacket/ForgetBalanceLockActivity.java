/*
 * Lets a signed-in user reset a balance lock by asking for an SMS code and then submitting it. The
 * phone number shown comes from the user in the starting intent, while both requests take u_id and
 * token from UserCahe. Each request builds the same envelope and posts it with xUtils to one
 * endpoint: a method name passed through RSAUtil.httprsa, a JSON body encrypted by EncryptUtil, a
 * millisecond timestamp, and an MD5 sign over these three plus Url.API_KEY. A successful send
 * starts a 60-second SendCodeTimer that drives the send button through setSendCodeState. A
 * successful reset returns result 9555 and closes the screen.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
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
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetBalanceLockActivity extends KTBaseActivity {

    @BindView(R.id.phone_tv)
    TextView phone_tv;

    @BindView(R.id.send_code_tv)
    TextView send_code_tv;

    @BindView(R.id.code_edit_text)
    EditText code_edit_text;

    @BindView(R.id.save_tv)
    TextView save_tv;

    /**
     * Taken from the intent extra "user"; it is used only for the phone number shown.
     */
    User user;
    /**
     * Set only after a code is sent successfully; onDestroy cancels it.
     */
    SendCodeTimer sendCodeTimer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_forget_balance_lock);
    }

    @Override
    public void initView() {
        setTitle("请输入验证码", R.mipmap.back_img);
        setViewLines(View.GONE);

        // There is no null check, so the starting intent must carry a "user" extra, or the next
        // line fails.
        user = (User) getIntent().getSerializableExtra("user");
        phone_tv.setText("请输入手机号码" + user.getU_sj() + "收到的短信验证码");

        send_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                //发送验证码
                sendVerifyCode();
            }
        });

        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = code_edit_text.getText().toString();
                // Only emptiness is checked here; whether the code is correct is decided by the
                // server.
                if (StringUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {

                    //重置余额锁密码
                    resetBalanceLock(code);
                }
            }
        });
    }

    /**
     * Posts the reset request with the entered code as keyword, and handles the reply through the
     * callback's handleResponse.
     */
    private void resetBalanceLock(String code) {
        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();

        if (dialog != null) {
            dialog.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The transformed method name is both sent and used in the signature, so the two must come
        // from the same value.
        String method = RSAUtil.httprsa("ResetCode", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("keyword", code);

        // The whole map is serialised to JSON and then encrypted, so the server receives only
        // realParam.
        String param = GsonUtil.mapToJson1(map);
        String realParam = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", realParam);
        // Current time in milliseconds as a decimal string, and it is also part of the signed
        // text.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign is MD5 of method + realParam + reqtime + API_KEY, joined in that order, so
            // changing the order or any part changes the result. If MD5 is unavailable, sign stays
            // null and is still added.
            sign = Md5.getMD532(method + realParam + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // The dialog is dismissed in each separate branch instead of here.
            @Override
            public void onFinished() {
            }

            public void handleResponse(String response) {
                dialog.dismiss();
                ServiceModel sm = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                // Status "1" means success and "99" means the login has expired; a reply that does
                // not parse gives null and falls through to the last branch.
                if (sm != null && sm.getStatus().equals("1")) {
                    EncryptUtil.httpdecrypt((String) sm.getData());
                    showToast("余额锁密码重置成功");
                    // The caller gets result code 9555 with no data intent.
                    setResult(9555);
                    finishActivity();
                } else if (sm != null && sm.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();                                                                  //如果服务器返回的执行结果等于99，则跳到登陆界面
                } else {
                    // For any other status, a lost connection shows the network toast. Otherwise
                    // the server message appears only when it is non-null and non-empty, so an
                    // empty message gives no feedback.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sm != null && sm.getMsg() != null && !sm.getMsg().equals("")) {
                            Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server to send an SMS code to the signed-in user, using the same envelope and reply
     * handling as resetBalanceLock.
     */
    private void sendVerifyCode() {
        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();

        if (dialog != null) {
            dialog.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("SendCodeByUid", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String, String> codeParams = new HashMap<>();
        // 验证码类型：重置余额锁密码
        codeParams.put("p_type", "9");
        // The nested map becomes an inner JSON object under m_VCode.
        map.put("m_VCode", codeParams);

        String param = GsonUtil.mapToJson1(map);
        String realParam = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", realParam);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + realParam + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            public void handleResponse(String response) {
                dialog.dismiss();
                ServiceModel sm = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (sm != null && sm.getStatus().equals("1")) {
                    Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    // 60000 ms in total with 1000 ms ticks: each tick shows the whole seconds
                    // left, and onFinish re-enables the button.
                    sendCodeTimer = new SendCodeTimer(60 * 1000, 1000);
                    sendCodeTimer.start();
                } else if (sm != null && sm.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();                                                                  //如果服务器返回的执行结果等于99，则跳到登陆界面
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sm != null && sm.getMsg() != null && !sm.getMsg().equals("")) {
                            Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because this screen sets its own layout in onCreate.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter is used; both requests are made directly in this class.
        return null;
    }

    /**
     * The null check covers timer callbacks that arrive after unbinding has cleared send_code_tv.
     */
    public void setSendCodeState(boolean isClickable, String text) {
        if (send_code_tv != null) {
            send_code_tv.setClickable(isClickable);
            if (!StringUtils.isEmpty(text))
                send_code_tv.setText(text);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks reach the views once the screen is destroyed.
        if (sendCodeTimer != null)
            sendCodeTimer.cancel();
    }

    /**
     * Countdown for the send button that works through the outer class's setSendCodeState.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setSendCodeState(true, "重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45500 ms left is shown as "45秒" and the button stays
            // unclickable.
            setSendCodeState(false, millisUntilFinished / 1000 + "秒");
        }
    }
}
