/*
 * Searches the user's locally cached friends as text is typed and, depending on how the activity
 * was started, forwards or shares a tapped result. initView reads the intent flags and, in share
 * mode, loads the target group or user asynchronously; it also loads every friend into the friends
 * list. Each text change runs an AsyncTask on a private executor that calls the synchronized
 * searchFriends, and onPostExecute fills the list through FriendListAdapter2 or shows a
 * highlighted no-result line. Tapping a result in share mode opens a card dialog that sends a
 * CardMessage plus optional text, then calls ActivityController.finishAll.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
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
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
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

/**
 * Registers itself as the item-click listener of resultListView in initView, so onItemClick
 * receives the Friend objects that FriendListAdapter2 returns.
 */
public class SearchFriendBusinessActivity extends KTBaseActivity implements AdapterView.OnItemClickListener {
    private EditText searchEditText;
    private ListView resultListView;
    private TextView noResultView;
    private String filterText;
    private LinearLayout backLayout;
    /**
     * Holds only the most recently started search task; earlier tasks are no longer referenced
     * once a new key is typed.
     */
    private AsyncTask searchTask;
    private ThreadPoolExecutor searchExecutor;
    private LinearLayout resultLayout;
    private Dialog cardDialog;
    //标识是转发消息
    private boolean forwardMode = false;
    /**
     * Set when the intent flags equal exactly 2; a tap then opens a business-card dialog and the
     * extras below are read.
     */
    private boolean shareMode = false;
    /**
     * True sends to the private conversation userId; false sends to the group conversation
     * groupId.
     */
    boolean isSingle;
    String userId, groupId, appKey;
    /**
     * Filled asynchronously in share mode when isSingle is false; stays null if the lookup fails,
     * and the card dialog then has an empty title and no icon.
     */
    Groups group;
    /**
     * The share-mode user, filled asynchronously from UserInfoEngine3 or the friend table;
     * showReverseCardDialog shows nothing while it is still null.
     */
    Friend friend;
    /**
     * Chooses showReverseCardDialog, which sends this activity's friend card to the tapped person,
     * instead of showCardDialog, which sends the tapped person's card to the conversation.
     */
    boolean reverse;
    /**
     * When true, the share-mode user is looked up through UserInfoEngine3 instead of the local
     * friend table, because that user may not be a friend.
     */
    boolean isNotFriend;

    @Override
    protected int getLayoutId() {
        // Returns 0; onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_business);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.white);
        setHeadVisibility(View.GONE);
        ActivityController.addActivity(this);
        // The whole flags value is compared, so an intent carrying any extra flag bits enables
        // neither mode.
        if (getIntent().getFlags() == 1) {
            forwardMode = true;
        }
        if (getIntent().getFlags() == 2) {
            shareMode = true;
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            reverse = getIntent().getBooleanExtra("reverse", false);
            appKey = getIntent().getStringExtra("appKey");
            isNotFriend = getIntent().getBooleanExtra("isNotFriend", false);
            if (!isSingle) {
                groupId = getIntent().getStringExtra("groupId");
                // A null group finishes the activity with a toast; onError is ignored and leaves
                // group null.
                SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Groups groups = (Groups) o;
                        setGroup(groups);
                    }

                    @Override
                    public void onError(String errString) {

                    }

                    private void setGroup(Groups groups) {
                        if (groups != null) {
                            group = groups;
                        } else {
                            showToast("群信息异常");
                            finish();
                        }

                    }
                });
            } else {
                userId = getIntent().getStringExtra("userId");
                if (isNotFriend) {
                    // The listener is registered before startEngine so the lookup result has a
                    // receiver; a null UserInfo leaves friend unset.
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo info) {
                            if (info != null) {
                                Friend friend = new Friend(info.getUserId(), info.getName(), info.getPortraitUri());
                                friend.setDisplayName(info.getName());
                                SearchFriendBusinessActivity.this.friend = friend;
                            }
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(userId);
                } else {
                    // Same rule as the group lookup: a null friend finishes the activity, an error
                    // leaves friend null.
                    SealUserInfoManager.getInstance().getFriendByID(userId, new SealUserInfoManager.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Friend friend = (Friend) o;
                            setFriend(friend);

                        }

                        @Override
                        public void onError(String errString) {

                        }

                        private void setFriend(Friend friend) {
                            if (friend != null) {
                                SearchFriendBusinessActivity.this.friend = friend;
                            } else {
                                showToast("好友信息异常");
                                finish();
                            }
                        }
                    });
                }

            }
        }
        // Runs in every mode; the search only sees friends once this callback has appended them,
        // so early keystrokes can return no matches.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                List<Friend> friendList = (List<Friend>) o;
                AddFriends(friendList);

            }

            @Override
            public void onError(String errString) {

            }

            private void AddFriends(List<Friend> friendList) {
                if (friendList != null) {
                    // Locks the activity, the same monitor searchFriends holds, so the list is
                    // never appended while a search iterates it.
                    synchronized (SearchFriendBusinessActivity.this) {
                        friends.addAll(friendList);
                    }
                }
            }
        });

        searchEditText = findViewById(R.id.ac_et_search);
        resultListView = findViewById(R.id.ac_lv_friend_list_detail_info);
        noResultView = findViewById(R.id.ac_tv_search_no_results);
        backLayout = findViewById(R.id.ac_iv_press_back);
        resultLayout = findViewById(R.id.ac_ll_friend_list_result);
        // Three core threads, an unbounded queue and a zero keep-alive; with an unbounded
        // LinkedBlockingQueue the pool never grows past its three core threads, so extra searches
        // wait in the queue.
        searchExecutor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        //对输入框进行监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filterText is updated before the task starts; the task reads this field when it
                // runs rather than the params array, so it searches whatever text is current at
                // that moment.
                filterText = s.toString();
                String[] params = {s.toString()};
                searchTask = new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {

                        return search((String[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        showResult((SearchResult) result);
                    }

                    protected SearchResult search(String... filter) {

                        return searchFriends(filterText);
                    }

                    protected void showResult(SearchResult result) {
                        //只处理与当前输入一致的搜索结果
                        if (result.getFilterStr().equals(filterText)) {
                            List<Friend> friendList = result.getFriendList();
                            if (friendList.size() > 0) {
                                resultLayout.setVisibility(View.VISIBLE);
                                resultListView.setVisibility(View.VISIBLE);
                                // A new adapter is built for each accepted result, so the list
                                // always shows exactly the friends of the latest matching search.
                                FriendListAdapter2 adapter = new FriendListAdapter2(friendList);
                                resultListView.setAdapter(adapter);
                            } else {
                                resultLayout.setVisibility(View.GONE);
                                resultListView.setVisibility(View.GONE);

                            }
                            if (filterText.equals("")) {
                                noResultView.setVisibility(View.GONE);
                            }
                            // An empty filter hides both the list and the no-result line; a
                            // non-empty filter with no match shows the message built below.
                            if (friendList.size() == 0) {
                                if (filterText.equals("")) {
                                    noResultView.setVisibility(View.GONE);
                                } else {
                                    noResultView.setVisibility(View.VISIBLE);
                                    // Builds prefix, then the typed text, then suffix into one
                                    // string, so only the typed text receives the color span.
                                    SpannableStringBuilder spannableString = new SpannableStringBuilder();
                                    String prefixes = getResources().getString(R.string.ac_search_no_result_pre);
                                    spannableString.append(prefixes);
                                    SpannableStringBuilder spannableName = new SpannableStringBuilder(filterText);
                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#51BAF9"));
                                    // The span covers indices 0 to the filter length, so every
                                    // character of the typed text is colored.
                                    spannableName.setSpan(colorSpan, 0, filterText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    spannableString.append(spannableName);
                                    String postfixes = getResources().getString(R.string.ac_search_no_result_suffix);
                                    spannableString.append(postfixes);
                                    noResultView.setText(spannableString);
                                }
                            } else {
                                noResultView.setVisibility(View.GONE);
                            }
                        }
                    }
                }.executeOnExecutor(searchExecutor, params);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        //这里的事件是点击文本框框内右侧的删除图标之后刷新过滤的朋友列表的方法（当然是没有内容的）
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a finger lifted near the right edge counts: the zone is twice the right
                    // drawable's width, so with right 1000 and a 40 px icon any raw X from 920
                    // clears the box.
                    if (event.getRawX() >= (searchEditText.getRight() - searchEditText.getCompoundDrawables()[2].getBounds().width() * 2)) {
                        // The return value is discarded; clearing the text right after fires
                        // onTextChanged, whose search with an empty filter hides the list.
                        searchFriends("");
                        searchEditText.setText("");
                        // Returning true consumes the touch so the clear tap does not also move
                        // the cursor; other touches return false and keep normal editing.
                        return true;

                    }
                }
                return false;
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultListView.setOnItemClickListener(this);
        // Pushes the current filterText into the box after the watcher is attached, so any text
        // change here goes through the same search path.
        searchEditText.setText(filterText);
    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Shared by the getFriends callback and searchFriends; both access it under the activity's
     * monitor.
     */
    List<Friend> friends = new ArrayList<>();

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        if (forwardMode) {
            // getItemAtPosition returns the adapter's getItem value, which is a Friend or null.
            Friend friend = (Friend) adapterView.getItemAtPosition(i);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Passes the screen width in pixels so the forward dialog can size itself from it.
            DialogCreator.createForwardMsg(mContext, dm.widthPixels, true, null, null, friend);
        } else if (shareMode) {
            Object item = adapterView.getItemAtPosition(i);
            // The instanceof check also skips a null item, so a tap past the end of the list does
            // nothing.
            if (item instanceof Friend) {
                final Friend friend = (Friend) item;
                if (reverse) {
                    showReverseCardDialog(friend);
                } else {
                    showCardDialog(friend);
                }

            }
        }

    }

    /**
     * 发送个人卡片到单聊或群聊
     */
    private void showCardDialog(final Friend target) {
        // Cancel only dismisses; confirm dismisses, then sends the card and any typed text to the
        // conversation named by userId or groupId.
        View.OnClickListener okListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        cardDialog.dismiss();

                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        // The card carries type "0" and the tapped person's user ID; a null target
                        // leaves those fields and the content unset, and the message is still
                        // sent.
                        cardMessageData.setBusinessCard("businessCard");
                        if (target != null) {
                            cardMessageData.setType("0");
                            cardMessageData.setUserName(target.getUserId());
                            cardMessage.setContent("推荐了一张个人名片");
                        }

                        // If JSON conversion throws, the card is sent without its extra payload
                        // rather than aborting.
                        try {
                            String card = JsonMananger.beanToJson(cardMessageData);
                            cardMessage.setExtra(card);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message msg = null;
                        // isSingle decides the conversation type; the ID passed must match it,
                        // userId for PRIVATE and groupId for GROUP.
                        if (isSingle) {
                            msg = Message.obtain(userId, Conversation.ConversationType.PRIVATE, cardMessage);
                        } else {
                            msg = Message.obtain(groupId, Conversation.ConversationType.GROUP, cardMessage);
                        }
                        // The push text is fixed and all send callbacks are empty, so send
                        // failures are not reported to the user.
                        RongIM.getInstance().sendMessage(msg, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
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
                        // Reads the shared input field of the dialog built by DialogCreator; a
                        // second TextMessage goes out only when that field is not empty.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message msg1 = null;
                            if (isSingle) {
                                msg1 = Message.obtain(userId, Conversation.ConversationType.PRIVATE, textMessage);
                            } else {
                                msg1 = Message.obtain(groupId, Conversation.ConversationType.GROUP, textMessage);
                            }

                            RongIM.getInstance().sendMessage(msg1, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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
                        // The keyboard is hidden before finishAll so it does not stay open after
                        // the screen goes away; this activity added itself to ActivityController
                        // in initView.
                        hideKeyboard(DialogCreator.input_edit_text);
                        ActivityController.finishAll();

                        break;
                    default:
                        break;
                }

            }
        };
        // The dialog header shows the receiving conversation: the group in group mode, the
        // share-mode user in single mode; both stay blank if those lookups have not finished.
        String iconUrl = null;
        String title = "";
        if (!isSingle) {
            if (group != null) {
                iconUrl = group.getPortraitUri().toString();
                title = group.getName();
            }
        } else {
            if (friend != null) {
                iconUrl = friend.getPortraitUri().toString();
                title = friend.getDisplayName();
            }
        }
        // Without a target no new dialog is created, and the lines below then use whatever
        // cardDialog already holds.
        if (target != null)
            cardDialog = DialogCreator.createBusinessCardDialog(SearchFriendBusinessActivity.this, okListener, title, iconUrl, 1,
                    target.getDisplayName(), target.getPortraitUri().toString());


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the dialog to 80 percent of the screen width: a 1080 px wide screen gives 864 px,
        // with height wrapping the content.
        cardDialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.show();
    }

    /**
     * Reversed share: the card describes the share-mode user in friend, and both the card and
     * optional text go privately to the tapped person.
     */
    private void showReverseCardDialog(final Friend target) {
        View.OnClickListener okListener = new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        cardDialog.dismiss();

                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        cardMessageData.setBusinessCard("businessCard");
                        cardMessageData.setType("0");
                        // Uses friend, not target, because the card being sent is the share-mode
                        // user's; the dialog is only shown when friend is non-null, so this is set
                        // by then.
                        cardMessageData.setUserName(friend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");

                        try {
                            String card = JsonMananger.beanToJson(cardMessageData);
                            cardMessage.setExtra(card);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message msg = null;

                        // Always a private conversation keyed by the tapped person's ID, whatever
                        // isSingle says.
                        msg = Message.obtain(target.getUserId(), Conversation.ConversationType.PRIVATE, cardMessage);

                        RongIM.getInstance().sendMessage(msg, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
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
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message msg1 = Message.obtain(target.getUserId(), Conversation.ConversationType.PRIVATE, textMessage);
                            RongIM.getInstance().sendMessage(msg1, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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
        // The header shows the recipient, the tapped person, while the card body below shows
        // friend.
        String iconUrl = target.getPortraitUri().toString();
        String title = target.getDisplayName();

        // If the share-mode user has not loaded yet, no dialog appears and the tap has no effect.
        if (friend != null) {
            cardDialog = DialogCreator.createBusinessCardDialog(SearchFriendBusinessActivity.this, okListener, title, iconUrl, 1,
                    friend.getDisplayName(), friend.getPortraitUri().toString());
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            cardDialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
            cardDialog.show();
        }

    }


    @Override
    public void onDestroy() {
        // Cancels only the latest task; older tasks are not referenced and are left to finish.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (searchExecutor != null) {
            // shutdown stops new searches but lets queued ones run; their results may still reach
            // showResult afterwards.
            searchExecutor.shutdown();
        }
        super.onDestroy();

    }


    /**
     * 根据输入框输入的值的改变来过滤搜索
     */
    private synchronized SearchResult searchFriends(String filterString) {
        // Both special cases return an empty list: an empty filter, or any filter containing an
        // apostrophe, for which no friend is matched.
        List<Friend> filterSet = new ArrayList<>();
        SearchResult result = new SearchResult();
        if (filterString.equals("")) {
            result = new SearchResult();
            result.setFilterStr("");
            result.setFriendList(filterSet);
        } else {
            if (filterString.contains("'")) {
                result = new SearchResult();
                result.setFilterStr(filterString);
                result.setFriendList(filterSet);
            } else {

                // A friend matches when TextSearcher.contains is true for any of display name,
                // name, user ID or HhNo; each friend is added at most once because the checks are
                // joined by OR.
                for (Friend friend : friends) {
                    if (TextSearcher.contains(false, friend.getDisplayName(), filterString) || TextSearcher.contains(false,
                            friend.getName(), filterString) || TextSearcher.contains(false, friend.getUserId(), filterString)
                            || TextSearcher.contains(false, friend.getHhNo(), filterString)) {
                        filterSet.add(friend);
                    }
                }
                result.setFriendList(filterSet);
                // The filter string is stored with the result so showResult can compare it against
                // the live filterText.
                result.setFilterStr(filterString);
            }
        }
        return result;
    }

    /**
     * 内部类 Adapter中缓存的holder对象
     * 快速加载数据的操作
     */
    class ItemViewHolder {
        /**
         * Cached through setTag on each inflated row so reused rows skip the findViewById calls.
         */
        SelectableRoundedImageView avatar;
        TextView nameView;
    }


    private class FriendListAdapter2 extends BaseAdapter {

        /**
         * The filtered list for one search; separate from the activity's full friends list, which
         * this field shadows inside the adapter.
         */
        private List<Friend> friends;

        public FriendListAdapter2(List<Friend> friends) {

            this.friends = friends;
        }

        @Override
        public int getCount() {
            return friends != null ? friends.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // Returns null for a position past the end instead of throwing, and getView then
            // leaves the row unbound.
            return friends != null && position < friends.size() ? friends.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            Friend friend = (Friend) getItem(position);
            // Inflates a row only when the ListView has none to recycle; otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                convertView = View.inflate(SearchFriendBusinessActivity.this, R.layout.item_filter_friend_list1, null);
                viewHolder.avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.item_aiv_friend_image);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_tv_friend_name_single);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            if (friend != null) {

                viewHolder.nameView.setVisibility(View.VISIBLE);

                final String displayName = friend.getDisplayName();
                String name = friend.getName();
                String stringId = friend.getUserId();
                String hhNo = friend.getHhNo();
                if (TextSearcher.contains(false, displayName, filterText)
                        || TextSearcher.contains(false, name, filterText)
                        || TextSearcher.contains(false, stringId, filterText)
                        || !TextSearcher.contains(false, hhNo, filterText)) {
                }
                // Every displayed friend must have a portrait URI, since toString is called on it
                // directly.
                ShowImageUtils.showImageViewNormal(mContext, viewHolder.avatar, friend.getPortraitUri().toString());
                // A null display name is shown as empty text so a recycled row does not keep the
                // previous friend's name.
                viewHolder.nameView.setText(friend.getDisplayName() != null ? friend.getDisplayName() : "");
            }
            return convertView;
        }

    }

    /**
     * Hides the soft keyboard for the window holding the given field; flag 0 requests no special
     * hide behavior.
     */
    private void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0); //隐藏键盘

    }


}
