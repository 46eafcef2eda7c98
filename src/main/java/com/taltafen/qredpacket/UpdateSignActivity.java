/*
 * Lets the user edit a signature text and send it to the server. initView prefills the edit box
 * from the "Signature" intent extra. A click on right_tv passes the box's current text to
 * updateSignature, which builds an encrypted, signed POST and handles the reply in the callback.
 * On status "1" the activity sets result code 111 and finishes, so a caller that started it for a
 * result can tell the update went through. On status "99" it sends the user to login.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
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

public class UpdateSignActivity extends KTBaseActivity {
    /**
     * Bound by UpdateSignActivity_ViewBinding; its text is what right_tv submits.
     */
    @BindView(R.id.sign_name_edit)EditText sign_name_edit;
    @BindView(R.id.clear_img)ImageView clear_img;
    /**
     * Holds the "Signature" intent extra and is used only to prefill the edit box.
     */
    String signature ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sign);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        signature = getIntent().getStringExtra("Signature");
        // The box is prefilled only when StringUtils2.isEmpty rejects the extra; otherwise it
        // keeps the layout's default text.
        if(!StringUtils2.isEmpty(signature)){
            sign_name_edit.setText(signature);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * One handler serves the three views that the binding class wires up. left_tv closes without
     * saving, clear_img empties the box, and right_tv submits the current text, even when it is
     * empty.
     */
    @OnClick({R.id.left_tv,R.id.clear_img,R.id.right_tv})
    public void click(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.left_tv:
                this.finish();
                break;
            case R.id.right_tv:
                updateSignature(sign_name_edit.getText().toString());
                break;
            case R.id.clear_img:
                sign_name_edit.setText("");
                break;
        }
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
     * The request body carries four fields: method, param, reqtime and sign. param is a JSON map
     * of device "2", u_id, token and a nested m_UserInfo holding the new Signature, passed through
     * EncryptUtil.httpencrypt before sending.
     */
    private void updateSignature(String sign){
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Millisecond timestamp as a string. The same value is sent as reqtime and is also part of
        // the signed string, so both places must use this one variable.
        String reqtime = System.currentTimeMillis() + "";
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("EditUserSignature",Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String,Object> param = new HashMap<>();
        param.put("device", "2");
        // Needs a logged-in user in UserCahe, since u_id and token are read from it.
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token",UserCahe.getInstance().getUser().getToken());
        Map<String,String> m_UserInfo = new HashMap<>();
        m_UserInfo.put("Signature", sign);
        param.put("m_UserInfo",m_UserInfo);
        String de = GsonUtil.mapToJson1(param);
        String dedata = EncryptUtil.httpencrypt(de);
        params.addBodyParameter("param", dedata);
        params.addBodyParameter("reqtime", reqtime);
        String sign2 = null;
        try {
            // The sign input is method + encrypted param + reqtime + Url.API_KEY in that order, so
            // the receiver can recompute it from the same sent fields.
            sign2 = Md5.getMD532(method + dedata + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign2);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }
            // The body is parsed into ServiceModel and its status picks the branch. "1" shows a
            // success toast, sets result 111 and finishes. "99" calls GoLogin. Any other reply
            // shows a network toast when NetUtils.isNet reports no connection, otherwise the
            // server's msg if it is non-empty, otherwise nothing, and the screen stays open.
            public void handleResult(String result) {
                loadingDialog.dismiss();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if(model != null && model.getStatus().equals("1")){
                    showToast("修改成功");
                    // The result code is 111, not RESULT_OK, so callers that check for a saved
                    // signature must compare against 111.
                    setResult(111);
                    finish();


                }else if(model != null && model.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }else{
                    if(!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }else{
                        if(model != null && model.getMsg()!=null&& !model.getMsg().equals("")){
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a transport error only the dialog is closed; no message is shown and the
                // screen stays open for another try.
                loadingDialog.dismiss();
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
}
