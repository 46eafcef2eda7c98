/*
 * Shows one contact's profile and lets the user rename them, blacklist them and, inside a group,
 * mute them, keeping every switch in step with what the server reports. initView reads the target
 * id from the intent and loads the Friend. Only when a friend is found does it build the
 * presenter, load the server profile and, if a groupId extra is present, start the group lookups
 * that decide which admin rows are visible. Switch taps reach onCheckedChanged, which sends the
 * blacklist or gag request. Every response handler sets the switch with its listener detached, so
 * correcting the UI never sends a second request. A rename comes back through onActivityResult and
 * runs as request code 12 through the inherited doInBackground/onSuccess/onFailure callbacks.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.rongcloud.im.GroupInfoEngine3;
import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.BlackResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.response.SetFriendDisplayNameResponse;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.presenter.FriendInfoPresenter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NativeImageLoader;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.FriendInfoView;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.GroupUserRoleInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Also acts as the OnCheckedChangeListener for both the blacklist and silence switches. Handlers
 * re-attach it after every programmatic setChecked, so it only sees user taps.
 */
public class FriendInfoActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Found in initView. All text, switches and row visibility on this screen are changed through
     * it.
     */
    private FriendInfoView friendInfoView;
    /**
     * Set only when GroupInfoEngine3 delivers a non-null group. It stays null outside a group
     * context.
     */
    public Group group;
    /**
     * Filled at first from the synchronous cache lookup, then replaced by the callback's result.
     * startChatOrReturn, showAvatar and the rename request all read it.
     */
    private Friend friend;
    /**
     * Null until a rename result arrives. It is both the value sent to the server and the
     * conv_title handed back to the caller.
     */
    private String nickName;
    /**
     * Read from the mIsCreator and mIsManage extras, and only when a groupId extra is present, so
     * both stay false outside a group.
     */
    boolean isCreator;
    boolean isManager;
    /**
     * Becomes true once Glide has delivered the portrait and it has been put into
     * NativeImageLoader. Later taps read from that cache instead of downloading again.
     */
    private boolean avatarLoaded = false;
    /**
     * The last profile response accepted by loadUserInfo. It is also handed to the presenter.
     */
    GetUserInfoByIdResponse1 userInfo;
    /**
     * Set from the addFriend extra. Together with fromContact, fromSearch and fromGroupGrid, any
     * true value makes startChatOrReturn open a private chat.
     */
    private boolean fromAddFriend = false;
    private boolean fromContact;
    /**
     * Copied from the groupId extra inside the friend callback, so it is null until that callback
     * has run. It is used for the member lookup, the gag requests and the chat-or-return choice.
     */
    private String groupId;
    /**
     * Exists only after the friend lookup succeeds with a non-null friend. loadUserInfo's success
     * path calls it, which is why loadUserInfo runs only after it is built.
     */
    private FriendInfoPresenter presenter;
    /**
     * targetId and targetUserId both come from the same targetId extra and so hold the same value.
     * Chat, gag and enter-way calls use the first; the server profile and blacklist calls use the
     * second.
     */
    private String targetId;
    private boolean fromSearch = false;
    private String targetUserId;
    private boolean fromGroupGrid = false;

    /**
     * The content view is set here right after the base onCreate, instead of through getLayoutId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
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
     * All screen setup hangs off the asynchronous friend lookup. If it fails or returns null, no
     * presenter, listeners, profile load or group state are created.
     */
    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        friendInfoView = (FriendInfoView) findViewById(R.id.friend_info_view);
        targetId = getIntent().getStringExtra("targetId");
        targetUserId = getIntent().getStringExtra("targetId");
        // The synchronous lookup gives friend an early value, so methods reading it have one
        // before the callback below replaces it.
        friend = SealUserInfoManager.getInstance().getFriendByID(targetUserId);
        SealUserInfoManager.getInstance().getFriendByID(targetUserId, new SealUserInfoManager.ResultCallback<Friend>() {
            @Override
            public void onSuccess(Friend friendInfo) {
                // Every step below needs a non-null friend, because the presenter and the view are
                // both built around it.
                if (friendInfo != null) {
                    friend = friendInfo;
                    friendInfoView.setActivity(FriendInfoActivity.this);
                    // The presenter must exist before loadUserInfo is called below, because
                    // loadUserInfo's success handler passes the response to it.
                    presenter = new FriendInfoPresenter(friendInfoView, FriendInfoActivity.this);
                    presenter.setFriend(friendInfo);
                    friendInfoView.setListeners(presenter);
                    friendInfoView.setOnChangeListener(presenter);
                    friendInfoView.setCheckChangeListener(presenter);
                    fromContact = getIntent().getBooleanExtra("fromContact", false);
                    fromSearch = getIntent().getBooleanExtra("fromSearch", false);
                    fromAddFriend = getIntent().getBooleanExtra("addFriend", false);
                    fromGroupGrid = getIntent().getBooleanExtra("group_grid", false);
                    // Whichever branch runs, groupId is taken from the extra and the friend is
                    // shown. The four flags matter again in startChatOrReturn.
                    if (!fromContact && !fromSearch && !fromGroupGrid && !fromAddFriend) {
                        groupId = getIntent().getStringExtra("groupId");
                            if (friendInfo != null) {
                                friendInfoView.showFriend(friendInfo);
                            }

                    } else {
                        groupId = getIntent().getStringExtra("groupId");
                        if (friendInfo != null) {
                            friendInfoView.showFriend(friendInfo);
                        }
                    }

                    // Fetches the server profile, which fills the group name and sets the
                    // blacklist switch state.
                    loadUserInfo();
                    // A non-empty groupId extra switches the screen into group mode: the
                    // extra-info row is hidden and the enter-way and silence rows become
                    // candidates for display.
                    if (!StringUtils2.isEmpty(getIntent().getStringExtra("groupId"))) {
                        presenter.setGroupId(getIntent().getStringExtra("groupId"));
                        friendInfoView.extraInfoLayout.setVisibility(View.GONE);
                        // targetId is sent as the username field of the enter-way request.
                        loadGroupEnterWay(getIntent().getStringExtra("groupId"), targetId);
                        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
                        isManager = getIntent().getBooleanExtra("mIsManage", false);
                        // The first guess at visibility, taken from the caller's creator/manager
                        // extras. The member's role from the lookup below may override it.
                        if (isCreator || isManager) {
                            friendInfoView.enterWayLayout.setVisibility(View.VISIBLE);
                            friendInfoView.silenceLayout.setVisibility(View.VISIBLE);
                        } else {
                            friendInfoView.enterWayLayout.setVisibility(View.GONE);
                            friendInfoView.silenceLayout.setVisibility(View.GONE);
                        }


                        // The listener is registered before startEngine is called at the end of
                        // this branch.
                        GroupInfoEngine3.getInstance(mContext).setmListener(new GroupInfoEngine3.GroupInfoListeners() {
                            @Override
                            public void onResult(final Group groupInfo) {
                                // A null group leaves visibility as set from the extras and skips
                                // the member lookup.
                                if (groupInfo != null) {
                                    group = groupInfo;
                                    // Looks up this friend's membership in groupId. The result
                                    // drives the RongIM caches, row visibility and the silence
                                    // switch state.
                                    GroupMemberEngine1.getInstance(mContext).startEngine(groupId, friendInfo.getUserId(), new GroupMemberEngine1.IGroupMembersCallback() {
                                        @Override
                                        public void onResult(GetGroupMemberInfoResponse.ResultEntity entity) {
                                            if (entity != null) {
                                                // Refreshes RongIM's per-group display name and
                                                // role/portrait caches for this member, so chat
                                                // views in the group use the fresh values.
                                                RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(groupId, entity.getUser().getId(),
                                                        entity.getDisplayName()));
                                                RongIM.getInstance().refreshGroupUserRoleInfoCache(new GroupUserRoleInfo(groupId, entity.getUser().getId(),
                                                        "" + entity.getRole(), entity.getUser().getPortraitUri().toString()));
                                                // Row visibility depends on the member's role and on
                                                // the viewer's flags. Role 0 always hides both rows.
                                                // Role 2 shows them only to a creator. Role 1 shows
                                                // them to a creator or a manager. Example: a manager
                                                // viewing a role-2 member sees both rows hidden. Any
                                                // other role keeps the visibility from the extras.
                                                if (entity.getRole() == 0) {
                                                    friendInfoView.silenceLayout.setVisibility(View.GONE);
                                                    friendInfoView.enterWayLayout.setVisibility(View.GONE);
                                                } else if (entity.getRole() == 2) {
                                                    if (isCreator) {
                                                        friendInfoView.silenceLayout.setVisibility(View.VISIBLE);
                                                        friendInfoView.enterWayLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        friendInfoView.silenceLayout.setVisibility(View.GONE);
                                                        friendInfoView.enterWayLayout.setVisibility(View.GONE);
                                                    }
                                                } else if (entity.getRole() == 1) {
                                                    if (isCreator || isManager) {
                                                        friendInfoView.silenceLayout.setVisibility(View.VISIBLE);
                                                        friendInfoView.enterWayLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        friendInfoView.silenceLayout.setVisibility(View.GONE);
                                                        friendInfoView.enterWayLayout.setVisibility(View.GONE);
                                                    }
                                                }
                                                // Only the exact string "True" checks the switch;
                                                // any other value leaves it off. The listener is
                                                // detached during setChecked so that showing the
                                                // server state does not fire onCheckedChanged and
                                                // send a gag request.
                                                if (entity.getKeep_silence().equals("True")) {
                                                    friendInfoView.silenceSwitch.setOnCheckedChangeListener(null);
                                                    friendInfoView.silenceSwitch.setChecked(true);
                                                    friendInfoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                                                } else {
                                                    friendInfoView.silenceSwitch.setOnCheckedChangeListener(null);
                                                    friendInfoView.silenceSwitch.setChecked(false);
                                                    friendInfoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                                                }


                                            } else {
                                                // Without member details the admin controls cannot
                                                // be set up correctly, so the screen closes after
                                                // the toast.
                                                ToastUtil.showShort(mContext, "群成员详情未获取到");
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        GroupInfoEngine3.getInstance(mContext).startEngine(groupId);
                    } else {
                        friendInfoView.extraInfoLayout.setVisibility(View.GONE);
                        friendInfoView.enterWayLayout.setVisibility(View.GONE);
                    }
                }
            }

            // Errors are ignored, so the screen stays blank with no presenter.
            @Override
            public void onError(String errString) {
            }
        });
    }

    /**
     * Fetches the target's profile in the background with getUserInfoById1. On success it sets the
     * group name text, hands the response to the presenter and sets the blacklist switch.
     */
    public void loadUserInfo() {

        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {

                return new SealAction(mContext).getUserInfoById1(targetUserId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    userInfo = ((GetUserInfoByIdResponse1) result);
                    if (userInfo.getCode() == 200) {
                        // Fields are applied only when the server returns code 200 with a result;
                        // otherwise the view keeps its previous values. Request code 2323 is shared
                        // with the blacklist calls.
                        if (userInfo.getResult() != null) {
                            friendInfoView.groupNameText.setText(userInfo.getResult().getGroupName());
                            presenter.setUserInfo(userInfo);
                            // A black value of "0" means unchecked; any other value means checked.
                            // The listener is swapped out around setChecked so this sync does not
                            // call addToBlacklist or removeFromBlacklist.
                            if (userInfo.getResult().getBlack().equals("0")) {
                                friendInfoView.blacklistSwitch.setOnCheckedChangeListener(null);
                                friendInfoView.blacklistSwitch.setChecked(false);
                                friendInfoView.blacklistSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                            } else {
                                friendInfoView.blacklistSwitch.setOnCheckedChangeListener(null);
                                friendInfoView.blacklistSwitch.setChecked(true);
                                friendInfoView.blacklistSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                            }


                        }
                    }
                }

            }

            // A failed request changes nothing on screen.
            @Override
            public void onFailure(int requestCode, int errorCode, Object result) {

            }
        });

    }

    @Override
    public void initData() {
    }

    /**
     * If the screen was opened from a contact, search, group grid or add-friend path, or has a
     * group id, it opens a private chat titled with the friend's display name. Otherwise it
     * returns result 17 carrying returnChatActivity and conv_title to the caller. Both chat
     * branches read friend, which must be non-null by then. The activity finishes in every case.
     */
    public void startChatOrReturn() {
        if (fromContact || fromAddFriend || fromSearch || fromGroupGrid) {
            RongIM.getInstance().startPrivateChat(mContext, targetId, friend
                    .getDisplayName());

        } else {
            if (!StringUtils2.isEmpty(groupId)) {
                RongIM.getInstance().startPrivateChat(mContext, targetId, friend.getDisplayName());
            } else {
                // This is the return path. conv_title is null unless a rename happened during this
                // visit.
                Intent intent = new Intent();
                intent.putExtra("returnChatActivity", true);
                intent.putExtra("conv_title", nickName);
                setResult(17, intent);

            }
        }
        finish();
    }

    /**
     * Runs only when a friend with a non-empty portrait URI is known. The first tap downloads the
     * image with Glide; later taps reuse the cached bitmap. Either way the viewer gets the user id
     * as avatarPath, not a file path.
     */
    public void showAvatar() {
        if (friend != null && !TextUtils.isEmpty(friend.getPortraitUri().toString())) {
            // 已经加载过了
            if (avatarLoaded) {
                // If the cached bitmap has been evicted, this returns null and no viewer opens.
                // avatarLoaded stays true, so the download is not retried.
                Bitmap bitmap = NativeImageLoader.getInstance().getBitmapFromMemCache(friend.getUserId());
                if (bitmap != null) {
                    Intent intent = new Intent();
                    intent.putExtra("browserAvatar", true);
                    intent.putExtra("avatarPath", friend.getUserId());
                    intent.setClass(FriendInfoActivity.this, BrowserViewPagerActivity.class);
                    startActivity(intent);
                }
            } else {
                // The loading dialog covers the download and is dismissed on both the ready and
                // the failure paths.
                final Dialog loadingDialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_loading));
                loadingDialog.show();
                Glide.with(mContext).asBitmap().load(friend.getPortraitUri().toString()).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        avatarLoaded = true;
                        // Caching under the user id is what lets the viewer, given only
                        // avatarPath, find the bitmap.
                        NativeImageLoader.getInstance().updateBitmapFromCache(friend.getUserId(), resource);
                        Intent intent = new Intent();
                        intent.putExtra("browserAvatar", true);
                        intent.putExtra("avatarPath", friend.getUserId());
                        intent.setClass(FriendInfoActivity.this, BrowserViewPagerActivity.class);
                        startActivity(intent);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // avatarLoaded stays false here, so the next tap tries the download again.
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Cancelled results are ignored. Code 75 carries a new nickname to save; code 9595 asks for
     * the profile to be reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == 75) {
                new ProgressDialog(mContext).setMessage("正在修改");
                // For code 75, data and its extras must be present; the nickname is read from the
                // signle_nick_name_key extra.
                nickName = (data.getExtras().getString("signle_nick_name_key"));
                LoadDialog.show(mContext);
                // Request code 12 is the one handled by doInBackground, onSuccess and onFailure
                // below. LoadDialog stays up until one of those dismisses it.
                request(12);
            }
            if (resultCode == 9595) {
                loadUserInfo();
            }
        }
    }


    /**
     * 按返回按钮, 通知会话界面更新用户信息
     */
    @Override
    public void onBackPressed() {
        // The same result code 17 as the return path in startChatOrReturn. conv_title is null when
        // no rename happened.
        Intent intent = new Intent();
        intent.putExtra("conv_title", nickName);
        setResult(17, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Asks the server how the member joined the group and shows the answer in enterWayText. The
     * request envelope is the same one used by addGroupGag and removeGroupGag. method is the
     * operation name run through RSAUtil.httprsa with Url.RSA_KRY. param is the JSON of the fields
     * below passed through EncryptUtil.httpencrypt. reqtime is the current time in milliseconds.
     * sign is built from all three.
     */
    private void loadGroupEnterWay(String groupId, String userName) {
        final LoadingDialog2  loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetGroupEnterWay", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map map = new HashMap();
        // Every call sends device "2" together with the cached user's u_id and token. These fields
        // identify the session, and status "99" in the reply means they are no longer accepted.
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId + "");
        map.put("username", userName);
        String Param1 = GsonUtil.mapToJson1(map);
        String Param = EncryptUtil.httpencrypt(Param1);
        params.addBodyParameter("param", Param);
        // The same reqTime string goes into both the body and the sign input, so the two always
        // match.
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);

        // If MD5 is unavailable, the exception is only printed and a null sign is still added to
        // the body.
        String sign = null;
        try {
            // The sign input is method, then the encrypted param, then reqtime, then Url.API_KEY,
            // joined with no separators. Changing the order or the encoding of any part changes
            // the sign.
            sign = Md5.getMD532(method + Param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleEnterWay(result);
            }

            public void handleEnterWay(String s) {
                loadingDialog.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s, ServiceModel.class);
                // Status "1" is success. The data field is decrypted and then parsed by Gson as a
                // JSON string, so the decrypted text must be a quoted string literal: "\"abc\""
                // yields abc.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    String a = (String) serviceModel.getData();
                    a = EncryptUtil.httpdecrypt(a);
                    String enterWay = new Gson().fromJson(a, String.class);
                    friendInfoView.enterWayText.setText(enterWay);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // For other statuses, a toast names the cause only when it can be told apart.
                    // It reports the network when there is none, otherwise the server's message if
                    // that is non-empty, and shows nothing if neither applies.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error only closes the loading dialog; enterWayText keeps its
                // previous text.
                loadingDialog.dismissLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Code 12 sends the nickname for the friend's user id using the inherited action. Every other
     * code is left to the base class.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 12:
                return action.setFriendDisplayName(friend.getUserId(),
                        nickName);
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * Handles the rename (code 12): it shows the new nickname at once and, only on server code
     * 200, writes the change into the local friend store and the RongIM cache. LoadDialog is
     * dismissed whenever a non-null result arrives, whatever its code.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 12:
                    friendInfoView.setSingleNick(nickName);
                    SetFriendDisplayNameResponse displayResp = (SetFriendDisplayNameResponse) result;
                    if (displayResp.getCode() == 200) {

                        // Surrounding spaces are dropped: "  Tom " becomes "Tom". A blank name
                        // becomes "", which makes the cache refresh below fall back to the
                        // friend's own name.
                        String displayName = nickName != null ? nickName.trim() : nickName;
                        // The Friend is rebuilt from the current one with only the display name
                        // and its spelling changed. The spelling of both name and displayName
                        // comes from CharacterParser, and the two null arguments are left unset.
                        SealUserInfoManager.getInstance().addFriend(new Friend(friend.getUserId(), friend.getName(), friend
                                .getPortraitUri(), displayName, null, null, friend.getStatus(), friend.getTimestamp(),
                                CharacterParser.getInstance().getSpelling(friend.getName()),
                                CharacterParser.getInstance().getSpelling(displayName), friend.getSignature(), friend.getHhNo()));

                        // 修改本地好友(含缓存)后刷新相关 UI
                        if (TextUtils.isEmpty(displayName)) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend.getUserId(),
                                    friend.getName(), friend.getPortraitUri()));
                        } else {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend.getUserId(),
                                    displayName, friend.getPortraitUri()));
                        }
                        // Tells other screens registered for update_friend that the friend data
                        // changed.
                        BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                    }
                    LoadDialog.dismiss(mContext);
            }
        }
    }

    /**
     * Only the rename path has a dialog to close here; the base class still gets every failure.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 12:
                LoadDialog.dismiss(mContext);
                break;
        }
        super.onFailure(requestCode, state, result);
    }

    /**
     * The member list always holds a single id, the target. The silence switch adds or removes a
     * group gag for groupId. The blacklist switch adds or removes the target from the blacklist.
     * Programmatic setChecked calls never arrive here because handlers detach this listener first.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ArrayList<String> memberIds = new ArrayList<>();
        memberIds.add(targetId);
        switch (buttonView.getId()) {
            case R.id.setslience_slip_btn:
                if (isChecked) {
                    addGroupGag(groupId, memberIds);
                } else {
                    removeGroupGag(groupId, memberIds);
                }
                break;
            case R.id.setblack_slip_btn:
                if (isChecked) {
                    addToBlacklist();

                } else {
                    removeFromBlacklist();
                }
        }
    }

    /**
     * Runs under request code 2323. Server code 200 confirms the checked state. Any other code, or
     * a failure, shows the error toast and flips the switch back to unchecked. A null result
     * leaves the switch as the user set it.
     */
    public void addToBlacklist() {

        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {

                return new SealAction(mContext).add_to_blacklist(targetUserId);

            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    if (((BlackResponse) result).getCode() == 200) {
                        Toast.makeText(mContext, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                        friendInfoView.blacklistSwitch.setOnCheckedChangeListener(null);
                        friendInfoView.blacklistSwitch.setChecked(true);
                        friendInfoView.blacklistSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        friendInfoView.blacklistSwitch.setOnCheckedChangeListener(null);
                        friendInfoView.blacklistSwitch.setChecked(false);
                        friendInfoView.blacklistSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int errorCode, Object result) {

                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                friendInfoView.blacklistSwitch.setOnCheckedChangeListener(null);
                friendInfoView.blacklistSwitch.setChecked(false);
                friendInfoView.blacklistSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
            }
        });

    }

    /**
     * The mirror of addToBlacklist: code 200 keeps the switch unchecked. Any other code, or a
     * failure, restores it to checked. A null result changes nothing.
     */
    public void removeFromBlacklist() {

        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {

                return new SealAction(mContext).remove_from_blacklist(targetUserId);

            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    if (((BlackResponse) result).getCode() == 200) {
                        Toast.makeText(mContext, "移除黑名单成功", Toast.LENGTH_SHORT).show();
                        friendInfoView.blacklistSwitch.setOnCheckedChangeListener(null);
                        friendInfoView.blacklistSwitch.setChecked(false);
                        friendInfoView.blacklistSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                    } else {
                        Toast.makeText(mContext, "移除黑名单失败", Toast.LENGTH_SHORT).show();
                        friendInfoView.blacklistSwitch.setOnCheckedChangeListener(null);
                        friendInfoView.blacklistSwitch.setChecked(true);
                        friendInfoView.blacklistSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);

                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int errorCode, Object result) {

                Toast.makeText(mContext, "移除黑名单失败", Toast.LENGTH_SHORT).show();
                friendInfoView.blacklistSwitch.setOnCheckedChangeListener(null);
                friendInfoView.blacklistSwitch.setChecked(true);
                friendInfoView.blacklistSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
            }
        });

    }

    /**
     * Sends GroupGagAdd in the same envelope as loadGroupEnterWay, with gid and the member id list
     * added to the param JSON. On status "1" the switch stays checked. Any other status, or a
     * transport error, sets it back to unchecked.
     */
    private void addGroupGag(String groupId, ArrayList<String> memberIds) {
        final LoadingDialog2  loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupGagAdd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId);
        // The list goes into the map as a value, so its form in the JSON depends on
        // GsonUtil.mapToJson1.
        map.put("memberIds", memberIds);
        String Param1 = GsonUtil.mapToJson1(map);
        String Param = EncryptUtil.httpencrypt(Param1);
        params.addBodyParameter("param", Param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + Param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleGagResult(result);
            }

            public void handleGagResult(String s) {
                loadingDialog.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s, ServiceModel.class);
                // Only status "1" counts as success. Session expiry ("99") is treated like any
                // other failure here, unlike in loadGroupEnterWay.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(mContext, "群成员禁言成功", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The revert happens after the toast whatever the reason for failure, so the
                    // switch always shows the member as not muted.
                    friendInfoView.silenceSwitch.setOnCheckedChangeListener(null);
                    friendInfoView.silenceSwitch.setChecked(false);
                    friendInfoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                friendInfoView.silenceSwitch.setOnCheckedChangeListener(null);
                friendInfoView.silenceSwitch.setChecked(false);
                friendInfoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends GroupGagRemove in the same envelope as addGroupGag. Success leaves the switch
     * unchecked. Any failure sets it back to checked, because the member is still muted on the
     * server.
     */
    private void removeGroupGag(String groupId, ArrayList<String> memberIds) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        final String method = RSAUtil.httprsa("GroupGagRemove", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId);
        map.put("memberIds", memberIds);
        String Param1 = GsonUtil.mapToJson1(map);
        String Param = EncryptUtil.httpencrypt(Param1);
        params.addBodyParameter("param", Param);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + Param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleGagRemoveResult(result);
            }

            public void handleGagRemoveResult(String s) {
                loadingDialog.dismissLoading();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(mContext, "群成员允许发言成功", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The listener is detached while restoring the checked state, so the revert
                    // does not call addGroupGag.
                    friendInfoView.silenceSwitch.setOnCheckedChangeListener(null);
                    friendInfoView.silenceSwitch.setChecked(true);
                    friendInfoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismissLoading();
                friendInfoView.silenceSwitch.setOnCheckedChangeListener(null);
                friendInfoView.silenceSwitch.setChecked(true);
                friendInfoView.silenceSwitch.setOnCheckedChangeListener(FriendInfoActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Glide image loads for this screen pause while it is in the background and resume in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }
    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the version check must come first
     * to avoid calling it on older devices.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
    }
}
