/*
 * Inflates one layout into itself and keeps references to its parts. Callers read and toggle the
 * public views directly, and reach the private ones only through the setters here. setActivity has
 * to come before showFriend if the avatar load is to use the activity. showFriend fills the texts
 * and the avatar and records the name that setSingleNick falls back to.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;

import com.bumptech.glide.Glide;
import com.taltafen.gogo.R;

/**
 * The body of FriendInfoActivity (R.id.friend_info_view): avatar, remark name, nickname, ID号 and
 * signature, the friend-group row, the group rows (how the member joined, silence), the blacklist
 * switch and the chat button. The activity fills it; its presenter listens to the rows and switches.
 */
public class FriendInfoView extends LinearLayout {

    public View extraInfoLayout;
    public View enterWayLayout;
    public View silenceLayout;
    public CompoundButton silenceSwitch;
    public CompoundButton blacklistSwitch;
    public TextView groupNameText;
    public TextView enterWayText;

    private ImageView avatarImage;
    private TextView nickNameText;
    private TextView nameText;
    private TextView userNameText;
    private TextView signatureText;
    private View nickNameLayout;
    private View friendGroupLayout;
    private View chatButton;
    private Activity activity;
    /**
     * Name from the last showFriend, used by setSingleNick when there is no remark; it is null
     * until then.
     */
    private String friendName;

    public FriendInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true places the inflated layout inside this view, so the lookups below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.view_friend_info, this, true);
        avatarImage = (ImageView) findViewById(R.id.iv_friendPhoto);
        nickNameLayout = findViewById(R.id.nick_name_layout);
        nickNameText = (TextView) findViewById(R.id.tv_nickName);
        nameText = (TextView) findViewById(R.id.tv_name);
        userNameText = (TextView) findViewById(R.id.tv_userName);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        friendGroupLayout = findViewById(R.id.friend_group_layout);
        groupNameText = (TextView) findViewById(R.id.friend_group_tv);
        extraInfoLayout = findViewById(R.id.extra_info_layout);
        enterWayLayout = findViewById(R.id.enter_way_layout);
        enterWayText = (TextView) findViewById(R.id.way_tv);
        silenceLayout = findViewById(R.id.btn_set_slience);
        silenceSwitch = (CompoundButton) findViewById(R.id.setslience_slip_btn);
        blacklistSwitch = (CompoundButton) findViewById(R.id.setblack_slip_btn);
        chatButton = findViewById(R.id.btn_goToChat);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clicks on the avatar, the remark row, the friend-group row and the chat button.
     */
    public void setListeners(View.OnClickListener listener) {
        // The same listener gets all four clicks, so it has to tell them apart by the clicked
        // view.
        avatarImage.setOnClickListener(listener);
        nickNameLayout.setOnClickListener(listener);
        friendGroupLayout.setOnClickListener(listener);
        chatButton.setOnClickListener(listener);
    }

    /**
     * Changes of the group silence switch.
     */
    public void setOnChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        silenceSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Changes of the blacklist switch.
     */
    public void setCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        blacklistSwitch.setOnCheckedChangeListener(listener);
    }

    public void showFriend(Friend friend) {
        // The name is stored before setSingleNick runs, since that call falls back to it when the
        // remark is empty.
        friendName = friend.getName();
        setSingleNick(friend.getDisplayName());
        // A missing field shows as its label alone; for example, a null signature gives "个性签名：".
        nameText.setText("昵称：" + (friendName == null ? "" : friendName));
        userNameText.setText("ID号：" + (friend.getHhNo() == null ? "" : friend.getHhNo()));
        signatureText.setText("个性签名：" + (friend.getSignature() == null ? "" : friend.getSignature()));
        String portrait = SealUserInfoManager.getInstance().getPortraitUri(friend);
        // With no portrait URI, the avatar keeps whatever image it already shows.
        if (!TextUtils.isEmpty(portrait)) {
            // Loading through the activity, when it is known, ties the request to that activity's
            // lifecycle; otherwise the view's own context is used.
            if (activity != null) {
                Glide.with(activity).load(portrait).into(avatarImage);
            } else {
                Glide.with(getContext()).load(portrait).into(avatarImage);
            }
        }
    }

    /**
     * Shows the remark name; without one, the friend's own name.
     */
    public void setSingleNick(String nick) {
        // An empty or null remark shows friendName instead; if this is called before any
        // showFriend, that name is still null.
        nickNameText.setText(TextUtils.isEmpty(nick) ? friendName : nick);
    }
}
