/*
 * Lets a newly logged-in user set a nickname and an optional portrait, then sends both to the
 * server and moves on to the next screen. Picking a photo compresses it to base64 JPEG and uploads
 * it right away; the upload callback stores the returned address in photoUrl, which submitUserInfo
 * later reads. Both requests use the same envelope: an RSA-encrypted method name, a JSON param, a
 * millisecond reqtime and an MD5 sign, posted through xUtils. A successful submit updates the
 * "config" preferences and the RongIM current-user info. Leaving through either back path clears
 * the login preferences, logs out of RongIM and returns to login.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.callback.BackListener;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.photochoose.ChoosePhoto;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 完善个人信息
 */
public class CompleteInfoActivity extends KTBaseActivity {

    /**
     * Tapping this view opens the photo dialog once the camera and storage permissions are
     * granted.
     */
    @BindView(R.id.photo_img)
    CircularImageView photo_img;
    @BindView(R.id.nick_name_tv)
    TextView nick_name_tv;
    /**
     * Created in initView, so onActivityResult needs initView to have run before it can forward
     * results.
     */
    private ChoosePhoto photoChooser;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Empty until an upload succeeds. A submit sent before the upload response arrives sends "",
     * and the success path then skips saving a portrait.
     */
    String photoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, since getLayoutId returns 0.
        setContentView(R.layout.activity_complete_info);
    }

    @Override
    public void initView() {
        setTitle("完善信息",R.mipmap.back_img);
        setTextRight(R.string.next);
        setNewActionBar();
        setTextRightColor("#30485A");

        photoChooser = new ChoosePhoto();
        photoChooser.setPortraitChangeListener(mContext, photo_img, 2);
        // Only the one-argument callback does anything. A non-null bitmap is compressed toward 100
        // KB, base64-encoded and uploaded at once, without waiting for "next".
        photoChooser.setPhotoUploadListener(new ChoosePhoto.PhotoUploadListener() {
            @Override
            public void callback(Bitmap bitmap, String s) {

            }

            @Override
            public void callback(Bitmap bitmap) {

                if(bitmap != null){
                    String image = compressToBase64(bitmap,100);
                    uploadPhoto(image);
                }
                else {
                    // Tells the user that the photo is optional and the nickname alone is enough
                    // to go on.
                    showToast("选取图片失败，输入昵称后可直接点击下一步");
                }
            }
        });

        // The right-hand "next" action requires a non-empty nickname but no photo.
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                if(StringUtils2.isEmpty(nick_name_tv.getText().toString())){
                    ToastUtil.showShort(mContext,"请输入昵称");
                }else {
                    submitUserInfo();
                }

            }
        });

        //退出登录
        setLeftListener(new BackListener() {
            // Clears the stored token and id, sets the exit flag, resets getAllUserInfoState to 0,
            // closes the local user database, logs out of RongIM and opens login. onBackPressed
            // runs the same sequence.
            @Override
            public void onBack() {
                SharedPreferences share = mContext.getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                editor.putBoolean("exit", true);
                editor.putString("loginToken", "");
                editor.putString("loginid", "");
                editor.putInt("getAllUserInfoState", 0);
                editor.commit();
                SealUserInfoManager.getInstance().closeDB();
                RongIM.getInstance().logout();
                GoLogin();
            }
        });

        photo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks apply from API 23 onward; older versions get
                // install-time grants and open the dialog directly.
                if(Build.VERSION.SDK_INT>22){
                    if(ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
                            &&ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                        photoChooser.setInfo(mContext, true);
                        photoChooser.showPhotoDialog(mContext);
                    }else {
                        // Request code 1 is handled in onRequestPermissionsResult, which does not
                        // reopen the dialog. After granting, the user must tap the photo again.
                        ActivityCompat.requestPermissions(mContext,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    }
                }else {
                    photoChooser.setInfo(mContext, true);
                    photoChooser.showPhotoDialog(mContext);
                }
            }
        });

    }

    /**
     * Builds the signed SetUserInfo request. Unlike uploadPhoto, the JSON param is passed through
     * EncryptUtil.httpencrypt before it is added and signed.
     */
    private void submitUserInfo() {

        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("SetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        // The name and photo address sit in a nested map, so they serialize as an inner JSON
        // object under m_UserInfo.
        Map<String, Object> m_UserInfo = new HashMap<String, Object>();
        m_UserInfo.put("u_name",nick_name_tv.getText().toString());
        m_UserInfo.put("u_headimgurl",this.photoUrl);
        map.put("m_UserInfo",m_UserInfo);
        String pm = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param",pm);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime",reqTime);

        String sign = null;
        try {
            // The sign is the MD5 of method, param, reqtime and API key concatenated in exactly
            // that order, so it must stay in step with the body fields above.
            sign = Md5.getMD532(method + pm + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleSubmitResponse(result);
            }

            // Status "1" means success and status "99" means the login expired. Otherwise a
            // network error or the server's msg is shown; a null model with the network up shows
            // nothing.
            public void handleSubmitResponse(String result) {
                loadingDialog.hideLoading();
                Log.d("cccc",result);
                ServiceModel ms = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (ms != null && ms.getStatus().equals("1")) {
                    String myresult = (String) ms.getData();
                    String newResult = EncryptUtil.httpdecrypt(myresult);

                    try {
                        SharedPreferences share = KTApplication.getInstance().getSharedPreferences("config", MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();
                        String nickName = nick_name_tv.getText().toString();
                        String portrait = CompleteInfoActivity.this.photoUrl;
                        editor.putString("loginnickname", nickName);
                        // The portrait is saved only when non-empty, but the RongIM UserInfo below
                        // is still built from it, parsed even when empty.
                        if (!StringUtils.isEmpty(portrait)) {
                            editor.putString("loginPortrait", portrait);
                        }
                        editor.commit();
                        UserInfo user = new UserInfo(RongIM.getInstance().getCurrentUserId(), nickName, Uri.parse(portrait));
                        RongIM.getInstance().setCurrentUserInfo(user);
                        RongIM.getInstance().refreshUserInfoCache(user);

                        // Users without an HhNo go on to set one, others go home. finish() keeps
                        // this screen out of the back stack.
                        if(StringUtils2.isEmpty(UserCahe.getInstance().getUser().getHhNo())){
                            ActivityUtil.switchTo(CompleteInfoActivity.this,SetHHNumberActivity.class);
                            finish();
                        }else {
                            ActivityUtil.switchTo(CompleteInfoActivity.this,HomeActivity.class);
                            finish();
                        }
                    }catch (Exception e){
                        Log.d("cccc",e.getMessage());
                    }

                } else if (ms != null && ms.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (ms != null && ms.getMsg() != null && !ms.getMsg().equals("")) {
                    Toast.makeText(mContext, ms.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Hides the dialog and reports a network error whatever the cause.
                loadingDialog.hideLoading();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                Log.d("cccc",String.valueOf(ex.getMessage()));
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

    /**
     * Only the first grant result is checked. A grant does nothing here, and a denial only shows a
     * toast naming the missing permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(mContext, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
                break;
            case 2: if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(mContext, "请手动打开相册权限", Toast.LENGTH_SHORT).show();
            }
                break;

            default:
                break;
        }

    }

    /**
     * Codes 2, 3 and 4 belong to the photo chooser and are passed to its photoUtils with the
     * original arguments; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 2:
            case 3:
            case 4:
                photoChooser.photoUtils.onActivityResult(mContext, requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }


    /**
     * Same request envelope and signing as submitUserInfo, but the param JSON carrying base64Data
     * is sent and signed unencrypted.
     */
    private void uploadPhoto(String image){
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("UploadImg", Url.RSA_KRY);
        params.addBodyParameter("method",method);
        Map<String,Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("base64Data",image);
        String pm = GsonUtil.mapToJson1(map);
        params.addBodyParameter("param",pm);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime",reqTime);

        String sign = null;
        try {
            sign = Md5.getMD532(method + pm + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleUploadResponse(result);
            }

            public void handleUploadResponse(String result) {
                loadingDialog.hideLoading();
                ServiceModel ms = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (ms != null && ms.getStatus().equals("1")) {
                    String myresult = (String) ms.getData();
                    String newResult = EncryptUtil.httpdecrypt(myresult);
                    // Drops the first and last character of the decrypted data, so a 7-character
                    // `"a.jpg"` becomes a.jpg. The data must be at least 2 characters long.
                    CompleteInfoActivity.this.photoUrl = newResult.substring(1,newResult.length()-1);
                } else if (ms != null && ms.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)){
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                }else if(ms != null && ms.getMsg()!=null&&!ms.getMsg().equals("")){
                    Toast.makeText(mContext, ms.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog is hidden with no message, and photoUrl keeps whatever value it held
                // before.
                loadingDialog.hideLoading();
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


    /**
     * Returns the bitmap as base64 JPEG, trying to keep the JPEG at or under maxSize KB. Integer
     * division means, for maxSize 100, that 103423 bytes (100 KB) passes while 103424 bytes (101
     * KB) compresses again.
     */
    public String compressToBase64(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // After the first quality-100 pass, the qualities tried are 100, 90 and so on down to 20.
        // Once options reaches 10 the loop stops, so the result may still exceed maxSize.
        while (baos.toByteArray().length / 1024 > maxSize) {  //压缩后仍大于maxSize KB则继续压缩
            if (options == 10) {
                break;
            }
            // Without this reset, each new compression would be appended after the previous bytes.
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//每次都减少10
        }
        // Commons Codec's encodeBase64 returns unchunked output with no line breaks, and the
        // output is ASCII, so the default charset decodes it correctly.
        byte[] bytes = Base64.encodeBase64(baos.toByteArray());
        String base64String = new String(bytes);
        return base64String;
    }

    /**
     * The parent handles the back press first, then the same logout sequence as the action-bar
     * back runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences share = mContext.getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("exit", true);
        editor.putString("loginToken", "");
        editor.putString("loginid", "");
        editor.putInt("getAllUserInfoState", 0);
        editor.commit();
        SealUserInfoManager.getInstance().closeDB();
        RongIM.getInstance().logout();
        GoLogin();
    }
}
