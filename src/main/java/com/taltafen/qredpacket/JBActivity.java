/*
 * Lets the user write a report about an account or a group and submit it to the server. initView
 * reads the target from the intent extras "to_u_zh" and "gid", picks the title by whether an
 * account name was given and keeps a live character counter. After a non-blank check and a
 * confirmation dialog, it calls submitReport. submitReport posts an encrypted, signed envelope
 * with the report inside m_Suggest, and closes the activity once the server answers with status
 * "1". toUserName and groupId are the state these steps share.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.widget.DialogWithYesOrNoUtils;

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
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class JBActivity extends KTBaseActivity {


    @BindView(R.id.content_tv)
    EditText content_tv;

    @BindView(R.id.number_tv)
    TextView number_tv;

    @BindView(R.id.send_tv)
    TextView send_tv;

    /**
     * Both start empty, but getStringExtra returns null for a missing extra. After initView either
     * may be null, and it is sent that way.
     */
    String toUserName = "";
    String groupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jb);

    }

    @Override
    public void initView() {
        setTitle("举报", R.mipmap.back_img);
        setViewLines(8);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);

        toUserName = getIntent().getStringExtra("to_u_zh");
        groupId = getIntent().getStringExtra("gid");

        // A non-empty account name selects the account report title. Otherwise the screen is
        // titled as a group report, even if gid is also missing.
        if (!StringUtils.isEmpty(toUserName)) {
            setTitle("举报账号");
        } else {
            setTitle("举报群");
        }

        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured when send is tapped and made final, so the dialog callback
                // submits exactly the text that passed the check, even if the field is edited
                // while the dialog is open.
                final String content = content_tv.getText().toString();
                // Blank input shows a prompt, and no dialog opens.
                if (StringUtils2.isBlank(content)) {
                    showToast("请输入举报内容");
                } else {

                    // Only confirming, through executeEvent, submits. The two other callbacks are
                    // required by DialogCallBack and do nothing here.
                    DialogWithYesOrNoUtils.getInstance().showDialog(JBActivity.this, "确定提交举报吗?", new DialogWithYesOrNoUtils.DialogCallBack() {
                        @Override
                        public void executeEvent() {
                            submitReport(content);
                        }

                        @Override
                        public void executeEditEvent(String editText) {

                        }

                        @Override
                        public void updatePassword(String oldpassword, String newpassword) {

                        }
                    });
                }
            }
        });


        content_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter updates on every change, so clearing the field shows zero.
                // For example, 12 characters show "12/600".
                number_tv.setText(content_tv.getText().toString().length() + "/600");
            }
        });

    }


    private void submitReport(String content) {

        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        RequestParams param = new RequestParams(Url.host + "WebApiByCloud.ashx");

        // The server method is SubmitSuggest, and only its RSA-encrypted form is sent.
        String method = RSAUtil.httprsa("SubmitSuggest", Url.RSA_KRY);
        param.addBodyParameter("method", method);

        Map<String, Object> mapParam = new HashMap<>();

        mapParam.put("device", "2");
        mapParam.put("u_id", UserCahe.getInstance().getUser().getU_id());
        mapParam.put("token", UserCahe.getInstance().getUser().getToken());
        mapParam.put("version", getVersionName());


        // The report fields are grouped under m_Suggest inside the same encrypted param. link is
        // always an empty string, and detail carries the text exactly as typed.
        Map<String, String> mSuggest = new HashMap<>();
        mSuggest.put("gid", groupId);
        mSuggest.put("detail", content);
        mSuggest.put("to_u_zh", toUserName);
        mSuggest.put("link", "");

        mapParam.put("m_Suggest", mSuggest);

        // Encryption runs on the JSON of the whole map, including m_Suggest, and the sign covers
        // that encrypted string.
        String mapParamEncode = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(mapParam));


        param.addBodyParameter("param", mapParamEncode);
        String regTime = System.currentTimeMillis() + "";
        param.addBodyParameter("reqtime", regTime);
        String md5 = null;
        try {
            // The sign is the MD5 of method, encrypted param, reqtime and API_KEY joined in that
            // order. If MD5 is unavailable, sign stays null.
            md5 = Md5.getMD532(method + mapParamEncode + regTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        param.addBodyParameter("sign", md5);

        org.xutils.x.http().post(param, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                // A transport error closes the dialog but keeps the activity open, so the text can
                // be sent again.
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(String s) {
                loadingDialog.dismiss();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s, ServiceModel.class);
                //数据处理
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // The toast uses the application context, which outlives this activity once
                    // finish() closes it.
                    Toast.makeText(getApplicationContext(), "举报已提交,平台正在审核中", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    // Status "99" means the login expired: GoLogin is called and the report is not
                    // resent.
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Other replies keep the screen open. Without connectivity a network toast is
                    // shown; otherwise the server's non-empty message is shown, or nothing.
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
            public void onCancelled(CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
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
