/*
 * Lets a signed-in user change their login password. Three text watchers switch the save button
 * between the login_bg_new and login_bg_normal backgrounds depending on whether all three fields
 * hold text, and a checkbox toggles all three between plain and masked input. Tapping save runs
 * onClick, which checks the fields in a fixed order before calling updatePassword. That method
 * posts an encrypted, signed request through xUtils. On status "1" it rewrites the current user's
 * entry in the cached account list with the new password and calls GoLogin; on status "99" it only
 * calls GoLogin.
 */
package com.taltafen.qredpacket;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.utils.NLog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 修改登录密码页面
 */

public class UpdatLoginPwdActivity extends KTBaseActivity implements View.OnClickListener {

    /**
     * These five fields are filled in by UpdatLoginPwdActivity_ViewBinding by view id, and that
     * class sets them back to null in unbind.
     */
    @BindView(R.id.pwd_edit_text)
    EditText pwd_edit_tv;       //旧密码
    @BindView(R.id.pwd_edit_text1)
    EditText pwd_edit_tv1;      //新密码
    @BindView(R.id.pwd_edit_text2)
    EditText pwd_edit_text2;    //确认密码
    @BindView(R.id.save_tv)
    TextView save_tv;
    @BindView(R.id.selected_cb)
    CheckBox selected_cb;

    /**
     * Returns 0; the layout is set directly by setContentView in onCreate instead.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter is used; the network call is made directly in updatePassword.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updat_login_pwd);
    }

    @Override
    public void initView() {
        setTitle("修改登录密码", R.mipmap.back_img);
        setNewActionBar();
        // Each of the three watchers applies the same rule from the point of view of its own
        // field: login_bg_new only when this field and the other two are all non-empty, otherwise
        // login_bg_normal. For example, with old "a", new "b" and confirm empty, typing in any
        // field leaves the normal background. The colour change is visual only, because onClick
        // repeats its own checks.
        pwd_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                if(!StringUtils.isEmpty(s.toString())){
                    if(!StringUtils.isEmpty(pwd_edit_tv1.getText().toString()) &&
                            !StringUtils.isEmpty(pwd_edit_text2.getText().toString())){
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_new));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }else{
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }else{
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        pwd_edit_tv1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!StringUtils.isEmpty(s.toString())){
                    if(!StringUtils.isEmpty(pwd_edit_tv.getText().toString()) &&
                            !StringUtils.isEmpty(pwd_edit_text2.getText().toString())){
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_new));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }else{
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }else{
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        pwd_edit_text2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!StringUtils.isEmpty(s.toString())){
                    if(!StringUtils.isEmpty(pwd_edit_tv.getText().toString()) &&
                            !StringUtils.isEmpty(pwd_edit_tv1.getText().toString())){
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_new));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }else{
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }else{
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        // Checked means TYPE_CLASS_TEXT alone, so the text is shown. Unchecked adds
        // TYPE_TEXT_VARIATION_PASSWORD, so all three fields are masked again.
        selected_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    pwd_edit_tv.setInputType(InputType.TYPE_CLASS_TEXT);
                    pwd_edit_tv1.setInputType(InputType.TYPE_CLASS_TEXT);
                    pwd_edit_text2.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    pwd_edit_tv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwd_edit_tv1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwd_edit_text2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        save_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * The field values are read before the switch, so they are the text at the moment of the tap.
     * The checks run in order: old password, then new password, then the confirmation. Only the
     * first failing check shows its toast.
     */
    @Override
    public void onClick(View view) {

        String old_Pwd = pwd_edit_tv.getText().toString();              //旧密码
        String new_Pwd = pwd_edit_tv1.getText().toString();             //新密码
        String new_Pwd1 = pwd_edit_text2.getText().toString();           //确认密码
        switch (view.getId()){
            case R.id.save_tv:      //保存
                if(StringUtils.isEmpty(old_Pwd)){
                    Toast.makeText(mContext, "请输入旧登录密码",Toast.LENGTH_SHORT).show();
                }else{
                    if(StringUtils.isEmpty(new_Pwd)){
                        Toast.makeText(mContext, "请输入新登录密码",Toast.LENGTH_SHORT).show();
                    }else{
                        // An empty confirmation gets the same mismatch message as a different one.
                        // For example, new "abc123" with confirm "abc124" fails equals and shows
                        // the toast, so no request is sent.
                        if(StringUtils.isEmpty(new_Pwd1) || !new_Pwd1.equals(new_Pwd)){
                            Toast.makeText(mContext, "两次输入密码不一致",Toast.LENGTH_SHORT).show();
                        }else{
                            updatePassword(old_Pwd,new_Pwd);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The request body has four fields: method, param, reqtime and sign. The sign is computed last
     * because it is an MD5-32 over methodin, paramRsa, reqtime and API_KEY joined in that order.
     * The reqtime it uses must be the same value that was added to the body.
     */
    private void updatePassword(String old_pwd, final String new_pwd) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showDialog();
        if(loadingDialog != null) {
            loadingDialog.showDialog();
        }
        // RSAUtil processes the fixed method name UpdatePwdLogin with Url.RSA_KRY, and the result
        // becomes the "method" body field.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String methodin = RSAUtil.httprsa("UpdatePwdLogin", Url.RSA_KRY);
        params.addBodyParameter("method",methodin);
        Map<String, Object> param = new HashMap<String, Object>();
        // The JSON payload carries the device value "2", the cached user's u_id and token, and
        // 16-character MD5 hashes of both passwords. The old password goes under "pwd" and the new
        // one under "keyword".
        param.put("device", "2");
        param.put("u_id",UserCahe.getInstance().getUser().getU_id());
        param.put("token",UserCahe.getInstance().getUser().getToken());
        try {
            // If MD5 is unavailable, the exception is only printed. In that case "pwd" and
            // "keyword" are left out of the map, and the request is still sent.
            param.put("pwd", Md5.getMD516(old_pwd));
            param.put("keyword",Md5.getMD516(new_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The map becomes JSON and is then encrypted by EncryptUtil. The encrypted string is both
        // the "param" field and part of the signature input.
        String paramjson = GsonUtil.mapToJson1(param);
        String paramRsa = EncryptUtil.httpencrypt(paramjson);
        params.addBodyParameter("param", paramRsa);
        long reqtime = System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime+"");
        // signString stays null if hashing throws, and that null is still passed as "sign".
        String signString = null;
        try {
            signString = Md5.getMD532(methodin + paramRsa+ reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", signString);
        // The callbacks run after the request finishes. onError and onSuccess dismiss the loading
        // dialog, but onFinished does nothing.
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            public void onCancelled(Callback.CancelledException arg0) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
            public void onError(Throwable arg0, boolean arg1) {
                loadingDialog.dismissDialog();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }
            public void onFinished() {
            }

            public void onSuccess(String str) {
                loadingDialog.dismissDialog();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(str, ServiceModel.class);
                // The server reports success as the status string "1". The code reads the status
                // only when the response parsed into a non-null ServiceModel.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    //修改本地密码信息
                    showToast("登录密码修改成功");
                    // The saved accounts are kept as a JSON array string under "AccountList" in
                    // the KTConstant.JJDAi_FIRST preferences. An empty string means no accounts,
                    // which leaves the list empty and the loop below does nothing.
                    SharedPreferences share = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    String accountjson = share.getString("AccountList", "");
                    ArrayList<AccountBean> accountlist = new ArrayList<AccountBean>();
                    if(!StringUtils.isEmpty(accountjson) )
                    {
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        JsonArray Jarray = parser.parse(accountjson).getAsJsonArray();
                        accountlist = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(Jarray,AccountBean.class);

                    }
                    // An entry matches when its u_name equals the current user's u_id. That entry
                    // is moved to index 0 with the new plain password, not its hash, and the whole
                    // list is written back.
                    for(AccountBean account : accountlist)
                    {
                        if(account.getU_name().equals(UserCahe.getInstance().getUser().getU_id()))
                        {
                            accountlist.remove(account);
                            NLog.e("CLY",UserCahe.getInstance().getUser().getU_id() + "---");
                            account.setPwd(new_pwd);//更新本地缓存的密码
                            accountlist.add(0,account);
                            Gson gson1=new Gson();
                            String accountjsonlist = gson1.toJson(accountlist);
                            editor.putString("AccountList", accountjsonlist);
                            editor.commit();
                            // The loop must exit right after remove and add. Continuing the
                            // for-each over the changed list would throw
                            // ConcurrentModificationException on the next step.
                            break;
                        }
                    }
                    // Reached whether or not a matching account was found, so the user is sent to
                    // login after any successful change.
                    GoLogin();
                } else {
                    // Status "99" means the login session has expired.
                    if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                        //登录信息过期，重新登录
                        showToast("登录信息过期，请重新登录");
                        GoLogin();
                    }else{
                        //网络异常
                        if(!NetUtils.isNet(mContext)){
                            // If the device has no network connection, a generic network error is
                            // shown instead of the server's message.
                            Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                        }else{
                            // Otherwise the server's msg is shown only when it is non-empty. A
                            // null or blank msg produces no feedback.
                            if(serviceModel != null && serviceModel.getMsg() != null  && !serviceModel.getMsg().equals("")){
                                Toast.makeText(mContext,serviceModel.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }
}
