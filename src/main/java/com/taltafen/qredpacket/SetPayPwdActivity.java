/*
 * Sets a payment password for the cached user after verification by SMS code. Tapping
 * author_layout requests a code and starts a 60-second countdown that keeps that button disabled.
 * Tapping save_tv checks the inputs and sends the code with the hashed password. Both requests
 * post an RSA-wrapped method name, an encrypted JSON param, a millisecond reqtime and an MD5 sign
 * through xUtils. The response is parsed as a ServiceModel: status "1" is success and "99" sends
 * the user to log in.
 */
package com.taltafen.qredpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.broadcast.BroadcastManager;

import com.taltafen.gogo.R;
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

import org.xutils.http.RequestParams;

/**
 * A single onClick serves both author_layout and save_tv; initView registers it on each.
 */
public class SetPayPwdActivity extends KTBaseActivity implements View.OnClickListener{

    @BindView(R.id.phone_tv)
    TextView phone_tv;

    @BindView(R.id.author_layout)
    RelativeLayout author_layout;

    @BindView(R.id.get_code_edit)
    TextView get_code_edit;

    @BindView(R.id.code_edit_tv)
    EditText code_edit_tv;

    @BindView(R.id.pwd_edit_tv)
    EditText pwd_edit_tv;

    @BindView(R.id.pwd_edit_tv1)
    EditText pwd_edit_tv1;

    @BindView(R.id.save_tv)
    TextView save_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
    }

    @Override
    public void initView() {
        setTitle("设置支付密码", R.mipmap.back_img);
        setNewActionBar();

        // The phone shown comes from the cached user, not from input, so getUser() must be
        // non-null here. onClick later reads this text back for its empty check.
        phone_tv.setText(UserCahe.getInstance().getUser().getU_sj());

        // save_tv gets the login_bg_new background only while both password fields are non-empty,
        // and login_bg_normal otherwise. This changes appearance only: save_tv stays clickable,
        // and onClick does the real checks.
        pwd_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())){
                    if (!StringUtils.isEmpty(pwd_edit_tv1.getText().toString())){
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_new));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }else {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        // Mirrors the first watcher from the confirmation field, so whichever field changes last
        // sets the button's look.
        pwd_edit_tv1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())){
                    if (!StringUtils.isEmpty(pwd_edit_tv.getText().toString())){
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_new));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }else {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        author_layout.setOnClickListener(this);
        save_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, including taps on the code button, which uses
        // none of them.
        String phone = phone_tv.getText().toString();
        String code= code_edit_tv.getText().toString();
        String pwd =pwd_edit_tv.getText().toString();
        String pwd1 = pwd_edit_tv1.getText().toString();

        switch (v.getId()){
            case R.id.author_layout:
                sendVerifyCode();
                // Disabled as soon as a request is sent, so repeated taps send no further codes.
                // It is re-enabled by an error, a cancel, a status other than "1" or "99", or the
                // end of the countdown.
                author_layout.setClickable(false);
                break;
            case R.id.save_tv:
                // Checks run in the order phone, password, then match. The verification code gets
                // no local check, so any rejection of it comes back as a server status and
                // message.
                if (StringUtils.isEmpty(phone)){
                    Toast.makeText(mContext,"请输入手机号码",Toast.LENGTH_SHORT).show();
                }else if (StringUtils.isEmpty(pwd)){
                    Toast.makeText(mContext,"请输入支付密码",Toast.LENGTH_SHORT).show();
                }else if(!pwd.equals(pwd1)){
                    // Also catches an empty confirmation, since a non-empty pwd never equals "".
                    Toast.makeText(mContext,"两次输入支付密码不一致",Toast.LENGTH_SHORT).show();
                }else {
                    resetPayPwd(code,pwd);
                }
                break;
        }
    }

    /**
     * KeyWord carries the verification code typed by the user. The password is hashed with
     * Md5.getMD516 before it is sent.
     */
    private void resetPayPwd(String KeyWord, String pwd){
        LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        //等待条
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The encrypted method name is sent as "method" and also fed into the sign below, so the
        // same rsa_method string must be used for both.
        String rsa_method = RSAUtil.httprsa("ForgetPwdPay", Url.RSA_KRY );
        params.addBodyParameter("method",rsa_method);

        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        // u_id and token come from the cached user, so this request requires a logged-in session.
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("keyword", KeyWord);
        // If MD5 is unavailable, the exception is only logged and the request goes out with no
        // "pwd" entry.
        try {
            String pwd_md = Md5.getMD516(pwd);
            map.put("pwd", pwd_md);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The map is turned into JSON and then encrypted. The encrypted text, not the JSON, is
        // what the sign covers.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param",param);

        // The request time in milliseconds is sent as text and is part of the sign, so every
        // request carries a different sign.
        String reqtime = System.currentTimeMillis()+"";
        params.addBodyParameter("reqtime",reqtime);
        String signs=null;
        try {
            // The sign is the MD5 of rsa_method, param, reqtime and Url.API_KEY, concatenated in
            // that order. Any change to the order or values changes it. If hashing fails, signs
            // stays null.
            signs= Md5.getMD532(rsa_method+param+reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",signs);

        // onSuccess delegates to handleResponse, which hides the loader. onFinished does nothing,
        // so each path hides the loader itself.
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String r) {
                handleResponse(r);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadingDialog.hideLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                loadingDialog.hideLoading();
                android.widget.Toast.makeText(org.xutils.x.app(), "cancelled",android.widget.Toast.LENGTH_LONG).show();
            }

            public void handleResponse(String result) {
                loadingDialog.hideLoading();
                ServiceModel mUser = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // On success, the code returns result code 3333, broadcasts "update_info" through
                // BroadcastManager, and finishes.
                if (mUser != null && mUser.getStatus().equals("1")) {
                    showToast("支付密码设置成功");
                    setResult(3333);//修改成功

                    BroadcastManager.getInstance(mContext).sendBroadcast("update_info");

                    finish();
                } else if (mUser != null && mUser.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // For any other status: with no connection a network toast is shown. Otherwise
                    // the server's msg is shown only if it is non-empty, and nothing is shown if
                    // it is empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mUser != null && mUser.getMsg() != null && !mUser.getMsg().equals("")) {
                            Toast.makeText(mContext, mUser.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 网络请求，发送验证码
     */
    private void sendVerifyCode(){
        LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        //等待条
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // Uses the same envelope and signing as resetPayPwd, with method SendCodeByUid and no
        // password.
        String rsa_method = RSAUtil.httprsa("SendCodeByUid", Url.RSA_KRY );
        params.addBodyParameter("method",rsa_method);

        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        // The code request is described by a nested m_VCode map holding p_type "4", placed inside
        // the outer map.
        Map m_VCode=new HashMap();
        m_VCode.put("p_type","4");
        map.put("m_VCode",m_VCode);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param",param);

        String reqtime = System.currentTimeMillis()+"";
        params.addBodyParameter("reqtime",reqtime);
        String signs=null;
        try {
            signs= Md5.getMD532(rsa_method+param+reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",signs);

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String r) {
                handleResponse(r);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadingDialog.hideLoading();
                // Re-enabling the button lets the user retry after a failed send.
                author_layout.setClickable(true);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                loadingDialog.hideLoading();
                android.widget.Toast.makeText(org.xutils.x.app(), "cancelled",android.widget.Toast.LENGTH_LONG).show();
                author_layout.setClickable(true);
            }

            public void handleResponse(String result) {
                loadingDialog.hideLoading();
                ServiceModel mUser = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (mUser != null && mUser.getStatus().equals("1")) {
                    Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();

                    // A countdown of 60000 ms ticking every 1000 ms, so the label steps down one
                    // second at a time until onFinish.
                    codeTimer = new CodeCountDownTimer(60000,1000);
                    codeTimer.start();
                } else if (mUser != null && mUser.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mUser != null && mUser.getMsg() != null && !mUser.getMsg().equals("")) {
                            Toast.makeText(mContext, mUser.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // For failed statuses the button is re-enabled right away, because no
                    // countdown was started.
                    author_layout.setClickable(true);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Holds the latest countdown so onDestroy can cancel it. It stays null until a code is sent
     * successfully.
     */
    CodeCountDownTimer codeTimer;

    /**
     * An inner class, so it updates the activity's own views on each tick and at the end.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets back its normal background and is clickable
            // again, with a retry label.
            get_code_edit.setText("点击重新获取验证");
            author_layout.setBackground(getResources().getDrawable(R.drawable.send_code));
            author_layout.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and greyed and shows whole seconds left. For
            // example, 45300 ms remaining divides to 45, shown as "45秒".
            author_layout.setClickable(false);
            author_layout.setBackground(getResources().getDrawable(R.drawable.send_code_normal));
            get_code_edit.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later ticks from touching the views of a destroyed activity.
        super.onDestroy();
        if (codeTimer != null)
            codeTimer.cancel();
    }
}
