/*
 * Runs the real-name check: the user enters a name and ID card number, the server checks them, a
 * verification code is requested, and all three are submitted. checkIdentity, authenticate and
 * loadUserInfo each build the same kind of request. Each puts device, u_id and token into a map
 * with its own extra fields, turns it to JSON, encrypts it, adds a millisecond reqtime, signs it,
 * and posts it to WebApiByCloud.ashx. Each reply follows one status rule: "1" means success, "99"
 * sends the user to login, and anything else shows a network or server message.
 * PersonAuthPresenter is asked to send the code only after checkIdentity succeeds, and it drives
 * the send button back through setSendCodeButtonState.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.broadcast.BroadcastManager;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.PersonAuthContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.presenter.PersonAuthPresenter;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements PersonAuthView so the presenter, which is built with this activity, can change the
 * send-code button.
 */
public class PersonAuthActivity extends KTBaseActivity implements PersonAuthContract.PersonAuthView {

    @BindView(R.id.name_delete_img)
    ImageView name_delete_img;
    @BindView(R.id.name_edit_text)
    EditText name_edit_text;
    @BindView(R.id.card_delete_img)
    ImageView card_delete_img;
    @BindView(R.id.card_edit_text)
    EditText card_edit_text;
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;

    @BindView(R.id.ok_tv)
    TextView ok_tv;
    @BindView(R.id.phone_layout)
    RelativeLayout phone_layout;
    @BindView(R.id.code_layout)
    RelativeLayout code_layout;
    @BindView(R.id.back_img)
    ImageView back_img;

    /**
     * Made once, when the activity is constructed; bindPresenter hands this same instance to the
     * base class.
     */
    PersonAuthPresenter presenter = new PersonAuthPresenter(this);
    /**
     * Stays null until a GetUserInfo reply with status "1" has been decoded.
     */
    User userInfo;
    /**
     * Read from the launching intent; a non-empty value puts the screen into display-only mode.
     */
    String idCardNum;
    String realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_auth);
    }

    @Override
    public void initView() {
        // The base header is hidden, and back_img handles going back.
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        idCardNum = getIntent().getStringExtra("IdCardNum");
        realName = getIntent().getStringExtra("RealName");
        // Only idCardNum decides the mode. When it is present, both fields are filled and locked,
        // and the submit button, phone row and code row are hidden, so authenticate cannot be
        // reached from this screen.
        if (!StringUtils2.isEmpty(idCardNum)) {
            name_delete_img.setVisibility(View.GONE);
            card_delete_img.setVisibility(View.GONE);
            // Turning off focus, click and enabled together stops editing by both touch and
            // keyboard.
            name_edit_text.setFocusable(false);
            name_edit_text.setClickable(false);
            name_edit_text.setEnabled(false);
            name_edit_text.setText(realName);
            card_edit_text.setFocusable(false);
            card_edit_text.setClickable(false);
            card_edit_text.setEnabled(false);
            card_edit_text.setText(idCardNum);
            ok_tv.setVisibility(View.GONE);
            phone_layout.setVisibility(View.GONE);
            code_layout.setVisibility(View.GONE);
        }

        name_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_edit_text.setText("");
            }
        });
        card_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_edit_text.setText("");
            }
        });

        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order (name, then card, then code), and the first
                // empty one shows its prompt and stops. For example, a filled name with an empty
                // card and empty code gets only the ID card prompt.
                String num = card_edit_text.getText().toString();
                String name = name_edit_text.getText().toString();
                String code = code_edit_text.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    showToast("请输入真实姓名");
                } else if (StringUtils.isEmpty(num)) {
                    showToast("请输入身份证号码");
                } else if (StringUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    authenticate(num, name, code);
                }
            }
        });

        //发送验证码
        send_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending a code needs only the name and card; checkIdentity asks the presenter
                // for the code only after the server accepts them.
                String num = card_edit_text.getText().toString();
                String name = name_edit_text.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    showToast("请输入真实姓名");
                } else if (StringUtils.isEmpty(num)) {
                    showToast("请输入身份证号码");
                } else {
                    checkIdentity(num, name);

                }
            }
        });
        // Runs on every entry, display-only mode included, and fills phone_tv when the reply
        // arrives.
        loadUserInfo();
    }

    /**
     * Asks the server (operation "RealIdAuthCheck") whether this ID number and name are accepted,
     * before any code is sent.
     */
    private void checkIdentity(String IdCardNum, String RealName) {
        // Declared final so the anonymous callback below can dismiss the dialog.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);

        loadingDialog.showLoading();

        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        // All three requests use this one endpoint; the encrypted method field picks the
        // operation.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        //METHOD:进行RSA加密
        String method = RSAUtil.httprsa("RealIdAuthCheck", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        String key = Url.API_KEY;
        Map<String, Object> paramHashMap = new HashMap<String, Object>();
        // u_id and token come from the user cached in UserCahe, so a logged-in user must be cached
        // before this runs.
        paramHashMap.put("device", "2");
        paramHashMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramHashMap.put("token", UserCahe.getInstance().getUser().getToken());
        // Serialised as a nested JSON object under m_UserInfo. The key case matters: "IdCardNum"
        // starts with a capital, "realName" does not.
        Map<String, Object> m_UserInfo = new HashMap<String, Object>();

        m_UserInfo.put("IdCardNum", IdCardNum);
        m_UserInfo.put("realName", RealName);
        paramHashMap.put("m_UserInfo", m_UserInfo);
        String param = GsonUtil.mapToJson1(paramHashMap);
        // The encrypted string, not the plain JSON, is what goes into both the body and the
        // signature.
        String jiami_param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", jiami_param);
        // The timestamp is part of the signature, so each sign belongs to one request time.
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        //进行签名
        String sign = null;
        try {
            // Signs the concatenation in a fixed order: method, encrypted param, reqtime, then the
            // API key. The key itself is never sent as a body field. If the algorithm is
            // unavailable, sign stays null and is posted that way.
            sign = Md5.getMD532(method + jiami_param + reqtime + key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleCheckResponse(result);
            }

            // The response is parsed into ServiceModel before its status string is compared.
            public void handleCheckResponse(String str) {
                loadingDialog.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(str, ServiceModel.class);
                // Status "1" means the identity was accepted, and only then is the code request
                // triggered.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // 身份校验通过，发送验证码
                    presenter.sendVerificationCode();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // When the device is offline, a network message is shown. When it is online,
                    // the server's msg is shown only if it is non-empty, so an unparsable reply
                    // shows nothing.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals(""))
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                // A transport failure always shows the network message, whatever the cause.
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Uses the application context from x.app() rather than mContext.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Submits the name, ID number and typed code under operation "RealIdAuth", signed the same way
     * as checkIdentity.
     */
    private void authenticate(String IdCardNum, String RealName, String keyword) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);

        loadingDialog.showLoading();

        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        //METHOD:进行RSA加密
        String method = RSAUtil.httprsa("RealIdAuth", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        String key = Url.API_KEY;
        Map<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("device", "2");
        paramHashMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramHashMap.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String, Object> m_UserInfo = new HashMap<String, Object>();

        m_UserInfo.put("IdCardNum", IdCardNum);
        m_UserInfo.put("realName", RealName);
        paramHashMap.put("m_UserInfo", m_UserInfo);
        // The code goes at the top level of the map as "keyword", beside m_UserInfo and not inside
        // it.
        paramHashMap.put("keyword", keyword);
        String param = GsonUtil.mapToJson1(paramHashMap);
        String jiami_param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", jiami_param);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        //进行签名
        String sign = null;
        try {
            sign = Md5.getMD532(method + jiami_param + reqtime + key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleCheckResponse(result);
            }

            public void handleCheckResponse(String str) {
                loadingDialog.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(str, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("实名认证成功");
                    // Broadcasts "update_info" so any receivers registered with BroadcastManager
                    // can refresh their user data, then closes with finishActivity(1212).
                    BroadcastManager.getInstance(mContext).sendBroadcast("update_info");
                    finishActivity(1212);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals(""))
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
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
        // Returns the field instance, so the base class and this screen share one presenter.
        return presenter;
    }

    /**
     * Fetches the current user with operation "GetUserInfo", adding the app version but no
     * m_UserInfo, and shows the phone number.
     */
    private void loadUserInfo() {

        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);

        loadingDialog.showLoading();

        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        //METHOD:进行RSA加密
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        String key = Url.API_KEY;
        Map<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("device", "2");
        paramHashMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramHashMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramHashMap.put("version", getVersionName());

        String param = GsonUtil.mapToJson1(paramHashMap);
        String jiami_param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", jiami_param);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        //进行签名
        String sign = null;
        try {
            sign = Md5.getMD532(method + jiami_param + reqtime + key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleCheckResponse(result);
            }

            public void handleCheckResponse(String str) {
                loadingDialog.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(str, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {

                    // On success, data is itself an encrypted string. It is decrypted, parsed as
                    // UserLoginBean, and the u_sj of its m_UserInfo fills phone_tv.
                    String dataResult = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    Gson gson = new Gson();
                    UserLoginBean bean = gson.fromJson(dataResult, UserLoginBean.class);
                    userInfo = bean.getM_UserInfo();
                    phone_tv.setText(userInfo.getU_sj());

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals(""))
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });


    }


    @Override
    public void setSendCodeButtonState(boolean clickable, String text) {
        send_code_tv.setClickable(clickable);
        if (!StringUtils.isEmpty(text)) {
            send_code_tv.setText(text);
        }
        if (clickable) {
            send_code_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code));
        } else {
            send_code_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code_normal));
        }

    }
}
