/*
 * Click and switch listener for a friend's profile screen: the view id of each row selects an
 * action on FriendInfoActivity, and the remark and group rows open activities for a result. The
 * activity feeds it data through setFriend and setUserInfo. Once the server's userInfo is set, its
 * values take precedence over the local Friend.
 */
package com.taltafen.qredpacket.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.ui.activity.FriendGroupActivity;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.FriendRemarkActivity;
import com.taltafen.qredpacket.view.FriendInfoView;

/**
 * Handles the rows of a friend's profile: avatar, remark name (FriendRemarkActivity answers 75),
 * friend group (FriendGroupActivity answers 9595) and chat. Until the activity has the server's
 * data it also receives the switch changes, which it hands to the activity.
 */
public class FriendInfoPresenter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final FriendInfoView view;
    private final FriendInfoActivity activity;
    private Friend friend;
    private GetUserInfoByIdResponse1 userInfo;
    private String groupId;

    public FriendInfoPresenter(FriendInfoView view, FriendInfoActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Replaces the local record that the remark and group rows read.
     */
    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public void setUserInfo(GetUserInfoByIdResponse1 userInfo) {
        this.userInfo = userInfo;
    }

    /** The group the profile was opened from. */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.iv_friendPhoto:
                activity.showAvatar();
                break;
            case R.id.nick_name_layout:
                Intent remark = new Intent(activity, FriendRemarkActivity.class);
                // Without userInfo this reads the Friend, so setFriend must have been called
                // before the row is tapped.
                remark.putExtra("displayName", userInfo != null ? userInfo.getResult().getDisplayName() : friend.getDisplayName());
                activity.startActivityForResult(remark, 75);
                break;
            case R.id.friend_group_layout:
                Intent group = new Intent(activity, FriendGroupActivity.class);
                group.putExtra("friend", friend);
                // fgid is sent as null until setUserInfo has been called.
                group.putExtra("fgid", userInfo != null ? userInfo.getResult().getGroupId() : null);
                activity.startActivityForResult(group, 9595);
                break;
            case R.id.btn_goToChat:
                activity.startChatOrReturn();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every switch change goes to the activity's own handler; the presenter keeps no switch
        // state.
        activity.onCheckedChanged(buttonView, isChecked);
    }
}
