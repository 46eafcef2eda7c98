/*
 * Shows the signed-in user's profile (avatar, nickname, signature, real-name status and hh number)
 * as fetched from the server, and opens a separate editing screen when one of those rows is
 * tapped. initView starts loadUserInfo, which posts a signed request built from the cached user's
 * id and token. On success it decodes the reply into the user field and fills the views. The tap
 * handlers all read that same field and do nothing while it is still null. When an editor returns
 * result code 111 or 1212, onActivityResult reloads the profile and sets 111 as this screen's own
 * result.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class MyEditActivity extends KTBaseActivity {


    @BindView(R.id.back_img)
    ImageView back_img;

    @BindView(R.id.rl_groupAvatar)
    RelativeLayout rl_groupAvatar;

    @BindView(R.id.iv_Avatar)
    CircularImageView iv_Avatar;

    //昵称
    @BindView(R.id.nick_name_layout)
    RelativeLayout nick_name_layout;

    @BindView(R.id.nick_name_tv)
    TextView nick_name_tv;

    //个人签名
    @BindView(R.id.sign_layout)
    RelativeLayout sign_layout;

    @BindView(R.id.sign_name_tv)
    TextView sign_name_tv;
    //个人认证
    @BindView(R.id.author_layout)
    LinearLayout author_layout;

    @BindView(R.id.author_tv)
    TextView author_tv;

    //吼吼号
    @BindView(R.id.hh_number_layout)
    RelativeLayout hh_number_layout;

    @BindView(R.id.hh_number_tv)
    TextView hh_number_tv;


    /**
     * Holds the latest profile from GetUserInfo. It is null until the first successful reply and
     * is replaced on every reload; the click handlers use it to pre-fill the editors.
     */
    User user;

    @Override
    protected int getLayoutId() {
        // Returns 0 because the layout is set directly in onCreate instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter is supplied; the only network call is made inline in loadUserInfo.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit);
    }

    @Override
    public void initView() {
        // The request finishes asynchronously, so the listeners below can fire before user is set,
        // which is why each of them checks user for null first.
        loadUserInfo();
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");

        back_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishActivity();
            }
        });
        //头像
        rl_groupAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (user != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UpdatPhotoActivity.class);
                    intent.putExtra("images", user.getU_headimgurl());
                    // Request code 122 is not examined later, since onActivityResult branches only
                    // on the result codes 111 and 1212 that the child activity sets.
                    mContext.startActivityForResult(intent, 122);
                    mContext.overridePendingTransition(0, 0);
                }
            }
        });
        //名字
        nick_name_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (user != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UpdateNickNameActivity.class);
                    intent.putExtra("nickname", user.getU_name());
                    mContext.startActivityForResult(intent, 111);
                }
            }
        });
        //个人签名
        sign_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (user != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UpdateSignActivity.class);
                    intent.putExtra("Signature", user.getSignature());
                    mContext.startActivityForResult(intent, 111);
                }
            }
        });
        //实名认证
        author_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (user != null) {
                   // Uses the same "0" check as the label in handleResponse. An unverified user
                   // goes to PersonAuthActivity for a result; otherwise PersonAuthAlawayActivity
                   // receives the stored ID number and real name and is started without expecting
                   // a result.
                   if (user.getRealAuth().equals("0")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PersonAuthActivity.class);
                        mContext.startActivityForResult(intent, 1212);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PersonAuthAlawayActivity.class);
                        intent.putExtra("IdCardNum", user.getIdCardNum());
                        intent.putExtra("RealName", user.getRealName());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        //吼吼号
        hh_number_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (user != null) {
                    // Once a number exists, tapping this row does nothing. The extra passed is the
                    // signature, under the same key the signature editor uses.
                    if(StringUtils2.isEmpty(user.getHhNo())){//为空才能设置号
                        Intent intent = new Intent();
                        intent.setClass(mContext, SetHHNumberActivity.class);
                        intent.putExtra("Signature", user.getSignature());
                        mContext.startActivityForResult(intent, 111);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 加载用户信息
     *
     */
    private void loadUserInfo() {
        // The dialog stays up until handleResponse or onError dismisses it.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RequestParams requestParams;
        requestParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The plain method name goes through RSAUtil.httprsa with Url.RSA_KRY; the resulting
        // string is both sent as "method" and fed into the sign below.
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);
        // All values come from the cached login user, so UserCahe must already hold a user, or
        // getUser() is dereferenced as null.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        // The map is serialised to JSON and then passed through EncryptUtil.httpencrypt; the sign
        // uses this transformed string, not the raw JSON.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        requestParams.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("reqtime", reqtime);
        //普通验证方式
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", sign);
        org.xutils.x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                handleResponse(result);
            }

            // Sorts the reply by status: "1" fills the screen, "99" sends the user to log in
            // again, and anything else, including an unparseable body, falls through to the error
            // branch.
            public void handleResponse(String responseStr) {
                loadingDialog.dismiss();
                ServiceModel baseModel = GsonUtil.fromJsonToObject(responseStr, ServiceModel.class);

                if (baseModel != null && baseModel.getStatus().equals("1")) {
                    /** 获取接口返回数据*/
                    String resultStr = EncryptUtil.httpdecrypt((String) baseModel.getData());
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(resultStr, UserLoginBean.class);
                    // From here on, the click handlers can open their editors.
                    user = userLoginBean.getM_UserInfo();

                    ShowImageUtils.showImageViewNormal(mContext, iv_Avatar, user.getU_headimgurl());
                    // When the nickname is empty, U_sj is shown in its place.
                    if (!StringUtils2.isEmpty(user.getU_name())) {
                        nick_name_tv.setText(user.getU_name());
                    } else {
                        nick_name_tv.setText(user.getU_sj());
                    }
                    sign_name_tv.setText(user.getSignature());
                    // For example, RealAuth "0" shows the unverified label, while "1" or any other
                    // value shows the verified one.
                    if (user.getRealAuth().equals("0")) {
                        author_tv.setText("未认证");
                    } else {
                        author_tv.setText("已认证");
                    }
                    hh_number_tv.setText(user.getHhNo());

                } else if (baseModel != null && baseModel.getStatus().equals("99")) {//登录信息过期
                    showToast("登录信息过期，请重新登录");
                    GoLogin();

                } else {
                    // When the device is offline, a network toast appears; otherwise the server's
                    // message is shown only if it is non-empty, and nothing is shown at all when
                    // the message is missing.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (baseModel != null && baseModel.getMsg() != null && !baseModel.getMsg().equals("")) { //服务器数据异常
                            Toast.makeText(mContext, baseModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            // Transport failures dismiss the dialog and show the same network toast as the offline
            // case above.
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            public void onFinished() {

            }
        });
    }

    /**
     * 提交成功刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either code reloads the profile and passes 111 on, so the screen that opened this one
        // can also refresh; other result codes are ignored.
        if (resultCode == 111) {
            loadUserInfo();
            setResult(111);
        } else if (resultCode == 1212) {//实名认证
            loadUserInfo();
            setResult(111);
        }
    }
}
