/*
 * Previews the user's current avatar and lets them pick a replacement. The starting image path
 * comes from the "images" intent extra. Tapping the photo checks camera and storage permissions,
 * then opens the ChoosePhoto dialog. Results for request codes 2–4 are routed back through
 * onActivityResult, and the chosen bitmap is compressed to Base64 JPEG and uploaded by
 * HeadImagePresenter. The presenter then calls onPortraitUploaded, which saves the new URL to two
 * preference stores, updates RongIM's current user and broadcasts CHANGEINFO. The confirm button
 * finishes with result code 111.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Context;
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
import butterknife.OnClick;

import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.utils.NLog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.contract.PhotoContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.presenter.HeadImagePresenter;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.photochoose.ChoosePhoto;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * 更换头像预览页面
 */

public class UpdatPhotoActivity extends KTBaseActivity implements PhotoContract.HeadImageView{

    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.photo_img)       //头像
    SelectableRoundedImageView photo_img;
    @BindView(R.id.right_tv)
    TextView right_tv;

    /**
     * The presenter receives this activity as its HeadImageView, which is how onPortraitUploaded
     * gets called back. bindPresenter returns the same instance.
     */
    HeadImagePresenter presenter = new HeadImagePresenter(this);
    String imagePath;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ChoosePhoto choosePhoto;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updat_photo);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext,R.color.actionbar_bg_new1);
        imagePath = getIntent().getStringExtra("images");
        setHeadVisibility(View.GONE);

        // The "config" preferences hold loginPortrait, loginid and loginnickname, which
        // onPortraitUploaded reads and writes.
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = preferences.edit();

        choosePhoto = new ChoosePhoto();
        choosePhoto.setPortraitChangeListener(mContext,photo_img,2);
        // Only the single-argument callback uploads. A null bitmap shows a retry toast instead,
        // and the two-argument variant does nothing here.
        choosePhoto.setPhotoUploadListener(new ChoosePhoto.PhotoUploadListener() {
            @Override
            public void callback(Bitmap bitmap) {
                if(bitmap!=null){
                    //上传图片
                    presenter.uploadHeadImage(bitmapToBase64(bitmap,100));
                }else{
                    showToast("选取头像失败，请重新选择");
                }
            }

            @Override
            public void callback(Bitmap bitmap, String path) {

            }
        });
        ShowImageUtils.showImageViewNormal(mContext,photo_img,imagePath);
    }

    @OnClick({R.id.left_tv,R.id.right_tv,R.id.photo_img})
    public void click(View view){
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.photo_img:        //修改图片
                // SDK_INT above 22 means API 23 or later, where camera and storage permissions
                // must be granted at runtime.
                if(Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is handled in onRequestPermissionsResult. Its granted
                        // branch is empty, so after granting the user has to tap the photo again
                        // to open the dialog.
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    } else {
                        choosePhoto.setInfo(mContext,true);
                        choosePhoto.showPhotoDialog(mContext);
                    }
                }else {
                    choosePhoto.setInfo(mContext,true);
                    choosePhoto.showPhotoDialog(mContext);
                }
                break;
            case  R.id.left_tv:     //取消
                finish();
                overridePendingTransition(0,R.animator.scale_out);

                break;
            case R.id.right_tv:         //确认
                // Result code 111 tells the caller the user confirmed. Cancelling finishes with no
                // explicit result.
                setResult(111);
                finish();
                overridePendingTransition(0,R.animator.scale_out);

                break;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only grantResults[0] is checked, which for request code 1 is the camera
                // permission. The storage result is not inspected.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(mContext, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(mContext, "请手动打开相册权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data){
        if(data!=null){
            Bundle bundle=data.getExtras();
            switch (resultCode){
                case RESULT_OK:
                    break;
                case RESULT_CANCELED:
                    break;
            }
        }

        // 拍照、选图、裁剪的结果交给 photoUtils 处理
        switch (requestCode) {
            // Any other request code is ignored by this activity.
            case 2:
            case 3:
            case 4:
                choosePhoto.photoUtils.onActivityResult(mContext,requestCode,resultCode,data);
                break;
        }
    }

    /**
     * Compresses the bitmap to JPEG, lowering quality until the size in KB, from integer division,
     * is no more than allowLen or the quality floor is reached. The first pass inside the loop
     * repeats quality 100, then tries 90, 80 and so on. The loop stops once options reaches 10, so
     * the lowest quality tried is 20. For example, 100 KB plus 900 bytes divides to 100, which is
     * not above allowLen 100, so the loop stops.
     */
    public String bitmapToBase64(Bitmap bitmap,int allowLen) {

        //要返回的字符串
        String reslut = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        /**
         * compress的作用是把位图的压缩信息写入到一个指定的输出流中
         * 参数一：图片格式
         * 参数二：压缩的比率
         * 参数三：输出流
         */
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options=100;
        while (baos.toByteArray().length/1024>allowLen  && options!=10){  //循环判断压缩后图片是否大于allowLen kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        byte [] b=baos.toByteArray();
        // Base64编码
        byte[] bytes= Base64.encodeBase64(b);
        reslut = new String(bytes);
        return reslut;
    }

    @Override
    public void onPortraitUploaded(String portraitUrl) {
        // substring(1, length-1) drops the first and last characters. For example, "\"a.png\""
        // becomes a.png. The URL must be at least two characters long, or substring throws.
        NLog.e("CLY",portraitUrl.substring(1,portraitUrl.length()-1)+"aaaaaaaaaaaaaaaaaa");
        editor.putString("loginPortrait",portraitUrl.substring(1, portraitUrl.length() - 1));
        editor.commit();
        // The Rong user info is rebuilt from the stored login id and nickname, using the trimmed
        // portrait URL as its image.
        if(RongIM.getInstance() != null){
            //更改融云用户信息
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(preferences.getString("loginid", ""),
                    preferences.getString("loginnickname", ""),
                    Uri.parse(portraitUrl.substring(1, portraitUrl.length() - 1))));
        }
        BroadcastManager.getInstance(mContext).sendBroadcast("CHANGEINFO");//刷新个人信息

        //更改保存在本地的用户信息用户头像
        SharedPreferences share = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
        // This local editor belongs to the JJDAi_FIRST preferences and hides the field editor,
        // which writes to "config".
        SharedPreferences.Editor editor = share.edit();
        ArrayList<AccountBean> list = new ArrayList<AccountBean>();
        String Accountstr = share.getString("AccountList", "");
        if (StringUtils2.isEmpty(Accountstr)) {
            list = new ArrayList<AccountBean>();
        } else {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray Jarray = parser.parse(Accountstr).getAsJsonArray();
            list = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(Jarray, AccountBean.class);
        }
        // Every entry whose u_name equals the current u_id gets the new avatar URL. The whole list
        // is serialized and committed on each match. No elements are added or removed, so the
        // for-each can keep going without a break.
        for(AccountBean accountj : list){
            if(accountj.getU_name().equals(UserCahe.getInstance().getUser().getU_id())){
                accountj.setU_headimgurl(portraitUrl.substring(1, portraitUrl.length() - 1));
                Log.d("","");
                Gson gson = new Gson();
                Accountstr = gson.toJson(list);
                editor.putString("AccountList", Accountstr);
                editor.commit();
            }
        }
    }
}
