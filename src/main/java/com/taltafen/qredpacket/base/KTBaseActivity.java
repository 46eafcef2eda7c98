/*
 * Base activity that places a subclass layout inside a shared frame made of a header bar (title,
 * left and right buttons, right-side text, divider line) and a content container. onCreate
 * inflates that frame, looks up the header views, creates the async task manager, SealAction and
 * loading dialog, asks the subclass for its presenter, registers with AppManager and listens for a
 * "check_version" broadcast. A subclass calling setContentView with a layout id gets its view
 * added to the container, ButterKnife-bound, and then initView and initData run. The version check
 * posts an encrypted, signed request and, depending on the reply and the platform level, passes
 * through install-source and storage permission steps before showing an update dialog. onDestroy
 * releases the presenter, the bindings, the AppManager entry and the broadcast action.
 */
package com.taltafen.qredpacket.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.utils.NToast;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.LoginActivity;
import com.taltafen.qredpacket.Mode.CheckVersion;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.callback.BackListener;
import com.taltafen.qredpacket.callback.OnSuccessListener;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.AppManager;
import com.taltafen.qredpacket.util.DownApkUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.swipeback.app.SwipeBackActivity;
import com.taltafen.qredpacket.view.HintDialog;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.taltafen.qredpacket.view.ToastHelper;
import com.taltafen.qredpacket.view.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import io.rong.common.RLog;
import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基类activity
 */
public abstract class KTBaseActivity extends SwipeBackActivity implements OnDataListener {
    /**
     * Request code given to requestPermissions in checked and matched in
     * onRequestPermissionsResult to resume the update dialog.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult looks only
     * at the first result.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The header widgets are looked up from layout_base in onCreate, so the header setters below
     * need onCreate to have run first.
     */
    protected Button mBtnLeft;
    protected Button mBtnRight;
    protected LinearLayout mHeadLayout;
    protected TextView mTitle;
    /**
     * Container inside layout_base that receives the subclass view in setContentView(View).
     */
    private ViewFlipper mContentView;
    /**
     * ButterKnife binding created in setContentView and released in onDestroy.
     */
    private Unbinder bind;
    public AsyncTaskManager mAsyncTaskManager;
    /**
     * Created in onCreate; showLoadDialog recreates it if it has been set to null.
     */
    public LoadingDialog2 loadDialogManager = null;
    /**
     * Whatever bindPresenter returns; onDestroy calls its onDestroy and then clears it.
     */
    private BasePresenter presenter = null;
    /**
     * This activity itself, set in onCreate and used as the context for toasts, preferences and
     * dialogs.
     */
    protected Activity mContext;
    View view_lines;
    protected TextView mHeadRightText;

    String zheng;
    /**
     * Last decoded version-check reply, kept so that onRequestPermissionsResult and
     * onActivityResult can continue the update flow after the user comes back from a permission
     * prompt or the settings screen.
     */
    CheckVersion mCheckVersion;
    public final int RESULT_CODE_Canmer =667;
    /**
     * Request code for the unknown-app-sources settings screen, matched in onActivityResult.
     */
    public final int GET_UNKNOWN_APP_SOURCES =668;
    /**
     * Sets the listener run when the right-side header text is tapped; setRightUpdate replaces the
     * same field.
     */
    public void setmMXGActionBarListener(ActionBarListener mMXGActionBarListener) {
        this.mMXGActionBarListener = mMXGActionBarListener;
    }

    ActionBarListener mMXGActionBarListener;

    /**
     * Sets the listener that onHeadLeftButtonClick notifies before the activity finishes.
     */
    public void setLeftListener(BackListener listener) {
        this.listener = listener;
    }

    BackListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version because this class overrides setContentView to add into
        // mContentView, which is still null at this point.
        super.setContentView(R.layout.layout_base);
        // Volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;
        mContentView = super.findViewById(R.id.layout_container);
        mHeadLayout = super.findViewById(io.rong.imkit.R.id.layout_head);
        mHeadRightText = findViewById(R.id.text_right);
        mBtnLeft = super.findViewById(R.id.btn_left);
        mBtnRight = super.findViewById(R.id.btn_right);
        mTitle = super.findViewById(io.rong.imkit.R.id.tv_title);
        // The manager comes from a shared getInstance; the request methods pass this activity as
        // the listener, so results come back to doInBackground, onSuccess and onFailure here.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealAction(mContext);
        loadDialogManager = new LoadingDialog2(this);
        view_lines = super.findViewById(R.id.view_lines);
        // The presenter is requested after the header views and loading dialog exist; a null
        // return is allowed, since onDestroy checks for it.
        presenter = bindPresenter();
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        // Registration is paired with removeActivity in onDestroy, and GoLogin closes all
        // registered activities through finishAllActivity.
        AppManager.getAppManager().addActivity(this);

        // A tap does nothing until a listener has been set through setmMXGActionBarListener or
        // setRightUpdate.
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMXGActionBarListener != null) {
                    mMXGActionBarListener.doResult();
                }
            }
        });
        // The receiver starts a version check whenever the "check_version" action is broadcast;
        // onDestroy destroys this action again.
        BroadcastManager.getInstance(mContext).addAction("check_version", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RLog.d("cfvg", "收到广播");
                // The check is skipped once the screen is finishing, so no update dialog is opened
                // on a closing window.
                if (intent != null && mContext != null && !mContext.isFinishing()) {
                    BaseCheckVersion();
                }
            }
        });

    }

     /*
    * 头部右侧文字
    * */

    public void setTextRight(int n) {
        // The right button is hidden so that it and the right-side text never share the header
        // slot.
        mHeadRightText.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setText(getResources().getString(n));
    }
    /*
    * 修改右侧文字的颜色
    * */
    public void setTextRightColor(String color) {
        // Color.parseColor expects a string such as "#30485A" and throws IllegalArgumentException
        // for anything it cannot parse.
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setTextColor(Color.parseColor(color));
    }

    /*
    * 头部右侧的图片
    * */
    public void setTextRight1(int n) {
        mHeadRightText.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.GONE);
        // The drawable goes into the right-hand compound slot of the text view, and the right
        // button is hidden as in setTextRight.
        mHeadRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(n), null);
    }

    /*
    * 改变文字色
    * */
    public void settitlecolor(String a) {

        mTitle.setTextColor(Color.parseColor(a));

    }

    /*
    * 改变文字色
    * */
    public void settitlecolor(int a) {

        // This overload takes an ARGB colour value, not a colour resource id; setActionBarBg(int)
        // works the same way.
        mTitle.setTextColor(a);

    }

    /*
    * 改变背景色
    * */
    public void setActionBarBg(String a) {
        mHeadLayout.setBackgroundColor(Color.parseColor(a));
    }


    public void setActionBarBg(int a) {
        mHeadLayout.setBackgroundColor(a);
    }

    /*
    * 右侧文字和事件
    * */
    public void setRightUpdate(final String texte, ActionBarListener mMXGActionBarListener) {
        // Clears any icon set by setTextRight1 so that only the text remains; the visibility of
        // the text is left as it was.
        this.mMXGActionBarListener = mMXGActionBarListener;
        mHeadRightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mHeadRightText.setText(texte);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources are resolved through the configuration context
        // supplied by RongConfigurationManager.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }


    @Override
    public void setContentView(View view) {
        // Match-parent size with weight 1 makes the subclass view fill the space below the header.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        mContentView.addView(view, params);
        // Binding happens after the view is attached, so the annotated fields resolve against the
        // new content; this overload does not run initView or initData.
        bind = ButterKnife.bind(this);
    }

    @Override
    public void setContentView(int layoutResID) {

        // The view is added and bound before initView and initData run, so those methods can use
        // the bound fields.
        this.setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
        bind = ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * The header and its divider line are shown or hidden together.
     */
    public void setHeadVisibility(int visibility) {
        mHeadLayout.setVisibility(visibility);
        view_lines.setVisibility(visibility);
    }


    public void setViewLines(int x) {
        view_lines.setVisibility(x);

    }

    public void setHeadLeftButtonVisibility(int visibility) {
        mBtnLeft.setVisibility(visibility);
    }

    public void setHeadRightButtonVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }

    @Override
    public void setTitle(int resId) {
        // The boolean passed down has no effect, because setTitle(String, boolean) only sets the
        // text.
        setTitle(getString(resId), false);
    }


    public void setTitle(int resId, boolean b) {
        setTitle(getString(resId), b);
    }

    public void setTitle(String title) {
        setTitle(title, true);
    }

    public void setTitle(String title, boolean b) {
        mTitle.setText(title);
    }

    /*
    * 头部左侧的图片
    * */
    public void setTitle(String title, int mrl) {
        mTitle.setText(title);
        mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(mrl), null, null, null);
    }

    public void setLeftImg(int img) {
        mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(img), null, null, null);
    }

    /**
     * Hides the keyboard first and notifies the BackListener if one is set; the activity finishes
     * either way.
     */
    public void onHeadLeftButtonClick(View v) {
        hideInputKeyboard();
        if (listener != null) {
            listener.onBack();
        }
        finish();

    }


    public void onHeadRightButtonClick(View v) {


    }



    public Button getHeadLeftButton() {
        return mBtnLeft;
    }

    /**
     * Replacing the field makes setHeadLeftButtonVisibility and setLeftImg act on the given
     * button; the header layout itself is not changed.
     */
    public void setHeadLeftButton(Button mBtnLeft) {
        this.mBtnLeft = mBtnLeft;
    }


    public Button getHeadRightButton() {
        return mBtnRight;
    }

    public void setHeadRightButton(Button mBtnRight) {
        this.mBtnRight = mBtnRight;
    }

    @Override
    protected void onResume() {
        // onResume sets KTApplication's foreground flag and onPause clears it, so moving from one
        // of these screens to another runs pause(false) and then resume(true), which leaves the
        // flag true.
        super.onResume();
        MobclickAgent.onResume(this);
        RongIMClient.getInstance().appOnStart();
        KTApplication.getInstance().setRunForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        KTApplication.getInstance().setRunForeground(false);

    }

    protected abstract int getLayoutId();

    /**
     * May return null; onCreate stores the result and onDestroy skips a null presenter.
     */
    protected abstract BasePresenter bindPresenter();

    public abstract void initView();

    public abstract void initData();

    /**
     * Each overload forwards to the shared AsyncTaskManager with this activity as listener; what
     * is the request code that later reaches doInBackground and the result callbacks.
     */
    public void request(int what) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(what, this);
        }
    }

    public void request(String url, int what) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(url, what, this);
        }
    }

    public void request(int what, boolean isReload) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(what, isReload, this);
        }
    }

    protected SealAction action;

    /**
     * 取消发送请求广播的异步线程
     */
    public void cancelRequest() {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.cancelRequest();
        }
    }

    /**
     * The default work returns null; subclasses override this to do the work for their request
     * codes.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

        // State -400 shows the network-unavailable toast and -200 the network-error toast; any
        // other state is ignored, so overriding subclasses keep this only if they call super.
        switch (state) {
            case -400:
                NToast.shortToast(mContext, mContext.getString(R.string.network_unavailable));
                break;

            case -200:
                NToast.shortToast(mContext, mContext.getString(R.string.network_error_and_retry_after));
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a finger lift while something has focus, the soft keyboard is hidden and the event
        // counts as handled when hideSoftInputFromWindow returns true.
        if (getCurrentFocus() != null && event.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏键盘
     */
    public void hideInputKeyboard() {
        // Without a focused view there is no window token to pass, so the method does nothing.
        View localView = getCurrentFocus();
        if (localView != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    public void showLoadDialog() {
        // Shows the existing dialog, or builds a new one first if the field is null.
        if (loadDialogManager != null) {
            loadDialogManager.show();
        } else {
            loadDialogManager = new LoadingDialog2(this);
            loadDialogManager.show();
        }
    }

    public void closeLoadDialog() {
        if (loadDialogManager != null) {
            loadDialogManager.dismiss();
        }
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void finishActivity(int flag) {
        // This overrides Activity.finishActivity(int), but here the value is used as the result
        // code and this activity is finished.
        setResult(flag);
        finish();
    }

    public void finishActivityReturnData(Intent data, int flag) {
        setResult(flag, data);
        finish();
    }

    /**
     * 显示模态对话框
     * @param content
     */
    public void showHintDialog(String content) {
        new HintDialog.HintDialogBuilder(mContext)
                .setMessage(content)
                .show();
    }

    public String getVersionName() {
        // An empty string is returned if the package lookup throws; BaseCheckVersion then sends
        // that empty version.
        String msg = "";
        try {
            msg = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 更改为未登录状态
     */
    public void GoLogin() {

        // Resets the static session values, then stores exit=true and empty login data in the
        // "config" preferences; commit writes them synchronously before the logout steps below
        // run.
        KTApplication.currentmTargetId = "";
        KTApplication.currentmGroupId = "";
        KTApplication.IsFindFirst = 1;
        KTApplication.showred =false;
        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("exit", true);
        editor.putString("loginToken", "");
        editor.putString("loginid", "");
        editor.putInt("getAllUserInfoState", 0);
        editor.commit();

        // After the user-info database is closed, the app logs out of RongIM, clears the cached
        // user and closes every activity registered in AppManager before opening LoginActivity.
        SealUserInfoManager.getInstance().closeDB();
        RongIM.getInstance().logout();
        UserCahe.getInstance().setUser(null);
        AppManager.getAppManager().finishAllActivity();
        ActivityUtil.switchTo(this, LoginActivity.class);
        finish();

    }

    /**
     * 显示Toast
     *
     * @param tips
     */
    public void showToast(String tips) {

        // The expired-login message is shown once and then suppressed by the login_invalid flag,
        // which nothing in this class clears; any other message is always shown. tips must not be
        // null.
        SharedPreferences sp = mContext.getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (tips.equals("登录信息过期，请重新登录")) {
            if (!sp.getBoolean("login_invalid", false)) {

                editor.putBoolean("login_invalid", true);
                editor.commit();
                ToastUtil.showShort(mContext, tips);
            }
        } else {
            ToastUtil.showShort(mContext, tips);
        }
    }

    public void showToastSuccess(String content, OnSuccessListener mOnSuccessListener) {
        // ToastHelper gets 1 from showToastSuccess and 0 from showToastFail along with the same
        // listener.
        ToastHelper.show(content, 1, mContext, mOnSuccessListener);
    }

    public void showToastFail(String content, OnSuccessListener mOnSuccessListener) {
        ToastHelper.show(content, 0, mContext, mOnSuccessListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown order: presenter onDestroy and release, a System.gc request, the ButterKnife
        // unbind, removal from AppManager and removal of the check_version action.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
            System.gc();
        }

        if (bind != null) {
         bind.unbind();
        }

        AppManager.getAppManager().removeActivity(this);
        BroadcastManager.getInstance(this).destroy("check_version");
    }

    /**
     * Applies a preset header look: no divider line, background from actionbar_bg_new1, the
     * back_img icon, a #ECECEC status bar and a #30485A title.
     */
    public void setNewActionBar(){

        setViewLines(View.GONE);//头部黑线
        setActionBarBg(getResources().getColor(R.color.actionbar_bg_new1));//头部背景
        setLeftImg(R.mipmap.back_img);//左边返回
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");//头部
        settitlecolor("#30485A");//标题颜色

    }

    /////////////////检测软件更新


    public void BaseCheckVersion() {
        // Runs only with a logged-in user, because CheckVersion reads u_id and token from the
        // cached user; the type sent is "0".
        if (UserCahe.getInstance().getUser() != null) {
            RLog.d("cfvg", "测试接口开始调用");
            CheckVersion(getVersionName(), "0");
        }
    }

    private void CheckVersion(String version, String mtype) {
        // Request body: the RSA-encrypted method name, the encrypted JSON parameters, reqtime in
        // milliseconds and a sign, which is the 32-character MD5 of method, param, reqtime and API
        // key concatenated; for m "A", pa "B" and reqtime "1000", the input is "AB1000" followed
        // by the key.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String m = RSAUtil.httprsa("CheckVersion", Url.RSA_KRY);
        params.addBodyParameter("method", m);
        Map<String, Object> mode = new HashMap<String, Object>();
        mode.put("device", "2");
        mode.put("u_id", UserCahe.getInstance().getUser().getU_id());
        mode.put("token", UserCahe.getInstance().getUser().getToken());
        mode.put("version", version);
        mode.put("type", mtype);
        String pa = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(mode));
        params.addBodyParameter("param", pa);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // If MD5 is not available, sign stays null and is sent that way.
        String sign = null;
        try {
            sign = Md5.getMD532(m + pa + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            //当请求成功时执行该方法,返回参数为服务端返回的数据
            @Override
            public void onSuccess(String result) {
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" decrypts the data and parses it into CheckVersion; "99" shows the
                // expired-login toast and logs out; anything else shows "网络异常" when offline, or
                // else the server message if it is not empty.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    String data = (String) serviceModel.getData();
                    String decrypt = EncryptUtil.httpdecrypt(data);
                    Gson gson = new Gson();

                    mCheckVersion = gson.fromJson(decrypt, CheckVersion.class);
                    RLog.d("cfvg", "测试成功没借口已调用");
                    /*检测app安装权限Android 8.0*/
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mCheckVersion != null && "1".equals(mCheckVersion.getStatus())) {
                        boolean b = getPackageManager().canRequestPackageInstalls();
                        if (b) {
                            //有安装权限
                            checked(mCheckVersion);
                        } else {
                            //请求安装未知应用来源的权限
                            Uri packageURI = Uri.parse("package:" + KTBaseActivity.this.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                        }
                    }else{
                        checked(mCheckVersion);
                    }
                }else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            //当请求失败时执行
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            //当取消请求的时候执行
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request shows a long "cancelled" toast using the xUtils application
                // context.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            //请求结束时的回调
            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Acts only on status "1"; above API 22 the write-storage permission is required, and if it is
     * missing it is requested and the dialog appears later from onRequestPermissionsResult.
     */
    public void checked(final CheckVersion mCheckVersion) {
        if (mCheckVersion != null && mCheckVersion.getStatus().equals("1")) {
            if (Build.VERSION.SDK_INT > 22) {
                ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE);
                } else {
                    DialogVersion(mCheckVersion);
                }
            } else {
                DialogVersion(mCheckVersion);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog resumes only for this request code, with the first permission granted and a
        // stored reply that still has status "1"; if permission is denied, no dialog is shown.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mCheckVersion != null && "1".equals(mCheckVersion.getStatus())) {
            DialogVersion(mCheckVersion);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; whether installs are allowed is read again directly, and checked
        // repeats the storage-permission step.
        if (requestCode == GET_UNKNOWN_APP_SOURCES && mCheckVersion != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            checked(mCheckVersion);
        }
    }

    private void DialogVersion(final CheckVersion mCheckVersion) {
        // A finishing activity cannot host a new dialog, so the flow stops here.
        if (isFinishing()) {
            return;
        }
        // With no other URL, the package is downloaded in-app through DownApkUtil when external
        // storage is mounted; otherwise the other URL is opened with a VIEW intent.
        if (StringUtils.isEmpty(mCheckVersion.getOtherUrl())) {
            final UpdateDialog.UpdateDialogBuilder builder = new UpdateDialog.UpdateDialogBuilder(mContext);
            builder.setNote(mCheckVersion.getNote());
            // getForceUp is passed when the dialog is built.
            final UpdateDialog customDialog = builder.build(mCheckVersion.getForceUp()/*是否强制更新*/);
            builder.setOkListener(new UpdateDialog.UpdateOkListener() {
                @Override
                public void ok() {
                    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                        new DownApkUtil(mContext).downFile(mCheckVersion.getUrl());
                    } else {
                        Toast.makeText(mContext, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            builder.setCancelListener(new UpdateDialog.UpdateCancelListener() {
                @Override
                public void cancel(String type) {
                    // Cancel type "1" logs the user out through GoLogin; any other type just
                    // closes the dialog.
                    if (type.equals("1")) {
                        GoLogin();
                    } else {
                        //TODO 取消操作，根据具体情况来定
                        customDialog.dismiss();
                    }
                }
            });
            customDialog.show();
        } else {
            final UpdateDialog.UpdateDialogBuilder builder = new UpdateDialog.UpdateDialogBuilder(mContext);
            builder.setNote(mCheckVersion.getNote());
            final UpdateDialog customDialog = builder.build(mCheckVersion.getForceUp()/*是否强制更新*/);
            builder.setOkListener(new UpdateDialog.UpdateOkListener() {
                @Override
                public void ok() {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(mCheckVersion.getOtherUrl());
                    intent.setData(content_url);
                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // the URL.
                    startActivity(intent);
                }
            });
            builder.setCancelListener(new UpdateDialog.UpdateCancelListener() {
                @Override
                public void cancel(String type) {
                    if (type.equals("1")) {
                        GoLogin();
                    } else {
                        //TODO 取消操作，根据具体情况来定
                        customDialog.dismiss();
                    }
                }
            });
            customDialog.show();
        }
    }
}
