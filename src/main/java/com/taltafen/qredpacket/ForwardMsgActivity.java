/*
 * Shows the user's recent private and group conversations as a pick list and, when one is tapped,
 * acts on it in one of three modes set by the launching intent's flags value: 1 sends a business
 * card, 4 opens a share dialog, and any other value opens a forward dialog. initView reads the
 * mode and its extras and starts loading the source friend or group into fields in the background.
 * It then builds the adapter and requests up to 50 conversations, which updateConversationList
 * merges into the adapter with pinned items first and newest first. The search, all-groups and
 * all-friends entries open other pickers through startForwardActivity, which passes on a
 * translated mode. In card mode, sendBusinessCard and sendBusinessCardDirect fetch the tapped
 * target's details and show a confirm dialog; on confirm they send a CardMessage and any typed
 * text, then finish the registered screens.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.ConversationListAdapter1;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.StatusBarUtils;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发消息Activity
 */

public class ForwardMsgActivity extends KTBaseActivity{

    private ListView forwardList;
    /**
     * Holds UIConversation rows; updateConversationList inserts, moves and updates items in it
     * directly, and only the notifyDataSetChanged call in the load callback refreshes the list on
     * screen.
     */
    private ConversationListAdapter1 conversationAdapter;
    private List<ConversationConfig> configs; // 会话列表的分类设置

    /**
     * Collects each non-empty list of raw Conversation objects returned by the load, after that
     * list has been merged into the adapter.
     */
    private List<Conversation> conversations = new ArrayList<>();
    /**
     * Rows that open the full group list and the full friend list; their clicks go through
     * startForwardActivity.
     */
    private RelativeLayout groupAllLayout, friendAllLayout;
    private LinearLayout searchLayout;

    /**
     * Confirm dialog for the card modes; it is replaced each time a target's details arrive, and
     * the click listeners dismiss whichever one is current.
     */
    private Dialog dialog;
    private ImageButton returnBtn;
    private TextView titleText, titleLeftText;
    /**
     * Right-hand title button; it is shown only when setTitleBar gets isRightBtn true, and all
     * three calls in this class pass false.
     */
    public Button commitBtn;

    //业务消息转发
    boolean isSingle;
    /**
     * When true, list taps go to sendBusinessCardDirect instead of sendBusinessCard.
     */
    boolean reverse;//反向：把当前好友的名片发到所选会话
    /**
     * When true in card mode with isSingle, the source user is looked up through UserInfoEngine3
     * instead of the friend store, and a Friend is built from the returned UserInfo.
     */
    boolean isNotFriend;
    /**
     * Source group id in card mode when isSingle is false; non-reverse cards are sent to this
     * group.
     */
    String groupId;
    /**
     * Source user id in card mode when isSingle is true; non-reverse cards are sent to this user.
     */
    String userId;
    /**
     * Source group loaded from groupId; it supplies the header name and portrait of the
     * non-reverse confirm dialog and stays null until its lookup succeeds.
     */
    Groups group;
    /**
     * Group tapped in the list. It is set just before that group's confirm dialog is built, so it
     * is non-null whenever the group branch of the sure button runs.
     */
    Groups selectedGroup;
    /**
     * Source user loaded from userId. In reverse mode this is the person whose card is sent, so
     * sendBusinessCardDirect does nothing but show a toast until it is set.
     */
    Friend friend;
    /**
     * Friend tapped in the list, set when that friend's details arrive in sendBusinessCard.
     */
    Friend selectedFriend;
    /**
     * Read from the "type" extra in mode 4, then passed to the share dialog and to any picker
     * opened from here.
     */
    String shareType = "";//分享的业务类型

    /**
     * 会话列表的配置类
     */
    public class ConversationConfig {
        /**
         * List type this entry configures; isGatheredType compares against it with equals.
         */
        public Conversation.ConversationType conversationType;
        /**
         * When true, all conversations of this type are merged into a single adapter item instead
         * of each getting a row; both entries built in initView leave it false.
         */
        public boolean gathered = false;
    }


    @Override
    protected int getLayoutId() {
        // Returns no layout id; onCreate sets the layout directly instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById calls in initView and setTitleBar find their views only once this
        // layout is set.
        setContentView(R.layout.activity_forward_msg);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);

        // Hides the base activity's header; the title bar used here is the one setTitleBar finds
        // in this layout.
        setHeadVisibility(View.GONE);

        // Registers this screen with ActivityController, whose finishAll is called after a card
        // has been sent.
        ActivityController.addActivity(this);

        // The flags field carries the mode as a plain number compared with ==, so only exactly 1
        // or 4 select card or share mode; any other value, including 1 or 4 combined with other
        // flag bits, falls through to forward mode.
        if (getIntent().getFlags() == 1) {
            setTitleBar(true, true,"发送名片", "", false, "");
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            reverse = getIntent().getBooleanExtra("reverse", false);
            isNotFriend = getIntent().getBooleanExtra("isNotFriend", false);
            if (!isSingle) {
                groupId = getIntent().getStringExtra("groupId");
                // Loads the source group in the background; group stays null until onSuccess runs,
                // and on error nothing happens and the screen stays open.
                SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback<Groups>() {
                    @Override
                    public void onSuccess(Groups group) {
                       handleGroup(group);
                    }

                    @Override
                    public void onError(String s) {

                    }

                    // A lookup that succeeds but yields null is treated as bad group data: a toast
                    // is shown and the screen closes.
                    public void handleGroup(final Groups group) {
                        if (group != null) {
                            ForwardMsgActivity.this.group = group;
                        } else {
                            ForwardMsgActivity.this.showToast("群信息异常");
                            ForwardMsgActivity.this.finish();
                        }
                    }
                });
            } else {
                userId = getIntent().getStringExtra("userId");
                if (isNotFriend) {
                    // The listener is set before startEngine so the result for userId reaches it;
                    // a null UserInfo leaves friend unset, which later blocks reverse sends.
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo ui) {
                            if (ui != null) {
                                // The display name is set to the plain name because the confirm
                                // dialogs read getDisplayName.
                                Friend friend = new Friend(ui.getUserId(), ui.getName(), ui.getPortraitUri());
                                friend.setDisplayName(ui.getName());
                                ForwardMsgActivity.this.friend = friend;
                            }

                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(userId);
                } else {
                    // Unlike the group lookup, both an error and a null result close the screen
                    // with a toast.
                    SealUserInfoManager.getInstance().getFriendByID(userId, new SealUserInfoManager.ResultCallback<Friend>() {
                        @Override
                        public void onSuccess(Friend friend) {
                            handleFriend(friend);
                        }

                        @Override
                        public void onError(String s) {
                            ForwardMsgActivity.this.showToast("好友信息异常");
                            ForwardMsgActivity.this.finish();
                        }

                        public void handleFriend(final Friend friend) {
                            if (friend != null) {
                                ForwardMsgActivity.this.friend = friend;
                            } else {
                                ForwardMsgActivity.this.showToast("好友信息异常");
                                ForwardMsgActivity.this.finish();
                            }
                        }
                    });
                }

            }
        } else if (getIntent().getFlags() == 4) {
            // Share mode keeps the business type for the share dialog and for pickers opened from
            // here.
            setTitleBar(true, true,"分享", "", false, "");
            shareType = getIntent().getStringExtra("type");
        } else {
            setTitleBar(true, true,"转发", "", false, "");
        }

        forwardList = (ListView) findViewById(R.id.forward_business_list);
        groupAllLayout = (RelativeLayout) findViewById(R.id.ll_groupAll);
        friendAllLayout = (RelativeLayout) findViewById(R.id.ll_friendAll);
        searchLayout = (LinearLayout) findViewById(R.id.search_title);

        // Only private and group conversations are listed; the same array feeds the adapter config
        // and the load filter.
        Conversation.ConversationType[] mConversationsTypes = new Conversation.ConversationType[]{
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP};

        // One config per listed type, all left ungathered, so updateConversationList gives each
        // conversation its own row.
        configs = new ArrayList<>();
        for (Conversation.ConversationType type : mConversationsTypes) {
            ForwardMsgActivity.ConversationConfig config = new ForwardMsgActivity.ConversationConfig();
            config.conversationType = type;
            configs.add(config);
        }

        conversationAdapter = new ConversationListAdapter1(mContext);
        conversationAdapter.setConversationsConfig(configs);
        forwardList.setAdapter(conversationAdapter);

        // Requests one page with a start value of 0 and a page size of 50; results arrive on the
        // callback, and an error leaves the list empty.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversationsList) {
                updateConversationList(conversationsList);
            }

            // A null or empty result changes nothing; otherwise the page is merged into the
            // adapter first, then the view is refreshed, then the raw items are kept in
            // conversations.
            public void updateConversationList(List<Conversation> conversationsList) {
                if (conversationsList != null && conversationsList.size() > 0) {
                    // Qualified with ForwardMsgActivity.this to reach the outer merge method,
                    // because an unqualified call would resolve to this same-named callback method
                    // and recurse.
                    ForwardMsgActivity.this.updateConversationList(conversationsList);
                    RLog.d("ForwardMsgActivity", "getConversationList : listSize = " + conversationsList.size());
                    conversationAdapter.notifyDataSetChanged();
                    conversations.addAll(conversationsList);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        }, 0, 50, mConversationsTypes);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForwardMsgActivity.this, SearchContactsActivity.class);
                startForwardActivity(intent);
            }
        });

        groupAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForwardMsgActivity.this, GroupActivity.class);
                startForwardActivity(intent);
            }
        });

        friendAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForwardMsgActivity.this, FriendListActivity.class);
                startForwardActivity(intent);
            }
        });

        // Rows are UIConversation objects. In card mode the reverse flag picks which way the card
        // goes; share and forward modes hand the row to DialogCreator along with the screen width
        // in pixels.
        forwardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item  = parent.getItemAtPosition(position);
                UIConversation uiConversation = (UIConversation) item;

                //发送名片
                Intent intent = ForwardMsgActivity.this.getIntent();
                // The mode is read again from the intent on each tap.
                if (intent.getFlags() == 1) {
                    if (reverse) {
                        sendBusinessCardDirect(intent, uiConversation);
                    } else {
                        sendBusinessCard(intent, uiConversation);
                    }
                } else if (intent.getFlags() == 4) {//分享
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay()
                        .getMetrics(outMetrics);
                    DialogCreator.createShareMsg(ForwardMsgActivity.this,
                        outMetrics.widthPixels, true,  uiConversation, null, null, shareType);
                } else {//转发
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay()
                        .getMetrics(outMetrics);
                    DialogCreator.createForwardMsg(ForwardMsgActivity.this,
                        outMetrics.widthPixels, true,  uiConversation, null, null);
                }
            }
        });

    }


    /**
     * Looks up the title bar views on every call and only ever makes them visible; a false flag
     * leaves a view as the layout set it. The mode title goes into the left text, and the centre
     * title gets rightContent, which every call here passes as empty.
     */
    public void setTitleBar(boolean isReturn, boolean isTitleTextLeft, String leftContent, String rightContent, boolean isRightBtn, String rightBtnContent){
        returnBtn = (ImageButton) findViewById(R.id.return_btn);
        titleLeftText = (TextView) findViewById(R.id.jmui_title_left);
        titleText = (TextView) findViewById(R.id.jmui_title_tv);
        commitBtn = (Button) findViewById(R.id.jmui_commit_btn);

        if (isReturn) {
            returnBtn.setVisibility(View.VISIBLE);
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForwardMsgActivity.this.finish();
                }
            });
        }

        if (isTitleTextLeft){
            titleLeftText.setVisibility(View.VISIBLE);
            titleLeftText.setText(leftContent);
        }

        titleText.setText(rightContent);

        if (isRightBtn) {
            commitBtn.setVisibility(View.VISIBLE);
            commitBtn.setText(rightBtnContent);
        }

    }

    @Override
    public void initData() {

    }

    /**
     * Passes the current mode on to the opened picker in translated form: card mode becomes flag 2
     * with all card extras copied from this intent, including appKey; share mode stays 4 with the
     * share type; forward mode becomes 1. For example, a forward launch with flags 0 opens
     * GroupActivity with flags 1.
     */
    private void startForwardActivity(Intent intent) {
        if (getIntent().getFlags() == 1) {
            // setFlags replaces the whole flags value, so the target sees exactly this number.
            intent.setFlags(2);
            intent.putExtra("isSingle", getIntent().getBooleanExtra("isSingle", false));
            intent.putExtra("userId", getIntent().getStringExtra("userId"));
            intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
            intent.putExtra("appKey", getIntent().getStringExtra("appKey"));
            intent.putExtra("reverse", getIntent().getBooleanExtra("reverse", false));
            intent.putExtra("isNotFriend", getIntent().getBooleanExtra("isNotFriend", false));
        } else if (getIntent().getFlags() == 4) {
            intent.setFlags(4);
            intent.putExtra("type", shareType);
        } else {
            intent.setFlags(1);
        }
        startActivity(intent);
    }

    /**
     * Sends the card of the tapped conversation to the source user or group named in the intent.
     * It first fetches the tapped friend or group, then builds a confirm dialog with the source in
     * the header, and the click listener sends when sure is pressed. If the lookup fails or
     * returns null, no dialog appears and the tap has no visible effect.
     */
    private void sendBusinessCard(final Intent intent, final UIConversation uiConversation) {
        final String targetId = uiConversation.getConversationTargetId();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;
                    // The sure button exists only once a dialog has been built, and that happens
                    // only after selectedFriend or selectedGroup is set.
                    case R.id.btn_sure:
                        //发送名片消息
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        cardMessageData.setBusinessCard("businessCard");
                        // Type "0" marks a personal card carrying the tapped user id; type "1"
                        // marks a group card carrying the group id, with the group bulletin as its
                        // description.
                        if (uiConversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                            cardMessageData.setType("0");
                            cardMessageData.setUserName(targetId);
                            cardMessage.setContent("推荐了一张个人名片");
                        } else {
                            cardMessageData.setType("1");
                            cardMessageData.setGid(targetId);
                            cardMessageData.setDesc(selectedGroup.getBulletin());
                            cardMessage.setContent("推荐了一张群名片");
                        }
                        // If the JSON conversion throws, the stack trace is printed and the card
                        // is still sent with no extra set.
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMessageData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message cardMsg;
                        // The card goes to the source conversation from the intent, not to the
                        // tapped one.
                        if (isSingle) {
                            cardMsg = Message.obtain(userId, Conversation.ConversationType.PRIVATE, cardMessage);
                        } else {
                            cardMsg = Message.obtain(groupId, Conversation.ConversationType.GROUP, cardMessage);
                        }
                        // All send callbacks are empty, so the user is never told whether sending
                        // succeeded.
                        RongIM.getInstance().sendMessage(cardMsg, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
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

                        //发送输入的消息
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            // Text typed into DialogCreator.input_edit_text is sent as a separate
                            // text message to the same source conversation, after the card.
                            TextMessage messageContent = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message myMessage;
                            if (isSingle) {
                                myMessage  = Message.obtain(userId, Conversation.ConversationType.PRIVATE, messageContent);
                            } else {
                                myMessage  = Message.obtain(groupId, Conversation.ConversationType.GROUP, messageContent);
                            }
                            RongIM.getInstance().sendMessage(myMessage, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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
                        dialog.dismiss();

                        //关闭转发会话列表
                        ActivityController.finishAll();

                        break;
                }
            }
        };

        // The dialog header shows the source: the group when isSingle is false, otherwise the
        // friend. If the source has not loaded yet, a null image and an empty name are used.
        String userImage = null;
        String senderName = "";
        if (!isSingle) {
            if (group != null) {
                userImage = group.getPortraitUri();
                senderName = group.getName();
            }
        } else {
            if (friend != null) {
                userImage = friend.getPortraitUri().toString();
                senderName = friend.getDisplayName();
            }
        }

        final String finalUserImage = userImage;
        final String finalSenderName = senderName;
        // Private targets are fetched as friends and shown with dialog kind 1; any other type is
        // fetched as a group and shown with kind 2.
        if (uiConversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            // 通过用户id获取好友信息
            SealUserInfoManager.getInstance().getFriendByID(uiConversation.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Friend>() {
                @Override
                public void onSuccess(Friend friend) {
                    onConversationAdded(friend);
                }

                public void onConversationAdded(Friend friend) {
                    if (friend != null) {
                        // Stored so the confirm listener and the dialog refer to the same friend.
                        selectedFriend = friend;
                        dialog = DialogCreator.createBusinessCardDialog(ForwardMsgActivity.this,
                                onClickListener, finalSenderName, finalUserImage, 1, selectedFriend.getDisplayName(), selectedFriend.getPortraitUri().toString());
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels; // 屏幕宽（像素）
                        // The dialog is 80% of the screen width, cut down to an int; a
                        // 1080-pixel-wide screen gives 864 pixels, and the height wraps the
                        // content.
                        dialog.getWindow().setLayout((int) (0.8 * width), WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    }

                }

                @Override
                public void onError(String errString) {

                }
            });

        } else {
            // A failed group lookup is ignored, so no dialog appears.
            SealUserInfoManager.getInstance().getGroupsByID(uiConversation.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Groups>() {
                @Override
                public void onSuccess(Groups groups) {
                    showGroupDialog(groups);
                }

                @Override
                public void onError(String errString) {

                }

                public void showGroupDialog(Groups groups) {
                    if (groups != null) {
                        selectedGroup = groups;
                        dialog = DialogCreator.createBusinessCardDialog(ForwardMsgActivity.this,
                                onClickListener, finalSenderName, finalUserImage, 2, selectedGroup.getName(), selectedGroup.getPortraitUri());
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels; // 屏幕宽（像素）
                        dialog.getWindow().setLayout((int) (0.8 * width), WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Reverse direction: sends the source friend's personal card into the tapped conversation,
     * whatever its type. The tapped conversation is looked up only to fill the dialog header.
     */
    private void sendBusinessCardDirect(final Intent intent, final UIConversation uiConversation) {
        // friend is loaded in the background by initView, so a tap before it arrives, or after a
        // failed lookup, only shows a toast.
        if (friend == null) {
            showToast("好友信息异常");
            return;
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        // Here the dialog is dismissed before the messages are built, whereas
                        // sendBusinessCard dismisses it after sending.
                        dialog.dismiss();
                        //发送名片消息
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        cardMessageData.setBusinessCard("businessCard");
                        cardMessageData.setType("0");
                        // Always a personal card, type "0", carrying the source friend's id.
                        cardMessageData.setUserName(friend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMessageData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        // The target is the tapped conversation's id and type, so one code path
                        // serves both private and group targets.
                        Message cardMsg = Message.obtain(uiConversation.getConversationTargetId(), uiConversation.getConversationType(), cardMessage);
                        RongIM.getInstance().sendMessage(cardMsg, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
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

                        //发送输入的消息
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage messageContent = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            // Any typed note follows the card into the same tapped conversation.
                            Message myMessage = Message.obtain(uiConversation.getConversationTargetId(), uiConversation.getConversationType(), messageContent);
                            RongIM.getInstance().sendMessage(myMessage, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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

                        //关闭转发会话列表
                        ActivityController.finishAll();

                        break;
                }
            }
        };

        // Both branches use dialog kind 1 because the card is always the source friend's; only the
        // header changes to the tapped friend or group.
        if (uiConversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            // 通过用户id获取好友信息
            SealUserInfoManager.getInstance().getFriendByID(uiConversation.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Friend>() {
                @Override
                public void onSuccess(Friend friend) {
                    onConversationAdded(friend);
                }

                @Override
                public void onError(String errString) {

                }

                public void onConversationAdded(Friend friend) {
                    if (friend != null) {
                        // The parameter hides the field of the same name, so the header uses the
                        // tapped friend while the card side reads ForwardMsgActivity.this.friend
                        // explicitly.
                        String userImage = friend.getPortraitUri().toString();
                        String senderName = friend.getDisplayName();
                        dialog = DialogCreator.createBusinessCardDialog(ForwardMsgActivity.this,
                                onClickListener, senderName, userImage, 1, ForwardMsgActivity.this.friend.getDisplayName(), ForwardMsgActivity.this.friend.getPortraitUri().toString());
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels; // 屏幕宽（像素）
                        dialog.getWindow().setLayout((int) (0.8 * width), WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    }

                }
            });

        } else {
            SealUserInfoManager.getInstance().getGroupsByID(uiConversation.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Groups>() {
                @Override
                public void onSuccess(Groups groups) {
                    showGroupDialog(groups);
                }

                @Override
                public void onError(String errString) {

                }

                public void showGroupDialog(Groups groups) {
                    if (groups != null) {
                        // For a group target, the header shows the group's portrait and name.
                        String userImage = groups.getPortraitUri().toString();
                        String senderName = groups.getName();
                        dialog = DialogCreator.createBusinessCardDialog(ForwardMsgActivity.this,
                                onClickListener, senderName, userImage, 1, ForwardMsgActivity.this.friend.getDisplayName(), ForwardMsgActivity.this.friend.getPortraitUri().toString());
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels; // 屏幕宽（像素）
                        dialog.getWindow().setLayout((int) (0.8 * width), WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    }

                }
            });
        }
    }

    /**
     * Merges a page of conversations into the adapter without refreshing the view. A gathered type
     * updates the one existing item for that type, or appends one if none exists. Any other
     * conversation is inserted at its sorted position when new, moved when the incoming data is
     * newer, and otherwise only has its unread count refreshed.
     */
    private void updateConversationList(List<Conversation> conversationsList) {
        for (Conversation newConversation : conversationsList) {
            final Conversation.ConversationType newConversationType = newConversation.getConversationType();
            String newConversationTargetId = newConversation.getTargetId();
            if (isGatheredType(newConversationType)) {
                // A negative position means no item for this type exists yet.
                int position = conversationAdapter.findGatheredItem(newConversationType);
                if (position >= 0) {
                    conversationAdapter.getItem(position).updateConversation(newConversation, true);
                } else {
                    // The onConversationAdded hook runs before the item is added to the adapter.
                    UIConversation uiConversation = UIConversation.obtain(mContext, newConversation, true);
                    onConversationAdded(uiConversation);
                    conversationAdapter.add(uiConversation);
                }
            } else {
                int position = conversationAdapter.findPosition(newConversationType, newConversationTargetId);
                // A negative position means this conversation is not in the adapter yet.
                if (position < 0) {
                    UIConversation uiConversation = UIConversation.obtain(mContext, newConversation, false);
                    onConversationAdded(uiConversation);
                    int index = findInsertIndex(uiConversation);
                    conversationAdapter.add(uiConversation, index);
                } else {
                    UIConversation item = conversationAdapter.getItem(position);
                    // With a newer send time the item is removed, updated and reinserted at the
                    // index computed for its new time and pin state. Removing it first keeps
                    // findInsertIndex from comparing the item with itself.
                    if (item.getUIConversationTime() < newConversation.getSentTime()) {
                        conversationAdapter.remove(position);
                        item.updateConversation(newConversation, false);
                        int index = findInsertIndex(item);
                        conversationAdapter.add(item, index);
                    } else {
                        // With the same or an older time the order stays as it is; only the unread
                        // count changes.
                        item.setUnReadMessageCount(newConversation.getUnreadMessageCount());
                    }
                }
            }
        }
    }

    // 置顶会话排在非置顶会话之前，同类中按时间倒序
    private int findInsertIndex(UIConversation conversation) {
        // Counts the leading items that must stay ahead of the given conversation. With the
        // adapter holding [A pinned 90, B pinned 50, C 80, D 40], an unpinned E at 60 passes A, B
        // and C and stops at D, giving 3; a pinned F at 70 passes A and stops at B, giving 1.
        // Equal times stop the scan, so a conversation goes ahead of existing ones with the same
        // time.
        int index = 0;
        int itemCount = conversationAdapter.getCount();

        for (int i = 0; i < itemCount; i++) {
            // A pinned conversation passes only pinned items that are strictly newer.
            if (conversation.isTop()) {
                if (conversationAdapter.getItem(i).isTop() && conversationAdapter.getItem(i).getUIConversationTime() > conversation.getUIConversationTime()) {
                    index++;
                } else {
                    break;
                }
            } else {
                // An unpinned conversation passes every pinned item and every strictly newer
                // unpinned item.
                if (conversationAdapter.getItem(i).isTop() || conversationAdapter.getItem(i).getUIConversationTime() > conversation.getUIConversationTime()) {
                    index++;
                } else {
                    break;
                }
            }

        }
        return index;
    }


    /**
     * Returns the gathered setting of the first config whose type is equal, or false when the type
     * has no config.
     */
    public boolean isGatheredType(Conversation.ConversationType type) {
        for (ConversationConfig config : configs) {
            if (config.conversationType.equals(type))
                return config.gathered;
        }
        return false;
    }


    /**
     * Hook called for each new UIConversation just before it enters the adapter; it does nothing
     * here.
     */
    public void onConversationAdded(UIConversation conversation) {

    }

    /**
     * Asks the input method service to hide the soft keyboard for the window holding the given
     * field; flags 0 means no extra hide options.
     */
    private void hideKeyboard(EditText editText){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
