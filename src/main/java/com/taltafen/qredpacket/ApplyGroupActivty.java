/*
 * Lets a signed-in user ask to join the group named by the "gid" intent extra, with a free-text
 * reason. Tapping right_tv disables it, shows a loading dialog and posts an encrypted, signed
 * AddGroupApproval call through xUtils. The response callback re-enables the button and dismisses
 * the dialog. On status "1" it also swaps apply_layout for success_layout, hides right_tv and sets
 * result code 1234. Tapping back_layout finishes the activity.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApplyGroupActivty extends KTBaseActivity{
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_tv)
    TextView right_tv;

    @BindView(R.id.reason_edit)
    EditText reason_edit;
    @BindView(R.id.apply_layout)
    LinearLayout apply_layout;
    @BindView(R.id.success_layout)
    LinearLayout success_layout;

    /**
     * Read once in initView and sent as the "gid" request parameter; it is null if the starting
     * intent had no such extra.
     */
    String groupId;
    @Override
    protected int getLayoutId() {
        // The layout is supplied by setContentView in onCreate instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_group_activty);
    }

    @Override
    public void initView() {
        groupId=getIntent().getStringExtra("gid");
        setHeadVisibility(View.GONE);

    }

    @Override
    public void initData() {

    }

    /**
     * Both ids reach this method through the generated binding; any other id falls through the
     * switch with no effect.
     */
    @OnClick({R.id.back_layout,R.id.right_tv})
    public  void  click(View view){
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.back_layout:
                ApplyGroupActivty.this.finish();
                break;
            case R.id.right_tv:
                disableAndSubmit();
                break;
        }
    }

//解决多次点击的问题
    private void disableAndSubmit() {
      //禁止点击
        right_tv.setClickable(false);

        // right_tv stays unclickable until a request callback runs. onError, onCancelled and
        // handleSubmitResponse each make it clickable again, while onFinished does nothing.
        sendApplyRequest();

    }

    /**
     * Builds the request body from four parameters and posts it asynchronously: the method name
     * processed by RSAUtil, the parameter map's JSON processed by EncryptUtil, the request time in
     * milliseconds and a signature. The UI is updated only from the callback.
     */
    private void sendApplyRequest() {
        String reason=reason_edit.getText().toString();
        // Declared final because the callbacks below dismiss it.
        final LoadingDialog2 loadingDialog=new LoadingDialog2(mContext);
        loadingDialog.show();

        if (loadingDialog!=null){
            loadingDialog.show();
        }

            RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
            String encryptStr=RSAUtil.httprsa("AddGroupApproval", Url.RSA_KRY);
            params.addBodyParameter("method", encryptStr);
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("device", "2");
            paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
            paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
            paramsMap.put("gid",groupId);
            // The reason is sent exactly as typed, including an empty string.
            paramsMap.put("reason",reason);
            // 将描述和token放在param参数中
            String param = GsonUtil.mapToJson1(paramsMap);
            param= EncryptUtil.httpencrypt(param);
            params.addBodyParameter("param",param);
            // reqtime is the current epoch millisecond count written as a decimal string, for
            // example a 13-digit number.
            String reqtime = System.currentTimeMillis() + "";
            params.addBodyParameter("reqtime", reqtime);
            String sign = null;
            try {
                // The signature covers the already-encrypted param and the same reqtime string
                // that is sent, so it must be computed after both. If the hash algorithm is
                // unavailable, the stack trace is printed and a null sign is added.
                sign = Md5.getMD532(encryptStr + param + reqtime
                        + Url.API_KEY);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            params.addBodyParameter("sign", sign);


        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleSubmitResponse(result);

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                right_tv.setClickable(true);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
                right_tv.setClickable(true);
            }
            @Override
            public void onFinished() {
            }

            // Runs on success and restores the button and dialog first, so every branch leaves
            // them usable. Status "1" shows the success state and "99" sends the user to log in
            // again. Any other result shows a network-error toast when NetUtils reports no
            // network, and otherwise the server's msg if it is non-empty. A response that fails to
            // parse therefore shows nothing while the network is up.
            protected void handleSubmitResponse(String result) {
                right_tv.setClickable(true);
                loadingDialog.dismiss();
                ServiceModel responseModel= GsonUtil.fromJsonToObject(result,ServiceModel.class);
                if (responseModel!=null&&responseModel.getStatus().equals("1")){
                    showToast("加群申请发送成功");
                    // Result code 1234 lets the starting activity detect that an application was
                    // sent.
                    setResult(1234);
                    apply_layout.setVisibility(View.GONE);
                    success_layout.setVisibility(View.VISIBLE);
                    // Hiding the submit view prevents a second application after success.
                    right_tv.setVisibility(View.GONE);
                }else if (responseModel!=null&&responseModel.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }else {
                        if (responseModel!=null&&responseModel.getMsg()!=null&&!responseModel.getMsg().equals(""))
                            Toast.makeText(mContext, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
