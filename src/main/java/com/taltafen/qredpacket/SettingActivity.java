/*
 * Runs the settings screen: account-security navigation, logout, version display and update check,
 * and bulk clearing of chat history. Logout and the version check each send the same kind of
 * signed, encrypted POST to one endpoint and branch on the returned status string. An update offer
 * can pause for the install-unknown-apps settings screen or the storage permission request. The
 * last parsed version result is kept in a field so the flow can resume from onActivityResult or
 * onRequestPermissionsResult. History clearing fires many independent asynchronous IM calls with
 * no ordering between them.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.utils.NToast;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.CheckVersion;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.ConfirmDialog3;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.taltafen.qredpacket.view.UpdateDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Wires click handlers in initView. The update and logout flows talk to the server through xutils
 * and act on the UI from their callbacks.
 */
public class SettingActivity extends KTBaseActivity {

    /**
     * These five view fields are assigned by SettingActivity_ViewBinding and must not be private,
     * since the binding writes them directly.
     */
    @BindView(R.id.account_safe_layout)
    RelativeLayout account_safe_layout;
    @BindView(R.id.exit_tv)
    TextView exit_tv;
    @BindView(R.id.version_tv)
    TextView version_tv;
    @BindView(R.id.version_select_layout)
    RelativeLayout version_select_layout;
    @BindView(R.id.clear_layout)
    RelativeLayout clear_layout;

    public final int requestCode = 667;
    /**
     * Passed to startActivityForResult for the install-unknown-apps settings screen and matched
     * again in onActivityResult to resume the update flow.
     */
    public final int installRequestCode = 668;
    /**
     * Asked for in checked with request code 1 before the update dialog is shown on Android 6.0
     * and above.
     */
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds the last successfully decrypted version answer, so the flow can continue after the
     * user returns from settings or a permission prompt. It stays null until a check succeeds.
     */
    CheckVersion checkVersionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly rather than through getLayoutId.
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setTitle("设置", R.mipmap.back_img);
        setNewActionBar();
        account_safe_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AccountSafeActivity.class);
                startActivity(intent);
            }
        });

        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Declared final so the nested logout callback can dismiss this same dialog once
               // the server confirms.
               final ConfirmDialog3 dialog = new ConfirmDialog3(mContext,  "确定退出登录吗？");
                dialog.setOkListener(new ConfirmDialog3.OkListener() {
                    @Override
                    public void ok() {
                        // The server logout runs first. Local credentials are wiped and the login
                        // screen opened only if the server returns status "1". On any other
                        // outcome the confirm dialog stays open.
                        logout3(new ActionBarListener() {
                            @Override
                            public void doResult() {
                                dialog.dismiss();
                                // Blanks the stored token and id, marks the exit, and resets
                                // getAllUserInfoState to 0 in the "config" preferences.
                                SharedPreferences sharedPreferences = mContext.getSharedPreferences("config", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("exit", true);
                                editor.putString("loginToken", "");//存入数据
                                editor.putString("loginid","");
                                editor.putInt("getAllUserInfoState", 0);//存入数据
                                // commit writes synchronously, so the cleared token is on disk
                                // before GoLogin leaves this screen.
                                editor.commit();
                                // The local user database is closed before the IM session is
                                // dropped.
                                SealUserInfoManager.getInstance().closeDB();
                                RongIM.getInstance().logout();
                                GoLogin();
                            }
                        });

                    }
                });
                dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // getVersionName returns an empty string on failure, so the label can show only the fixed
        // prefix.
        version_tv.setText("当前软件版本"+getVersionName());

        version_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestVersionCheck dereferences the cached user for u_id and token, so the
                // check is skipped when no user is cached. The "0" becomes the request's type
                // field.
                if (UserCahe.getInstance().getUser() != null) {
                    requestVersionCheck(getVersionName(),"0");
                }
            }
        });

        clear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user confirms the warning, this clears history for every cached friend
                // and group, for four fixed conversation ids, and then for whatever conversations
                // remain in the list. Each call is asynchronous and none waits for another.
                PromptPopupDialog.newInstance(mContext, getString(R.string.clean_private_chat_history)).setLayoutRes(io.rong.imkit.R.layout.rc_dialog_popup_prompt_warning).setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {

                    @Override
                    public void onPositiveButtonClicked() {
                        NToast.shortToast(mContext, "正在清理中,请稍后");
                        // The friend list comes from the local cache. A null list or an error
                        // leaves private chats with friends untouched.
                        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
                            @Override
                            public void onSuccess(List<Friend> friendList) {

                                if (friendList != null) {

                                    for(final Friend friend : friendList)
                                    {
                                        // Local messages are cleared first. The conversation entry
                                        // is removed only when that succeeds, and a failure shows
                                        // a toast for that friend.
                                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.ResultCallback() {

                                            @Override
                                            public void onSuccess(Object o) {

                                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                                            }
                                        });
                                        // Remote history before the current time is deleted in
                                        // parallel with the local clear, with no callback, so its
                                        // failures go unnoticed.
                                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE,friend.getUserId(),System.currentTimeMillis(),null);
                                    }

                                }
                            }

                            @Override
                            public void onError(String errString) {

                            }
                        });

                        // Same clear, remove and remote-delete sequence as for friends, keyed by
                        // group id.
                        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
                            @Override
                            public void onSuccess(List<Groups> list) {
                                if(list!=null)
                                {
                                    for(final Groups groups : list)
                                    {

                                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groups.getGroupsId(), new RongIMClient.ResultCallback() {

                                            @Override
                                            public void onSuccess(Object o) {

                                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groups.getGroupsId(), null);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                                            }
                                        });
                                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP,groups.getGroupsId(),System.currentTimeMillis(),null);
                                    }
                                }
                            }

                            @Override
                            public void onError(String s) {

                            }
                        });

                        // The system conversation and three fixed private targets from KTConstant
                        // are cleared the same way, whether or not they are in the friend or group
                        // lists.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM,KTConstant.SystemMsg, new RongIMClient.ResultCallback() {

                            @Override
                            public void onSuccess(Object o) {

                                RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.SYSTEM,KTConstant.SystemMsg,System.currentTimeMillis(),null);

                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE,KTConstant.GroupInvit, new RongIMClient.ResultCallback() {

                            @Override
                            public void onSuccess(Object o) {

                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE,KTConstant.GroupInvit,System.currentTimeMillis(),null);

                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE,KTConstant.AddGroup, new RongIMClient.ResultCallback() {

                            @Override
                            public void onSuccess(Object o) {

                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, null);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                NToast.shortToast(mContext, getString(R.string.clear_failure));
                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE,KTConstant.AddGroup,System.currentTimeMillis(),null);

                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE,KTConstant.FriendNotify, new RongIMClient.ResultCallback() {

                            @Override
                            public void onSuccess(Object o) {

                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, null);
                            }

                            // Unlike the other branches, a failure here shows no toast.
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE,KTConstant.FriendNotify,System.currentTimeMillis(),null);

                        Conversation.ConversationType[] mConversationsTypes = null;
                        // GROUP appears twice in this list.
                        mConversationsTypes = new Conversation.ConversationType[] {Conversation.ConversationType.PRIVATE,Conversation.ConversationType.GROUP,
                                Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM,
                                Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.CHATROOM,
                                Conversation.ConversationType.PUBLIC_SERVICE,Conversation.ConversationType.APP_PUBLIC_SERVICE,
                                Conversation.ConversationType.GROUP};

                        // Requests up to 100 conversations of the listed types and removes each
                        // one. Conversations beyond that count are not removed by this call.
                        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
                            @Override
                            public void onSuccess(List<Conversation> new_list) {
                                if (new_list != null && new_list.size() > 0) {
                                    for (Conversation conversation : new_list) {

                                        RongIM.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
                                    }
                                }
                            }
                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        },0, 100,mConversationsTypes);
                    }
                }).show();

            }
        });
    }

    /**
     * 获取当前的版本号名称
     */
    @Override
    public String getVersionName() {
        // Falls back to an empty string if the package lookup throws.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Builds a signed request for the CheckVersion call, with the method name RSA-encrypted and
     * the JSON parameters encrypted, then handles the answer asynchronously. The cached user must
     * be non-null, or the u_id lookup throws.
     */
    private void requestVersionCheck(String version, String gagCode) {

        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx" );
        String method = RSAUtil.httprsa("CheckVersion",Url.RSA_KRY);
        params.addBodyParameter("method",method);
        Map<String, Object> data = new HashMap<>();
        data.put("device", "2");
        data.put("u_id", UserCahe.getInstance().getUser().getU_id());
        data.put("token", UserCahe.getInstance().getUser().getToken());
        data.put("version",version);
        data.put("type",gagCode);
        // The map becomes JSON and is encrypted. The sign below covers this encrypted form, not
        // the plain JSON.
        String encryptdata = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(data));
        params.addBodyParameter("param",encryptdata);
        // A millisecond timestamp string is sent and also mixed into the signature.
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime",reqTime);
        String signstr = null;
        try {
            // sign is the 32-character MD5 of method, encrypted param, reqtime and API key
            // concatenated in that order. If MD5 is unavailable, sign is sent as null.
            signstr = Md5.getMD532(method + encryptdata + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",signstr);
        // A network error is ignored silently here. Only a cancellation shows a toast.
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            public void handleResponse(String result) {

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means the data field holds an encrypted CheckVersion JSON. "99" sends
                // the user to login. Any other outcome shows a network toast when offline, or the
                // server message when it is non-empty.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    String aesresult = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    Gson gson = new Gson();
                    // Stored in the field so the settings and permission callbacks can reuse it.
                    checkVersionResult  = gson.fromJson(aesresult, CheckVersion.class);

                    // 版本号大于或等于26,需要检测是否有安装应用程序权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On Android 8.0 and above, the app needs the install-unknown-apps grant
                        // before offering an update. Without it, the settings screen opens and
                        // onActivityResult carries on.
                        boolean canInstall = getPackageManager().canRequestPackageInstalls();
                        if(canInstall) {
                            checked(checkVersionResult);
                        }else {
                            // 打开设置页面，获取允许安装应用程序权限
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            // The package: URI opens the settings page for this app only.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            startActivityForResult(intent, installRequestCode);
                        }
                    } else {
                        checked(checkVersionResult);
                    }
                }
                // 接口鉴权失败,退出到登录页面
                else if(serviceModel != null && serviceModel.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }
                else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                }else {
                    // An empty or missing message shows nothing.
                    if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    public void checked(final CheckVersion checkVersion) {
        if (checkVersion != null) {
            String status = checkVersion.getStatus();
            if (status.equals("1")) {
                // LOLLIPOP_MR1 is API 22, so runtime storage permission is checked from API 23 on.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // The result of this call is not used. The next line repeats the check.
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int checkPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is matched in onRequestPermissionsResult, which shows the
                        // dialog once permission is granted.
                        ActivityCompat.requestPermissions(mContext, storagePermissions, 1);
                    } else {
                        showUpdateDialog(checkVersion);
                    }
                }
                else {
                    showUpdateDialog(checkVersion);
                }
            }
        }
    }

    /**
     * Shows the update dialog, whose forced or optional form is chosen by getForceUp at build
     * time.
     */
    private void showUpdateDialog(final CheckVersion checkVersion){

        UpdateDialog.UpdateDialogBuilder builder = new UpdateDialog.UpdateDialogBuilder(mContext);
        // The note is set before build so the built dialog can show it. The listeners are attached
        // to the builder after build.
        builder.setNote(checkVersion.getNote());
        final UpdateDialog dialog = builder.build(checkVersion.getForceUp());
        builder.setOkListener(new UpdateDialog.UpdateOkListener() {
            @Override
            public void ok() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The update is opened as a plain URL in whatever app handles ACTION_VIEW, not
                // downloaded here.
                Uri content_url = Uri.parse(checkVersion.getOtherUrl());
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        builder.setCancelListener(new UpdateDialog.UpdateCancelListener() {
            @Override
            public void cancel(String type) {
                // A cancel type of "1" sends the user to login instead of closing the dialog. Any
                // other type just dismisses it.
                if(type.equals("1")){
                    GoLogin();
                }else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. The grant is re-read instead, so returning without granting ends
        // the flow with nothing shown.
        if (requestCode == installRequestCode && checkVersionResult != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            checked(checkVersionResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The live permission is checked rather than grantResults. A denial leaves the dialog
        // unshown.
        if (requestCode == 1 && checkVersionResult != null
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showUpdateDialog(checkVersionResult);
        }
    }

    /**
     * Sends the same kind of signed request as the version check for the UserLogout call, behind a
     * loading dialog, and calls listener.doResult only on status "1".
     */
    private void logout3( final ActionBarListener listener) {

        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        // showLoading is called twice, since the null check that follows always passes.
        dialog.showLoading();
        if (dialog != null) {
            dialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx" );
        String method = RSAUtil.httprsa("UserLogout",Url.RSA_KRY);
        params.addBodyParameter("method",method);
        Map<String, Object> data = new HashMap<>();
        data.put("device", "2");
        data.put("u_id", UserCahe.getInstance().getUser().getU_id());
        data.put("token", UserCahe.getInstance().getUser().getToken());
        data.put("version",getVersionName());
        // The current version name is sent along with the user id and token.
        String encryptdata = EncryptUtil. httpencrypt(GsonUtil.mapToJson1(data));
        params.addBodyParameter("param",encryptdata);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime",reqTime);
        String signstr = null;
        try {
            signstr = Md5.getMD532(method + encryptdata + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",signstr);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // On a network error the loading dialog is closed with no message, so the user
                // stays logged in.
                dialog.dismissLoading();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                dialog.dismissLoading();
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            public void handleResponse(String result) {

                // The loading dialog is closed before any branch runs, so it does not stay up on
                // an error status.
                dialog.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Local cleanup is delegated to the listener. It runs only after the server
                // accepts the logout.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    listener.doResult();
                }
                // 接口鉴权失败,退出到登录页面
                else if(serviceModel != null && serviceModel.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }
                else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();

                }else {
                    if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }



}
