/*
 * Searches the user's friends as the user types and acts on the friend that is tapped: it opens a
 * private chat, hands the friend to a forward or share dialog, or sends a business card. initView
 * reads the intent flags, loads every friend into allFriends and, in card mode, loads the target
 * group or user. Each keystroke stores the text in filterString and queues an AsyncTask on
 * searchExecutor that runs searchFriends. The result is shown only if filterString has not changed
 * in the meantime. onItemClick picks the action from the flags, and the two card dialogs build a
 * CardMessage plus an optional text message, send them through RongIM, then close every activity
 * registered with ActivityController.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.SearchResult;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.PinYin4j;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.query.TextSearcher;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Reads the intent extras filterString, forwardMsg, shareMsg, businessCard and type, and in card
 * mode also isSingle, reverse, isNotFriend and either groupId or userId; all of them are read in
 * initView.
 */
public class SearchMoreFriendsActivity extends KTBaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Holds the complete friend list. The friends callback in initView fills it, and searchFriends
     * scans it on executor threads.
     */
    private ArrayList<Friend> allFriends = new ArrayList<>();
    private EditText searchEditText;
    private ListView friendListView;
    private TextView noResultView;
    private LinearLayout backLayout;
    private LinearLayout resultLayout;

    private ThreadPoolExecutor searchExecutor;
    /**
     * Holds the latest text of the search box, starting with the intent's value. showSearchResult
     * compares each result's filter with it, so an older, slower search never overwrites the
     * results of a newer one.
     */
    private String filterString;
    /**
     * Holds only the most recently started search task, which is the only one onDestroy can
     * cancel.
     */
    private AsyncTask searchTask;
    /**
     * Mode flags from the intent. onItemClick checks forwardMsg, then shareMsg, then businessCard,
     * so the first one that is true decides the action.
     */
    private boolean forwardMsg;
    private boolean businessCard;
    private boolean shareMsg;
    private Dialog cardDialog;
    /**
     * When true, the card goes to the private chat with targetUserId; when false, it goes to the
     * group chat groupId.
     */
    boolean singleChat;
    /**
     * When false, the tapped friend's card is sent to the target. When true, selectedFriend's card
     * is sent to the tapped friend instead.
     */
    boolean reverseOrder;
    String groupId;
    /**
     * Target group, set by the getGroupsByID callback. Until it arrives it is null, and
     * showCardDialog then shows an empty header name and no portrait.
     */
    Groups group;
    String type = "";
    /**
     * Target user in single-chat card mode, filled asynchronously from UserInfoEngine3 or from the
     * friend store.
     */
    Friend selectedFriend;
    String targetUserId;
    /**
     * When true, the target user is fetched through UserInfoEngine3 instead of the local friend
     * store.
     */
    boolean notFriend;
    /**
     * Builds the pinyin sets that searchFriends matches against.
     */
    PinYin4j pinyinHelper = new PinYin4j();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_friends1);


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
    public void initView() {
        setHeadVisibility(View.GONE);
        // Registering here lets the card dialogs close this screen together with the others
        // through ActivityController.finishAll after sending.
        ActivityController.addActivity(SearchMoreFriendsActivity.this);
        // Friends arrive through a callback. Until it runs, allFriends is empty and every search
        // returns an empty list.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object object) {

                onFriendsLoaded((List<Friend>) object);
            }
            public void onFriendsLoaded(List<Friend> result) {

                if (result != null) {
                    allFriends.addAll(result);
                    // Writing the stored filter back into the box fires the TextWatcher, so the
                    // search reruns against the newly filled list.
                    searchEditText.setText(filterString);
                }
            }

            @Override
            public void onError(String errString) {

            }
        });

        Intent intent = getIntent();
        filterString = intent.getStringExtra("filterString");
        forwardMsg = intent.getBooleanExtra("forwardMsg", false);
        businessCard = intent.getBooleanExtra("businessCard",false);
        shareMsg = intent.getBooleanExtra("shareMsg",false);
        type = getIntent().getStringExtra("type");

        // Card mode needs to know where the card goes: a group, loaded by groupId, or a single
        // user, loaded by userId.
        if(businessCard){
            singleChat = getIntent().getBooleanExtra("isSingle",false);
            reverseOrder = getIntent().getBooleanExtra("reverse",false);
            notFriend = getIntent().getBooleanExtra("isNotFriend", false);
            if(singleChat == false){
                groupId = getIntent().getStringExtra("groupId");
                SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        onGroupLoaded((Groups)object);
                    }
                    public void onGroupLoaded(Groups result) {
                        if(result!=null){
                            group = result;

                        }else{
                            // A missing group shows an error toast and closes the screen, because
                            // no card could be addressed without it.
                            showToast("群信息异常");
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errString) {
                    }
                });
            }else{
                targetUserId = getIntent().getStringExtra("userId");

                if(notFriend){
                    // The listener is set before startEngine so the result for targetUserId can
                    // reach it. The Friend built from that result uses the user's name as its
                    // display name.
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo info) {
                            if(info!=null){
                                Friend friend=new Friend(info.getUserId(),info.getName(),info.getPortraitUri());
                                friend.setDisplayName(info.getName());
                                selectedFriend = friend;
                            }
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(targetUserId);

                }else{
                    // Looks the target up in the local friend store. A null result and an error
                    // both show a toast and close the screen.
                    SealUserInfoManager.getInstance().getFriendByID(targetUserId, new SealUserInfoManager.ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            onFriendLoaded((Friend) object);
                        }

                        @Override
                        public void onError(String errString) {
                            showToast("好友信息异常");
                            finish();
                        }

                        public void onFriendLoaded(Friend result) {
                            if(result!=null){
                                selectedFriend = result;

                            }else{
                                showToast("好友信息异常");
                                finish();
                            }
                        }

                    });
                }

            }
        }

        searchEditText = (EditText) findViewById(R.id.ac_et_search);
        friendListView = (ListView) findViewById(R.id.ac_lv_friend_list_detail_info);
        noResultView =(TextView) findViewById(R.id.ac_tv_search_no_results);
        backLayout =(LinearLayout) findViewById(R.id.ac_iv_press_back);
        resultLayout =(LinearLayout) findViewById(R.id.ac_ll_friend_list_result);
        // The pool has three core threads, a maximum of five and an unbounded queue. Because an
        // unbounded queue never fills, extra searches wait for a core thread rather than starting
        // new threads.
        searchExecutor = new ThreadPoolExecutor(QUERY_THREAD_POOL_SIZE, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        searchEditText.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            // Each change starts a new task. Earlier tasks are not cancelled, but showSearchResult
            // drops their results.
            public void onTextChanged(final CharSequence s, int start, int before, int count)
            {
                filterString = s.toString();

                searchTask = new AsyncTask<String, Void, SearchResult>()
                {
                    protected SearchResult doInBackground(String... params)
                    {
                        return searchInBackground(params);
                    }

                    protected void onPostExecute(SearchResult result)
                    {
                        showSearchResult(result);
                    }

                    protected SearchResult searchInBackground(String... search)
                    {
                        // Reads the filterString field at run time rather than the passed
                        // parameter, so a task may search text newer than the text it was started
                        // with.
                        return searchFriends(filterString);
                    }

                    protected void showSearchResult(SearchResult result)
                    {
                        // Drops stale results. For example, typing "a" then "ab" starts two
                        // searches; if the "a" result arrives when filterString is already "ab",
                        // it is ignored.
                        if (result.getFilterStr().equals(filterString)) {
                            List<Friend> friendList = result.getFriendList();
                            // Each non-stale result gets a fresh adapter over its list, which
                            // replaces the previous one.
                            if (friendList.size() > 0) {
                                resultLayout.setVisibility(View.VISIBLE);
                                friendListView.setVisibility(View.VISIBLE);
                                final FriendListAdapter2 adapter = new FriendListAdapter2(friendList);
                                friendListView.setAdapter(adapter);
                            } else {
                                resultLayout.setVisibility(View.GONE);
                                friendListView.setVisibility(View.GONE);
                            }

                            if (filterString.equals("")) {
                                noResultView.setVisibility(View.GONE);
                            }

                            // An empty result shows the no-result message only when something was
                            // typed. An empty box just hides the list.
                            if (friendList.size() == 0) {
                                if (filterString.equals("")) {
                                    noResultView.setVisibility(View.GONE);
                                } else {
                                    noResultView.setVisibility(View.VISIBLE);
                                    // Builds the message as the prefix string, then the query in a
                                    // fixed color, then the suffix string. For the query "li",
                                    // only "li" is colored.
                                    SpannableStringBuilder style = new SpannableStringBuilder();
                                    style.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder highlight = new SpannableStringBuilder(filterString);
                                    // The span covers the whole query, from 0 to
                                    // filterString.length().
                                    highlight.setSpan(new ForegroundColorSpan(Color.parseColor("#51BAF9")), 0, filterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    style.append(highlight);
                                    style.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    noResultView.setText(style);
                                }
                            } else {
                                noResultView.setVisibility(View.GONE);
                            }
                        }
                    }
                };
                // Running on searchExecutor instead of the default serial executor lets up to
                // three searches run at once. searchFriends is synchronized, so they still scan
                // one at a time.
                searchTask.executeOnExecutor(searchExecutor, new String[]{
                        s.toString()
                });
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the EditText does not also handle a tap on
                // the clear icon.
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable; the array is
                    // ordered left, top, right, bottom.
                    final int DRAWABLE_RIGHT = 2;

                    // touch on the right-hand clear icon empties the search
                    if(event.getRawX() >= (searchEditText.getRight() - searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()*2)) {
                        // The returned result is not used. setText("") then fires the watcher,
                        // whose empty-filter search hides the list and the no-result text.
                        searchFriends("");
                        searchEditText.setText("");
                        flag = true;
                    }
                }
                return flag;
            }

        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        friendListView.setOnItemClickListener(this);

    }

    @Override
    public void initData() {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from FriendListAdapter2, whose getItem returns a Friend, or null past the end,
        // which fails the instanceof check.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof Friend) {
            Friend friend = (Friend) object;
            if(forwardMsg){
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The forward and share dialogs get the screen width in pixels, presumably to size
                // themselves.
                DialogCreator.createForwardMsg(SearchMoreFriendsActivity.this,
                        dm.widthPixels, true, null , null, friend);
            }else if(shareMsg){
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                DialogCreator.createShareMsg(SearchMoreFriendsActivity.this,
                        dm.widthPixels, true, null , null, friend,type);
            }else if(businessCard){
                // Chooses which side of the card is the tapped friend; see reverseOrder.
                if(!reverseOrder){
                    showCardDialog(getIntent(), null, friend);
                }else{
                    showFriendCardDialog(getIntent(), friend);
                }
            }else{
                // With no mode flag set, a tap simply opens a private chat with that friend.
                RongIM.getInstance().startPrivateChat(mContext, friend.getUserId(), friend.getDisplayName());
            }

        }
    }


    /**
     * Shows a confirmation dialog whose header is the target (group or selectedFriend) and whose
     * body is the card being sent. A non-null friend makes a personal card; a null friend makes a
     * group card from the group parameter. Confirming sends the card and any typed note to
     * targetUserId or groupId, hides the keyboard, and closes all registered activities.
     */
    public void showCardDialog(Intent intent, Groups group, Friend friend) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        cardDialog.dismiss();
                        CardMessage cardmessage = new CardMessage();
                        CardMessageData data = new CardMessageData();

                        // Personal cards carry type "0" with the friend's user id; group cards
                        // carry type "1" with the group id and bulletin.
                        data.setBusinessCard("businessCard");
                        if(friend !=null){
                            data.setType("0");
                            data.setUserName(friend.getUserId());
                            cardmessage.setContent("推荐了一张个人名片");
                        }else{
                            data.setType("1");
                            data.setGid(group.getGroupsId());
                            data.setDesc(group.getBulletin());
                            cardmessage.setContent("推荐了一张群名片");
                        }
                        // If the JSON conversion fails, the stack trace is printed, the extra
                        // stays unset, and the card is still sent.
                        try {
                            cardmessage.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        // The card message is addressed according to singleChat: a private
                        // conversation with targetUserId or a group conversation with groupId.
                        io.rong.imlib.model.Message cardMsg = singleChat?
                                io.rong.imlib.model.Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, cardmessage)
                                :io.rong.imlib.model.Message.obtain(groupId, Conversation.ConversationType.GROUP, cardmessage);


                        //发送消息
                        RongIM.getInstance().sendMessage(cardMsg, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(io.rong.imlib.model.Message message) {

                            }

                            @Override
                            public void onSuccess(io.rong.imlib.model.Message message) {

                            }

                            @Override
                            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        // The note is read from the shared input field of DialogCreator's dialog
                        // and is sent as a separate text message to the same conversation, only
                        // when it is not empty.
                        if(!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())){
                            TextMessage textMsg = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            io.rong.imlib.model.Message message = singleChat?
                                    io.rong.imlib.model.Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE,textMsg)
                                    :io.rong.imlib.model.Message.obtain(groupId, Conversation.ConversationType.GROUP, textMsg);


                            //发送消息
                            RongIM.getInstance().sendMessage(message, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                        hideKeyboard(DialogCreator.input_edit_text);
                        // Closes this screen and every other activity registered with
                        // ActivityController, ending the card-sending flow.
                        ActivityController.finishAll();

                        break;

                    default:
                        break;
                }
            }
        };


        // The header falls back to an empty name and a null portrait when the target has not
        // loaded yet.
        String targetPortrait = null;
        String targetName = "";
        if(singleChat == false){
            if(this.group!=null){
                targetPortrait = this.group.getPortraitUri().toString();
                targetName = this.group.getName();
            }

        }else{
            if(selectedFriend!=null){
                targetPortrait = selectedFriend.getPortraitUri().toString();
                targetName = selectedFriend.getDisplayName();
            }

        }

        // The group branch passes 2 and the friend branch passes 1 to createBusinessCardDialog,
        // together with the card's name and portrait.
        if(friend == null) {
            String groupName = group.getName();
            cardDialog = DialogCreator.createBusinessCardDialog(mContext, listener, targetName, targetPortrait, 2, groupName, group.getPortraitUri().toString());
        }else {
            String friendName = friend.getDisplayName();
            cardDialog = DialogCreator.createBusinessCardDialog(mContext, listener, targetName, targetPortrait, 1, friendName, friend.getPortraitUri().toString());
        }


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Sets the dialog width to 80% of the screen. For example, 1080 pixels gives a
        // 864-pixel-wide dialog; the height wraps the content.
        cardDialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.show();
    }

    /**
     * The reverse card flow: the tapped friend is the recipient, and selectedFriend is the person
     * whose card is sent. Confirming sends a personal card with selectedFriend's id and any note
     * privately to the tapped friend, then closes all registered activities.
     */
    public void showFriendCardDialog(Intent intent, Friend friend) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        cardDialog.dismiss();
                        CardMessage cardmessage = new CardMessage();
                        CardMessageData data = new CardMessageData();

                        data.setBusinessCard("businessCard");
                        data.setType("0");
                        // The card describes selectedFriend, while the messages below go to
                        // friend.getUserId().
                        data.setUserName(selectedFriend.getUserId());
                        cardmessage.setContent("推荐了一张个人名片");
                        try {
                            cardmessage.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        io.rong.imlib.model.Message cardMsg =
                                io.rong.imlib.model.Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, cardmessage);


                        //发送消息
                        RongIM.getInstance().sendMessage(cardMsg, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(io.rong.imlib.model.Message message) {

                            }

                            @Override
                            public void onSuccess(io.rong.imlib.model.Message message) {

                            }

                            @Override
                            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        if(!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())){
                            TextMessage textMsg = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            io.rong.imlib.model.Message message =
                                    io.rong.imlib.model.Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE,textMsg);


                            //发送消息
                            RongIM.getInstance().sendMessage(message, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                        hideKeyboard(DialogCreator.input_edit_text);
                        ActivityController.finishAll();

                        break;

                    default:
                        break;
                }
            }
        };

        {
            // The header shows the tapped friend. If selectedFriend has not loaded yet, no dialog
            // is built and the tap does nothing.
            String friendPortrait = friend.getPortraitUri().toString();
            String friendName = friend.getDisplayName();
            if (selectedFriend != null) {
                String targetFriendName = selectedFriend.getDisplayName();
                cardDialog = DialogCreator.createBusinessCardDialog(mContext, listener, friendName, friendPortrait, 1, targetFriendName, selectedFriend.getPortraitUri().toString());
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                cardDialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
                cardDialog.show();
            }
        }

    }
    @Override
    public void onDestroy()
    {
        // Cancels only the latest search task. Earlier tasks are not tracked.
        if (searchTask != null)
        {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (searchExecutor != null)
        {
            // After shutdown, the pool accepts no new tasks, while already queued tasks still run.
            searchExecutor.shutdown();
        }

        super.onDestroy();
    }

    /**
     * Matches allFriends against filter and returns the list together with the filter it was
     * computed for. Being synchronized, concurrent executor threads scan one at a time. An empty
     * filter or one containing an apostrophe yields an empty list.
     */
    private synchronized SearchResult searchFriends(String filter) {
        List<Friend> searchResult = new ArrayList<Friend>();
        SearchResult searchResult2 = new SearchResult();
        if (filter.equals("")) {
            searchResult2 = new SearchResult();
            searchResult2.setFilterStr("");
            searchResult2.setFriendList(searchResult);
        } else {
            // Any filter containing an apostrophe returns no friends without scanning.
            if (filter.contains("'")) {
                searchResult2 = new SearchResult();
                searchResult2.setFilterStr(filter);
                searchResult2.setFriendList(searchResult);
            } else {
                for (Friend friend : allFriends) {
                    try {
                        // First tries a plain text match of the filter against the display name,
                        // the name, the user id and getHhNo, passing false as the first argument
                        // to TextSearcher.contains.
                        if (TextSearcher.contains(false, friend.getDisplayName(), filter) ||
                                TextSearcher.contains(false, friend.getName(), filter) ||
                                TextSearcher.contains(false, friend.getUserId(), filter) ||
                                TextSearcher.contains(false, friend.getHhNo(), filter)
                                ) {
                            searchResult.add(friend);
                        } else {
                            // Otherwise, collects two pinyin sets for the display name and adds
                            // the name's sets only when the name differs from the display name.
                            Set<String> pinyin = pinyinHelper.getPinyin(friend.getDisplayName());
                            if (!friend.getDisplayName().equals(friend.getName())) {
                                final Set<String> nameSpellSet = pinyinHelper.getPinyin(friend.getName());
                                pinyin.addAll(nameSpellSet);
                            }
                            Set<String> spell = pinyinHelper.getAllPinyin(friend.getDisplayName());
                            if (!friend.getDisplayName().equals(friend.getName())) {
                                final Set<String> nameSpellSet = pinyinHelper.getAllPinyin(friend.getName());
                                spell.addAll(nameSpellSet);
                            }
                            boolean find = false;
                            for (String py : pinyin) {
                                // The filter is lowercased before matching. For example, "Zh"
                                // matches any set entry containing "zh".
                                if (py.toString().contains(filter.toLowerCase())) {
                                    searchResult.add(friend);
                                    find = true;
                                    break;
                                }
                            }
                            // The second set is tried only when the first set found nothing, so a
                            // friend is added at most once.
                            if (!find) {
                                for (String py : spell) {
                                    if (py.toString().contains(filter.toLowerCase())) {
                                        searchResult.add(friend);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure for one friend, such as a null field, is logged, that friend
                        // is skipped, and the loop continues.
                        RLog.d("searchdebug", e.getMessage());
                    }
                }
                searchResult2.setFriendList(searchResult);
                searchResult2.setFilterStr(filter);
            }
        }
        return searchResult2;
    }

    /**
     * Core size of searchExecutor; with its unbounded queue this is also the number of threads
     * that actually run.
     */
    private static final int QUERY_THREAD_POOL_SIZE = 3;

    /**
     * Shows one search result list with each friend's avatar and display name. onItemClick reads
     * the rows back through getItem.
     */
    private class FriendListAdapter2 extends BaseAdapter {
        private List<Friend> friends;

        public FriendListAdapter2(List<Friend> friends) {
            this.friends = friends;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return this.friends != null ? this.friends.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Friend friend = (Friend) this.getItem(position);
            ViewHolder2 holder;
            // A recycled row keeps its ViewHolder2 in the view tag, so the child lookups run once
            // per inflated row.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = View.inflate(SearchMoreFriendsActivity.this, R.layout.item_filter_friend_list1, null);
                holder.avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.item_aiv_friend_image);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_tv_friend_name_single);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // A null item, which getItem returns past the end of the list, leaves the row's
            // previous contents in place.
            if (friend != null) {
                holder.nameText.setVisibility(View.VISIBLE);
                String displayName = friend.getDisplayName();
                String name = friend.getName();
                String userId = friend.getUserId();
                String  hhname = friend.getHhNo();

                if (TextSearcher.contains(false, displayName, filterString)) {
                } else if (TextSearcher.contains(false, name, filterString)) {
                } else if (TextSearcher.contains(false, userId, filterString)) {
                } else if (TextSearcher.contains(false, hhname, filterString)) {
                }
                ShowImageUtils.showImageViewNormal(mContext, holder.avatar,
                        friend.getPortraitUri().toString());
                // A null display name is shown as an empty string.
                holder.nameText.setText(friend.getDisplayName() != null ? friend.getDisplayName() : "");
            }
            return convertView;
        }



        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing for positions past the end of the list or when the
            // list is null.
            return this.friends != null && position < this.friends.size() ? this.friends.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, because rows have no stable id.
            return position;
        }
    }
    /**
     * Caches the two child views of a row so getView can reuse inflated rows.
     */
    class ViewHolder2 {
        TextView nameText;
        SelectableRoundedImageView avatar;
    }

    /**
     * Hides the soft keyboard attached to editText's window. The card dialogs call it with the
     * dialog's note field before closing all activities.
     */
    private void hideKeyboard(EditText editText){
        InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


}
