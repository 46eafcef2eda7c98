/*
 * Shows an entry screen that fades its main view in and then sends the user to the guide pages,
 * login, profile completion, number setup or the home screen. onCreate sets the layout and storage
 * directory, scales the background, builds the fade and hands it to verifyTokenAndAnimate, which
 * checks a cached user's token with the server before starting it. When the fade ends, a stored
 * version name and a stored "ys" choice decide between showing the guide pages with a policy
 * dialog and calling jumpToNextPage. jumpToNextPage may call fetchUserInfo and waits for its
 * UserCallback before leaving. Both server requests use one signing scheme, and the routing reads
 * its user from the UserCahe singleton.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.rongcloud.im.SealAppContext;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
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
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToolsUtil;
import com.taltafen.qredpacket.view.PolicyDialog;

import io.rong.imkit.RongIM;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no presenter or base-class layout; all setup happens in onCreate, and every route out of
 * this screen ends with finish(), so it is not left in the back stack.
 */
public class MainActivity extends KTBaseActivity {

    /**
     * Pager for the guide images, shown only on the first run of each version name.
     */
    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;

    /**
     * Built in onAnimationEnd with one ImageView per guideImages entry, then handed to the
     * adapter, which adds and removes these same views.
     */
    private List<View> guideViews;

    /**
     * Guide drawables in page order. The last entry becomes the page whose tap leaves this screen,
     * so appending an entry moves that listener to the new last page.
     */
    int[] guideImages = {
            R.mipmap.main_menu1,
            R.mipmap.main_menu2,
            R.mipmap.main_menu3,
    };

    private Handler handler = new Handler();

    /**
     * Value of the "zheng" launch extra. When it is non-empty, it and seven more extras from the
     * launch intent are copied onto the HomeActivity intent; when it is empty or absent, none are
     * copied.
     */
    String intentZheng;

    /**
     * Last user parsed by fetchUserInfo; the same object is also put into UserCahe before the
     * callback sees it.
     */
    User currentUser;
    /**
     * Returns 0 because onCreate inflates activity_main1 and sets it as the content view itself.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept in a local because every later findViewById and the fade target go through this
        // root view.
        View view = View.inflate(this, R.layout.activity_main1, null);

        super.onCreate(savedInstanceState);
        setContentView(view);

        // The system sets this flag when it brings an existing task forward through this entry;
        // finishing here keeps the launch flow from running a second time over screens that are
        // already open.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setHeadVisibility(View.GONE);

        intentZheng = getIntent().getStringExtra("zheng");

        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.white);

        int currentAPIVersion = Build.VERSION.SDK_INT;
        // API levels above 22 need a runtime grant for WRITE_EXTERNAL_STORAGE. When it is missing,
        // this pass only sends the request (request code 1) and does not create the directory.
        if (currentAPIVersion > 22){
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {

                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            } else {
                String strDir = Environment.getExternalStorageDirectory().getPath()+"/gogo";
                File directory=new File(strDir);
                // mkdir creates only the last path element and returns false instead of throwing
                // on failure; the result is ignored.
                if(!directory.exists()){
                    directory.mkdir();
                }
            }
        } else {
            String strDir = Environment.getExternalStorageDirectory().getPath()+"/gogo";
            File directory=new File(strDir);
            if(!directory.exists()){
                directory.mkdir();
            }
        }


        // Compares the second value from ToolsUtil.getScreenDispaly with 2688. Above it, the
        // resource is set unscaled; otherwise setScaledBackground scales it to the display width
        // and crops it.
        if (ToolsUtil.getScreenDispaly(mContext)[1] > 2688) {
            view.findViewById(R.id.activity_main).setBackgroundDrawable(getResources().getDrawable(R.mipmap.menu_bg));
        } else {
            setScaledBackground(this, view.findViewById(R.id.activity_main), R.mipmap.menu_bg);
        }


        viewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
        // All navigation waits for this fade (alpha 0.3 to 1.0 over 2400 ms) to end.
        // verifyTokenAndAnimate is the only place that starts it. With a cached user it starts
        // only after the server answers status "1" or the request fails. Any other reply or a
        // cancel leaves it unstarted, so onAnimationEnd never runs.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2400);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // The prefs file and the key share the name KTConstant.JJDAi_FIRST. The stored
                // value is the version name of the last run that showed the guide, so each new
                // version name shows the guide again.
                final SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                        KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
                if (!sharedPreferences.getString(KTConstant.JJDAi_FIRST, "").equals(getVersionName())) {
                    // First run of this version: the guide pages take the place of routing. The
                    // dialog records the choice as "ys", but neither button navigates; the screen
                    // is left only by tapping the last guide page.
                    guideViews = new ArrayList<View>();
                    // 初始化引导图片列表
                    for (int i = 0; i < guideImages.length; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setBackgroundResource(guideImages[i]);
                        guideViews.add(imageView);
                    }
                    pagerAdapter = new ImagePagerAdapter(guideViews);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setVisibility(View.VISIBLE);

                    // 存入版本号
                    editor.putString(KTConstant.JJDAi_FIRST, getVersionName());
                    // commit writes synchronously, so the version is saved before the dialog
                    // appears, and a later launch skips the guide even if the dialog was never
                    // answered.
                    editor.commit();

                    // Both listeners capture the same editor; each writes "ys" and commits on its
                    // own.
                    final PolicyDialog.PolicyDialogBuilder builder = new PolicyDialog.PolicyDialogBuilder(MainActivity.this);

                    final PolicyDialog dial=builder.create();
                    builder.setOkListener(new PolicyDialog.OkListener() {
                        @Override
                        public void ok() {
                            dial.dismiss();
                            editor.putString("ys", "1");
                            editor.commit();
                        }
                    });

                    builder.setCancelListener(new PolicyDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            dial.dismiss();
                            editor.putString("ys", "0");
                            editor.commit();
                        }
                    });

                    dial.show();

                } else {
                    // "ys" defaults to "0" when absent, so a user who cancelled, or never
                    // answered, sees the dialog on every later launch. Either button then calls
                    // jumpToNextPage, so the choice does not block routing.
                    String ysValue=sharedPreferences.getString("ys", "0");
                    if(ysValue.equals("0")){
                        final PolicyDialog.PolicyDialogBuilder builder = new PolicyDialog.PolicyDialogBuilder(MainActivity.this);

                        final PolicyDialog dial=builder.create();
                        builder.setOkListener(new PolicyDialog.OkListener() {
                            @Override
                            public void ok() {
                                dial.dismiss();
                                editor.putString("ys", "1");
                                editor.commit();
                                jumpToNextPage();
                            }
                        });

                        builder.setCancelListener(new PolicyDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                dial.dismiss();
                                editor.putString("ys", "0");
                                editor.commit();
                                jumpToNextPage();
                            }
                        });

                        dial.show();
                    }else{
                        jumpToNextPage();
                    }
                }
            }
        });

        verifyTokenAndAnimate(view, aa);
    }

    /**
     * Routes from cached state in a fixed order. No cached user goes to LoginActivity; an empty
     * "loginnickname" in the "config" prefs goes to CompleteInfoActivity; a cached user with an
     * empty HhNo triggers fetchUserInfo; anything else opens HomeActivity. Each exit finishes this
     * activity.
     */
    private void jumpToNextPage() {
        if (UserCahe.getInstance().getUser() == null) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Read through KTApplication's instance, but "config" is the same file that
            // verifyTokenAndAnimate reads through the activity.
            SharedPreferences sharedPreferences = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
            String nickname = sharedPreferences.getString("loginnickname", "");
            if (StringUtils2.isEmpty(nickname)) {
                ActivityUtil.switchTo(MainActivity.this, CompleteInfoActivity.class);
                finish();
            } else {
                // The cached empty HhNo is not acted on directly; the server copy is fetched
                // first, and only a fetched user whose HhNo is still empty goes to
                // SetHHNumberActivity.
                if (StringUtils2.isEmpty(UserCahe.getInstance().getUser().getHhNo())) {
                    fetchUserInfo(new UserCallback() {
                        @Override
                        public void onUserResult(User user) {
                            if (user != null) {
                                if (StringUtils2.isEmpty(user.getHhNo())) {
                                    ActivityUtil.switchTo(MainActivity.this, SetHHNumberActivity.class);
                                    finish();
                                } else {
                                    // Fetched user has an HhNo, so this branch opens HomeActivity;
                                    // the cache has already been updated by fetchUserInfo.
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, HomeActivity.class);
                                    if (!StringUtils.isEmpty(intentZheng)) {
                                        intent.putExtra("zheng", intentZheng);
                                        intent.putExtra("target_type", getIntent().getStringExtra("target_type"));
                                        intent.putExtra("sender", getIntent().getStringExtra("sender"));
                                        intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                                        intent.putExtra("recipient", getIntent().getStringExtra("recipient"));
                                        intent.putExtra("recipientName", getIntent().getStringExtra("recipientName"));
                                        intent.putExtra("ShakeMessage", getIntent().getStringExtra("ShakeMessage"));
                                        intent.putExtra("failureTime", getIntent().getStringExtra("failureTime"));
                                    }

                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // A null result comes from a request error, a non-"1" status or a
                                // reply without user info. It still leads to HomeActivity, with
                                // the same extras as the success path.
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, HomeActivity.class);
                                if (!StringUtils.isEmpty(intentZheng)) {
                                    intent.putExtra("zheng", intentZheng);
                                    intent.putExtra("target_type", getIntent().getStringExtra("target_type"));
                                    intent.putExtra("sender", getIntent().getStringExtra("sender"));
                                    intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                                    intent.putExtra("recipient", getIntent().getStringExtra("recipient"));
                                    intent.putExtra("recipientName", getIntent().getStringExtra("recipientName"));
                                    intent.putExtra("ShakeMessage", getIntent().getStringExtra("ShakeMessage"));
                                    intent.putExtra("failureTime", getIntent().getStringExtra("failureTime"));
                                }

                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                } else {
                    // The cached HhNo is present, so no request is made.
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, HomeActivity.class);
                    if (!StringUtils.isEmpty(intentZheng)) {
                        intent.putExtra("zheng", intentZheng);
                        intent.putExtra("target_type", getIntent().getStringExtra("target_type"));
                        intent.putExtra("sender", getIntent().getStringExtra("sender"));
                        intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                        intent.putExtra("recipient", getIntent().getStringExtra("recipient"));
                        intent.putExtra("recipientName", getIntent().getStringExtra("recipientName"));
                        intent.putExtra("ShakeMessage", getIntent().getStringExtra("ShakeMessage"));
                        intent.putExtra("failureTime", getIntent().getStringExtra("failureTime"));
                    }

                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Scales the drawable to the display width while keeping its aspect ratio, then crops it to
     * the measured view on the first pre-draw. Example: a width of 1080 and a 750x1624 bitmap give
     * round(1080*1624/750) = round(2338.56) = 2339 rows.
     */
    public static void setScaledBackground(final Activity activity, final View view, final int backgroundId) {
        final Point size = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        final int backgroundWidth = size.x;
        final Bitmap background = BitmapFactory.decodeResource(activity.getResources(), backgroundId);
        // decodeResource returns null when the resource cannot be decoded; in that case the view
        // keeps its current background.
        if (background != null) {
            // The 1f factor makes the division floating-point, so the height is rounded instead of
            // truncated.
            final int scaledBackgroundHeight = Math.round(backgroundWidth * background.getHeight() * 1f / background.getWidth());
            // With filter false, scaling uses no bilinear filtering.
            Bitmap scaledBackground = Bitmap.createScaledBitmap(background, backgroundWidth, scaledBackgroundHeight, false);
            final Bitmap finalScaledBackground = scaledBackground;

            ViewTreeObserver vto = view.getViewTreeObserver();
            // The listener is never removed and returns true, so it runs before every frame. The
            // isRecycled check makes passes after a crop do nothing, because the crop recycles the
            // scaled bitmap.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!finalScaledBackground.isRecycled()) {
                        int bottom = view.getMeasuredHeight();
                        // Half of the surplus height is cut from the top. Example: a 2339-row
                        // bitmap and a view measured at 2200 give offset (2339-2200)/2 = 69, so
                        // rows 69 to 2338 (2270 rows) are kept, and 69 surplus rows stay at the
                        // bottom.
                        int offset = (finalScaledBackground.getHeight() - bottom) / 2;
                        if (offset > 0) {
                            // 裁掉顶部多出的部分
                            Bitmap tempScaledBackground = Bitmap.createBitmap(finalScaledBackground, 0, offset, finalScaledBackground.getWidth(), finalScaledBackground.getHeight() - offset);
                            // createBitmap can return its source bitmap; this check keeps the
                            // bitmap that becomes the background from being recycled.
                            if (!tempScaledBackground.equals(finalScaledBackground)) {
                                finalScaledBackground.recycle();
                                System.gc();
                            }
                            view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), tempScaledBackground));
                        } else {
                            // 图片放大后高度仍不超过控件高度时, 直接使用原背景图片
                            view.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.menu_bg));
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Receives the user from fetchUserInfo, or null when the request fails or the reply holds no
     * usable user. A cancelled request does not call it.
     */
    interface UserCallback {
        void onUserResult(User user);
    }

    /**
     * Posts "GetUserInfoNot" for the cached user's u_id, sending no token, and reports the outcome
     * through callback. It needs a cached user, because u_id is read from UserCahe.
     */
    private void fetchUserInfo(final UserCallback callback) {
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = "GetUserInfoNot";

        // The method name is RSA-encrypted with Url.RSA_KRY, and the JSON params are encrypted
        // separately. The sign below is computed over these encrypted forms, so encryption must
        // come before signing.
        method = RSAUtil.httprsa(method, Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<>();

        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());

        String param = GsonUtil.mapToJson1(map);

        param = EncryptUtil.httpencrypt(param);

        params.addBodyParameter("param", param);

        // Millisecond timestamp as a decimal string; it is both sent and folded into the sign.
        String reqtime = System.currentTimeMillis() + "";

        params.addBodyParameter("reqtime", reqtime);

        String sign = null;
        try {
            // The sign is the MD5 of method, param, reqtime and Url.API_KEY concatenated in that
            // order. If MD5 is unavailable, the exception is printed and a null sign is still
            // added.
            sign = Md5.getMD532(method + param + reqtime +  Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        Callback.CommonCallback myCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                // Only shows a toast; callback is not invoked, so routing from jumpToNextPage does
                // not continue on this path.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                // 访问失败异常
                callback.onUserResult(null);
            }

            @Override
            public void onFinished() {
                // 访问完成
            }

            @Override
            public void onSuccess(String arg0) {
                handleResponse(arg0);
            }

            // Status "1" means success. data is an encrypted string that is decrypted and parsed
            // as UserLoginBean, and its M_UserInfo replaces the cached user before the callback
            // runs.
            void handleResponse(String responContent) {
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(responContent, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    String data = (String) serviceModel.getData();
                    data = EncryptUtil.httpdecrypt(data);
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(data, UserLoginBean.class);
                     currentUser = userLoginBean.getM_UserInfo();
                    if (currentUser != null) {
                        UserCahe.getInstance().setUser(currentUser);
                        callback.onUserResult(currentUser);
                    } else {
                        callback.onUserResult(null);
                    }

                } else {
                    // Offline, a network toast is shown; online, the server's message is shown
                    // only when it is non-empty. Either way the callback receives null.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (null != serviceModel && null != serviceModel.getMsg() && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    callback.onUserResult(null);
                }
            }
        };

        x.http().post(params, myCallback);
    }

    /**
     * Each page object is the view itself: instantiateItem adds and returns items[position], so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class ImagePagerAdapter extends PagerAdapter {

        public List items;

        public ImagePagerAdapter(List items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) items.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The superclass returns POSITION_UNCHANGED, so existing pages are not recreated after
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView((View) items.get(position));

            // Only the last page gets a click listener; the earlier pages can only be swiped.
            if (position == items.size() - 1) {
                View view = (View) items.get(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike jumpToNextPage, this skips the nickname and HhNo checks. With a
                        // cached user it goes straight to HomeActivity, forwarding the extras when
                        // "zheng" is non-empty.
                        if (UserCahe.getInstance().getUser() == null) {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, HomeActivity.class);
                            if (!StringUtils.isEmpty(intentZheng)) {
                                intent.putExtra("zheng", intentZheng);
                                intent.putExtra("target_type", getIntent().getStringExtra("target_type"));
                                intent.putExtra("sender", getIntent().getStringExtra("sender"));
                                intent.putExtra("senderName", getIntent().getStringExtra("senderName"));
                                intent.putExtra("recipient", getIntent().getStringExtra("recipient"));
                                intent.putExtra("recipientName", getIntent().getStringExtra("recipientName"));
                                intent.putExtra("ShakeMessage", getIntent().getStringExtra("ShakeMessage"));
                                intent.putExtra("failureTime", getIntent().getStringExtra("failureTime"));
                            }
                            startActivity(intent);
                            finish();
                        }

                    }
                });
            }



            return items.get(position);
        }
    }

    /**
     * 返回应用的版本名称
     */
    @Override
    public String getVersionName() {
        // 获取packagemanager的实例
        String versionName = "";
        // Any lookup failure is printed and leaves the initial empty string as the result.
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Starts the fade at once when no user is cached. Otherwise it posts "GetUserInfo" with u_id,
     * token, device and the current version name, encrypted and signed the same way as in
     * fetchUserInfo, and lets the reply decide.
     */
    private void verifyTokenAndAnimate(final View main, final AlphaAnimation aa) {
        if (UserCahe.getInstance().getUser() != null) {

            RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

            String method = "GetUserInfo";

            method = RSAUtil.httprsa(method, Url.RSA_KRY);
            params.addBodyParameter("method", method);

            Map<String, Object> map = new HashMap<>();

            map.put("device", "2");
            map.put("u_id", UserCahe.getInstance().getUser().getU_id());
            map.put("token", UserCahe.getInstance().getUser().getToken());
            map.put("version", getVersionName());

            String param = GsonUtil.mapToJson1(map);

            param = EncryptUtil.httpencrypt(param);

            params.addBodyParameter("param", param);

            String reqtime = System.currentTimeMillis() + "";

            params.addBodyParameter("reqtime", reqtime);

            String sign = null;
            try {
                sign = Md5.getMD532(method + param + reqtime +  Url.API_KEY);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            params.addBodyParameter("sign", sign);

            Callback.CommonCallback myCallback = new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Throwable ex, boolean arg1) {
                    // 访问失败异常
                    main.startAnimation(aa);
                }

                @Override
                public void onFinished() {
                    // 访问完成
                }

                @Override
                public void onSuccess(String arg0) {
                    handleResponse(arg0);
                }

                void handleResponse(String responContent) {
                    ServiceModel serviceModel = GsonUtil.fromJsonToObject(responContent, ServiceModel.class);
                    // On status "1" the fade starts first. RongIM.connect is then called with the
                    // cached user's token and, if the "config" prefs hold a non-empty
                    // "loginToken", once more with that token; both calls use SealAppContext's
                    // connect callback.
                    if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                        main.startAnimation(aa);

                        RongIM.connect(UserCahe.getInstance().getUser().getToken(), SealAppContext.getInstance().getConnectCallback());

                        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                        String token = sharedPreferences.getString("loginToken","");
                        if(!TextUtils.isEmpty(token)) {
                            RongIM.connect(token, SealAppContext.getInstance().getConnectCallback());
                        }

                    } else if ( serviceModel != null && serviceModel.getStatus().equals("99")) {
                        // Status "99" shows an expiry toast and calls GoLogin without starting the
                        // fade.
                        showToast("登录信息过期，请重新登录");
                        GoLogin();

                    } else {
                        // Any status other than "1" or "99", or a reply that does not parse, still
                        // starts the fade, so routing continues after an optional error toast.
                        main.startAnimation(aa);
                        if (!NetUtils.isNet(mContext)) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        } else {
                            if (null != serviceModel && null != serviceModel.getMsg() && !serviceModel.getMsg().equals("")) {
                                Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            };

            x.http().post(params, myCallback);



        }else{
            // No cached user, so there is nothing to verify; the fade starts immediately, and
            // jumpToNextPage will send the user to LoginActivity.
            main.startAnimation(aa);
        }
    }

}
