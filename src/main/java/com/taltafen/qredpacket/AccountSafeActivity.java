/*
 * Shows the account-safety screen: it routes taps on each settings row to the screen that handles
 * it, and fills in the phone number and account id from a signed, encrypted user-info request to
 * the server. Views come from ButterKnife bindings on the fields. initView attaches all listeners
 * and starts the first request, and onResume repeats the request so the values refresh whenever
 * the screen comes back to the front. The request runs asynchronously through xUtils. Its success
 * and error callbacks hide the loading dialog; on success the reply either updates the views and
 * the user field, sends the user to login when the session is reported expired, or shows an error
 * toast.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AccountSafeActivity extends KTBaseActivity {

    @BindView(R.id.id_tv)
    TextView id_tv;
    @BindView(R.id.update_phone_layout)
    RelativeLayout update_phone_layout;
    @BindView(R.id.update_pwd_layout)
    RelativeLayout update_pwd_layout;
    @BindView(R.id.update_pay_pwd_layout)
    RelativeLayout update_pay_pwd_layout;
    @BindView(R.id.froget_pay_pwd_layout)
    RelativeLayout froget_pay_pwd_layout;
    @BindView(R.id.phone_tv)
    TextView phone_tv;

    @BindView(R.id.zx_account_layout)
    TextView zx_account_layout;
    @BindView(R.id.black_layout)
    RelativeLayout black_layout;
    @BindView(R.id.addme_way_layout)
    RelativeLayout addme_way_layout;
    @BindView(R.id.discern_layout)
    RelativeLayout discern_layout;
    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.ys_layout)
    RelativeLayout ys_layout;
    /**
     * Set from the server reply in handleUserInfo; stays null until a request succeeds with status
     * "1".
     */
    User user;

    /**
     * Returns 0; the screen's layout is set instead by onCreate through setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter is used; the network work is done directly in loadUserInfo.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        update_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ChangePhoneActivity.class);
                    startActivity(intent);

            }
        });
        update_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, UpdatLoginPwdActivity.class);
                startActivity(intent);
            }
        });
        // Changing and recovering the pay password both open SetPayPwdActivity, with no extra to
        // tell the two cases apart.
        update_pay_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, SetPayPwdActivity.class);
                startActivity(intent);
            }
        });
        froget_pay_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, SetPayPwdActivity.class);
                startActivity(intent);
            }
        });
        loadUserInfo();
        zx_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ZXAccountActivity.class);
                startActivity(intent);
            }
        });
        black_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.switchTo(mContext, PersonBlackListActivity.class);
            }
        });
        addme_way_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.switchTo(mContext, AddWayActivity.class);
            }
        });

        discern_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.switchTo(mContext, DiscernActivity.class);
            }
        });
        ys_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, KTXieYiInfoActivity.class);
                // Passes the privacy-policy address under "url" and its heading, 隐私政策 (privacy
                // policy), under "title".
                intent.putExtra("url",KTConstant.ys_url);
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * Fetches the current user's profile: builds the encrypted, signed POST body, sends it, and
     * lets the callback update phone_tv and id_tv. It reads u_id and token from the cached user,
     * so a logged-in user must be in UserCahe before this runs.
     */
    private void loadUserInfo() {
        final LoadingDialog2 loadingDialog2 = new LoadingDialog2(mContext);
        loadingDialog2.showLoading();
        if (loadingDialog2 != null)
            loadingDialog2.showLoading();
        // Every call goes to the same handler path under Url.host; the operation is carried in the
        // method body field.
        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(Url.host + "WebApiByCloud.ashx");
        String methodName = "GetUserInfo";
        // The operation name is RSA-encoded with Url.RSA_KRY before sending, and that encoded
        // form, not the plain name, goes into the signature.
        String methodCode = RSAUtil.httprsa(methodName, Url.RSA_KRY);
        Map<String, Object> params = new HashMap<>();
        String device = "2";
        String version = getVersionName();
        String u_id = UserCahe.getInstance().getUser().getU_id();
        String token =  UserCahe.getInstance().getUser().getToken();
        params.put("device", device);
        params.put("u_id", u_id);
        params.put("token", token);
        params.put("version", version);
        // The four parameters are serialized to JSON and then encrypted as a whole, so the server
        // receives one opaque param value.
        String jsonStr = GsonUtil.mapToJson1(params);
        String value = EncryptUtil.httpencrypt(jsonStr);
        request.addBodyParameter("method", methodCode);
        request.addBodyParameter("param", value);
        // Milliseconds since the epoch as a decimal string. The same string is both sent and
        // signed, so the two must not be computed separately.
        String reqtime = System.currentTimeMillis() + "";
        request.addBodyParameter("reqtime", reqtime);
        // request signature: MD5 over method, encrypted params, request time and API key
        String sign = null;
        // On NoSuchAlgorithmException the trace is printed and sign is still null when it is added
        // below.
        try {
            sign = Md5.getMD532(methodCode + value + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        request.addBodyParameter("sign", sign);

        // xUtils runs the post in the background and delivers these callbacks on the main thread,
        // which is why they can touch views and show toasts directly.
        org.xutils.x.http().post(request, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onError(Throwable e, boolean arg1) {
                // Transport failure: hide the dialog and report a network error (网络异常).
                loadingDialog2.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                handleUserInfo(result);
            }

            // Interprets the reply envelope by status. "1" carries encrypted user data, and "99"
            // means the login has expired. Anything else is shown as the server's message, or as a
            // network error when offline. Example: a reply with status "99" shows the
            // expired-login toast and calls GoLogin without touching the views.
            public void handleUserInfo(String data) {
                loadingDialog2.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(data, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // data is itself an encrypted string and must be decrypted before it can be
                    // parsed as a UserLoginBean.
                    String json = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(json, UserLoginBean.class);

                    // Kept in the field as well as shown: u_sj goes to the phone row and HhNo to
                    // the id row.
                    user = userLoginBean.getM_UserInfo();

                    phone_tv.setText(user.getU_sj());
                    id_tv.setText(user.getHhNo());

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // When the device is online, the server's own message is toasted only if it is
                    // non-empty, so an unparseable reply (null serviceModel) shows nothing. When
                    // offline, a fixed network-error toast is shown instead.
                    if (NetUtils.isNet(mContext)) {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }
}
