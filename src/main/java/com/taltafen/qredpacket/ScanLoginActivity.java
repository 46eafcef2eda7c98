/*
 * Confirms a QR-code login for the signed-in user. The activity reads an auth code from its
 * launching intent, and tapping the login view posts that code, with the cached user's id and
 * token, to the server's WebApiByCloud.ashx endpoint. The request carries an RSA-wrapped method
 * name, an encrypted JSON param, a millisecond timestamp and an MD5 signature over all three plus
 * an API key. The response status decides what happens next: the screen closes, the user is sent
 * to log in again, or an error toast is shown.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ScanLoginActivity extends KTBaseActivity   {


    @BindView(R.id.login)
    TextView login;

    @BindView(R.id.close_tv)
    TextView close_tv;

    /**
     * Auth code read from the "auth_code" intent extra in initView. It is null if the extra is
     * absent, and it is sent to the server unchanged.
     */
    String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);

    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.white);
        // Read only once, here, so the launching intent must carry the code before the login view
        // is tapped.
        authCode = getIntent().getStringExtra("auth_code");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authorizeLogin();
            }
        });
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close animation is set before finish so the screen exits with it; the same
                // pair is used after a successful authorization.
                overridePendingTransition(R.animator.activity_close, 0);
                finish();
            }
        });

    }


    /**
     * Builds the authorization request and posts it asynchronously through xUtils. The loading
     * dialog shown here is dismissed in onSuccess and in onError.
     */
    private  void authorizeLogin(){
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) loadingDialog.show();
        RequestParams entity = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String methodName = "UserLoginByQrCode";

        // The plain method name is never sent; only its RSA-wrapped form goes into the "method"
        // field and into the signature.
        String newMethodName = RSAUtil.httprsa(methodName,Url.RSA_KRY);


        entity.addBodyParameter("method", newMethodName);

        Map<String, Object> map = new HashMap<>();
        // The device code is fixed for this client. The u_id and token come from the cached user,
        // so a logged-in user must be present.
        map.put("device", "2");
        map.put("u_id",UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("auth_code",authCode);
        // The map is serialized to JSON and then encrypted, so the server receives these values
        // only inside the "param" field.
        String httpparam = GsonUtil.mapToJson1(map);

        String param = EncryptUtil.httpencrypt(httpparam);

        entity.addBodyParameter("param",param);

        // Millisecond timestamp as a decimal string; it is sent as a body field and is also part
        // of the signed text.
        String reqtime = System.currentTimeMillis()+"";

        entity.addBodyParameter("reqtime", reqtime);


        String sign = null;

        try {
            // The signature input order is method, param, reqtime, then API key. Changing that
            // order, or any of these values after this point, makes the sign disagree with the
            // fields that are sent.
            String signasd = newMethodName+param+reqtime+Url.API_KEY;
            sign = Md5.getMD532(signasd);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, sign stays null and is still added as the "sign" field.
            e.printStackTrace();
        }
        entity.addBodyParameter( "sign", sign);

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleLoginResponse(result);
            }

            // Parses the body into a ServiceModel. Status "1" means success and closes the screen;
            // "99" means the session expired and routes to GoLogin; any other result shows a
            // network toast when offline, or else the server's msg when it is non-empty.
            public void handleLoginResponse(final String result) {
                loadingDialog.dismiss();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result,ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("授权登录成功");
                    overridePendingTransition(R.animator.activity_close, 0);
                    finish();
                }else  if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Connectivity is checked only on the failure path, so an offline device gets
                    // the generic network toast instead of a server message that may be missing.
                    if (!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }else{
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")){
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures dismiss the dialog and report a network problem without
                // reading any body.
                loadingDialog.dismiss();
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
        return null;
    }

}
