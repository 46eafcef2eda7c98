/*
 * Shows the user's friends in a sticky-header list sorted by spelling. The launching intent's
 * integer flags decide what a tap does: flag 1 opens a forward dialog, flag 4 a share dialog, and
 * flag 2 a business-card dialog. In select mode the intent also names the chat the card belongs
 * to. That chat is either a group or a single user, and the user is looked up as a friend or, when
 * isNotFriend is set, through UserInfoEngine3. The result is stored in targetFriend or group for
 * the dialogs to read. Sending a card goes through RongIM and then closes every activity
 * registered with ActivityController.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.PinyinComparator;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.FriendListAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendListActivity extends KTBaseActivity {

    private StickyListHeadersListView friendListView;
    /**
     * Backing list for the adapter. It is filled once in the getFriends callback, given sort
     * letters, and then sorted in place.
     */
    private List<Friend> friends = new ArrayList<Friend>();
    private FriendListAdapter adapter;
    private Dialog dialog;
    /**
     * Mode switches set from the intent flags. The click handler tests forward, then share, then
     * select, so only the first true one acts.
     */
    private boolean forwardMode = false;
    private boolean selectMode = false ,shareMode = false;
    /**
     * In a single chat this is the user whose card is sent to a tapped friend (reverse) or who
     * receives a tapped friend's card. It stays null until the lookup returns.
     */
    private Friend targetFriend;
    /**
     * These extras are copied from the intent only in select mode. isSingle picks a private chat
     * with userId over a group chat with groupId, and reverse picks which card dialog a tap opens.
     */
    String userId;
    String appKey;
    String groupId;
    boolean isSingle;
    Groups group;
    boolean reverse;
    boolean isNotFriend;
    /**
     * Passed to DialogCreator.createShareMsg. It stays empty unless the flag is 4.
     */
    String shareType = "";

    private ImageButton returnButton;
    private TextView leftTitle;
    private TextView titleText;
    public Button commitButton ;
    private LinearLayout searchTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set here directly, so getLayoutId returns 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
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
        // The base header is hidden because initTitleBar fills this layout's own title bar.
        setHeadVisibility(View.GONE);

        // Registering here lets ActivityController.finishAll, called after a card is sent, close
        // this screen as well.
        ActivityController.addActivity(FriendListActivity.this);

        initTitleBar(true, true, "好友", "", false, "");

        View header = LayoutInflater.from(FriendListActivity.this).inflate(R.layout.conversation_head_view, null);
        friendListView = (StickyListHeadersListView) findViewById(R.id.friend_listView);
        // Only the search_title child of the inflated header is added to the list. Its click
        // listener below opens the search screen.
        searchTitleLayout = (LinearLayout) header.findViewById(R.id.search_title);
        friendListView.addHeaderView(searchTitleLayout);
        // When this async callback runs, it sets the sort letters before sorting. It builds the
        // adapter from the mode fields, targetFriend and group as they stand at that moment.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friendList) {
                if (friendList != null) {
                    friends.addAll(friendList);
                    setLetters();
                    Collections.sort(friends, PinyinComparator.getInstance());
                    adapter = new FriendListAdapter(mContext, friends, forwardMode,selectMode, targetFriend,group,isSingle,getIntent());
                    friendListView.setAdapter(adapter);
                }
            }

            // A failed load is ignored and the list stays empty.
            @Override
            public void onError(String errString) {

            }
        });

        // Flags are compared with ==, so a combined value such as 3 matches none of the modes and
        // taps do nothing.
        if (getIntent().getFlags() == 1) {
            forwardMode = true;
        }
        if (getIntent().getFlags() == 4) {
            shareMode = true;
            shareType = getIntent().getStringExtra("type");
        }
        if (getIntent().getFlags() == 2){
            selectMode = true;
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            // The default is the field's current value, which is false on a fresh activity.
            reverse = getIntent().getBooleanExtra("reverse",reverse);
            appKey = getIntent().getStringExtra("appKey");
            isNotFriend = getIntent().getBooleanExtra("isNotFriend",false);
            if (!isSingle){
                groupId = getIntent().getStringExtra("groupId");
                // A null group shows a toast and finishes the screen. An error is ignored and
                // leaves group null.
                SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback<Groups>() {
                    @Override
                    public void onSuccess(Groups groups) {
                        if (groups != null){
                            group = groups;
                        }else{
                            showToast("群信息异常");
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errString) {

                    }
                });
            }else{
                userId = getIntent().getStringExtra("userId");
                // A user who is not a friend is fetched through UserInfoEngine3 and copied into a
                // new Friend. If the result is null, targetFriend stays null.
                if (isNotFriend){
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo userInfo) {
                            if (userInfo != null) {
                                Friend user = new Friend(userInfo.getUserId(), userInfo.getName(),
                                        userInfo.getPortraitUri());
                                user.setDisplayName(userInfo.getName());
                                targetFriend = user;
                            }
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(userId);
                }else {
                    // For a friend, both a null result and an error close the screen. Either way
                    // no card can be sent without a target.
                    SealUserInfoManager.getInstance().getFriendByID(userId, new SealUserInfoManager.ResultCallback<Friend>() {
                        @Override
                        public void onSuccess(Friend friend) {
                            if (friend != null){
                                targetFriend = friend;
                            }else{
                                showToast("好友信息异常");
                                finish();
                            }
                        }

                        @Override
                        public void onError(String errString) {
                            showToast("好友信息异常");
                            finish();
                        }
                    });
                }

            }
        }

        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (forwardMode) {

                    // The item is read through the parent, not by indexing friends, so the
                    // position is resolved by the list view's own adapter.
                    Friend friend = (Friend) parent.getItemAtPosition(position);

                    // The forward and share dialogs are given the screen width in pixels.
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    DialogCreator.createForwardMsg(mContext, dm.widthPixels, true, null, null, friend);
                }else if (shareMode) {

                    Friend friend = (Friend) parent.getItemAtPosition(position);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    DialogCreator.createShareMsg(mContext, dm.widthPixels, true, null, null, friend,shareType);
                }else if (selectMode){
                    Friend friend = (Friend) parent.getItemAtPosition(position);
                    // With reverse set, targetFriend's card goes to the tapped friend. Otherwise
                    // the tapped friend's card goes to the chat named by userId or groupId.
                    if (reverse){
                        showSendCardToFriendDialog(friend);
                    }else{
                        showSendCardDialog(friend);
                    }
                }
            }
        });

        searchTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the same target extras. Flag 1 is passed on as 1, and
                // every other flag, share mode's 4 included, becomes 2 together with reverse.
                Intent intent = new Intent(FriendListActivity.this, SearchFriendBusinessActivity.class);
                intent.putExtra("isSingle", getIntent().getBooleanExtra("isSingle", false));
                intent.putExtra("userId", getIntent().getStringExtra("userId"));
                intent.putExtra("groupId", getIntent().getStringExtra("groupId"));

                if (getIntent().getFlags() == 1) {
                    intent.setFlags(1);
                } else {
                    intent.setFlags(2);
                    intent.putExtra("reverse", getIntent().getBooleanExtra("reverse", false));
                }
                startActivity(intent);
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

    private void setLetters() {
        for (Friend friend : friends) {
            // A friend's display-name spelling takes priority over the name spelling when a
            // display name exists.
            if (friend.isExitsDisplayName()) {
                friend.setLetters(getSortLetter(friend.getDisplayNameSpelling()));
            } else {
                friend.setLetters(getSortLetter(friend.getNameSpelling()));
            }
        }
    }

    // Upper-cases the first character of the spelling; an empty spelling sorts under "#".
    private String getSortLetter(String pingyin) {
        String letter = "#";

        if (TextUtils.isEmpty(pingyin)) {
            return letter;
        }
        char c = pingyin.charAt(0);
        if (c >= 'a' && c <= 'z') {
            // Subtracting 32 maps lowercase ASCII to uppercase ('z' is 122, 'Z' is 90). For
            // example, "zhangsan" gives "Zhangsan". A first character outside a to z, such as '3',
            // is kept as it is.
            c -= 32;
        }
        letter = c + "";
        if (pingyin.length() > 1) {
            // The rest of the spelling is appended unchanged, so the result is the whole spelling
            // and not a single letter.
            letter += pingyin.substring(1, pingyin.length());
        }
        return letter;
    }

    /**
     * Builds a confirm dialog that sends targetFriend's card privately to the given friend. No
     * dialog appears while targetFriend is null.
     */
    private void showSendCardToFriendDialog(final Friend friend){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancel and confirm buttons are handled. Clicks with any other view ID
                // do nothing.
                switch (v.getId()) {
                    case  R.id.btn_cancel:
                        dialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        dialog.dismiss();

                        CardMessage card = new CardMessage();
                        CardMessageData data = new CardMessageData();
                        // The card's JSON extra carries type "0" and the user ID of targetFriend,
                        // the user being recommended.
                        data.setBusinessCard("businessCard");
                        data.setType("0");
                        data.setUserName(targetFriend.getUserId());
                        card.setContent("推荐了一张个人名片");
                        try {
                            card.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }

                        // The card goes to the tapped friend as a private conversation.
                        Message myMessage = Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, card);
                        // The second argument is the push content. The callbacks are empty, so the
                        // outcome is never checked.
                        RongIM.getInstance().sendMessage(myMessage, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });

                        // Text typed into the dialog's shared input field is sent as a second
                        // message, but only when it is non-empty.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())){
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message text = Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, textMessage);
                            RongIM.getInstance().sendMessage(text, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }

                        hideKeyboard(DialogCreator.input_edit_text);
                        // Every registered activity is closed once both sends have been issued,
                        // without waiting for their results.
                        ActivityController.finishAll();
                        break;
                }
            }
        };

        // The tapped friend's name and portrait label the recipient, and targetFriend's fill the
        // card.
        String url = friend.getPortraitUri().toString();
        String name = friend.getDisplayName();

        if (targetFriend != null){
            dialog = DialogCreator.createBusinessCardDialog(FriendListActivity.this,listener,name,url,1,targetFriend.getDisplayName(),targetFriend.getPortraitUri().toString());
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog takes 80 percent of the screen width; a 1080-pixel screen gives (int)(0.8
            // × 1080) = 864 pixels.
            dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }
    }

    /**
     * Builds a confirm dialog that sends the given friend's card into the chat named by the
     * intent: private to userId when isSingle, otherwise the group groupId.
     */
    private void showSendCardDialog(final Friend friend){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case  R.id.btn_cancel:
                        dialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        dialog.dismiss();

                        CardMessage card = new CardMessage();
                        CardMessageData data = new CardMessageData();
                        data.setBusinessCard("businessCard");
                        // A null friend leaves the card data with only its businessCard field set.
                        if (friend != null){
                            data.setType("0");
                            data.setUserName(friend.getUserId());
                            card.setContent("推荐了一张个人名片");
                        }
                        try {
                            card.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }

                        // The destination comes from the intent extras, not from the tapped
                        // friend.
                        Message myMessage = isSingle?
                                Message.obtain(userId, Conversation.ConversationType.PRIVATE, card):
                                Message.obtain(groupId, Conversation.ConversationType.GROUP, card);

                        RongIM.getInstance().sendMessage(myMessage, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });

                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())){
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            // The optional text follows the same private-or-group choice as the
                            // card.
                            Message text = isSingle?
                                    Message.obtain(userId, Conversation.ConversationType.PRIVATE, textMessage):
                                    Message.obtain(groupId, Conversation.ConversationType.GROUP, textMessage);
                            RongIM.getInstance().sendMessage(text, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }

                        hideKeyboard(DialogCreator.input_edit_text);
                        ActivityController.finishAll();
                        break;
                }
            }
        };

        // The dialog header shows the destination chat. url stays null and name stays empty until
        // the group or user lookup has returned.
        String url = null;
        String name = "";
        if (!isSingle){
            if (group != null){
                url = group.getPortraitUri().toString();
                name = group.getName();
            }
        }else{
            if (targetFriend != null){
                url = targetFriend.getPortraitUri().toString();
                name = targetFriend.getDisplayName();
            }
        }

        if (friend != null){
            // The tapped friend's name and portrait fill the card part of the dialog.
            dialog = DialogCreator.createBusinessCardDialog(FriendListActivity.this,listener,name,url,1,friend.getDisplayName(),friend.getPortraitUri().toString());
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard without extra conditions, using the input field's window
        // token.
        imm.hideSoftInputFromWindow( editText.getWindowToken(), 0);
    }
}
