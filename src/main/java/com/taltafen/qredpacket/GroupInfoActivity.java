/*
 * Runs a group's settings screen: it loads the group's details, works out whether the current user
 * owns or manages the group, and fills the labels, avatars and five setting switches from the
 * answer. Server calls go two ways: name, description, group info and member list travel as
 * request codes through doInBackground and onSuccess, while each switch posts its own encrypted,
 * signed xUtils request and puts the switch back when that fails. Edited text comes back through
 * onActivityResult, is parked in the pending fields, and is then sent by request code. Broadcasts
 * and returns from sub-screens trigger fresh loads of the group info (code 19) or the member list
 * (code 4235). Role flags, the last group-info response and the cached Groups record are shared by
 * the click handlers, switch handlers and response handlers.
 */
package com.taltafen.qredpacket;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.SetGroupDescResponse;
import cn.rongcloud.im.server.response.SetGroupDisplayNameResponse;
import cn.rongcloud.im.server.response.SetGroupNameResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.utils.RongGenerate;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The activity is its own switch listener, so every switch change arrives in onCheckedChanged,
 * which tells the switches apart by view id.
 */
public class GroupInfoActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Each annotated field below is injected by ButterKnife from the layout id named in its
     * annotation.
     */
    @BindView(R.id.rl_groupAvatar)
    RelativeLayout mGroupAvatarLL;
    @BindView(R.id.iv_groupAvatar)
    SelectableRoundedImageView mIv_groupAvatar;
    @BindView(R.id.manage_layout)
    RelativeLayout manage_layout;
    @BindView(R.id.tranfer_group_layout)
    RelativeLayout tranfer_group_layout;
    @BindView(R.id.clear_group_layout)
    RelativeLayout clear_group_layout;
    @BindView(R.id.group_level_tv)
    TextView group_level_tv;
    @BindView(R.id.improve_group_layout)
    RelativeLayout improve_group_layout;
    /**
     * Invite-approval switch. Unlike the other four switches, checked here stands for the server
     * flag "1" (invitFlag), so its load, toggle and revert code all run the opposite way.
     */
    @BindView(R.id.set_sp_slip_btn)
    SwitchButton set_sp_slip_btn;
    /**
     * Checked stands for allowInvit "0". This switch and set_select_slip_btn get their listener
     * only when a group-info answer is applied in onSuccess, not in initView.
     */
    @BindView(R.id.set_invite_slip_btn)
    SwitchButton set_invite_slip_btn;
    /**
     * Checked stands for viewFlag "0", the value sent by updateSelectSetting.
     */
    @BindView(R.id.set_select_slip_btn)
    SwitchButton set_select_slip_btn;
    /**
     * Checked stands for nicknameFlag "0", the value sent by updateNicknameSetting.
     */
    @BindView(R.id.set_mp_slip_btn)
    SwitchButton set_mp_slip_btn;
    /**
     * Checked stands for allowQRcode "0", the value sent by updateQrCodeSetting.
     */
    @BindView(R.id.set_grouptwocode_slip_btn)
    SwitchButton set_grouptwocode_slip_btn;
    @BindView(R.id.group_qx_layout)
    RelativeLayout group_qx_layout;
    @BindView(R.id.slice_layout)
    RelativeLayout slice_layout;
    @BindView(R.id.group_name_layout)
    LinearLayout group_name_layout;
    @BindView(R.id.black_list_layout)
    RelativeLayout black_list_layout;
    /**
     * Shows how many members have role 2, written as "共N人" by the member-list handler.
     */
    @BindView(R.id.manage_tv)
    TextView manage_tv;
    /**
     * img1 to img3 show the portraits of the first three role-2 members in the order the server
     * lists them, and are hidden when there are fewer.
     */
    @BindView(R.id.img1)
    SelectableRoundedImageView img1;
    @BindView(R.id.img2)
    SelectableRoundedImageView img2;
    @BindView(R.id.img3)
    SelectableRoundedImageView img3;
    @BindView(R.id.group_desc_ll)
    RelativeLayout mGroupDescLL;
    @BindView(R.id.chat_detail_group_desc)
    TextView mGroupDesc_tv;
    @BindView(R.id.chat_detail_group_name)
    TextView mGroupName_tv;
    @BindView(R.id.group_member_layout)
    RelativeLayout group_member_layout;
    @BindView(R.id.invite_layout)
    RelativeLayout invite_layout;
    @BindView(R.id.group_code_layout)
    RelativeLayout group_code_layout;
    @BindView(R.id.group_notice_layout)
    RelativeLayout group_notice_layout;
    @BindView(R.id.report_layout)
    RelativeLayout report_layout;

    /**
     * Built anew in onActivityResult each time a result carries data.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from the "groupID" extra in initView; every request, broadcast filter and child screen
     * uses this id.
     */
    String groupId;

    /**
     * Set from the member role reported by GroupMemberEngine1; the owner-only and owner-or-manager
     * click handlers test these two flags.
     */
    boolean isOwner;
    boolean isManager;
    /**
     * Cached Groups record filled by loadGroup. It stays null until that lookup answers with a
     * record, and the name, description and avatar handlers touch it only after a null check.
     */
    Groups group;

    /**
     * request(int) carries only a code, so the new name waits here between onActivityResult,
     * doInBackground(32) and the success handler that shows it.
     */
    String pendingGroupName;
    /**
     * Same hand-off as pendingGroupName, for the description sent by request 33.
     */
    String pendingGroupDesc;
    /**
     * Last answer to request 19. The switch handler refuses changes with a "please wait" toast
     * while this is null, and several click handlers read the name, bulletin, portrait and mtime
     * from it.
     */
    GetGroupInfoResponse groupInfoResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
    }

    @Override
    public void initView() {
        setTitle("群管理", R.mipmap.back_img);
        setNewActionBar();
        ActivityController.addActivity(this);
        // groupId has to be read before request(19) below, because doInBackground reads the field
        // rather than taking the id as an argument.
        groupId = getIntent().getStringExtra("groupID");
        // The dialog stays up through the chain of request 19, the member engine and request 4235.
        // It is closed when the member list arrives with code 200, on a 500 status, or by
        // onFailure.
        LoadDialog.show(mContext);
        // Code 19 maps to getGroupInfo in doInBackground; its answer is handled in onSuccess.
        request(19);
        SealAppContext.getInstance().pushActivity(this);

        // The two actions registered here are removed by name in onDestroy.
        registerBroadcastReceivers();

        // Opens the avatar editor with request code 4; onActivityResult reads the chosen image
        // from the "groupAvatarPath" extra.
        mGroupAvatarLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupAvatarActivity.class);
                intent.putExtra("groupID", groupId);
                // The current portrait comes from the last group-info answer.
                intent.putExtra("groupAvatar", groupInfoResponse.getResult().getPortraitUri());
                startActivityForResult(intent, 4);
            }
        });

        mGroupDescLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(mContext, NickSignActivity.class);
                // Request code 70 pairs with result code 70 in onActivityResult, which reads the
                // edited text under "group_desc_key".
                intent.setFlags(71);
                intent.putExtra("group_desc", groupInfoResponse.getResult().getBulletin());
                startActivityForResult(intent, 70);

            }
        });

        group_name_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent1 = new Intent(mContext, NickSignActivity.class);
                // Request code 72 pairs with result code 72 in onActivityResult, which reads the
                // new name under "group_name_key".
                intent1.setFlags(73);
                intent1.putExtra("group_name", groupInfoResponse.getResult().getName());
                startActivityForResult(intent1, 72);
            }
        });

        // Opened for every member; no role check is made here.
        group_qx_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mGroupId", groupId);
                intent.setClass(mContext, GroupPowerActivity.class);
                startActivity(intent);
            }
        });

        slice_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mGroupId", groupId);
                intent.setClass(mContext, GroupSliceActivity.class);
                startActivity(intent);
            }
        });

        // Only the owner reaches GroupKeepActivity. Any return from it, with any result, reloads
        // the member list through request code 7777.
        manage_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(isOwner){
                    Intent intent = new Intent();
                    intent.putExtra("mGroupId", groupId);
                    intent.setClass(mContext, GroupKeepActivity.class);
                    startActivityForResult(intent, 7777);
                }else{
                    showToast("您不是群主，无法使用该功能");
                }

            }
        });

        // On a transfer the child returns result 21, which clears isOwner and reloads the group
        // info.
        tranfer_group_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isOwner){
                    Intent intent = new Intent();
                    intent.setClass(mContext, TranferGroupActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivityForResult(intent, 21);
                }else{
                    showToast("您不是群主，无法转让群");
                }
            }
        });

        // The upgrade screen's answer is picked up by result code 4545 in the first switch of
        // onActivityResult, and only when it returns data.
        improve_group_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(isOwner){
                    Intent intent = new Intent();
                    intent.setClass(mContext, ImproveGroupActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivityForResult(intent, 4545);
                }else{
                    showToast("您不是群主，无法升级群");
                }
            }
        });

        // Only three switches are wired here; the invite and view switches are wired once group
        // info has been applied, which also attaches these three again.
        set_sp_slip_btn.setOnCheckedChangeListener(this);
        set_mp_slip_btn.setOnCheckedChangeListener(this);
        set_grouptwocode_slip_btn.setOnCheckedChangeListener(this);

        // Owner or manager only; the clearing screen is started without waiting for a result.
        clear_group_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(isOwner||isManager){

                    Intent intent = new Intent();
                    intent.setClass(mContext, ClearGroupActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }else{
                    showToast("您不是群主或管理员，无法清理");
                }

            }
        });

        black_list_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupBlackListActivity.class);
                intent.putExtra("mGroupId", groupId);
                startActivity(intent);
            }
        });

        // The role flags are passed on so the member screen can offer matching actions. Result 102
        // reloads the member list.
        group_member_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupMemberActivity.class);
                intent.putExtra("targetId", groupId);
                intent.putExtra("mIsCreator", isOwner);
                intent.putExtra("mIsManage", isManager);
                startActivityForResult(intent, 102);
            }
        });

        // Invitations come back as result 101, which reloads the member list.
        invite_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SelectFrinedsNewActivity.class);
                intent.putExtra("GroupId", groupId);
                startActivityForResult(intent, 101);
            }
        });

        group_code_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The code screen gets the "group" flag and the group id as keyword.
                intent.setClass(mContext, TwoCodeActivity.class);
                intent.putExtra("flag", "group");
                intent.putExtra("keyword", groupId);
                startActivity(intent);
            }
        });

        group_notice_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The owner and managers post a new notice; other members read the current one.
                Intent intent = new Intent();
                if(isOwner||isManager){
                    intent.setClass(mContext, AddNoticeActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivityForResult(intent, 1423);
                }else{
                    intent.setClass(mContext, NoticeInfoActivity.class);
                    // Members without a role see the name, change time and bulletin from the last
                    // group-info answer.
                    intent.putExtra("UserName", groupInfoResponse.getResult().getName());
                    intent.putExtra("Ctime", groupInfoResponse.getResult().getMtime());
                    intent.putExtra("Text", groupInfoResponse.getResult().getBulletin());
                    startActivity(intent);
                }
            }
        });

        report_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, JBActivity.class);
                intent.putExtra("gid", groupId);
                startActivity(intent);
            }
        });

    }

    /**
     * Asks SealUserInfoManager for the cached record of this group. loadGroup runs from the
     * member-engine callback, so group is filled some time after the first group-info answer.
     */
    private void loadGroup() {

        SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onGroupLoaded((Groups) o);
            }

            // Errors are ignored, so group keeps its previous value, which may be null.
            @Override
            public void onError(String s) {

            }

            // A null answer leaves the previous record in place rather than clearing it.
            public void onGroupLoaded(Groups o) {
                if (o != null) {
                    group = o;
                }

            }
        });

    }

    /**
     * Draws portrait, bulletin and name from groupInfoResponse; it is called only from the
     * member-engine callback, after the role flags are set.
     */
    private void showGroupInfo() {
        ShowImageUtils.showImageViewNormal(mContext,mIv_groupAvatar, groupInfoResponse.getResult().getPortraitUri());
        mGroupDesc_tv.setText(groupInfoResponse.getResult().getBulletin());
        mGroupName_tv.setText(groupInfoResponse.getResult().getName());
    }

    /**
     * Code 4235 maps to getGroupMember in doInBackground; onSuccess counts the managers in the
     * answer.
     */
    private void loadGroupMembers() {

        request(4235);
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
     * Two independent switches run here. The first is keyed on the result code returned by the
     * editing screens (70 description, 72 name, 4545 upgrade) and runs only when data is present.
     * The second is keyed on the request code (21 transfer, 101/102 members, 1423 notice, 7777 manager
     * screen, 4 avatar).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without data the whole first switch is skipped, so a 4545 result with no intent does not
        // reload anything.
        if (data != null) {
            Bundle bundle = data.getExtras();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在修改");
            switch (resultCode) {

                // An empty description only shows a toast. Otherwise the text is parked in
                // pendingGroupDesc before request 33, because doInBackground reads it from there.
                case 70:
                    String group_desc = bundle.getString("group_desc_key");
                    if (TextUtils.isEmpty(group_desc)) {
                        ToastUtil.showShort(mContext, "输入不能是空");
                    }else {
                        pendingGroupDesc = group_desc;
                        LoadDialog.show(mContext);
                        request(33);
                    }
                    break;

                // Same path as the description: an empty name gives a toast, any other name goes
                // to pendingGroupName and request 32.
                case 72:
                    String group_name = bundle.getString("group_name_key");
                    if (TextUtils.isEmpty(group_name)) {
                        ToastUtil.showShort(mContext, "输入不能是空");

                    }else {
                        pendingGroupName = group_name;

                        LoadDialog.show(mContext);
                        request(32);

                    }
                    break;

                // Result 4545 from the upgrade screen reloads the group info so the new type name
                // and switches are shown.
                case 4545:
                    LoadDialog.show(mContext);
                    request(19);
                    break;
            }
        }

        // This switch runs whether or not data came back, so request-code reactions also fire on a
        // plain cancel when their result check allows it.
        switch (requestCode) {

            case 21:
                // After a transfer (result 21) the owner role is gone; the reload sets the new role.
                if (resultCode == 21) {
                    isOwner = false;
                    request(19);
                }
                break;

            case 101:
            case 102:
                // Members were invited (101) or removed (102): the members are loaded again.
                if (resultCode == requestCode) {
                    request(4235);
                }
                break;

            case 1423:
                // A new notice was posted: the reload shows it.
                if (resultCode == 1423) {
                    request(19);
                }
                break;

            // No result check here: any return from the manager screen, including a cancel,
            // reloads the members.
            case 7777:
                request(4235);
                break;

            case 4:
                if (data != null) {
                    String groupAvatarPath = data.getStringExtra("groupAvatarPath");
                    // Without a path the avatar is left as it is. With one, the image is shown and,
                    // once the cached group is loaded, the RongIM cache is refreshed using its name.
                    if (groupAvatarPath != null) {
                        ShowImageUtils.showImageViewNormal(mContext,mIv_groupAvatar, groupAvatarPath);
                        if (group != null) {
                            RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, group.getName(), Uri.parse(groupAvatarPath)));
                        }
                    }
                }
                break;


        }


    }

    //设置群邀请开关
    private void updateInviteSetting(final String str, String groupId) {

        // updateInviteSetting and the other three switch senders below it share one request
        // layout: the action name RSA-encrypted with Url.RSA_KRY as "method", the JSON of the
        // parameter map encrypted as "param", the current time in milliseconds as "reqtime", and
        // "sign" as the MD5 of method, param, reqtime and Url.API_KEY joined in that order.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String encryString = RSAUtil.httprsa("EditGroupAllowInvit", Url.RSA_KRY);
        params.addBodyParameter("method", encryString);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("device", "2");
        // Each request is sent with the logged-in user's id and token, so a user must be in
        // UserCahe when a switch is toggled.
        dataMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        dataMap.put("token", UserCahe.getInstance().getUser().getToken());
        dataMap.put("gid", "" + groupId);
        // "0" is sent when the switch was turned on and "1" when it was turned off; see
        // onCheckedChanged.
        dataMap.put("allowInvit", str);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(dataMap));
        params.addBodyParameter("param", data);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        // If MD5 is not available the stack trace is printed and sign is passed to
        // addBodyParameter as null.
        String sign = null;

        try {
            // The signature covers exactly the three sent values plus the API key; changing the
            // order of the joined strings changes the hash.
            sign = Md5.getMD532(encryString + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ServiceModel model = GsonUtil.fromJsonToObject(json, ServiceModel.class);

                // Status "1" is success: the switch keeps its new position, and the toast wording
                // follows the value sent ("0" means inviting was allowed).
                if (model != null && model.getStatus().equals("1")) {
                    if (str.equals("0")) {
                        ToastUtil.showShort(mContext, "允许群成员邀请联系人");
                    } else {
                        ToastUtil.showShort(mContext, "关闭群成员邀请联系人");
                    }
                } else if (model != null && model.getStatus().equals("99")){

                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Revert example: sending "0" means the user had just switched it on, so it
                    // goes back to off. The listener is detached during setChecked so that the
                    // reset does not fire onCheckedChanged and post another request.
                    if(str.equals("0")){
                        set_invite_slip_btn.setOnCheckedChangeListener(null);
                        set_invite_slip_btn.setChecked(false);
                        set_invite_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }else{
                        set_invite_slip_btn.setOnCheckedChangeListener(null);
                        set_invite_slip_btn.setChecked(true);
                        set_invite_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                // Same reset as in onSuccess: "0" gives false and "1" gives true, through
                // revertSwitch.
                revertSwitch(set_invite_slip_btn, !str.equals("0"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // The cancel toast uses the xUtils application context rather than the activity.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

                if(str.equals("0")){
                    set_invite_slip_btn.setOnCheckedChangeListener(null);
                    set_invite_slip_btn.setChecked(false);
                    set_invite_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }else{
                    set_invite_slip_btn.setOnCheckedChangeListener(null);
                    set_invite_slip_btn.setChecked(true);
                    set_invite_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }
            }

            @Override
            public void onFinished() {
            }
        });


    }

    //设置群相互查看开关
    private void updateSelectSetting(final String str, String groupId) {

        // Same request and signature layout as updateInviteSetting, sent as the EditGroupViewOther
        // action with the flag under viewFlag.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String encryString = RSAUtil.httprsa("EditGroupViewOther", Url.RSA_KRY);
        params.addBodyParameter("method", encryString);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("device", "2");
        dataMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        dataMap.put("token", UserCahe.getInstance().getUser().getToken());
        dataMap.put("gid", ""+groupId);
        dataMap.put("viewFlag", str);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(dataMap));
        params.addBodyParameter("param", data);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;

        try {
            sign = Md5.getMD532(encryString+data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ServiceModel model = GsonUtil.fromJsonToObject(json, ServiceModel.class);

                // On status "1" the toast reports the change; "0" means members may view each
                // other.
                if (model != null && model.getStatus().equals("1")) {
                    if (str.equals("0")) {
                        ToastUtil.showShort(mContext, "允许群成员互相查看成功");
                    } else {
                        ToastUtil.showShort(mContext, "关闭群成员互相查看成功");
                    }
                } else if (model != null && model.getStatus().equals("99")){

                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failure reset: "0" was sent from a switch just turned on, so it is turned
                    // back off, with the listener detached so no new request fires.
                    if(str.equals("0")){
                        set_select_slip_btn.setOnCheckedChangeListener(null);
                        set_select_slip_btn.setChecked(false);
                        set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }else{
                        set_select_slip_btn.setOnCheckedChangeListener(null);
                        set_select_slip_btn.setChecked(true);
                        set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                // Network errors reset the switch the same way, through revertSwitch.
                revertSwitch(set_select_slip_btn, !str.equals("0"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

                if(str.equals("0")){
                    set_select_slip_btn.setOnCheckedChangeListener(null);
                    set_select_slip_btn.setChecked(false);
                    set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }else{
                    set_select_slip_btn.setOnCheckedChangeListener(null);
                    set_select_slip_btn.setChecked(true);
                    set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }
            }

            @Override
            public void onFinished() {
            }
        });



    }

    //设置群邀请审批
    private void updateApprovalSetting(final String str) {

        // Same layout again, as UpdateGroupInvit with the flag under invitFlag. This is the one
        // switch where "1" means checked.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String encryString = RSAUtil.httprsa("UpdateGroupInvit", Url.RSA_KRY);
        params.addBodyParameter("method", encryString);
        Map<String, Object> dataMap = new HashMap<>();

        dataMap.put("device", "2");
        dataMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        dataMap.put("token", UserCahe.getInstance().getUser().getToken());
        // groupId goes in as is here, where the invite and view senders build it by string
        // concatenation.
        dataMap.put("gid", groupId);
        dataMap.put("invitFlag", str);

        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(dataMap));
        params.addBodyParameter("param", data);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);

        String sign = null;

        try {
            sign = Md5.getMD532(encryString + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ServiceModel model = GsonUtil.fromJsonToObject(json, ServiceModel.class);

                if (model != null && model.getStatus().equals("1")) {
                    // With status "1", "0" means approval was turned off and "1" means it was
                    // turned on.
                    if (str.equals("0")) {
                        ToastUtil.showShort(mContext, "邀请群成员关闭审批");
                    } else {
                        ToastUtil.showShort(mContext, "邀请群成员开启审批");
                    }
                } else if (model != null && model.getStatus().equals("99")){

                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Inverted reset: sending "0" means the switch had just been turned off, so it
                    // goes back to checked, and sending "1" sets it back to unchecked.
                    if(str.equals("0")){
                        set_sp_slip_btn.setOnCheckedChangeListener(null);
                        set_sp_slip_btn.setChecked(true);
                        set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }else{
                        set_sp_slip_btn.setOnCheckedChangeListener(null);
                        set_sp_slip_btn.setChecked(false);
                        set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                // Not negated like the other senders, because for this switch "0" came from
                // unchecking; "0" gives true and restores the earlier checked state.
                revertSwitch(set_sp_slip_btn, str.equals("0"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation applies the same inverted reset as a failed reply.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

                if(str.equals("0")){
                    set_sp_slip_btn.setOnCheckedChangeListener(null);
                    set_sp_slip_btn.setChecked(true);
                    set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }else{
                    set_sp_slip_btn.setOnCheckedChangeListener(null);
                    set_sp_slip_btn.setChecked(false);
                    set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }
            }

            @Override
            public void onFinished() {
            }
        });


    }

    //设置修改群名片
    private void updateNicknameSetting(final String str) {


        // Same layout as UpdateGroupNicknameFlag, with the flag under nicknameFlag; "0" stands for
        // checked.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String encryString = RSAUtil.httprsa("UpdateGroupNicknameFlag", Url.RSA_KRY);
        params.addBodyParameter("method", encryString);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("device", "2");
        dataMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        dataMap.put("token", UserCahe.getInstance().getUser().getToken());
        dataMap.put("gid", groupId);
        dataMap.put("nicknameFlag", str);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(dataMap));
        params.addBodyParameter("param", data);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;

        try {
            sign = Md5.getMD532(encryString + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ServiceModel model = GsonUtil.fromJsonToObject(json, ServiceModel.class);

                // Status "1" keeps the switch; "0" means members may change their group cards.
                if (model != null && model.getStatus().equals("1")) {
                    if (str.equals("0")) {
                        ToastUtil.showShort(mContext, "允许修改群成员名片");
                    } else {
                        ToastUtil.showShort(mContext, "关闭修改群成员名片");
                    }
                } else if (model != null && model.getStatus().equals("99")){

                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failure reset: "0" goes back to unchecked and "1" to checked, with the
                    // listener detached during the change.
                    if(str.equals("0")){
                        set_mp_slip_btn.setOnCheckedChangeListener(null);
                        set_mp_slip_btn.setChecked(false);
                        set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }else{
                        set_mp_slip_btn.setOnCheckedChangeListener(null);
                        set_mp_slip_btn.setChecked(true);
                        set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                // revertSwitch gives the same result as the manual reset above.
                revertSwitch(set_mp_slip_btn, !str.equals("0"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

                if(str.equals("0")){
                    set_mp_slip_btn.setOnCheckedChangeListener(null);
                    set_mp_slip_btn.setChecked(false);
                    set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }else{
                    set_mp_slip_btn.setOnCheckedChangeListener(null);
                    set_mp_slip_btn.setChecked(true);
                    set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }
            }

            @Override
            public void onFinished() {
            }
        });


    }




    /**
     * Reads the installed package's versionName through the application's PackageManager. Any
     * exception is printed and the empty string is returned.
     */
    @Override
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = KTApplication.getInstance().getPackageManager().getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Runs the blocking call for each request code. It reads groupId and the pending fields as
     * they stand when it runs, so the callers set those fields before calling request. Codes 19,
     * 29 and 30 all fetch group info, and codes not listed fall through to the base class.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {

            case 19:
                return action.getGroupInfo(groupId);

            case 32:
                // pendingGroupName must already hold the new name; onActivityResult sets it just
                // before request(32).
                return action.setGroupName(groupId, pendingGroupName);

            case 33:
                return action.setGroupDesc(groupId, pendingGroupDesc);

            case 30:
            case 29:
                return action.getGroupInfo(groupId);
            case 4235:
                return action.getGroupMember(groupId);

        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * Dispatches by request code. A null result skips every branch, which leaves any loading
     * dialog open.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {

                case 19:
                    // 获取群信息
                    groupInfoResponse = (GetGroupInfoResponse) result;
                    // Only 200, 404 and 500 are handled; any other code changes nothing on screen.
                    int status = (groupInfoResponse.getCode());
                    if (status == 200) {
                        // The IM library's cached group entry is updated with the server's id,
                        // name and portrait so other screens show the current values.
                        Group rongGroup = new Group(groupInfoResponse.getResult().getId(), groupInfoResponse.getResult().getName(),Uri.parse(groupInfoResponse.getResult().getPortraitUri()));
                        RongIM.getInstance().refreshGroupInfoCache(rongGroup);

                        String uId = UserCahe.getInstance().getUser().getU_id();

                        // The engine reports this user's own member entry for the group. Showing
                        // the info, choosing the manage row's visibility and loading the members
                        // and cached group all wait for that callback, while the switch states
                        // below are applied at once.
                        GroupMemberEngine1.getInstance(mContext).startEngine(groupId, uId, new GroupMemberEngine1.IGroupMembersCallback() {
                            @Override
                            public void onResult(GetGroupMemberInfoResponse.ResultEntity o) {

                                // Role 0 marks the owner and role 2 a manager (no answer: no longer a member). These flags are
                                // only ever set to true, and they gate the owner-only and
                                // owner-or-manager actions wired in initView.
                                if (o != null && o.getRole() == 0) {
                                    isOwner = true;
                                } else if (o != null && o.getRole() == 2) {
                                    isManager = true;
                                }
                                showGroupInfo();

                                // The manage row is shown only to the owner. A manager still sees
                                // owner-only rows elsewhere but gets a toast on tap.
                                if(isOwner){
                                    manage_layout.setVisibility(View.VISIBLE);
                                }else{
                                    manage_layout.setVisibility(View.GONE);
                                }

                                loadGroupMembers();
                                loadGroup();

                            }
                        });

                        // Each switch is set with its listener detached, so applying the server
                        // state does not post the same value back. For viewFlag, "0" is shown as
                        // checked.
                        if(groupInfoResponse.getResult().getViewFlag().equals("0")){
                            set_select_slip_btn.setOnCheckedChangeListener(null);
                            set_select_slip_btn.setChecked(true);
                            set_select_slip_btn.setOnCheckedChangeListener(this);
                        }else{
                            set_select_slip_btn.setOnCheckedChangeListener(null);
                            set_select_slip_btn.setChecked(false);
                            set_select_slip_btn.setOnCheckedChangeListener(this);
                        }

                        // allowInvit "0" is shown as checked, matching updateInviteSetting.
                        if(groupInfoResponse.getResult().getAllowInvit().equals("0")){
                            set_invite_slip_btn.setOnCheckedChangeListener(null);
                            set_invite_slip_btn.setChecked(true);
                            set_invite_slip_btn.setOnCheckedChangeListener(this);
                        }else{
                            set_invite_slip_btn.setOnCheckedChangeListener(null);
                            set_invite_slip_btn.setChecked(false);
                            set_invite_slip_btn.setOnCheckedChangeListener(this);
                        }

                        // Inverted mapping: invitFlag "0" is shown as unchecked and anything else
                        // as checked.
                        if(groupInfoResponse.getResult().getInvitFlag().equals("0")){
                            set_sp_slip_btn.setOnCheckedChangeListener(null);
                            set_sp_slip_btn.setChecked(false);
                            set_sp_slip_btn.setOnCheckedChangeListener(this);
                        }else{
                            set_sp_slip_btn.setOnCheckedChangeListener(null);
                            set_sp_slip_btn.setChecked(true);
                            set_sp_slip_btn.setOnCheckedChangeListener(this);
                        }

                        // nicknameFlag "0" is shown as checked.
                        if(groupInfoResponse.getResult().getNicknameFlag().equals("0")){
                            set_mp_slip_btn.setOnCheckedChangeListener(null);
                            set_mp_slip_btn.setChecked(true);
                            set_mp_slip_btn.setOnCheckedChangeListener(this);
                        }else{
                            set_mp_slip_btn.setOnCheckedChangeListener(null);
                            set_mp_slip_btn.setChecked(false);
                            set_mp_slip_btn.setOnCheckedChangeListener(this);
                        }

                        // allowQRcode "0" is shown as checked.
                        if(groupInfoResponse.getResult().getAllowQRcode().equals("0")){
                            set_grouptwocode_slip_btn.setOnCheckedChangeListener(null);
                            set_grouptwocode_slip_btn.setChecked(true);
                            set_grouptwocode_slip_btn.setOnCheckedChangeListener(this);
                        }else{
                            set_grouptwocode_slip_btn.setOnCheckedChangeListener(null);
                            set_grouptwocode_slip_btn.setChecked(false);
                            set_grouptwocode_slip_btn.setOnCheckedChangeListener(this);
                        }

                        // An empty type name keeps whatever text the level label already shows.
                        if(!StringUtils.isEmpty(groupInfoResponse.getResult().getTypeName())){
                            group_level_tv.setText(groupInfoResponse.getResult().getTypeName());
                        }


                    } else if (status == 404) {
                        ToastUtil.showShort(mContext, "未知群组");
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        setResult(501);
                        finish();
                    } else if (status == 500) {
                        LoadDialog.dismiss(mContext);
                        ToastUtil.showShort(mContext, "应用服务器内部错误");
                    }

                    break;


                case 32:

                    if (((SetGroupNameResponse) result).getCode() == 200) {

                        // group comes from loadGroup. Once it is set, the new name is set on it,
                        // stored back through addGroup and pushed to the RongIM cache. A generated
                        // default avatar is used when the cached portrait is empty.
                        if (group != null) {
                            group.setName(pendingGroupName);
                            SealUserInfoManager.getInstance().addGroup(group);
                            RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, pendingGroupName, TextUtils.isEmpty(group.getPortraitUri()) ? Uri.parse(RongGenerate.generateDefaultAvatar(pendingGroupName, group.getGroupsId())) : Uri.parse(group.getPortraitUri())));
                        }
                        // The label is updated even when the cached group has not loaded yet.
                        mGroupName_tv.setText(pendingGroupName);
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.update_success));

                    } else {
                        // Any code other than 200 closes the dialog and reports failure, and the
                        // label keeps the old name.
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, "修改失败");
                    }


                    break;
                case 33:

                    if (((SetGroupDescResponse) result).getCode() == 200) {

                        // Only the in-memory record gets the new bulletin; the cache refresh
                        // reuses its name and portrait, or a generated default avatar when the
                        // portrait is empty.
                        if (group != null) {
                            group.setBulletin(pendingGroupDesc);
                            RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, group.getName(), TextUtils.isEmpty(group.getPortraitUri()) ? Uri.parse(RongGenerate.generateDefaultAvatar(group.getName(), group.getGroupsId())) : Uri.parse(group.getPortraitUri())));
                        }
                        mGroupDesc_tv.setText(pendingGroupDesc);
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.update_success));

                        // The reload runs the whole group-info path again, including the member
                        // engine and the member list.
                        request(19);

                    } else {
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, "修改失败");
                    }


                    break;


                case 29:
                    // A 200 answer chains into request 30.
                    if (((SetGroupDisplayNameResponse) result).getCode() == 200) {

                        request(30);

                    }
                    break;

                // Counts members with role 2 and shows up to three of their portraits.
                case 4235:
                    GetGroupMemberResponse response = (GetGroupMemberResponse) result;

                    if (response.getCode() == 200) {

                        List<GetGroupMemberResponse.ResultEntity> resultEntities = response.getResult();

                        List<GetGroupMemberResponse.ResultEntity> newResultEntities = new ArrayList<>();

                        int count = 0;

                        // count always equals newResultEntities.size(), since both change
                        // together.
                        for (GetGroupMemberResponse.ResultEntity resultEntity : resultEntities) {

                            if (resultEntity.getRole() == 2) {
                                count++;
                                newResultEntities.add(resultEntity);
                            }
                        }

                        // For example, two managers give "共2人".
                        manage_tv.setText("共" + count + "人");

                        // The image checks run in sequence, each later one overriding the earlier.
                        // With two managers: the size > 0 check shows img1 and hides the others,
                        // the size > 1 check shows img2 and hides img3, and the size > 2 check is
                        // false, so img1 and img2 end up visible and img3 hidden.
                        if(newResultEntities.size()==0){
                            img1.setVisibility(View.GONE);
                            img2.setVisibility(View.GONE);
                            img3.setVisibility(View.GONE);

                        }

                        if (newResultEntities.size() > 0) {
                            img1.setVisibility(View.VISIBLE);
                            ShowImageUtils.showImageViewNormal(mContext,img1,newResultEntities.get(0).getUser().getPortraitUri());
                            img2.setVisibility(View.GONE);
                            img3.setVisibility(View.GONE);

                        }

                        if (newResultEntities.size() > 1) {
                            img2.setVisibility(View.VISIBLE);
                            ShowImageUtils.showImageViewNormal(mContext,img2,newResultEntities.get(1).getUser().getPortraitUri());
                            img3.setVisibility(View.GONE);

                        }

                        if (newResultEntities.size() > 2) {
                            img3.setVisibility(View.VISIBLE);
                           ShowImageUtils.showImageViewNormal(mContext,img3,newResultEntities.get(2).getUser().getPortraitUri());
                        }

                        // The loading dialog is closed only on code 200; other codes leave it
                        // open.
                        LoadDialog.dismiss(mContext);

                    }


                    break;



            }
        }

    }

    /**
     * Used for every request code: it closes the dialog and shows a generic failure toast. The
     * switch senders use their own xUtils callbacks and never reach this.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        NToast.shortToast(mContext, "请求失败");
    }



    /**
     * 广播接收器
     */
    private void registerBroadcastReceivers() {
        // The "result" extra is a JSON list of three entries: group id, name and nickname.
        // Anything else is ignored, as are other groups' ids; a null id passes the filter. The
        // update is skipped when the cached group's role is "0". The early returns also skip the
        // reload, while an exception is printed and still followed by request(19).
        BroadcastManager.getInstance(this).addAction("update_group_name", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String result = intent.getStringExtra("result");
                    if (result != null) {
                        try {
                            List list = JsonMananger.jsonToBean(result, List.class);
                            if (list.size() != 3) {
                                return;
                            }
                            String groupId = (String) list.get(0);
                            if (groupId != null && !groupId.equals(GroupInfoActivity.this.groupId)) {
                                return;
                            }
                            if (group != null && group.getRole().equals("0")) {
                                return;
                            }
                            String groupName = (String) list.get(1);
                            String groupNickName = (String) list.get(2);

                            mGroupName_tv.setText(groupName);
                            // Keeping the broadcast name in pendingGroupName lets the cache
                            // refresh below use it.
                            pendingGroupName = groupName;
                            RongIM.getInstance().refreshGroupInfoCache(new Group(GroupInfoActivity.this.groupId, pendingGroupName, TextUtils.isEmpty(group.getPortraitUri()) ? Uri.parse(RongGenerate.generateDefaultAvatar(pendingGroupName, group.getGroupsId())) : Uri.parse(group.getPortraitUri())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        request(19);

                    }
                }
            }
        });

        // The group id arrives under the extra key "String"; only a match with this screen's group
        // refreshes the members and reloads the info.
        BroadcastManager.getInstance(this).addAction("update_group_member", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String targetid = intent.getStringExtra("String");
                    if (targetid != null && targetid.equals(groupId)) {
                        refreshGroupMembers();
                        request(19);
                    }
                }
            }
        });
    }

    /**
     * Fetches a fresh member list through SealUserInfoManager. Both outcomes only close the
     * loading dialog; the on-screen member display is redrawn by the request 19 chain that runs
     * alongside.
     */
    private void refreshGroupMembers() {

        SealUserInfoManager.getInstance().getNewGroupMember(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onMembersLoaded((List<GroupMember>) o);
            }

            @Override
            public void onError(String s) {
                LoadDialog.dismiss(mContext);
            }

            public void onMembersLoaded(List<GroupMember> o) {
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * Each case sends nothing until the first group-info answer is stored, showing a "please wait"
     * toast instead, and leaves the switch in its new position. set_sp_slip_btn sends "1" when
     * checked; the other four send "0" when checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()){

            case R.id.set_sp_slip_btn:

                if(groupInfoResponse!=null){
                    if (isChecked) {

                        // Checked sends "1" here, the reverse of the other switches, matching how
                        // invitFlag is displayed in onSuccess.
                        updateApprovalSetting("1");

                    } else {

                        updateApprovalSetting("0");

                    }
                }else{
                    showToast("请稍后操作");
                }

                break;
            case R.id.set_mp_slip_btn:
                if(groupInfoResponse!=null){
                    if (isChecked) {
                        updateNicknameSetting("0");
                    } else {
                        updateNicknameSetting("1");
                    }
                }else{
                    showToast("请稍后操作");
                }


                break;
            case R.id.set_grouptwocode_slip_btn:
                if(groupInfoResponse!=null){
                    if (isChecked) {
                        updateQrCodeSetting("0");
                    } else {
                        updateQrCodeSetting("1");
                    }
                }else{
                    showToast("请稍后操作");
                }



                break;
            case R.id.set_invite_slip_btn:

                if(groupInfoResponse!=null){
                    if (isChecked) {
                        updateInviteSetting("0", groupId);
                    } else {
                        updateInviteSetting("1", groupId);
                    }
                }else{
                    showToast("请稍后操作");
                }


                break;
            case R.id.set_select_slip_btn:
                if(groupInfoResponse!=null){
                    if (isChecked) {
                        updateSelectSetting("0", groupId);
                    } else {
                        updateSelectSetting("1", groupId);
                    }
                }else{
                    showToast("请稍后操作");
                }


                break;

        }


    }




    //设置扫码入群开关
    private void updateQrCodeSetting(final String str) {



        // Same layout as EditGroupAllowQRcode, with the flag under allowQRcode; "0" stands for
        // checked.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String encryString = RSAUtil.httprsa("EditGroupAllowQRcode", Url.RSA_KRY);
        params.addBodyParameter("method", encryString);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("device", "2");
        dataMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        dataMap.put("token", UserCahe.getInstance().getUser().getToken());
        dataMap.put("gid", groupId);
        dataMap.put("allowQRcode", str);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(dataMap));
        params.addBodyParameter("param", data);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;

        try {
            sign = Md5.getMD532(encryString + data + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ServiceModel model = GsonUtil.fromJsonToObject(json, ServiceModel.class);

                // Status "1" keeps the switch; "0" means joining by scanning the code is allowed.
                if (model != null && model.getStatus().equals("1")) {
                    if (str.equals("0")) {
                        ToastUtil.showShort(mContext, "允许扫码申请入群");
                    } else {
                        ToastUtil.showShort(mContext, "关闭扫码申请入群");
                    }
                } else if (model != null && model.getStatus().equals("99")){

                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failure reset: "0" was sent from a switch just turned on, so it is turned
                    // back off, with the listener detached to avoid a second request.
                    if(str.equals("0")){
                        set_grouptwocode_slip_btn.setOnCheckedChangeListener(null);
                        set_grouptwocode_slip_btn.setChecked(false);
                        set_grouptwocode_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }else{
                        set_grouptwocode_slip_btn.setOnCheckedChangeListener(null);
                        set_grouptwocode_slip_btn.setChecked(true);
                        set_grouptwocode_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                // revertSwitch applies the same reset after a network error.
                revertSwitch(set_grouptwocode_slip_btn, !str.equals("0"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

                if(str.equals("0")){
                    set_grouptwocode_slip_btn.setOnCheckedChangeListener(null);
                    set_grouptwocode_slip_btn.setChecked(false);
                    set_grouptwocode_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }else{
                    set_grouptwocode_slip_btn.setOnCheckedChangeListener(null);
                    set_grouptwocode_slip_btn.setChecked(true);
                    set_grouptwocode_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }
            }

            @Override
            public void onFinished() {
            }
        });


    }

    /**
     * Sets a switch without triggering a request: the listener is removed, the state changed, and
     * this activity attached again as listener.
     */
    private void revertSwitch(SwitchButton button, boolean checked) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    /**
     * Removes both broadcast actions registered in initView, so no receiver calls into this
     * activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(this).destroy("update_group_member");
        BroadcastManager.getInstance(this).destroy("update_group_name");
    }

}
