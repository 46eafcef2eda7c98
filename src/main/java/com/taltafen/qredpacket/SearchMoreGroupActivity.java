/*
 * Searches the user's groups by name and, when one is tapped, either forwards or shares content to
 * it, sends a business card, or opens a group chat, depending on the flags in the launching
 * intent. All groups are loaded once into allGroups; each edit of the search field starts an
 * AsyncTask on searchExecutor that runs the synchronized searchGroups. A result is shown only when
 * its filter text still equals the latest filterString. In business-card mode, initView first
 * loads the friend or group named in the intent into fields that the card dialogs later read.
 * onDestroy cancels the newest task and stops the executor.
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
import android.view.Window;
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
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.CharacterParser;
import com.taltafen.qredpacket.util.query.TextSearcher;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchMoreGroupActivity extends KTBaseActivity {

    /**
     * Setting text on this field fires the TextWatcher below, which is how both the initial query
     * and the clear button start a search.
     */
    private EditText searchEdit;
    private ListView groupListView;
    private TextView noResultText;
    private LinearLayout backLayout;
    private LinearLayout resultLayout;
    /**
     * Holds only the most recently started search task, so onDestroy can cancel just that one.
     */
    private AsyncTask searchTask;
    private ThreadPoolExecutor searchExecutor;
    /**
     * The latest text of the search field, written on the UI thread; results whose filter text
     * differs from it are dropped.
     */
    private String filterString;
    /**
     * Full group list that searchGroups filters; it stays empty until the getGroups callback adds
     * to it.
     */
    private ArrayList<Groups> allGroups = new ArrayList<>();

    private boolean forwardMsg;
    private boolean businessCard;
    private boolean shareMsg;

    /**
     * Shared by both card dialogs so their button listeners can dismiss whichever dialog is
     * showing.
     */
    private Dialog cardDialog;
    /**
     * Business-card flags from the intent: isSingle picks a private target (userId) over a group
     * target (groupId), reverse sends the friend's card to the tapped group instead, and
     * isNotFriend picks the user lookup path.
     */
    boolean isSingle;
    /**
     * Filled asynchronously in initView; showGroupCardDialog shows nothing while it is still null.
     */
    private Friend friend;
    boolean reverse,isNotFriend;
    String groupId, userId;
    /**
     * The business-card target group loaded by groupId; it supplies the dialog header in
     * showSendCardDialog.
     */
    Groups group;
    String type="";

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is set directly in onCreate with setContentView instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_group1);
    }



    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        // Registering here lets ActivityController.finishAll, called after a card is sent, close
        // this screen too.
        ActivityController.addActivity(this);
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                List<Groups> groupList = (List<Groups>) o;
                if(groupList !=null ){
                    allGroups.addAll(groupList);
                    // Writing filterString back into the field triggers onTextChanged, so the
                    // query passed by the caller is searched once groups are available.
                    searchEdit.setText(filterString);
                }
            }

            @Override
            public void onError(String arg0) {

            }
        });

        Intent intent = getIntent();
        filterString = intent.getStringExtra("filterString");
        forwardMsg = intent.getBooleanExtra("forwardMsg", false);
        businessCard = getIntent().getBooleanExtra("businessCard", false);
        shareMsg = getIntent().getBooleanExtra("shareMsg", false);
        // Passed unchanged to DialogCreator.createShareMsg when a group is tapped in share mode.
        type=getIntent().getStringExtra("type");

        if (businessCard) {
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            reverse = getIntent().getBooleanExtra("reverse", false);
            isNotFriend = getIntent().getBooleanExtra("isNotFriend", false);
            if (isSingle) {
                userId = getIntent().getStringExtra("userId");
                if (isNotFriend) {
                    // The listener is set before startEngine so the lookup result has somewhere to
                    // go; it wraps the UserInfo in a Friend whose display name is the user's name,
                    // which the dialog later reads through getDisplayName.
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo result) {
                            if (result != null) {
                                Friend userInfo = new Friend(result.getUserId(), result.getName(), result.getPortraitUri());
                                userInfo.setDisplayName(result.getName());
                                friend = userInfo;
                            }
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(userId);
                } else {
                    // For a known friend, a missing record or an error shows a toast and closes
                    // the screen, since no card could be built.
                    SealUserInfoManager.getInstance().getFriendByID(userId, new SealUserInfoManager.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Friend userInfo = (Friend) o;
                            if (userInfo != null) {
                                friend = userInfo;
                            } else {
                                showToast("好友信息异常");
                                finish();
                            }
                        }

                        @Override
                        public void onError(String s) {
                            showToast("好友信息异常");
                            finish();
                        }
                    });
                }

            } else {
                groupId = getIntent().getStringExtra("groupId");
                // A null group closes the screen, but onError leaves group null, and
                // showSendCardDialog then shows an empty name and no image in its header.
                SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Groups groupsInfo = (Groups) o;
                        if (groupsInfo != null) {
                            group = groupsInfo;
                        } else {
                            showToast("群信息异常");
                            finish();
                        }
                    }

                    @Override
                    public void onError(String s) {
                    }
                });
            }
        }


        searchEdit = (EditText) findViewById(R.id.ac_et_search);
        groupListView = (ListView) findViewById(R.id.ac_lv_group_list_detail_info);
        noResultText = (TextView) findViewById(R.id.ac_tv_search_no_results);
        backLayout = (LinearLayout) findViewById(R.id.ac_iv_press_back);
        resultLayout = (LinearLayout) findViewById(R.id.ac_ll_group_list_result);

        // With an unbounded LinkedBlockingQueue the pool never grows past its 3 core threads;
        // extra searches wait in the queue.
        searchExecutor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated before the task is started, so the staleness check in onSearchResult
                // always compares against the newest text.
                filterString = s.toString();
                // A new task is made on every keystroke and earlier ones are not cancelled. Typing
                // "a" then "ab" quickly starts two searches; if the one for "a" finishes last, its
                // filter "a" differs from "ab" and its result is ignored.
                searchTask = new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return searchInBackground((String[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        onSearchResult((SearchResult) o);
                    }

                    protected SearchResult searchInBackground(String... params) {
                        // This searches the text passed to executeOnExecutor, so the result is
                        // labelled with the same text it was matched against. The check in
                        // onSearchResult compares that label with the latest field text.
                        return searchGroups(params[0]);
                    }

                    protected void onSearchResult(SearchResult result) {
                        // Runs on the UI thread in onPostExecute; any result not matching the
                        // current text is discarded without touching the views.
                        if (result.getFilterStr().equals(filterString)) {
                            List<Groups> groupList = result.getGroupList();
                            if (groupList.size() > 0) {
                                resultLayout.setVisibility(View.VISIBLE);
                                groupListView.setVisibility(View.VISIBLE);
                                GroupSearchAdapter adapter = new GroupSearchAdapter(SearchMoreGroupActivity.this, groupList, filterString);
                                groupListView.setAdapter(adapter);
                            } else {
                                resultLayout.setVisibility(View.GONE);
                                groupListView.setVisibility(View.GONE);
                            }

                            // An empty query always hides the no-result message, whatever the list
                            // holds; searchGroups returns an empty list for it anyway.
                            if (filterString.equals("")) {
                                noResultText.setVisibility(View.GONE);
                            }
                            if (groupList.size() == 0) {
                                if (filterString.equals("")) {
                                    noResultText.setVisibility(View.GONE);
                                } else {
                                    noResultText.setVisibility(View.VISIBLE);
                                    // Builds the message as prefix string + highlighted query +
                                    // suffix string, so only the user's text takes the accent
                                    // color.
                                    SpannableStringBuilder ssb2 = new SpannableStringBuilder();
                                    ssb2.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder ssb1 = new SpannableStringBuilder(filterString);
                                    // The span covers index 0 to the query length, so the whole
                                    // query is colored; INCLUSIVE_EXCLUSIVE does not stretch it
                                    // over the suffix appended after it.
                                    ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#51BAF9")), 0, filterString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ssb2.append(ssb1);
                                    ssb2.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    noResultText.setText(ssb2);
                                }
                            } else {
                                noResultText.setVisibility(View.GONE);
                            }
                        }
                    }
                };
                // The current text is passed as params[0], which searchInBackground reads and
                // stores as the result's filter text.
                searchTask.executeOnExecutor(searchExecutor, new String[]{s.toString()});
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 点击输入框右侧的清除图标时清空搜索内容
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // Index 2 of getCompoundDrawables is the right-hand drawable. A release counts as
                // a tap on it when rawX is within twice that drawable's width of the field's right
                // edge; for example, right = 1000 and width 40 gives rawX >= 920.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= (searchEdit.getRight() - searchEdit.getCompoundDrawables()[2].getBounds().width() * 2)) {
                    // Clearing the text re-runs the search with "", which hides both the result
                    // list and the no-result message.
                    searchEdit.setText("");
                    searchEdit.clearFocus();
                    handled = true;
                }
                // Returning false for other touches lets the EditText handle them as usual, such
                // as moving the cursor.
                return handled;
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads GroupSearchAdapter.getItem, which can return null, so
                // the instanceof check also guards against that.
                Object object = parent.getItemAtPosition(position);
                if (object instanceof Groups) {
                    Groups groups = (Groups) object;
                    // The flags are checked in this order, so forwardMsg wins over shareMsg, and
                    // shareMsg over businessCard; with none set, the tap opens the group chat.
                    if (forwardMsg) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The screen width in pixels is passed so the dialog can size itself.
                        DialogCreator.createForwardMsg(SearchMoreGroupActivity.this, dm.widthPixels, false, null, groups, null);
                    } else if (shareMsg) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        DialogCreator.createShareMsg(SearchMoreGroupActivity.this, dm.widthPixels, true, null, groups, null,type);
                    } else if (businessCard) {
                        // reverse sends the preloaded friend's card into the tapped group;
                        // otherwise the tapped group's card goes to the conversation named by
                        // userId or groupId.
                        if (reverse) {
                            showGroupCardDialog(getIntent(), groups);
                        } else {
                            // friend is passed as null here, so the dialog always builds a group
                            // card for the tapped group.
                            showSendCardDialog(getIntent(), groups, null);
                        }
                    } else {
                        RongIM.getInstance().startGroupChat(mContext, groups.getGroupsId(), groups.getName());
                    }
                }
            }
        });
    }

    /**
     * 展示名片对话框，确认后把好友名片或群名片发送到当前会话
     */
    public void showSendCardDialog(Intent intent,Groups group,Friend friend) {
        // Inside this listener, group and friend are the method parameters, which shadow the
        // fields: they choose what the card describes, while isSingle, userId and groupId choose
        // where it is sent.
        View.OnClickListener clickListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        cardDialog.dismiss();
                        // Card type "0" carries a user ID, and type "1" carries a group ID and the
                        // group bulletin; the chosen type also sets the visible content text.
                        final CardMessage cardMessage = new CardMessage();

                        CardMessageData cardMessageData = new CardMessageData();
                        cardMessageData.setBusinessCard("businessCard");
                        if(friend!=null){
                            cardMessageData.setType("0");
                            cardMessageData.setUserName(friend.getUserId());
                            cardMessage.setContent("推荐了一张个人名片");
                        }else {
                            cardMessageData.setType("1");
                            cardMessageData.setGid(group.getGroupsId());
                            cardMessageData.setDesc(group.getBulletin());
                            cardMessage.setContent("推荐了一张群名片");

                        }
                        try {
                            // If serialization throws, the error is only printed and the card is
                            // still sent without its extra data.
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMessageData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        // isSingle picks a PRIVATE conversation with userId; otherwise a GROUP
                        // conversation with groupId.
                        Message giveLikeMsg = isSingle?
                                Message.obtain(userId, Conversation.ConversationType.PRIVATE, cardMessage):
                                Message.obtain(groupId, Conversation.ConversationType.GROUP, cardMessage);


                        RongIM.getInstance().sendMessage(giveLikeMsg, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {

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
                        // The optional note typed into the dialog's input field is sent as a
                        // separate text message after the card, only when it is not empty.
                        if(!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())){
                            TextMessage msg = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message message = isSingle?
                                    Message.obtain(userId, Conversation.ConversationType.PRIVATE, msg):
                                    Message.obtain(groupId, Conversation.ConversationType.GROUP, msg);

                            RongIM.getInstance().sendMessage(message, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {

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
                        // Closes every registered activity, ending the whole selection flow once
                        // the messages have been handed to sendMessage.
                        ActivityController.finishAll();
                        break;
                    default:
                        break;
                }
            }
        };

        // The header shows the conversation being sent to (this.group or this.friend from
        // initView); it stays empty with no image if that lookup has not finished.
        String image=null;
        String name="";
        if(!isSingle){
            if(this.group!=null){
                image = this.group.getPortraitUri().toString();
                name=this.group.getName();
            }
        }else {
            if (this.friend != null) {
                image = this.friend.getPortraitUri().toString();
                name=this.friend.getDisplayName();
            }
        }

        // The card preview uses the tapped group when friend is null; 2 and 1 tell
        // createBusinessCardDialog which kind of card it is showing.
        if(friend==null){
            String groupName = group.getName();
            String groupImage = group.getPortraitUri().toString();
            cardDialog = DialogCreator.createBusinessCardDialog(mContext, clickListener, name, image, 2, groupName,groupImage);
        }else {
            String friendName = friend.getDisplayName();
            String friendImage = friend.getPortraitUri().toString();
            cardDialog = DialogCreator.createBusinessCardDialog(mContext, clickListener, name, image,1, friendName,friendImage);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = cardDialog.getWindow();
        // Dialog width is 80% of the screen width; for example, 1080 px gives (int) 864.0 = 864
        // px, with the height wrapping the content.
        dialogWindow.setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.show();
    }



    /**
     * 展示名片对话框，确认后把当前好友的名片发送到所选群
     */
    public  void showGroupCardDialog(Intent intent, Groups group) {
        // Sends the card of the field friend, the user loaded in initView, into the tapped group
        // passed as group.
        View.OnClickListener clickListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        cardDialog.dismiss();
                        final CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        cardMessageData.setBusinessCard("businessCard");
                        cardMessageData.setType("0");
                        // Reads the field friend, which is non-null here because the dialog is
                        // created only when friend is set.
                        cardMessageData.setUserName(friend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");

                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMessageData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message giveLikeMsg = Message.obtain(group.getGroupsId(), Conversation.ConversationType.GROUP, cardMessage);
                        RongIM.getInstance().sendMessage(giveLikeMsg, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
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


                        if(!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())){
                            TextMessage msg = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message message = Message.obtain(group.getGroupsId(), Conversation.ConversationType.GROUP, msg);
                            RongIM.getInstance().sendMessage(message, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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
                    default:
                        break;
                }
            }
        };
        // The header shows the tapped group as the receiver, and the card preview shows the
        // friend.
        String image = group.getPortraitUri().toString();
        String name = group.getName();
        // While the friend lookup is still pending or has failed, no dialog is created, so tapping
        // a group does nothing.
        if (friend != null) {
            String friendName = friend.getDisplayName();
            String friendImage = friend.getPortraitUri().toString();
            cardDialog = DialogCreator.createBusinessCardDialog(mContext, clickListener, name, image, 1, friendName, friendImage);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window dialogWindow = cardDialog.getWindow();
            dialogWindow.setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
            cardDialog.show();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * synchronized because up to three pool threads may call this at once; they take turns reading
     * allGroups.
     */
    private synchronized SearchResult searchGroups(String filterStr) {
        SearchResult result = new SearchResult();
        List<Groups> groupList = new ArrayList<>();
        // An empty query returns an empty list labelled "", which onSearchResult treats as
        // "nothing to show, no message".
        if (filterStr.equals("")) {
            result = new SearchResult();
            result.setFilterStr("");
            result.setGroupList(groupList);
        } else if (filterStr.contains("'")) {
            result = new SearchResult();
            result.setFilterStr(filterStr);
            result.setGroupList(groupList);
        } else {
            for (Groups groups : this.allGroups) {
                // Each group is kept when TextSearcher.contains reports the query inside its name;
                // the list keeps the order of allGroups.
                if (TextSearcher.contains(false, groups.getName(), filterStr)) {
                    groupList.add(groups);
                }
            }
            result.setGroupList(groupList);
            result.setFilterStr(filterStr);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        if (searchTask != null) {
            // Only the newest task is cancelled; once cancelled, AsyncTask does not call its
            // onPostExecute, so no views are updated after destruction.
            searchTask.cancel(true);
            searchTask = null;
        }
        if (searchExecutor != null) {
            // shutdownNow interrupts running searches and drops queued ones, so no thread outlives
            // the screen.
            searchExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Backs the result list; it is rebuilt for every accepted result, holding that result's list
     * and the query used to highlight names.
     */
    public class GroupSearchAdapter extends BaseAdapter {

        private Context context;
        private List<Groups> groups;
        private String filterString;


        public GroupSearchAdapter(Context context, List<Groups> groups, String filterString) {
            this.context = context;
            this.groups = groups;
            this.filterString = filterString;
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty list instead of throwing.
            return this.groups != null ? this.groups.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, which getView and the click handler both check
            // for.
            return this.groups != null && position < this.groups.size() ? this.groups.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Groups search = (Groups) this.getItem(position);
            ViewHolder2 holder;

            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder2 tag
            // only when no old row is passed in.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = View.inflate(this.context, R.layout.item_filter_group_list1, null);
                holder.groupImage = (SelectableRoundedImageView) convertView.findViewById(R.id.item_iv_group_image);
                holder.groupName = (TextView) convertView.findViewById(R.id.item_tv_group_name_single);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            if (search != null) {
                ShowImageUtils.showImageViewNormal(context, holder.groupImage, search.getPortraitUri().toString());
                holder.groupName.setVisibility(View.VISIBLE);
                // CharacterParser colors the part of the name that matches this adapter's own
                // filterString, the query this result was built from.
                holder.groupName.setText(CharacterParser.getInstance().getColoredGroupName(this.filterString, search.getName()));
            } else {
                // A row with no item hides its name, but its image is left as it was.
                holder.groupName.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder2 {
            SelectableRoundedImageView groupImage;
            TextView groupName;
        }
    }

    //隐藏软键盘
    private void hideKeyboard(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the dialog's input field, which must still be attached for the
        // keyboard to be dismissed.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
