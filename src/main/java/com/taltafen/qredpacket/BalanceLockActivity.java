/*
 * Lets the user draw a gesture pattern to set, verify, change or remove a "balance lock". The
 * launching Intent supplies the existing lock code and a User: an empty code starts set-up mode,
 * otherwise verify mode. The mode field drives onComplete: mode 0 takes a new pattern twice, mode
 * 1 checks the pattern and then calls CloseLock, mode 2 checks the old pattern and moves to mode
 * 3, and mode 3 takes a new pattern twice. A confirmed new pattern goes to SetLockCode and then
 * OpenLock, which finishes with 9393, while CloseLock finishes with 9394. All three requests share
 * one signed, encrypted POST format.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.wangnan.library.GestureLockView;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class BalanceLockActivity extends KTBaseActivity implements com.wangnan.library.listener.OnGestureLockListener {

    @BindView(R.id.photo_img)
    CircularImageView photo_img;


    @BindView(R.id.nick_name_tv)
    TextView nick_name_tv;


    @BindView(R.id.title_tv)
    TextView title_tv;

    @BindView(R.id.glv)
    GestureLockView mGestureLockView;

    @BindView(R.id.back_img)
    ImageView back_img;

    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;

    @BindView(R.id.forget_tv)
    TextView forget_tv;

    @BindView(R.id.update_tv)
    TextView update_tv;

    /**
     * This User is only forwarded to ForgetBalanceLockActivity. The network requests read the user
     * from UserCahe instead.
     */
    User user;


    //0录入余额锁 1验证余额锁 2验证旧余额锁 3录入新余额锁
    int mode = 0;

    /**
     * Compared by plain string equality with each drawn pattern in modes 1 and 2.
     */
    String lockCode;//原来的密码，判断时候码对上

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Holds the first of the two entries in modes 0 and 3. It is reset to null on a mismatch, so
     * the next drawing becomes the first entry again.
     */
    String firstPattern;//第一次录入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_lock);
    }

    @Override
    public void initView() {
        // Hides the base header and paints the status bar black for this full-screen lock view.
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, "#000000");
        lockCode = getIntent().getStringExtra("lockcode");
        user = (User) getIntent().getSerializableExtra("user");


        if (StringUtils.isEmpty(lockCode)) {
            //录入
            mode = 0;
            title_tv.setText("录入余额锁");
            // The forget and update links in bottom_layout only make sense when a lock exists, so
            // they are hidden in set-up mode.
            bottom_layout.setVisibility(View.GONE);
        } else {//验证
            mode = 1;
            title_tv.setText("验证余额锁");
            bottom_layout.setVisibility(View.VISIBLE);
            forget_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ForgetBalanceLockActivity.class);
                    intent.putExtra("user", user);
                    // If ForgetBalanceLockActivity finishes with result code 9555,
                    // onActivityResult closes this screen as well.
                    startActivityForResult(intent, 9555);
                }
            });

            update_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the mode and prompt change here. The next pattern is still checked
                    // against lockCode, but a match now leads to mode 3 instead of closing the
                    // lock.
                    mode = 2;
                    nick_name_tv.setText("请绘制旧余额锁指纹图案");
                }
            });
        }


        mGestureLockView.setPainter(new com.wangnan.library.painter.AliPayPainter());
        // Registers this activity so the view calls onStarted, onProgress and onComplete.
        mGestureLockView.setGestureLockListener(this);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }


    @Override
    public void onStarted() {
    }

    @Override
    public void onProgress(String s) {

    }

    @Override
    public void onComplete(String pattern) {
        // An empty pattern is ignored in every mode.
        if (!StringUtils.isEmpty(pattern)) {
            if (mode == 0) {//录入的第一次，就会弹一次 第二次就判断密码是否一样
                // Example: a first drawing "0124" is stored and the view cleared. A second "0124"
                // matches and is sent to setLockCode, while a second "0125" shows the mismatch
                // toast and clears firstPattern so the user starts over.
                if (StringUtils.isEmpty(firstPattern)) {
                    firstPattern = pattern;
                    mGestureLockView.clearView();
                    showToast("请再次录入余额锁");
                } else {
                    //验证上面两次输入余额锁是否一致
                    if (firstPattern.equals(pattern)) {//请求网络录入密码
                        mGestureLockView.clearView();
                        setLockCode(firstPattern);
                    } else {
                        mGestureLockView.clearView();
                        showToast("两次输入余额锁不一致,录入失败，请重新录入");
                        firstPattern = null;
                    }
                }
            } else if (mode == 1) {//验证余额锁模式
                // A match sends the pattern to CloseLock. A mismatch shows the error state for 400
                // ms and lets the user draw again with no attempt limit.
                if (lockCode.equals(pattern)) {
                    //密码正确
                    Toast.makeText(this, "密码正确", Toast.LENGTH_SHORT).show();
                    mGestureLockView.clearView();
                    closeLock(pattern);//请求关闭余额锁
                } else {
                    Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
                    mGestureLockView.showErrorStatus(400L);
                }
            } else if (mode == 2) {
                // firstPattern is still null when mode 3 begins, because mode 0 only runs when no
                // lock code was supplied, and the update link that leads to mode 2 is only wired
                // when one was.
                if (lockCode.equals(pattern)) {
                    //密码正确
                    Toast.makeText(this, "密码正确", Toast.LENGTH_SHORT).show();
                    mGestureLockView.clearView();
                    nick_name_tv.setText("请录入新余额锁图案");
                    mode = 3;
                } else {
                    Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
                    mGestureLockView.showErrorStatus(400L);
                }
            } else if (mode == 3) {
                // Same two-entry confirmation as mode 0, with the confirmed pattern also going to
                // setLockCode.
                if (StringUtils.isEmpty(firstPattern)) {
                    firstPattern = pattern;
                    mGestureLockView.clearView();
                    showToast("请再次录入余额锁");
                } else {
                    //验证上面两次输入余额锁是否一致
                    if (firstPattern.equals(pattern)) {//请求网络录入密码
                        mGestureLockView.clearView();
                        setLockCode(firstPattern);
                    } else {
                        mGestureLockView.clearView();
                        showToast("两次输入余额锁不一致,录入失败，请重新录入");
                        firstPattern = null;
                    }
                }
            }
        }
    }


    /**
     * Builds the shared request format: the method name is RSA-encrypted with Url.RSA_KRY, param
     * is the JSON of the map after EncryptUtil.httpencrypt, reqtime is the current time in
     * milliseconds, and sign is the MD5 of method + param + reqtime + Url.API_KEY. The
     * concatenation order must match what the server recomputes.
     */
    private void setLockCode(String setLockCode) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams request = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("SetLockCode", Url.RSA_KRY);

        request.addBodyParameter("method", method);

        Map deviceMap1 = new HashMap();

        deviceMap1.put("device", "2");
        // UserCahe must already hold a logged-in user, or these getters fail on a null user.
        deviceMap1.put("u_id", UserCahe.getInstance().getUser().getU_id());
        deviceMap1.put("token", UserCahe.getInstance().getUser().getToken());
        deviceMap1.put("version", getVersionName());

        Map userInfoMap=new HashMap();
        userInfoMap.put("lockcode",setLockCode);

        // The new lock code is nested under m_UserInfo rather than placed at the top level of the
        // map.
        deviceMap1.put("m_UserInfo", userInfoMap);

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(deviceMap1));

        request.addBodyParameter("param", param);

        String reqtime = System.currentTimeMillis() + "";
        request.addBodyParameter("reqtime", reqtime);
        // If MD5 is unavailable, sign stays null and is still added as the sign parameter.
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        request.addBodyParameter("sign", sign);
        org.xutils.x.http().post(request, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismissLoading();
                ServiceModel loginSModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means success and "99" means the login has expired. Any other status,
                // or an unparsable reply, falls through to the network check or the server's
                // message.
                if (loginSModel != null && loginSModel.getStatus().equals("1")) {
                    String dataStr = (String) loginSModel.getData();
                    EncryptUtil.httpdecrypt(dataStr);
                    showToast("余额锁设置成功");
                    // On success the lock is enabled by a second request. If OpenLock fails, this
                    // screen stays open and no result is set.
                    openLock();
                } else if (loginSModel != null && loginSModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    if (loginSModel != null && loginSModel.getMsg() != null && !loginSModel.getMsg().equals("")) {
                        Toast.makeText(mContext, loginSModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                loadingDialog.dismissLoading();
                // Uses the xUtils application context for the toast.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 请求后台，开启余额锁
     */
    private void openLock() {
        // Uses the same envelope as setLockCode, but without m_UserInfo, since only the user
        // identity is needed.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams request = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("OpenLock", Url.RSA_KRY);

        request.addBodyParameter("method", method);

        Map deviceMap1 = new HashMap();

        deviceMap1.put("device", "2");
        deviceMap1.put("u_id", UserCahe.getInstance().getUser().getU_id());
        deviceMap1.put("token", UserCahe.getInstance().getUser().getToken());
        deviceMap1.put("version", getVersionName());

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(deviceMap1));

        request.addBodyParameter("param", param);

        String reqtime = System.currentTimeMillis() + "";
        request.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        request.addBodyParameter("sign", sign);
        org.xutils.x.http().post(request, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismissLoading();
                ServiceModel loginSModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (loginSModel != null && loginSModel.getStatus().equals("1")) {
                    String dataStr = (String) loginSModel.getData();
                    EncryptUtil.httpdecrypt(dataStr);
                    showToast("余额锁开启成功");
                    // Result code 9393 tells the caller that the lock is now on.
                    setResult(9393);
                    finishActivity();
                } else if (loginSModel != null && loginSModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    if (loginSModel != null && loginSModel.getMsg() != null && !loginSModel.getMsg().equals("")) {
                        Toast.makeText(mContext, loginSModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                loadingDialog.dismissLoading();
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 关闭余额锁
     */
    private void closeLock(String code) {
        // Sends the verified pattern as a top-level "code" entry, unlike setLockCode, which nests
        // it under m_UserInfo.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams request = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("CloseLock", Url.RSA_KRY);

        request.addBodyParameter("method", method);

        Map deviceMap1 = new HashMap();

        deviceMap1.put("device", "2");
        deviceMap1.put("u_id", UserCahe.getInstance().getUser().getU_id());
        deviceMap1.put("token", UserCahe.getInstance().getUser().getToken());
        deviceMap1.put("version", getVersionName());
        deviceMap1.put("code", code);


        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(deviceMap1));

        request.addBodyParameter("param", param);

        String reqtime = System.currentTimeMillis() + "";
        request.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        request.addBodyParameter("sign", sign);
        org.xutils.x.http().post(request, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismissLoading();
                ServiceModel loginSModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (loginSModel != null && loginSModel.getStatus().equals("1")) {
                    String dataStr = (String) loginSModel.getData();
                    EncryptUtil.httpdecrypt(dataStr);
                    showToast("余额锁关闭成功");
                    // Result code 9394 tells the caller that the lock is now off.
                    setResult(9394);
                    finishActivity();
                } else if (loginSModel != null && loginSModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    if (loginSModel != null && loginSModel.getMsg() != null && !loginSModel.getMsg().equals("")) {
                        Toast.makeText(mContext, loginSModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                loadingDialog.dismissLoading();
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen whenever the result code is 9555, whatever the request code.
        if (resultCode == 9555) {
            finishActivity();
        }
    }

    @Override
    public void initData() {

    }
}
