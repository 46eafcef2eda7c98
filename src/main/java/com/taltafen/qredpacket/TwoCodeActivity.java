/*
 * Shows a scannable code for either a user or a group, chosen by the "flag" intent extra, and lets
 * the visible card be saved as an image. For "user", a background lookup fetches the profile, then
 * loadUserShareCode posts a signed, encrypted request for share data whose param2 prefix plus the
 * user ID becomes the code content. For "group", the content is Gson JSON of a TwoCodeModel built
 * locally, and the group record is looked up only to fill the avatar and name. In the user path,
 * and in the group path when a group is found, the code bitmap and the save and share handlers are
 * installed only after the avatar bitmap arrives; when the lookup returns no group they are
 * installed at once. Saving hides both buttons, snapshots two_code_layout through its drawing
 * cache and passes the copy to saveBitmapToGallery.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.widget.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetShareUrlBean;
import com.taltafen.qredpacket.Mode.TwoCode;
import com.taltafen.qredpacket.Mode.TwoCodeModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.BitmapUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToolsUtil;
import com.taltafen.qredpacket.util.ZXingUtil;
import com.taltafen.qredpacket.view.CircularImageView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 二维码
 */
public class TwoCodeActivity extends KTBaseActivity {

    /**
     * Views filled in by TwoCodeActivity_ViewBinding from the layout; they are set to null again
     * by its unbind.
     */
    @BindView(R.id.two_code_img)
    ImageView two_code_img;
    @BindView(R.id.photo_img)
    CircularImageView photo_img;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.hint_tv)
    TextView hint_tv;
    @BindView(R.id.share_tv)
    TextView share_tv;
    @BindView(R.id.save_tv)
    TextView save_tv;
    @BindView(R.id.two_code_layout)
    LinearLayout two_code_layout;
    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.small_logo_img)
    CircleImageView small_logo_img;
    @BindView(R.id.bottom_hint_tv)
    TextView bottom_hint_tv;//底部提示


    @Override
    protected int getLayoutId() {
        // Returns 0; the content view is set explicitly in onCreate instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * flag selects the user or group branch in initView; hintText is shown first and then replaced
     * by an ID line in either branch.
     */
    String title, hintText, flag;
    /**
     * Set only in the group branch, from the "keyword" extra.
     */
    String groupId;

    /**微信sdk接口api*/
    private IWXAPI wxApi;

    /**
     * Both storage permissions are requested together, with request code 1, whenever either one is
     * not yet granted.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /*分享返回bean*/
    GetShareUrlBean shareUrlBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_two_code, the layout whose IDs the view binding looks up.
        setContentView(R.layout.activity_two_code);
    }

    @Override
    public void initView() {
        // The shared header is hidden because this layout brings its own back_img button.
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // All three extras are read from the starting intent; username and keyword are read later
        // inside their own branches.
        title = getIntent().getStringExtra("title");
        hintText = getIntent().getStringExtra("hint");
        flag = getIntent().getStringExtra("flag");
        hint_tv.setText(hintText);


        // Any flag value other than "user" or "group" leaves only the hint text, with no code,
        // name or save and share handlers.
        if (flag.equals("user")) {//用户信息
            bottom_hint_tv.setText("扫一扫加我为撩魅好友");
            // The same username is the request id, the friend_view argument, the ID label and the
            // suffix of the code content.
            final String username = getIntent().getStringExtra("username");
            hint_tv.setText("ID号:" + username);
            // Request code 1 is the only one checked in onSuccess. Failures show a toast, and the
            // screen stays without a code.
            AsyncTaskManager.getInstance(mContext).request(username, 1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return action.friend_view(username);
                }
                @Override
                public void onSuccess(int requestCode, Object result) {
                    if (requestCode == 1) {
                        final GetUserInfoByIdResponse1 response = (GetUserInfoByIdResponse1) result;
                        // Only code 200 continues; any other code ends here without a toast.
                        if (response.getCode() == 200) {
                            // The reply can arrive after the screen is closed, so the follow-up
                            // request and view updates are skipped for a finishing or destroyed
                            // activity.
                            if (null == mContext || mContext.isDestroyed() || mContext.isFinishing()) {
                                return;
                            }
                            loadUserShareCode(response, username);
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    // Shown for every failure, whatever state or result carries.
                    showToast("网络异常");
                }
            });
        } else if (flag.equals("group")) {//群组信息详情
            bottom_hint_tv.setText("扫一扫加入撩魅群聊");
            // "keyword" carries the group ID here, not a search term.
            groupId = getIntent().getStringExtra("keyword");
            hint_tv.setText("撩魅群号:" + groupId);
            Gson gson = new Gson();

            // groupId + "" turns a null keyword into the text "null" rather than failing.
            TwoCode twoCode = new TwoCode("", groupId + "", "撩魅");
            // The content is fixed before the lookup and marked final so the callbacks below can
            // use it; a found group changes only the avatar and name, not the code.
            final String qrContent = gson.toJson(new TwoCodeModel("group",twoCode));


            SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback<Groups>() {
                @Override
                public void onSuccess(Groups groups) {
                    showGroup(groups);
                }

                // Errors are ignored, so the screen keeps no code, no name and no save or share
                // handler.
                @Override
                public void onError(String errString) {
                }

                public void showGroup(Groups groups) {
                    // A null group takes the else path below: default avatar and an immediately
                    // drawn code, with the name left unset.
                    if (groups != null) {
                        // Everything in onResourceReady waits for the portrait bitmap, so until it
                        // arrives, or if it never does, neither the code nor the buttons' handlers
                        // are set.
                        Glide.with(mContext).asBitmap().load(groups.getPortraitUri().toString()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                photo_img.setImageBitmap(bitmap);
                                // The one downloaded bitmap fills both the large avatar and the
                                // small logo view.
                                small_logo_img.setImageBitmap(bitmap);
                                int scree = ToolsUtil.getScreenDispaly(mContext)[0];
                                // The side length comes from the dp_220 dimension resource,
                                // already converted to pixels by getDimension and truncated to
                                // int; the other two paths use dip2px with 190 instead.
                                Bitmap bitmap2 = ZXingUtil.createQRImage(qrContent, (int) getResources().getDimension(R.dimen.dp_220), (int) getResources().getDimension(R.dimen.dp_220));
                                two_code_img.setImageBitmap(bitmap2);

                                save_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Runtime permission checks apply only above LOLLIPOP_MR1,
                                        // that is from API 23; older versions grant at install
                                        // time and go straight to the save in the else branch.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            int permission = ActivityCompat.checkSelfPermission(mContext,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            // A request is made when either write or read is
                                            // missing. Only when both are granted does the save go
                                            // ahead.
                                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                                                    mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                // This tap ends after the request; nothing here
                                                // saves once permission is granted, so the user has
                                                // to tap save again.
                                                ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                                            } else {
                                                // Both buttons are hidden so they don't appear in
                                                // the snapshot, and are shown again once the bitmap
                                                // has been copied.
                                                save_tv.setVisibility(View.GONE);
                                                share_tv.setVisibility(View.GONE);
                                                // Dropping focus and pressed state keeps any
                                                // highlight out of the captured image.
                                                two_code_layout.clearFocus();
                                                two_code_layout.setPressed(false);
                                                // The transparent cache background keeps areas the
                                                // layout doesn't paint transparent in the captured
                                                // bitmap.
                                                two_code_layout.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                                                two_code_layout.setDrawingCacheEnabled(true);
                                                // createBitmap copies the cache, because disabling
                                                // the cache on the next line destroys the cached
                                                // bitmap.
                                                Bitmap bitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                                                two_code_layout.setDrawingCacheEnabled(false);
                                                saveBitmapToGallery(bitmap);
                                                save_tv.setVisibility(View.VISIBLE);
                                                share_tv.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // Same capture and save as above, without a permission
                                            // check.
                                            save_tv.setVisibility(View.GONE);
                                            share_tv.setVisibility(View.GONE);
                                            two_code_layout.clearFocus();
                                            two_code_layout.setPressed(false);
                                            two_code_layout.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                                            two_code_layout.setDrawingCacheEnabled(true);
                                            Bitmap bitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                                            two_code_layout.setDrawingCacheEnabled(false);
                                            saveBitmapToGallery(bitmap);
                                            save_tv.setVisibility(View.VISIBLE);
                                            share_tv.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });

                                share_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sharing only shows a toast; nothing is sent.
                                        showToast("暂未开通微信分享功能");
                                    }
                                });
                            }
                        });
                        // The name is set right away, before the avatar download finishes.
                        name_tv.setText(groups.getName());
                    } else {
                        // Fallback for a missing group: the bundled default avatar in place of a
                        // portrait.
                        photo_img.setImageResource(R.mipmap.touxiang_img);
                        int scree = ToolsUtil.getScreenDispaly(mContext)[0];
                        // Width and height both come from ToolsUtil.dip2px with 190, the same size
                        // as in the user path.
                        Bitmap bitmap = ZXingUtil.createQRImage(qrContent, ToolsUtil.dip2px(mContext,190), ToolsUtil.dip2px(mContext,190)
                        );
                        two_code_img.setImageBitmap(bitmap);

                        // Same permission check and snapshot flow as in the portrait path above.
                        save_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    int permission = ActivityCompat.checkSelfPermission(mContext,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                                            mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                                    } else {
                                        save_tv.setVisibility(View.GONE);
                                        share_tv.setVisibility(View.GONE);
                                        two_code_layout.clearFocus();
                                        two_code_layout.setPressed(false);
                                        two_code_layout.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                                        two_code_layout.setDrawingCacheEnabled(true);
                                        Bitmap bitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                                        two_code_layout.setDrawingCacheEnabled(false);
                                        saveBitmapToGallery(bitmap);
                                        save_tv.setVisibility(View.VISIBLE);
                                        share_tv.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    save_tv.setVisibility(View.GONE);
                                    share_tv.setVisibility(View.GONE);
                                    two_code_layout.clearFocus();
                                    two_code_layout.setPressed(false);
                                    two_code_layout.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                                    two_code_layout.setDrawingCacheEnabled(true);
                                    Bitmap bitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                                    two_code_layout.setDrawingCacheEnabled(false);
                                    saveBitmapToGallery(bitmap);
                                    save_tv.setVisibility(View.VISIBLE);
                                    share_tv.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        share_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showToast("暂未开通微信分享功能");
                            }
                        });
                    }
                }
            });
        }
        // The same id string goes to createWXAPI and registerApp; the third argument asks the SDK
        // to check the app signature. This runs for every flag value, after the branch above has
        // started its lookups.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**二维码加载*/
    private void loadUserShareCode(final GetUserInfoByIdResponse1 response, final String userId) {
        // The request carries four body fields: method, param, reqtime and sign, and sign is
        // computed from the first three, so they must be added exactly as signed.
        final RequestParams request = new RequestParams(Url.host + "WebApiByCloud.ashx");

        // The method name "GetShareUrl" is passed through RSAUtil.httprsa with Url.RSA_KRY, and
        // that encoded value is both sent and signed.
        String methodString = RSAUtil.httprsa("GetShareUrl", Url.RSA_KRY);
        request.addBodyParameter("method", methodString);
        // device, u_id and token from the cached user are turned into JSON and then encrypted as
        // the single param field.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        String json = GsonUtil.mapToJson1(map);
        String paramEncryptString = EncryptUtil.httpencrypt(json);
        request.addBodyParameter("param", paramEncryptString);
        // The millisecond timestamp string is sent and signed, so the same variable must feed
        // both.
        String reqtime = "" + System.currentTimeMillis();
        request.addBodyParameter("reqtime", reqtime);
        String signstring = null;
        try {
            // The signature is the MD5 of method, param, reqtime and Url.API_KEY concatenated in
            // that order; changing the order or any value changes the sign.
            signstring = Md5.getMD532(methodString + paramEncryptString + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the exception is only printed and sign stays null when added
            // below.
            e.printStackTrace();
        }
        request.addBodyParameter("sign", signstring);
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Uses the xUtils application context rather than mContext for the toast.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG)
                        .show();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络异常");
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onSuccess(String arg0) {
                // The raw body string is handed to handleResponse, which does all parsing and
                // branching.
                handleResponse(arg0);
            }
            public void handleResponse(String json) {
                // Status "1" builds the code, status "99" sends the user to log in, and otherwise,
                // a null parse included, an offline device gets a network toast and an online one
                // sees the server message if it isn't empty.
                ServiceModel jsonToObject = GsonUtil.fromJsonToObject(
                        json, ServiceModel.class);
                //成功
                if (jsonToObject != null
                        && jsonToObject.getStatus().equals("1")) {
                    // The data field is cast to String and decrypted before being parsed as
                    // GetShareUrlBean.
                    String httpdecrypt = EncryptUtil
                            .httpdecrypt((String) jsonToObject
                                    .getData());
                    Gson gson = new Gson();
                    // Stored in the field, so it stays available after this callback.
                    shareUrlBean = gson.fromJson(
                            httpdecrypt,
                            GetShareUrlBean.class);
                    // The content is param2 with userId appended directly, e.g. "abc" and "1001"
                    // give "abc1001".
                    final String content = shareUrlBean.getParam2() + userId;
                    //头像
                    Glide.with(mContext).asBitmap().load(response.getResult().getUser().getPortraitUri().toString()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // As in the group path, the portrait fills both avatar views before
                            // the code is drawn.
                            photo_img.setImageBitmap(bitmap);
                            small_logo_img.setImageBitmap(bitmap);
                            int scree = ToolsUtil.getScreenDispaly(mContext)[0];
                            // Code side is 190 passed through ToolsUtil.dip2px for both width and
                            // height.
                            Bitmap bitmap2 = ZXingUtil.createQRImage(content, ToolsUtil.dip2px(mContext,190), ToolsUtil.dip2px(mContext,190));
                            two_code_img.setImageBitmap(bitmap2);

                            // Save handler is installed only after the portrait arrives, and
                            // follows the same permission and snapshot steps as the group path.
                            save_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        int permission = ActivityCompat.checkSelfPermission(mContext,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                                                mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                                        } else {
                                            save_tv.setVisibility(View.GONE);
                                            share_tv.setVisibility(View.GONE);
                                            two_code_layout.clearFocus();
                                            two_code_layout.setPressed(false);
                                            two_code_layout.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                                            two_code_layout.setDrawingCacheEnabled(true);
                                            Bitmap bitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                                            two_code_layout.setDrawingCacheEnabled(false);
                                            saveBitmapToGallery(bitmap);
                                            save_tv.setVisibility(View.VISIBLE);
                                            share_tv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        save_tv.setVisibility(View.GONE);
                                        share_tv.setVisibility(View.GONE);
                                        two_code_layout.clearFocus();
                                        two_code_layout.setPressed(false);
                                        two_code_layout.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                                        two_code_layout.setDrawingCacheEnabled(true);
                                        Bitmap bitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                                        two_code_layout.setDrawingCacheEnabled(false);
                                        saveBitmapToGallery(bitmap);
                                        save_tv.setVisibility(View.VISIBLE);
                                        share_tv.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            share_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showToast("暂未开通微信分享功能");
                                }
                            });
                        }
                    });
                    // The nickname comes from the profile fetched earlier, not from the share
                    // response, and is set without waiting for the portrait.
                    name_tv.setText(response.getResult().getUser().getNickname());
                }
                else if (jsonToObject != null && jsonToObject.getStatus().equals("99")) {
                    // Status "99" shows a toast and calls GoLogin to leave for the login flow.
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }
                // 网络异常
                else if (!NetUtils.isNet(mContext)) {
                    // This network toast is reached only when the status is neither "1" nor "99",
                    // or when the body didn't parse.
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (jsonToObject != null && jsonToObject.getMsg() != null && !jsonToObject.getMsg().equals("")) {
                    // Shown only while the device is online and the server gave a non-empty
                    // message; otherwise the failure is silent.
                    Toast.makeText(mContext, jsonToObject.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initData() {
    }


    /**保存截屏到本地*/
    private void saveBitmapToGallery(Bitmap bitmap) {
        // The toast follows the call unconditionally; no result from saveImageToGallery is
        // checked.
        BitmapUtil.saveImageToGallery(mContext, bitmap);
        Toast.makeText(mContext, "已保存到相册。", Toast.LENGTH_LONG).show();
    }
}
