/*
 * Lists the user's groups behind a loading dialog. The launching intent's mode flags, the intent
 * itself and any resolved chat target are handed to GroupListAdapter. In select mode (flag 2) the
 * list waits until the chat named by the intent is loaded: a group by groupId, or a user by
 * userId, looked up as a friend or, when isNotFriend is set, through UserInfoEngine3. A failed
 * lookup closes the screen. A successful load ends in showGroupList, which closes the dialog, sets
 * the mode flags and installs the adapter.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.GroupListAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.StatusBarUtils;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends KTBaseActivity {

    private ListView groupListView;
    private GroupListAdapter adapter;
    /**
     * These mode fields are set only in showGroupList, just before the adapter is built from them.
     */
    private boolean forwardMode = false;
    private boolean selectMode = false ,shareMode = false;

    private ImageButton returnButton;
    private TextView leftTitle;
    private TextView titleText;
    public Button commitButton ;

    /**
     * Filled once by the getGroups callback and passed to showGroupList.
     */
    List<Groups> groups = new ArrayList<Groups>();
    /**
     * Select-mode extras and lookup results. The adapter receives targetFriend, group and
     * isSingle.
     */
    String userId;
    Friend targetFriend;
    String appKey;
    String groupId;
    Groups group;
    boolean isSingle;
    boolean reverse;
    boolean isNotFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set here directly, so getLayoutId returns 0.
        setContentView(R.layout.activity_group);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter is bound. Loading is done by the callbacks in initView.
        return null;
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        setHeadVisibility(View.GONE);

        initTitleBar(true, true, "群组", "", false, "");

        // Registering here lets ActivityController.finishAll close this screen too.
        ActivityController.addActivity(GroupActivity.this);

        groupListView = (ListView) findViewById(R.id.group_list);

        // showGroupList dismisses this dialog. Paths that never reach it dismiss the dialog
        // themselves.
        final Dialog dialog = DialogCreator.createLoadingDialog(GroupActivity.this, getString(R.string.jmui_loading));
        dialog.show();

        // The groups are added to the field before any target lookup starts, so showGroupList
        // always sees the full list.
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groupList) {
                // A null list or an error closes the loading dialog and leaves the list empty.
                if (groupList != null){
                    groups.addAll(groupList);
                    // Only select mode resolves a chat target first. Every other flag shows the
                    // list at once.
                    if (getIntent().getFlags() == 2){
                        selectMode = true;
                        isSingle = getIntent().getBooleanExtra("isSingle", false);
                        reverse = getIntent().getBooleanExtra("reverse",false);
                        appKey = getIntent().getStringExtra("appKey");
                        isNotFriend = getIntent().getBooleanExtra("isNotFriend",false);
                        if (!isSingle){
                            groupId = getIntent().getStringExtra("groupId");
                            // The list is shown only after group is set, so the adapter is built
                            // with the group. A null group or an error finishes the screen.
                            SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback<Groups>() {
                                @Override
                                public void onSuccess(Groups groups) {
                                    if (groups != null){
                                        group = groups;
                                        showGroupList(GroupActivity.this.groups,dialog);
                                    }else{
                                        dialog.dismiss();
                                        showToast("群信息异常");
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(String errString) {
                                    dialog.dismiss();
                                    showToast("群信息异常");
                                    finish();
                                }
                            });
                        }else{
                            userId = getIntent().getStringExtra("userId");
                            if (isNotFriend){
                                // Unlike the friend screen, a null user here closes the dialog and
                                // finishes the screen instead of leaving the target empty.
                                UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                                    @Override
                                    public void onResult(UserInfo userInfo) {
                                        if (userInfo != null) {
                                            Friend user = new Friend(userInfo.getUserId(), userInfo.getName(),
                                                    userInfo.getPortraitUri());
                                            user.setDisplayName(userInfo.getName());
                                            targetFriend = user;
                                            showGroupList(GroupActivity.this.groups,dialog);
                                        }else{
                                            dialog.dismiss();
                                            showToast("好友信息异常");
                                            finish();
                                        }
                                    }
                                });
                                UserInfoEngine3.getInstance(mContext).startEngine(userId);
                            }else {
                                // For a friend, both a null result and an error close the loading
                                // dialog and finish the screen.
                                SealUserInfoManager.getInstance().getFriendByID(userId, new SealUserInfoManager.ResultCallback<Friend>() {
                                    @Override
                                    public void onSuccess(Friend friend) {
                                        if (friend != null){
                                            targetFriend = friend;
                                            showGroupList(GroupActivity.this.groups,dialog);
                                        }else{
                                            dialog.dismiss();
                                            showToast("好友信息异常");
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onError(String errString) {
                                        dialog.dismiss();
                                        showToast("好友信息异常");
                                        finish();
                                    }
                                });
                            }

                        }
                    }else{
                        // Outside select mode no lookup runs, so targetFriend and group stay null
                        // for the adapter.
                        showGroupList(groups,dialog);
                    }
                }else{
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(String errString) {
                // The dialog closes and a toast appears, but the screen stays open with an empty
                // list.
                dialog.dismiss();
                showToast("群信息异常");
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * Views are looked up on each call and are only ever made visible here. A false argument
     * leaves the layout's own visibility unchanged.
     */
    public void initTitleBar(boolean showReturn, boolean showTitleLeft, String leftText, String titleStr, boolean showCommit, String commitText) {
        returnButton = (ImageButton) findViewById(R.id.return_btn);
        leftTitle = (TextView) findViewById(R.id.jmui_title_left);
        titleText = (TextView) findViewById(R.id.jmui_title_tv);
        commitButton = (Button) findViewById(R.id.jmui_commit_btn);

        if (showReturn) {
            returnButton.setVisibility(View.VISIBLE);

            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (showTitleLeft) {
            leftTitle.setVisibility(View.VISIBLE);
            leftTitle.setText(leftText);
        }

        titleText.setText(titleStr);

        if (showCommit) {
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText(commitText);
        }
    }

    /**
     * Flags are compared with ==, so only 1, 2 and 4 set a mode. A value such as 3 leaves all
     * three false. The adapter is built from the list passed in, not from the field.
     */
    public void showGroupList(List<Groups> groups, Dialog dialog) {

        // The loading dialog is closed first, since every successful path ends here.
        dialog.dismiss();

        if (getIntent().getFlags() == 1) {
            forwardMode = true;
        }
        if (getIntent().getFlags() == 2) {
            selectMode = true;
        }
        if (getIntent().getFlags() == 4) {
            shareMode = true;
        }
        adapter = new GroupListAdapter(mContext, groups, forwardMode,selectMode,shareMode,targetFriend,group,isSingle,getIntent());
        groupListView.setAdapter(adapter);

    }

}
