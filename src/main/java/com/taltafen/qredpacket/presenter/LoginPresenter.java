/*
 * Runs the login screen: it checks input, asks the data source to send an SMS code or to log in by
 * password or by code, and passes each result to the view. After a server login succeeds,
 * handleLoginResult connects to RongIM with the returned token, stores the session in the "config"
 * preferences, records the account through saveAccount, loads the user-info cache and then sends
 * the view to nickname setup, HhNo setup or home. Every async callback reads the shared view
 * field, which onDestroy sets to null, so callbacks check it before touching the screen.
 * ResendTimer counts down the send button after a code goes out.
 */
package com.taltafen.qredpacket.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.utils.NLog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.LoginContract.LoginDataSource;
import com.taltafen.qredpacket.contract.LoginContract.LoginPresenterApi;
import com.taltafen.qredpacket.contract.LoginContract.LoginView;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.LoginModel;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.StringUtils;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view passed in and builds its own LoginModel as the data source; the view receives
 * results only through LoginView methods.
 */
public class LoginPresenter implements LoginPresenterApi {

    /**
     * onDestroy sets this to null, and callbacks that arrive afterwards test it, so late responses
     * touch no UI.
     */
    private LoginView view;
    private LoginDataSource dataSource;
    int retryCount = 0;
    /**
     * A new timer is created for each successful code send; the field keeps it so onDestroy can
     * cancel it.
     */
    ResendTimer resendTimer;

    /**
     * Only the view is injected; the data source is always a new LoginModel.
     */
    public LoginPresenter(LoginView view) {
        this.view = view;
        dataSource = new LoginModel();
    }

    /**
     * The binding is ignored; this presenter uses only the LoginView interface.
     */
    @Override
    public void setViewDataBinding(android.databinding.ViewDataBinding viewDataBinding) {
    }

    /**
     * An empty mobile shows a toast and returns before any request is made. Otherwise the button
     * is disabled and a loading dialog is shown before the request starts, so the button stays off
     * while the send is in flight.
     */
    public void sendVerifyCode(final String mobile) {
        if (view != null) {
            if (StringUtils.isEmpty(mobile)) {
                view.showToast("请输入手机号码");
                return;
            }
            view.setSendEnabled(false,"");
            view.showLoadDialog();
            dataSource.sendCode(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object response) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast("验证码发送成功");
                        //开始计时器
                        resendTimer = new ResendTimer(60000, 1000);
                        resendTimer.start();
                    }
                }

                @Override
                public void onFaile(Object response) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.setSendEnabled(true,"");
                        view.showToast(((ServiceModel) response).getMsg());

                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.setSendEnabled(true, "");
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }
            }, mobile);
        }
    }

    //处理登录成功后的通用逻辑，验证码登录时保存用户id作为登录号
    private void handleLoginResult(final Object t, final String mobile, final String pwd, final boolean byCode) {
        // t must be a UserLoginBean. If its token is null or empty the method ends with no view
        // call, so nothing closes the loading dialog here.
        if (view != null) {
            final User userInfo = ((UserLoginBean) t).getM_UserInfo();
            final String token = userInfo.getToken();
            if (!TextUtils.isEmpty(token)) {
                // The connect is asynchronous; all saving, cache work and navigation happen inside
                // its success callback, not after this call returns.
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userid) {
                        NLog.e("connect", "onSuccess userid:" + userid);

                        SharedPreferences sharePre = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
                        // The AddAccount flag is read before it is reset to 0 further down; the
                        // value read here alone decides whether saveAccount updates the saved
                        // account list.
                        int IsAddAccount = sharePre.getInt("AddAccount", 0);
                        NLog.e("CLY", IsAddAccount + "aaaaaaaaaaaaaaaaaa");
                        SharedPreferences.Editor editor = sharePre.edit();
                        editor.putString("loginid", userid);
                        String nickname = userInfo.getU_name();

                        String headimgurl = userInfo.getU_headimgurl();
                        editor.putString("loginnickname", nickname);
                        editor.putString("loginPortrait", headimgurl);
                        editor.putString("loginToken", token);
                        editor.putString("loginphone", byCode ? ((UserLoginBean) t).getM_UserInfo().getU_id() : mobile);
                        // Code logins pass "" as pwd, so a code login overwrites any stored
                        // password with an empty string.
                        editor.putString("loginpassword", pwd);
                        editor.commit();
                        if (!byCode) {
                            NLog.e("CLY", "user:" + userInfo.getU_headimgurl() + "---" + IsAddAccount + "---");
                        }
                        // saveAccount receives the typed mobile even for code logins, so the
                        // account list is keyed by the phone the user entered, not by the user id
                        // stored in loginphone.
                        saveAccount(t, mobile,pwd, IsAddAccount);
                        // Reuses the already committed editor; the reset means the next login only
                        // touches the account list if something sets AddAccount to 1 again.
                        editor.putInt("AddAccount", 0);
                        editor.commit();
                        // A second editor on the same "config" file resets getAllUserInfoState to
                        // 0 before getAllUserInfo is called below; keep that order.
                        KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("getAllUserInfoState", 0).commit();
                        // openDB is called before the cache refresh and getAllUserInfo; moving it
                        // after them changes what those calls run against.
                        SealUserInfoManager.getInstance().openDB();
                        // headimgurl must not be null here, because Uri.parse rejects null; the
                        // same user info is then passed to both the current-user setter and the
                        // cache refresh.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, nickname, Uri.parse(headimgurl)));//更新自己的缓存信息
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, nickname, Uri.parse(headimgurl)));//刷新本地缓存信息
                        SealUserInfoManager.getInstance().getAllUserInfo();

                        // The view can be destroyed while connect is pending; preferences and
                        // cache are still written, and only the UI steps are skipped.
                        if (view == null) {
                            return;
                        }
                        view.closeLoadDialog();

                        // Routing order: an empty nickname wins over an empty HhNo, so a user
                        // missing both goes to nickname setup only; each branch finishes the login
                        // activity.
                        if (StringUtils2.isEmpty(userInfo.getU_name())) {
                            //1.跳转到昵称设置页面
                            view.showNicknameSetup();
                            view.finishActivity();
                            return;
                        }
                        if (StringUtils2.isEmpty(userInfo.getHhNo())) {
                            //进入多克号设置页面
                            view.showHhNoSetup();
                            view.finishActivity();
                            return;
                        }

                        // When the new-guide value is "0" the conversations are cleared, but
                        // clearConversations only starts async work, so navigation below does not
                        // wait for it.
                        if(userInfo.getNewGuide().equals("0")){
                            clearConversations();
                        }

                        view.showToast("登陆成功");
                        view.navigateHome();
                        view.finishActivity();

                    }

                    @Override
                    public void onTokenIncorrect() {
                        // Only logs; the loading dialog stays open on this path.
                        NLog.e("connect", "onTokenIncorrect");
                    }

                    @Override
                    public void onError(ErrorCode e) {
                        NLog.e("connect", "onError errorcode:" + e.getValue());
                        // On error code 31006 the connect is tried once more with the same token;
                        // any other code closes the dialog and shows the failure toast.
                        if (e.getValue() == 31006){
                            // The success body below repeats the outer one step for step; a change
                            // to the login-success flow has to be made in both places.
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onSuccess(String userid) {

                                    NLog.e("connect", "onSuccess userid:" + userid);
                                    SharedPreferences sharePre = KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
                                    int IsAddAccount = sharePre.getInt("AddAccount", 0);
                                    NLog.e("CLY", IsAddAccount + "aaaaaaaaaaaaaaaaaa");
                                    SharedPreferences.Editor editor = sharePre.edit();
                                    editor.putString("loginid", userid);
                                    String nickname = userInfo.getU_name();

                                    String headimgurl = userInfo.getU_headimgurl();
                                    editor.putString("loginnickname", nickname);
                                    editor.putString("loginPortrait", headimgurl);
                                    editor.putString("loginToken", token);
                                    editor.putString("loginphone", byCode ? ((UserLoginBean) t).getM_UserInfo().getU_id() : mobile);
                                    editor.putString("loginpassword", pwd);
                                    editor.commit();
                                    if (!byCode) {
                                        NLog.e("CLY", "user:" + userInfo.getU_headimgurl() + "---" + IsAddAccount + "---");
                                    }
                                    saveAccount(t, mobile,pwd, IsAddAccount);
                                    editor.putInt("AddAccount", 0);
                                    editor.commit();
                                    KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("getAllUserInfoState", 0).commit();
                                    SealUserInfoManager.getInstance().openDB();
                                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, nickname, Uri.parse(headimgurl)));//更新自己的缓存信息
                                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, nickname, Uri.parse(headimgurl)));//刷新本地缓存信息
                                    SealUserInfoManager.getInstance().getAllUserInfo();

                                    if (view == null) {
                                        return;
                                    }
                                    view.closeLoadDialog();

                                    if (StringUtils2.isEmpty(userInfo.getU_name())) {
                                        //1.跳转到昵称设置页面
                                        view.showNicknameSetup();
                                        view.finishActivity();
                                        return;
                                    }
                                    if (StringUtils2.isEmpty(userInfo.getHhNo())) {
                                        //进入多克号设置页面
                                        view.showHhNoSetup();
                                        view.finishActivity();
                                        return;
                                    }

                                    if(userInfo.getNewGuide().equals("0")){
                                        clearConversations();
                                    }

                                    view.showToast("登陆成功");
                                    view.navigateHome();
                                    view.finishActivity();

                                }
                                @Override
                                public void onTokenIncorrect() {
                                }
                                @Override
                                public void onError(ErrorCode e) {
                                    // A second failure ends the attempt with a toast; there is no
                                    // further retry.
                                    if (view != null) {
                                        view.closeLoadDialog();
                                        view.showToast("rm登陆失败");
                                    }
                                }
                            });
                        } else if (view != null) {
                            view.closeLoadDialog();
                            view.showToast("rm登陆失败");
                        }
                    }
                });
            }
        }
    }

    //密码登录
    public void login(final String mobile, final String password, final String smsCode) {
        if (view != null) {
            view.showLoadDialog();
            dataSource.UserLogin(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object response) {
                    if (view != null) {
                        handleLoginResult(response, mobile,password, false);
                    }
                }

                @Override
                public void onFaile(Object response) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // A failure whose status string equals "200" is treated as a device
                        // mismatch: toast, then onAccountMismatch with the mobile. Any other
                        // status shows the server message.
                        if (((ServiceModel) response).getStatus().equals("200")) {
                            view.showToast("该账号与上次登录设备不一致");
                            view.onAccountMismatch(mobile);
                        } else {
                            view.showToast(((ServiceModel) response).getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }
            }, mobile, password, smsCode);
        }
    }

    //验证码登录
    public void loginByCode(final String mobile, String code, final String smsCode) {
        if (view != null) {
            view.showLoadDialog();
            dataSource.UserLoginByCode(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object response) {
                    if (view != null) {
                        handleLoginResult(response, mobile,"", true);
                    }
                }

                @Override
                public void onFaile(Object response) {
                    if (view != null) {
                        view.closeLoadDialog();
                        if (((ServiceModel) response).getStatus().equals("200")) {
                            view.showToast("该账号与上次登录设备不一致");
                            view.onAccountMismatch(mobile);
                        } else {
                            view.showToast(((ServiceModel) response).getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable) e).message);
                    }
                }
            }, mobile, code, smsCode);
        }
    }

    /**
     * Caches the user in UserCahe and writes phone and login_invalid=false to the JJDAi_FIRST
     * preferences every time. Only when IsAddAccount is 1 does it also keep the AccountList JSON,
     * newest first.
     */
    public void saveAccount(Object t, String phone, String pwd, int IsAddAccount) {
        User user = ((UserLoginBean) t).getM_UserInfo();
        UserCahe.getInstance().setUser(user);
        SharedPreferences sharePre = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharePre.edit();
        editor.putString("phone", phone);
        editor.putBoolean("login_invalid", false);
        // Committed before the flag check, so phone and login_invalid are saved even when
        // IsAddAccount is 0.
        editor.commit();

        NLog.e("user:1");
        // In AccountBean, U_name holds the phone used to log in, while the User's U_name becomes
        // the bean's nickname.
        if (IsAddAccount == 1) {
            String userListStr = sharePre.getString("AccountList", "");
            // A missing or empty list skips this block and falls through to the code below, which
            // writes a one-entry list.
            if (!StringUtils2.isEmpty(userListStr)) {
                //列表不影藏,按钮不影藏
                if (view != null) {
                    // The right-hand layout is made visible only when a saved list already exists.
                    view.setRightLayoutVisible(true);
                }

                ArrayList<AccountBean> ListAccount = new ArrayList<>();
                Gson gson = new Gson();
                JsonArray jsonArr = new JsonParser().parse(userListStr).getAsJsonArray();
                // The stored JSON array is converted to AccountBean objects; the cast requires
                // GsonUtil to return an ArrayList.
                ListAccount = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(jsonArr,AccountBean.class);
                boolean isFlag = true;
                // Entries match when their U_name equals phone. A match is removed, refreshed with
                // the current picture, nickname, password and HhNo, and put back at index 0.
                // Example: [A, B, C] with C matching becomes [C', A, B]. The break comes right
                // after the change, so the loop never advances over the modified list.
                for (AccountBean acclist : ListAccount) {
                    if (acclist.getU_name().equals(phone)){
                        isFlag = false;
                        ListAccount.remove(acclist);
                        acclist.setU_headimgurl(user.getU_headimgurl());
                        NLog.e("CLY","user:2"+user.getU_headimgurl());
                        acclist.setNickname(user.getU_name());
                        acclist.setPwd(pwd);
                        acclist.setHhNo(user.getHhNo());
                        ListAccount.add(0,acclist);
                        Log.d("","");
                        break;}
                }
                // No entry matched, so a new one is put in front: [A, B] becomes [N, A, B].
                if(isFlag){
                    AccountBean account = new AccountBean();
                    account.setU_headimgurl(user.getU_headimgurl());
                    RLog.d("headimgurl", user.getU_headimgurl());
                    NLog.e("CLY","user:4"+user.getU_headimgurl());
                    account.setU_name(phone);
                    account.setPwd(pwd);
                    account.setNickname(user.getU_name());
                    account.setHhNo(user.getHhNo());
                    ListAccount.add(0,account);
                }
                // The whole list is serialized again and replaces the stored string.
                editor.putString("AccountList", new Gson().toJson(ListAccount));
                editor.commit();
                return;
            }

            // First saved account: the list holds just this entry. Setting the nickname after add
            // still counts, because the list holds the same object that is then serialized.
            List<AccountBean> ListAccount = new ArrayList<>();
            AccountBean account = new AccountBean();
            account.setU_headimgurl(user.getU_headimgurl());
            NLog.e("CLY","user:1"+user.getU_headimgurl());
            account.setU_name(phone);
            account.setPwd(pwd);
            account.setHhNo(user.getHhNo());
            ListAccount.add(0,account);
            account.setNickname(user.getU_name());
            editor.putString("AccountList", new Gson().toJson(ListAccount));
            editor.commit();

        }
    }

    /**
     * For every friend, every group and four fixed targets, it clears the local messages, removes
     * the conversation once that succeeds, and clears remote history up to now. It then removes
     * the conversations returned by a page query. All calls are async, run in no set order, and
     * their errors are ignored.
     */
    private void clearConversations() {
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friendList) {

                removeFriendConversations(friendList);
            }

            @Override
            public void onError(String errString) {

            }

            /**
             * 清除好友的本地与远端消息并移除其会话
             * @param friendList 好友列表
             */
            private void removeFriendConversations(List<Friend> friendList) {

                // A null friend list leaves friend conversations untouched.
                if (friendList != null) {
                    for (final Friend friend : friendList) {
                        // removeConversation runs only after the local clear succeeds; if the
                        // clear fails, the conversation stays.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friend.getUserId(), null);
                            }

                            @Override
                            public void onError(ErrorCode e) {

                            }
                        });
                        // Issued next to the local clear rather than after it, with the current
                        // time, so only messages sent before this moment are targeted; the null
                        // callback means the outcome is not observed.
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, friend.getUserId(), System.currentTimeMillis(), null);
                    }
                }
            }
        });
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groupsList) {
                removeGroupConversations(groupsList);

            }

            @Override
            public void onError(String errString) {

            }

            /**
             * 清除群组的本地与远端消息并移除其会话
             * @param groupsList 群组列表
             */
            private void removeGroupConversations(List<Groups> groupsList) {

                // Same steps as for friends, with GROUP type and group ids; a null list does
                // nothing.
                if (groupsList != null) {
                    for (final Groups groups : groupsList) {
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groups.getGroupsId(), new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groups.getGroupsId(), null);
                            }

                            @Override
                            public void onError(ErrorCode e) {

                            }
                        });
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP,
                                groups.getGroupsId(), System.currentTimeMillis(), null);
                    }
                }
            }
        });
        //系统消息
        RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, null);

            }

            @Override
            public void onError(ErrorCode e) {

            }
        });
        // The system-message target uses the SYSTEM type; the three notice targets below use
        // PRIVATE.
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.SYSTEM, KTConstant.SystemMsg, System.currentTimeMillis(), null);

        //群组邀请通知
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, null);
            }

            @Override
            public void onError(ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.GroupInvit, System.currentTimeMillis(), null);

        //入群通知
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, null);
            }

            @Override
            public void onError(ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.AddGroup, System.currentTimeMillis(), null);

        // 添加好友通知
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, null);
            }

            @Override
            public void onError(ErrorCode e) {

            }
        });
        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify, System.currentTimeMillis(), null);

        // Conversation types the page query below covers.
        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.CUSTOMER_SERVICE,
                Conversation.ConversationType.CHATROOM, Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.GROUP
        };

        // Asks for up to 100 conversations starting at timestamp 0, so at most 100 conversations
        // are removed by this step.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<io.rong.imlib.model.Conversation>>() {

            @Override
            public void onSuccess(List<io.rong.imlib.model.Conversation> conversations) {
                removeAllConversations(conversations);

            }

            @Override
            public void onError(ErrorCode errorCode) {

            }

            private void removeAllConversations(List<io.rong.imlib.model.Conversation> conversationList) {
                // A null or empty page does nothing.
                if (conversationList != null && conversationList.size() > 0) {
                    for (final io.rong.imlib.model.Conversation conversation : conversationList) {
                        RongIM.getInstance()
                                .removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
                    }
                }
            }
        }, 0, 100, conversationTypes);

    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (dataSource != null) {
            dataSource.cancel();
        }
        dataSource = null;
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        System.gc();
    }

    /**
     * Inner class, so every tick reads the presenter's current view and goes quiet once onDestroy
     * has nulled it.
     */
    class ResendTimer extends CountDownTimer {


        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //倒数计时完毕时被调用
            if (view != null) {
                // Re-enables the send button with the label "重新发送", which means "resend".
                view.setSendEnabled(true, "重新发送");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            //每个计时间隔调用一次，显示剩余的秒数
            if (view != null) {
                // Shows whole seconds left, rounded down by integer division: 59999 ms gives "59秒"
                // while the button stays disabled.
                view.setSendEnabled(false,(millisUntilFinished / 1000) + "秒");

            }
        }
    }

}
