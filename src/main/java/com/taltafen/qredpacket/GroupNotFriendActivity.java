/*
 * Shows the profile of a group member who is not the viewer's friend, and lets the viewer chat,
 * add them as a friend, copy their ID, share their card, view their avatar, remove them from the
 * group, mute them in the group or blacklist them. initView reads the intent extras and asks
 * GroupMemberEngine1 for the member's data, which the callback stores in memberInfo for the click
 * handlers to read. It also starts two independent loads: the enter-way text and the blacklist
 * state. Both switches share onCheckedChanged, and each programmatic setChecked detaches that
 * listener first, so restoring a switch never sends another request. Member removal runs through
 * AsyncTaskManager with request code 23, handled by this class's doInBackground, onSuccess and
 * onFailure.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BlackResponse;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GroupMemberModel;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NativeImageLoader;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.GroupUserRoleInfo;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Two sources decide what is shown. The viewer's own rights come from the intent flags (isCreator,
 * isManager). The viewed member's role comes from the server response (isOwner, isAdmin).
 * Visibility of the chat, delete and mute controls is computed from both.
 */
public class GroupNotFriendActivity extends KTBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SelectableRoundedImageView avatarImage;
    private TextView nickNameView, signatureView, userNameView;
    private RelativeLayout enterWayLayout, chatButtonLayout;
    private TextView enterWayTextView;
    private ImageButton backButton;
    private Button addFriendButton, deleteMemberButton;
    /**
     * User id of the member being shown, taken from the "targetId" extra. It is the id sent in the
     * blacklist, mute, enter-way and card-forwarding requests.
     */
    private String targetId;

    String groupId; //群id
    ImageView twoCodeImageView;
    /**
     * Stays null until the GroupMemberEngine1 callback delivers a non-null entity. The avatar,
     * add-friend, copy-ID and send-card handlers check it for null before using it.
     */
    private GetGroupMemberInfoResponse.ResultEntity memberInfo;
    private String currentUserId;
    private String displayName;
    /**
     * Becomes true once Glide has delivered the avatar bitmap and it has been put in the
     * NativeImageLoader cache under the member's user id. Later taps read that cache instead of
     * loading again.
     */
    private boolean avatarLoaded = false;
    RelativeLayout sendBusinessLayout;
    RelativeLayout silenceLayout;
    SwitchButton silenceSwitch;
    SwitchButton blacklistSwitch;


    /**
     * isCreator and isManager describe the viewer and come from the "mIsCreator" and "mIsManage"
     * extras, defaulting to false. isOwner and isAdmin describe the viewed member and are set only
     * in the engine callback, for role 0 and role 2.
     */
    boolean isCreator;
    boolean isManager;
    boolean isOwner;
    boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set here directly; getLayoutId below returns 0.
        setContentView(R.layout.activity_group_not_friend);
    }

    @Override
    public void initView() {
        // Hides the base activity's header and recolors the status bar to match this screen's own
        // header.
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        avatarImage = (SelectableRoundedImageView) findViewById(R.id.iv_friendPhoto);
        nickNameView = (TextView) findViewById(R.id.tv_nickName);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        userNameView = (TextView) findViewById(R.id.tv_userName);
        userNameView.setOnClickListener(this);
        enterWayLayout = (RelativeLayout) findViewById(R.id.enter_way_layout);
        enterWayTextView = (TextView) findViewById(R.id.way_tv);
        chatButtonLayout = (RelativeLayout) findViewById(R.id.btn_goToChat);
        backButton = (ImageButton) findViewById(R.id.return_btn);
        addFriendButton = (Button) findViewById(R.id.chat_detail_add_friend);
        deleteMemberButton = (Button) findViewById(R.id.chat_detail_del_member);

        sendBusinessLayout = (RelativeLayout) findViewById(R.id.send_bussine_tofriend);
        sendBusinessLayout.setOnClickListener(this);

        // The loading dialog is dismissed at the start of the engine callback, whichever branch is
        // taken there, so it covers the member-info fetch only.
        final Dialog loadingDialog = DialogCreator.createLoadingDialog(GroupNotFriendActivity.this,
                getString(R.string.jmui_loading));
        loadingDialog.show();
        targetId = getIntent().getStringExtra("targetId");
        // Missing extras read as false, so a launch without them gives the plain member view with
        // no chat or mute entry.
        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManager = getIntent().getBooleanExtra("mIsManage", false);

        silenceLayout = (RelativeLayout) findViewById(R.id.btn_set_slience);
        silenceSwitch = (SwitchButton) findViewById(R.id.setslience_slip_btn);
        blacklistSwitch = (SwitchButton) findViewById(R.id.setblack_slip_btn);
        // This first pass uses only the viewer's rights. The engine callback overwrites the chat
        // and mute visibility once the member's role is known.
        if (isCreator || isManager) {
            chatButtonLayout.setVisibility(View.VISIBLE);
            silenceLayout.setVisibility(View.VISIBLE);
            silenceSwitch = (SwitchButton) findViewById(R.id.setslience_slip_btn);
        } else {
            silenceLayout.setVisibility(View.GONE);
            chatButtonLayout.setVisibility(View.GONE);
        }

        groupId = getIntent().getStringExtra("groupId");
        GroupMemberEngine1 groupMemberEngine = GroupMemberEngine1.getInstance(mContext);
        // The callback receives the member entry for (groupId, targetId), or null. A null entry
        // sends the user to the personal page instead.
        groupMemberEngine.startEngine(groupId, targetId, new GroupMemberEngine1.IGroupMembersCallback() {
            @Override
            public void onResult(GetGroupMemberInfoResponse.ResultEntity entity) {
                loadingDialog.dismiss();
                if (entity != null) {

                    // Pushes the fetched group display name, role (as a string) and portrait into
                    // RongIM's group user and role caches for this group.
                    RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(groupId, entity.getUser().getId(), entity.getDisplayName()));
                    RongIM.getInstance().refreshGroupUserRoleInfoCache(
                            new GroupUserRoleInfo(
                                    groupId,
                                    entity.getUser().getId(),
                                    "" + entity.getRole(),
                                    entity.getUser().getPortraitUri().toString()
                            )
                    );

                    // Delete and mute rules by member role. Role 0 hides both for everyone. Role 2
                    // shows them only to the creator. Any other role shows them to the creator or
                    // a manager. Example: a manager viewing a role-2 member has isCreator false,
                    // so both are hidden.
                    if (entity.getRole() == 0) { //如果是群主
                        isOwner = true;
                        deleteMemberButton.setVisibility(View.GONE);
                        silenceLayout.setVisibility(View.GONE);
                    } else if (entity.getRole() == 2) { //如果是管理员
                        isAdmin = true;
                        if (isCreator){
                            deleteMemberButton.setVisibility(View.VISIBLE);
                            silenceLayout.setVisibility(View.VISIBLE);
                        }else {
                            deleteMemberButton.setVisibility(View.GONE);
                            silenceLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (isCreator || isManager) {
                            deleteMemberButton.setVisibility(View.VISIBLE);
                            silenceLayout.setVisibility(View.VISIBLE);
                        } else {
                            deleteMemberButton.setVisibility(View.GONE);
                            silenceLayout.setVisibility(View.GONE);
                        }
                    }
                    memberInfo = entity;
                    ShowImageUtils.showImageViewNormal(mContext, avatarImage, entity.getUser().getPortraitUri());
                    userNameView.setText("ID号:" + memberInfo.getUser().getHhNo());
                    displayName = entity.getDisplayName();
                    nickNameView.setText("昵称: " + displayName);
                    signatureView.setText(entity.getSignature());

                    // The chat entry is shown if the viewer is creator or manager, or if the
                    // member is the owner or an admin. An ordinary viewer looking at an ordinary
                    // member gets no chat entry.
                    if (isCreator || isManager) {
                        chatButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (isOwner) { //该成员如果是群主
                            chatButtonLayout.setVisibility(View.VISIBLE);
                        } else if (isAdmin) { //该成员如果是管理员
                            chatButtonLayout.setVisibility(View.VISIBLE);
                        } else {
                            chatButtonLayout.setVisibility(View.GONE);
                        }
                    }


                    // Only the exact string "True" counts as muted; any other value, including
                    // "true", leaves the switch off. The listener is removed around setChecked so
                    // reflecting server state does not call addGroupGag or removeGroupGag.
                    if (entity.getKeep_silence().equals("True")) { //如果该成员被本群禁言
                        silenceSwitch.setOnCheckedChangeListener(null);
                        silenceSwitch.setChecked(true);
                        silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    } else {
                        silenceSwitch.setOnCheckedChangeListener(null);
                        silenceSwitch.setChecked(false);
                        silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    }

                } else {
                    // With no member data, the screen hands over to PersonalActivity for the same
                    // targetId and closes itself.
                    Intent intent = new Intent();
                    intent.putExtra("targetId", targetId);
                    intent.setClass(mContext, PersonalActivity.class);
                    startActivity(intent);
                    finishActivity();
                }
            }
        });


        currentUserId = RongIM.getInstance().getCurrentUserId();

        // These listeners are attached whether or not memberInfo has arrived yet.
        avatarImage.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        chatButtonLayout.setOnClickListener(this);

        twoCodeImageView = (ImageView) findViewById(R.id.two_code_img);
        twoCodeImageView.setOnClickListener(this);


        // With a group id, the enter-way row stays hidden until loadEnterWay gets a status "1"
        // reply. The delete button gets its click listener only here and only for a creator or
        // manager. onResult shows that button only under the same flags, so a visible button
        // always has a listener.
        if (!StringUtils2.isEmpty(groupId)) {
            enterWayLayout.setVisibility(View.GONE);
            loadEnterWay(groupId, targetId);
            if (isManager || isCreator) {
                deleteMemberButton.setVisibility(View.VISIBLE);
                deleteMemberButton.setOnClickListener(this);
            } else {
                deleteMemberButton.setVisibility(View.GONE);
            }
        } else {
            enterWayLayout.setVisibility(View.GONE);
        }

        // The blacklist state loads independently of the member-info fetch, using targetId alone.
        loadBlacklistStatus();
    }

    /**
     * Runs on AsyncTaskManager with code 2323 and its own listener, so the result never reaches
     * this activity's onSuccess. A black value of "0" sets the switch off and any other value sets
     * it on. A null result, a non-200 code or a failure leaves the switch untouched.
     */
    public void loadBlacklistStatus() { //查询自己是否将对方加入黑名单
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).getUserInfoById1(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetUserInfoByIdResponse1 response = ((GetUserInfoByIdResponse1) result);
                    if (response.getCode() == 200) {
                        if (response.getResult().getBlack().equals("0")) {  //不在黑名单中
                            blacklistSwitch.setOnCheckedChangeListener(null);
                            blacklistSwitch.setChecked(false);
                            blacklistSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                        } else {
                            blacklistSwitch.setOnCheckedChangeListener(null);
                            blacklistSwitch.setChecked(true);
                            blacklistSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    /**
     * Builds the signed request used by this screen's web calls. The method name is run through
     * RSAUtil.httprsa, the JSON params through EncryptUtil.httpencrypt, and reqtime is the current
     * epoch milliseconds. The sign is Md5.getMD532 of method, param, reqtime and Url.API_KEY
     * concatenated in that order, so changing any field or the order changes the sign.
     */
    private void loadEnterWay(String gid, String memberId) {

        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();

        if (dialog != null) {
            dialog.show();
        }
        // Same endpoint as GroupGagAdd and GroupGagRemove; the method field selects the operation.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetGroupEnterWay", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        // device "2" plus the logged-in user's u_id and token from UserCahe, and the group and
        // member ids. gid is forced to a string, so a null groupId would become "null".
        Map map = new HashMap();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", "" + gid);
        map.put("username", memberId);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);

        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);

        // If getMD532 throws, sign stays null and the request is still posted with that value.
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            // Status "1": the data field is decrypted, then Gson unwraps it as a JSON string
            // literal, so the text "\"abc\"" becomes abc, which is shown in the enter-way row.
            // Status "99" means the login has expired and leads to GoLogin. Any other reply shows
            // a network or server message and closes the whole screen.
            public void handleResponse(String result) {
                dialog.dismiss();

                ServiceModel model = GsonUtil
                        .fromJsonToObject(result, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    String datajson = (String) model.getData();
                    datajson = EncryptUtil.httpdecrypt(datajson);
                    Gson gson = new Gson();
                    String datacontent = gson.fromJson(datajson, String.class);
                    enterWayTextView.setText(datacontent);
                    enterWayLayout.setVisibility(View.VISIBLE);
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    finishActivity();
                }
            }

            // A transport error only dismisses the dialog; the enter-way row stays hidden and the
            // screen stays open.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Uses the xUtils application context for the toast, since the request may outlive
                // this activity.
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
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

    @Override
    public void onClick(View v) {

        // This shared intent is used only by the add-friend case; the other cases build their own.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.return_btn: {
                finish();
                break;
            }
            case R.id.two_code_img: {
                // Passes the member's user id as keyword and their HhNo as username, with flag
                // "user", to the QR code page.
                Intent openIntent = new Intent();
                openIntent.setClass(mContext, TwoCodeActivity.class);
                openIntent.putExtra("keyword", memberInfo.getUser().getId());
                openIntent.putExtra("title", "我的二维码");
                openIntent.putExtra("hint", "扫一扫二维码，加我ID号");
                openIntent.putExtra("flag", "user");
                openIntent.putExtra("username", memberInfo.getUser().getHhNo());
                mContext.startActivity(openIntent);
                break;
            }
            case R.id.iv_friendPhoto: {
                showAvatar();
                break;
            }
            // Copies the HhNo shown in the ID row, not the internal user id.
            case R.id.tv_userName: {
                if (memberInfo != null) {
                    copyToClipboard(memberInfo.getUser().getHhNo());
                }

                break;
            }
            case R.id.send_bussine_tofriend: {//发送名片给好友, 非好友
                if (memberInfo != null) {

                    // Forwards the member's card: userId is targetId, and the isSingle, reverse
                    // and isNotFriend flags tell ForwardMsgActivity how to treat it.
                    Intent intent1 = new Intent(mContext, ForwardMsgActivity.class);
                    intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent1.putExtra("isSingle", true);
                    intent1.putExtra("userId", targetId);
                    intent1.putExtra("reverse", true);
                    intent1.putExtra("isNotFriend", true);
                    startActivity(intent1);
                }
                break;

            }

            // Opens a confirmation dialog. Confirming sends request 23 with the member's id as the
            // request id. The dialog is rebuilt on each tap and sized to 80% of the screen width,
            // e.g. 1080 px gives 864 px.
            case R.id.chat_detail_del_member: {
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_commit_btn:
                                deleteMemberDialog.dismiss();
                                LoadDialog.show(mContext);
                                // Only the viewed member is sent; onSuccess reads get(0).
                                selectedMemberIds.clear();
                                selectedMemberIds.add(memberInfo.getUser().getId());
                                AsyncTaskManager.getInstance(mContext).request(memberInfo.getUser().getId(), 23,
                                        GroupNotFriendActivity.this);
                                break;
                            case R.id.jmui_cancel_btn:
                                deleteMemberDialog.dismiss();
                                break;
                        }
                    }
                };
                deleteMemberDialog = DialogCreator.createBaseDialogWithTitle(mContext,
                        mContext.getString(R.string.delete_member_dialog_title), l);
                DisplayMetrics dm = new DisplayMetrics();
                mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
                deleteMemberDialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
                deleteMemberDialog.show();
                break;
            }
            case R.id.btn_goToChat: {
                // Starts a RongIM private chat titled with the member's group display name rather
                // than their nickname.
                RongIM.getInstance().startPrivateChat(mContext, memberInfo.getUser().getId(),
                        memberInfo.getDisplayName());
                break;
            }
            case R.id.chat_detail_add_friend: {

                if (memberInfo != null) {
                    // SendFriendRequestActivity gets only the user id through the intent; the
                    // name, portrait, signature and HhNo travel through the InfoModel singleton,
                    // which must be filled before the activity starts.
                    UserInfo userInfo = new UserInfo(memberInfo.getUser().getId(), memberInfo.getUser().getNickname(), Uri.parse(memberInfo.getUser().getPortraitUri()));
                    InfoModel.getInstance().friendInfo = userInfo;
                    InfoModel.getInstance().signature = memberInfo.getSignature();
                    InfoModel.getInstance().hhNo = memberInfo.getUser().getHhNo();
                    intent.setClass(mContext, SendFriendRequestActivity.class);
                    intent.putExtra("userid", targetId);
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showShort(this, "用户数据获取异常，请稍后或重新加载");
                }
                break;
            }
        }
    }


    /**
     * Does nothing without member data or with an empty portrait URI. The first tap loads the
     * image with Glide, caches it under the member's user id and opens the viewer. Later taps open
     * the viewer only if the cache still holds the bitmap; otherwise the tap does nothing.
     * avatarPath carries the cache key, not a file path.
     */
    public void showAvatar() {

        if (memberInfo == null || TextUtils.isEmpty(memberInfo.getUser().getPortraitUri().toString())) {
            return;
        }
        if (avatarLoaded) {
            Bitmap bitmap = NativeImageLoader.getInstance().getBitmapFromMemCache(memberInfo.getUser().getId());
            if (bitmap != null) {
                Intent intent = new Intent();
                intent.putExtra("browserAvatar", true);
                intent.putExtra("avatarPath", memberInfo.getUser().getId());
                intent.setClass(GroupNotFriendActivity.this, BrowserViewPagerActivity.class);
                startActivity(intent);
            }

        } else {
            final Dialog loadingDialog = DialogCreator.createLoadingDialog(GroupNotFriendActivity.this,
                    getString(R.string.jmui_loading));
            loadingDialog.show();
            Glide.with(mContext).asBitmap().load(memberInfo.getUser().getPortraitUri().toString()).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The flag is set and the cache filled before the viewer starts, because the
                    // viewer is given only the key.
                    avatarLoaded = true;
                    NativeImageLoader.getInstance().updateBitmapFromCache(
                            memberInfo.getUser().getId(), resource);
                    Intent intent = new Intent();
                    intent.putExtra("browserAvatar", true);
                    intent.putExtra("avatarPath", memberInfo.getUser().getId());
                    intent.setClass(GroupNotFriendActivity.this,
                            BrowserViewPagerActivity.class);
                    startActivity(intent);
                    loadingDialog.dismiss();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed load leaves avatarLoaded false, so the next tap tries Glide again.
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Built anew each time the delete button is tapped; the confirm and cancel handlers dismiss
     * whichever instance is current.
     */
    Dialog deleteMemberDialog;
    /**
     * Ids sent to deleGroupMember. The confirm handler resets it to exactly the viewed member
     * before each request.
     */
    private List<String> selectedMemberIds = new ArrayList<String>();

    /**
     * Only request code 23 does work here. Any other code returns null, and onSuccess then ignores
     * it.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 23:
                return action.deleGroupMember(groupId, selectedMemberIds);
        }
        return null;
    }

    /**
     * Code 200 reloads the group's members and stores the removed member's entry (at most one,
     * because of the break) in GroupMemberModel. It then sets result 102, closes every activity
     * tracked by ActivityController and finishes this one. Code 400 shows the
     * creator-cannot-remove-self message. Any other code just dismisses the loading dialog.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 23:
                    LoadDialog.dismiss(mContext);
                    DeleteGroupMemberResponse dUserResponse = (DeleteGroupMemberResponse) result;
                    if (dUserResponse.getCode() == 200) {

                        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
                            @Override
                            public void onSuccess(List<GroupMember> userInfos) {

                                // A null member list, or an onError from SealUserInfoManager,
                                // leaves the screen open with no message.
                                if (userInfos != null) {
                                    List<GroupMember> members = new ArrayList<>();
                                    for (GroupMember entity : userInfos) {
                                        if (entity.getUserId().equals(selectedMemberIds.get(0))) {
                                            members.add(entity);
                                            break;
                                        }
                                    }

                                    GroupMemberModel.getInstance().groupMember = members;
                                    Intent intent = new Intent();
                                    mContext.setResult(102, intent);
                                    LoadDialog.dismiss(mContext);
                                    NToast.shortToast(mContext, mContext.getString(R.string.remove_successful));
                                    ActivityController.finishAll();
                                    mContext.finish();
                                }

                            }

                            @Override
                            public void onError(String errString) {

                            }
                        });

                    } else if (dUserResponse.getCode() == 400) {
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, mContext.getString(R.string.creator_can_not_remove_self));
                    }
                    break;
            }
        }
    }

    /**
     * Reached for request 23, the only request this activity itself issues through
     * AsyncTaskManager. It always shows a removal-failed toast.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        NToast.shortToast(mContext, "移除失败");

    }

    /**
     * Fires only for user toggles, because every programmatic setChecked in this class removes the
     * listener first. The mute case sends a one-element list holding targetId.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.setslience_slip_btn: {
                ArrayList<String> memberIds = new ArrayList<>();
                memberIds.add(targetId);
                if (isChecked) {
                    addGroupGag(groupId, memberIds);
                } else {
                    removeGroupGag(groupId, memberIds);
                }
                break;
            }
            case R.id.setblack_slip_btn: {
                if (isChecked) {
                    addToBlacklist();
                } else {
                    removeFromBlacklist();
                }
                break;
            }
        }
    }


    /**
     * On a non-200 reply or a failure the switch is put back off without re-triggering this
     * method. A null result leaves the switch on, as the user set it.
     */
    public void addToBlacklist() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).add_to_blacklist(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    BlackResponse response = ((BlackResponse) result);
                    if (response.getCode() == 200) {
                        Toast.makeText(mContext, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                        blacklistSwitch.setOnCheckedChangeListener(null);
                        blacklistSwitch.setChecked(true);
                        blacklistSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    } else {
                        Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                        blacklistSwitch.setOnCheckedChangeListener(null);
                        blacklistSwitch.setChecked(false);
                        blacklistSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                blacklistSwitch.setOnCheckedChangeListener(null);
                blacklistSwitch.setChecked(false);
                blacklistSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
            }
        });
    }


    /**
     * Mirror of addToBlacklist: on a non-200 reply or a failure the switch is put back on. A null
     * result leaves it off.
     */
    public void removeFromBlacklist() {
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).remove_from_blacklist(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    BlackResponse response = ((BlackResponse) result);
                    if (response.getCode() == 200) {
                        Toast.makeText(mContext, "移除黑名单成功", Toast.LENGTH_SHORT).show();
                        blacklistSwitch.setOnCheckedChangeListener(null);
                        blacklistSwitch.setChecked(false);
                        blacklistSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    } else {
                        Toast.makeText(mContext, "移除黑名单失败", Toast.LENGTH_SHORT).show();
                        blacklistSwitch.setOnCheckedChangeListener(null);
                        blacklistSwitch.setChecked(true);
                        blacklistSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Toast.makeText(mContext, "移除黑名单失败", Toast.LENGTH_SHORT).show();
                blacklistSwitch.setOnCheckedChangeListener(null);
                blacklistSwitch.setChecked(true);
                blacklistSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
            }
        });
    }

    /**
     * Uses the same signed-request scheme as loadEnterWay with method "GroupGagAdd", sending the
     * member id list under memberIds. Success leaves the switch on; any failure turns it back off.
     */
    private void addGroupGag(String groupId, ArrayList<String> memberIds) { //群内禁言

        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();

        if (dialog != null) {
            dialog.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupGagAdd", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId);
        map.put("memberIds", memberIds);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);

        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);

        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                dialog.dismiss();

                ServiceModel model = GsonUtil
                        .fromJsonToObject(result, ServiceModel.class);
                // Every status other than "1", including "99", takes the failure path here. Unlike
                // loadEnterWay, it neither calls GoLogin nor closes the screen.
                if (model != null && model.getStatus().equals("1")) {
                    Toast.makeText(mContext, "群成员禁言成功", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    silenceSwitch.setOnCheckedChangeListener(null);
                    silenceSwitch.setChecked(false);
                    silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                silenceSwitch.setOnCheckedChangeListener(null);
                silenceSwitch.setChecked(false);
                silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Same as addGroupGag with method "GroupGagRemove". Success leaves the switch off; any failure
     * turns it back on.
     */
    private void removeGroupGag(String groupId, ArrayList<String> memberIds) {

        final LoadingDialog2 dialog = new LoadingDialog2(mContext);
        dialog.show();

        if (dialog != null) {
            dialog.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupGagRemove", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId);
        map.put("memberIds", memberIds);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);

        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);

        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                dialog.dismiss();

                ServiceModel model = GsonUtil
                        .fromJsonToObject(result, ServiceModel.class);
                // Any status other than "1" shows a network or server message and restores the
                // muted state on the switch.
                if (model != null && model.getStatus().equals("1")) {
                    Toast.makeText(mContext, "群成员允许发言成功", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    silenceSwitch.setOnCheckedChangeListener(null);
                    silenceSwitch.setChecked(true);
                    silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                silenceSwitch.setOnCheckedChangeListener(null);
                silenceSwitch.setChecked(true);
                silenceSwitch.setOnCheckedChangeListener(GroupNotFriendActivity.this);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * 365 × 24 × 3600 × 1000 = 31,536,000,000 ms. The l suffix makes it a long literal, which is
     * required because the value exceeds the int maximum of 2,147,483,647.
     */
    long oneYearMillis = 31536000000l;

    /**
     * Returns true only when the clip was set without an exception. Any exception is swallowed and
     * false is returned, with no toast.
     */
    private boolean copyToClipboard(String str) {
        boolean retValue = false;
        try {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", str));
            ToastUtil.showShort(mContext, "已复制到剪切板");
            retValue = true;
        } catch (Exception ignored) {

        }
        return retValue;
    }
}
