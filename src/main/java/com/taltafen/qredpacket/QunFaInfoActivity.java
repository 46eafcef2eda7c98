/*
 * Lets the user write a text or pick a photo and mass-send it, either to friends through the app's
 * server or to groups directly through RongIM. In initView the "type" intent extra chooses the
 * mode, loads the matching id and name lists and wires every listener. A friend text goes to
 * sendTextMessage, while a group text becomes one RongIM message per group id. A photo goes
 * through pic_img, the permission check, ChoosePhoto1, onActivityResult, the upload listener,
 * loadScaledBitmap, uploadImage and finally sendPictureMessage, in friend mode only. All three
 * server requests post method, param, reqtime and an MD5 sign to WebApiByCloud.ashx.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.activeandroid.util.Log;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.Base64;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.photochoose.ChoosePhoto1;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 群发助手-填写信息
 */
public class QunFaInfoActivity extends KTBaseActivity {

    @BindView(R.id.hint_tv)
    TextView hint_tv;

    @BindView(R.id.msg_tv)
    TextView msg_tv;

    @BindView(R.id.input_edit_text)
    EditText input_edit_text;

    @BindView(R.id.activity_qun_fa_info)
    RelativeLayout activity_qun_fa_info;

    @BindView(R.id.pic_img)
    ImageView pic_img;

    @BindView(R.id.send_tv)
    TextView send_tv;

    /**
     * Set once from the "type" extra in initView. "single" selects the friend path and any other
     * value selects the group path. It decides both how text is sent and whether a picked photo is
     * uploaded.
     */
    String type;
    /**
     * Friend user ids from the "friendlist" extra. The whole list is sent as memberIds in both
     * friend requests, and its size drives the hint text.
     */
    ArrayList<String> friendIds = new ArrayList<>();
    ArrayList<String> friendNames = new ArrayList<>();

    /**
     * Group ids from "grouplist", each the target of a separate RongIM group message. The two name
     * lists only feed the comma-joined summary in msg_tv.
     */
    ArrayList<String> groupIds = new ArrayList<>();
    ArrayList<String> groupNames = new ArrayList<>();

    /**
     * Only inflates the layout; intent data and listeners are handled in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_fa_info);
    }

    @Override
    public void initView() {
        setTitle("群发助手", R.mipmap.back_img);
        setViewLines(8);

        // Tapping the background dismisses the soft keyboard.
        activity_qun_fa_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputKeyboard();
            }
        });

        type = getIntent().getStringExtra("type");
        if(type.equals("single")){
            friendIds= getIntent().getStringArrayListExtra("friendlist");
            friendNames= getIntent().getStringArrayListExtra("friendlist1");

            hint_tv.setText("您将发消息给" + friendIds.size() + "位朋友");

            // Joins the names with commas and no trailing separator. ["Ann","Bo","Cy"] gives
            // "Ann,Bo,Cy", a single name gives just that name, and an empty list leaves the text
            // empty.
            String usernames = "";
            for(int i=0;i<friendNames.size();i++){
                if(i!=friendNames.size() -1){
                    usernames = usernames + friendNames.get(i) +",";
                }else{
                    usernames = usernames + friendNames.get(i);
                }
            }
            msg_tv.setText(usernames);
        }else{
            // The group branch writes no count into hint_tv. Only the joined group names are
            // shown, built the same way as the friend names.
            groupIds= getIntent().getStringArrayListExtra("grouplist");
            groupNames= getIntent().getStringArrayListExtra("grouplist1");

            String usernames = "";
            for(int i=0;i<groupNames.size();i++){
                if(i!=groupNames.size() -1){
                    usernames = usernames + groupNames.get(i) +",";
                }else{
                    usernames = usernames + groupNames.get(i);
                }
            }
            msg_tv.setText(usernames);
        }


        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputKeyboard();
                String msg = input_edit_text.getText().toString();
                // Blank input stops here with a toast, so neither a server request nor any RongIM
                // message is sent.
                if(StringUtils.isEmpty(msg)){
                    showToast("请输入群发内容");
                }else {
                    if (type.equals("single")) {
                        sendTextMessage(msg);
                    } else {
                        // Appends a fixed suffix to the text and sends one GROUP conversation
                        // message per group id through RongIM. The callbacks are empty, so the
                        // outcome for each group is not reported back.
                        for (String info : groupIds) {
                            String text = msg + "......撩魅群发助手";
                            Message message = Message.obtain(info, Conversation.ConversationType.GROUP, TextMessage.obtain(text));
                            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

                                @Override
                                public void onAttached(Message message) {
                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }

                            });

                        }
                        // Runs as soon as the sends are queued, before any callback fires, so the
                        // result code and the success toast do not depend on delivery.
                        setResult(8686);
                        showToast("消息群发成功");
                        finishActivity();
                    }
                }
            }
        });

        choosePhoto = new ChoosePhoto1();
        choosePhoto.setTransferVoucherListener(mContext);
        // Only the two-argument callback acts. In single mode a non-empty path is scaled and
        // compressed to Base64, then handed to uploadImage, which on success chains into
        // sendPictureMessage. In group mode a picked picture is ignored, and an empty path shows
        // an error toast.
        choosePhoto.setPhotoUploadListener(new ChoosePhoto1.PhotoUploadListener() {
            @Override
            public void callback(Bitmap bitmap) {

            }

            @Override
            public void callback(Bitmap bitmap, String filePath) {
                if(!StringUtils.isEmpty(filePath)){
                    if(type.equals("single")){
                        String imageString = loadScaledBitmap(filePath);
                        uploadImage(imageString);
                    }
                }else{
                    showToast("图片有误！");
                }
            }
        });

        pic_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permissions apply from API 23, so older devices open the picker
                // directly. Newer ones need both camera and storage granted; otherwise request
                // code 1 is raised and the picker stays closed on this tap.
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        choosePhoto.setInfo(mContext, true);
                        choosePhoto.photoUtils.selectPicture(mContext);
                    }
                } else {
                    choosePhoto.setInfo(mContext, true);
                    choosePhoto.photoUtils.selectPicture(mContext);
                }
            }
        });

    }

    /**
     * Second step of the picture path: posts the uploaded image reference with all friendIds to
     * MassHairUserImgMsg. It uses the same envelope as sendTextMessage: the JSON map is encrypted
     * by EncryptUtil and signed together with the method and time.
     */
    private void sendPictureMessage(String imageUri) {
        final LoadingDialog2 mDialog = new LoadingDialog2(mContext);
        mDialog.show();
        if (mDialog != null) {
            mDialog.show();
        }
        // The method name is passed through RSAUtil.httprsa with Url.RSA_KRY before posting, and
        // that processed form is also what the sign covers.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String keyrsa = Url.RSA_KRY;
        String method = RSAUtil.httprsa("MassHairUserImgMsg", keyrsa);
        params.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("imageUri", imageUri);
        map.put("memberIds", friendIds);

        String json = GsonUtil.mapToJson1(map);
        String encryptData = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", encryptData);

        // The same time string goes into reqtime and into the sign input (method + encrypted param
        // + time + Url.API_KEY). The signature covers exactly the values that are posted.
        String time = String.valueOf(System.currentTimeMillis());
        params.addBodyParameter("reqtime", time);
        // If MD5 is unavailable the exception is only printed, and sign is posted as null.
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptData + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                handleResponse(o);
            }

            // Dismisses the dialog first. Status "1" shows success, sets the result and finishes,
            // and status "99" sends the user to login. Any other status shows a network toast when
            // offline, or the server's message when it is non-empty. An unparsable body (null res)
            // while online shows nothing.
            public void handleResponse(String o) {
                mDialog.dismiss();
                ServiceModel res = GsonUtil.fromJsonToObject(o, ServiceModel.class);
                if (null != res && res.getStatus().equals("1")) {
                    showToast("消息群发成功");
                    setResult(8686);
                    finishActivity();
                } else if (null != res && res.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (res == null)
                            return;
                        if (res.getMsg() != null && !res.getMsg().equals(""))
                            Toast.makeText(mContext, res.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                mDialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                mDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Friend text path: posts msg and every friendId in one MassHairUserMsg request rather than
     * one request per friend. The activity finishes only when the response status is "1".
     */
    private void sendTextMessage(String msg) {
        final LoadingDialog2 mDialog = new LoadingDialog2(mContext);
        mDialog.show();
        if (mDialog != null) {
            mDialog.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String keyrsa = Url.RSA_KRY;
        String method = RSAUtil.httprsa("MassHairUserMsg", keyrsa);
        params.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("msg", msg);
        map.put("memberIds", friendIds);

        String json = GsonUtil.mapToJson1(map);
        String encryptData = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", encryptData);

        String time = String.valueOf(System.currentTimeMillis());
        params.addBodyParameter("reqtime", time);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptData + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                handleResponse(o);
            }

            public void handleResponse(String o) {
                mDialog.dismiss();
                ServiceModel res = GsonUtil.fromJsonToObject(o, ServiceModel.class);
                if (null != res && res.getStatus().equals("1")) {
                    showToast("消息群发成功");
                    setResult(8686);
                    finishActivity();
                } else if (null != res && res.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (res == null)
                            return;
                        if (res.getMsg() != null && !res.getMsg().equals(""))
                            Toast.makeText(mContext, res.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                mDialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                mDialog.dismiss();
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


    /**
     * Only pic_img raises code 1, and only grantResults[0], the camera result, is checked. A grant
     * just returns, so the user taps the picture again to open the picker. Code 2 only shows its
     * own toast on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else
                    Toast.makeText(mContext, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else
                    Toast.makeText(mContext, "请手动打开相册权限", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        if (data != null) {
            Bundle extras = data.getExtras();
        }

        // Codes 2 to 4 are passed to ChoosePhoto1's photo utility so it can complete the
        // selection; other request codes are ignored.
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                choosePhoto.photoUtils.onActivityResult(mContext, requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Created and given its listeners in initView. The pic_img click and onActivityResult both use
     * it.
     */
    private ChoosePhoto1 choosePhoto;

    /**
     * First step of the picture path: posts the Base64 JPEG to UploadImg. Unlike the two send
     * methods, param is the plain JSON and the sign is computed over that plain JSON. zip is "0"
     * and no version is sent.
     */
    private void uploadImage(String imageUri) {
        final LoadingDialog2 mDialog = new LoadingDialog2(mContext);
        mDialog.show();
        if (mDialog != null) {
            mDialog.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String keyrsa = Url.RSA_KRY;
        String method = RSAUtil.httprsa("UploadImg", keyrsa);
        params.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("base64Data", imageUri);
        map.put("zip", "0");

        String json = GsonUtil.mapToJson1(map);
        params.addBodyParameter("param", json);

        String time = String.valueOf(System.currentTimeMillis());
        params.addBodyParameter("reqtime", time);
        String sign = null;
        try {
            sign = Md5.getMD532(method + json + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                handleResponse(o);
            }

            public void handleResponse(String o) {
                mDialog.dismiss();
                ServiceModel res = GsonUtil.fromJsonToObject(o, ServiceModel.class);
                if (null != res && res.getStatus().equals("1")) {
                    // The success data is decrypted, then its first and last characters are
                    // dropped, so "\"abc\"" becomes abc. That value becomes imageUri for
                    // sendPictureMessage.
                    String s1 = EncryptUtil.httpdecrypt((String) res.getData());
                    final String s = s1.substring(1, s1.length() - 1);

                    showToast("上传成功");
                    sendPictureMessage(s);
                } else if (null != res && res.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (res == null)
                            return;
                        if (res.getMsg() != null && !res.getMsg().equals(""))
                            Toast.makeText(mContext, res.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // A network error here only dismisses the dialog, with no toast.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                mDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 压缩图片
     */
    public static String compressImage(final Bitmap image, final int maxSize) {
        // Compression starts at JPEG quality 100 into an in-memory buffer that is reset before
        // each retry.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Size is compared in whole kilobytes using integer division, so with maxSize 100 anything
        // under 101 * 1024 = 103424 bytes passes. The first pass repeats quality 100, then 90, 80
        // and so on down to 20. After the pass at 20, options reaches 10 and the loop stops even
        // if the image is still too large.
        while (baos.toByteArray().length / 1024 > maxSize) { // 循环判断压缩后图片是否大于maxSize(kb),大于继续压缩

            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            if (options == 10)
                break;
        }
        // The JPEG bytes are returned Base64-encoded as a String, the form uploadImage sends as
        // base64Data.
        byte[] datas = baos.toByteArray();
        datas = Base64.encode(datas).getBytes();
        String Readfile = new String(datas);
        return Readfile;
    }

    /**
     * 载入分辨率较小的图片来生成图像
     *
     * @param imagePath 载入图片的位置
     * @return 压缩后图片的Base64字符串
     */
    public static String loadScaledBitmap(String imagePath) {
        // This first decode only reads the dimensions into options, without building a bitmap, so
        // a sample size can be chosen.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        final int REQUIRED_WIDTH = 960;
        final int REQUIRED_HIGHT = 960;

        // The scale is the longer side divided by 960, truncated. 4000x3000 gives 4000/960 = 4.16,
        // so 4, and 1500x1000 gives 1. A square image matches neither branch and stays at 1.
        // Android rounds inSampleSize down to a power of two, so 3 decodes at half size.
        int scale = 1;
        if (options.outWidth > options.outHeight && options.outWidth > REQUIRED_WIDTH) {
            scale = (int) (options.outWidth / (float) REQUIRED_WIDTH);
        } else if (options.outWidth < options.outHeight && options.outHeight > REQUIRED_WIDTH) {
            scale = (int) (options.outHeight / (float) REQUIRED_HIGHT);
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale > 0 ? scale : 1;

        // Full decode at the reduced size, then EXIF rotation, then JPEG compression to roughly
        // 100 KB at most, returned as Base64.
        Bitmap b = BitmapFactory.decodeFile(imagePath, options);
        b = rotateByExif(imagePath, b);
        return compressImage(b, 100);
    }

    /**
     * 根据 图片 exif 信息旋转图片
     *
     * @param path in 图片地址
     * @param bm   in bitmap object
     * @return 旋转后的bitmap
     */
    public static Bitmap rotateByExif(String path, Bitmap bm) {
        // Maps EXIF orientations ROTATE_90, ROTATE_180 and ROTATE_270 to 90, 180 and 270 degrees.
        // Normal, flipped or unknown tags leave degree at 0 and the bitmap is returned unchanged.
        // An IOException while reading the file is printed, and the original bitmap is returned.
        try {
            ExifInterface exif = new ExifInterface(path);
            if (null == exif) {
                return bm;
            }

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.i("degree========ori====", orientation + "");
            int degree = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

            Log.i("degree============", degree + "");

            if (0 != degree) {
                Log.i("degree============", "degree != 0");
                // 旋转图片
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                int w = bm.getWidth();
                int h = bm.getHeight();
                // Builds a new bitmap through the rotation matrix with filtering on. For 90 and
                // 270 degrees its width and height are swapped relative to the input.
                bm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }


}
