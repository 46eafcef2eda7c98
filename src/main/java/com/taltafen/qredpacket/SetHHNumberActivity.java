/*
 * Lets the user choose an ID number (hhNo). Pressing Done on the keyboard checks a length of 4 to
 * 12 and asks the server about the number with CheckHHNo. Tapping right_tv submits the typed text
 * as is with SetHHNo. Both requests build the same body: a method name passed through RSAUtil, an
 * encrypted JSON param holding device, u_id, token and m_UserInfo.hhNo, a millisecond reqtime, and
 * an MD5 sign over those values plus the API key. They post it with xUtils. A successful set
 * stores hhNo in the cached user and moves to HomeActivity. Status "99" in either reply sends the
 * user to login.
 */
package com.taltafen.qredpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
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

/**
 * 设置撩魅号
 */

public class SetHHNumberActivity extends KTBaseActivity {

    @BindView(R.id.nick_name_edit)
    EditText nick_name_edit;
    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.hint_tv)
    TextView hint_tv;
    @BindView(R.id.clear_img)
    ImageView clear_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_hhnumber);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitHHNumber(nick_name_edit.getText().toString());
            }
        });
        clear_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nick_name_edit.setText("");
            }
        });
        nick_name_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Returning false leaves the event unconsumed, so
                // the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (StringUtils2.isEmpty(nick_name_edit.getText().toString())) {
                        hint_tv.setText("ID号不能为空");
                        hint_tv.setTextColor(Color.parseColor("#CECECF"));
                    } else if (nick_name_edit.getText().toString().length() <= 12 && nick_name_edit.getText().toString().length() >= 4) {
                        checkHHNumber(nick_name_edit.getText().toString());
                    } else {
                        hint_tv.setText("ID号长度为4-12位");
                        hint_tv.setTextColor(Color.parseColor("#CECECF"));
                    }
                }
                return false;
            }
        });
    }

    private void submitHHNumber(final String hhno) {
        // A new dialog is made for each call and captured by the callback, which dismisses it on
        // error or once a reply is handled.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog!=null)
        {
            loadingDialog.show();
        }
        RequestParams request= new RequestParams(Url.host+"WebApiByCloud.ashx");
        // The method name is passed through RSAUtil.httprsa with Url.RSA_KRY. That processed
        // string is both the "method" field and the first part of the sign.
        String method = RSAUtil.httprsa("SetHHNo", Url.RSA_KRY);
        request.addBodyParameter("method",method);

        // The payload is shaped as {device:"2", u_id, token, m_UserInfo:{hhNo}}. It is turned into
        // JSON and then encrypted into the "param" field.
        Map<String,Object> param = new HashMap<>();
        param.put("device","2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token",UserCahe.getInstance().getUser().getToken());

        Map<String,String> map = new HashMap<>();
        map.put("hhNo",hhno);

        param.put("m_UserInfo",map);
        String params = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        request.addBodyParameter("param",params);
        // The current time in milliseconds as a decimal string. It is sent as reqtime and also
        // goes into the sign.
        String requesttime = System.currentTimeMillis()+"";
        request.addBodyParameter("reqtime",requesttime);
        String sign= null;
        try {
            // The sign is the MD5 of method, param, reqtime and Url.API_KEY joined in that order.
            // Changing any of them or their order changes the sign. If MD5 is unavailable, sign
            // stays null and is added as such.
            sign = Md5.getMD532(method+params+requesttime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        request.addBodyParameter("sign",sign);

        x.http().post(request,new  Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {

                handleSubmitResponse(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(),"cancelled",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            public void handleSubmitResponse(String result)
            {
                loadingDialog.dismiss();
                // Status "1" is success, and "99" means the login has expired. For anything else,
                // a network-error toast is shown when there is no connection; otherwise the
                // server's msg is shown if it is non-empty, and nothing is shown when it is empty.
                ServiceModel ndksModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if(ndksModel!=null && ndksModel.getStatus().equals("1")){
                    showToast("设置ID号成功");

                    // The cached user is updated so other screens read the new hhNo from UserCahe
                    // without a fresh fetch.
                    User user=UserCahe.getInstance().getUser();
                    user.setHhNo(hhno);
                    UserCahe.getInstance().setUser(user);

                    // The screen finishes after opening HomeActivity, so back does not return to
                    // it.
                    ActivityUtil.switchTo(mContext,HomeActivity.class);
                    finish();

                }else if(ndksModel!=null && ndksModel.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }else {

                    if (!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();

                    }else {
                        if (ndksModel!=null && ndksModel.getMsg()!=null&& !ndksModel.getMsg().equals("")){
                            Toast.makeText(mContext,ndksModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

    }

    /**
     * Builds the same signed request as submitHHNumber, with the method CheckHHNo. On status "1"
     * it only updates hint_tv and stays on this screen.
     */
    private void checkHHNumber(final String hhno) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog!=null)
        {
            loadingDialog.show();
        }
        RequestParams request= new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("CheckHHNo", Url.RSA_KRY);
        request.addBodyParameter("method",method);

        Map<String,Object> param = new HashMap<>();
        param.put("device","2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token",UserCahe.getInstance().getUser().getToken());

        Map<String,String> map = new HashMap<>();
        map.put("hhNo",hhno);

        param.put("m_UserInfo",map);
        String params = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        request.addBodyParameter("param",params);
        String requesttime = System.currentTimeMillis()+"";
        request.addBodyParameter("reqtime",requesttime);
        String sign= null;
        try {
            sign = Md5.getMD532(method+params+requesttime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        request.addBodyParameter("sign",sign);

        x.http().post(request,new  Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {

                handleCheckResponse(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(),"cancelled",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            public void handleCheckResponse(String result)
            {
                loadingDialog.dismiss();
                ServiceModel ndksModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if(ndksModel!=null && ndksModel.getStatus().equals("1")){
                    // The green colour marks a valid number. The error hints set in initView use
                    // grey.
                    hint_tv.setText("此撩魅号有效");
                    hint_tv.setTextColor(Color.parseColor("#5DD0A8"));

                }else if(ndksModel!=null && ndksModel.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }else {
                    if (!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();

                    }else {
                        if (ndksModel!=null && ndksModel.getMsg()!=null&& !ndksModel.getMsg().equals("")){
                            Toast.makeText(mContext,ndksModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

    }


    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate sets the layout itself.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }
}
