/*
 * Lets the user search their friends and groups, then acts on the row they tap. When the screen
 * starts, two asynchronous loads from SealUserInfoManager append all groups and friends to
 * groupList and friendList. Each text change records the keyword in filterString and runs
 * searchContacts on a background thread pool through an AsyncTask. showResult discards any result
 * whose keyword is no longer the current filterString, then shows at most three rows per list,
 * with a "more" link that opens a full list screen. The Intent flags value decides what a tapped
 * row does: open a forward dialog, send a business card, open a share dialog, or start a chat.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.taltafen.qredpacket.util.pinyin.CharacterParser;
import com.taltafen.qredpacket.util.query.TextSearcher;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The connectivity receiver is registered in initView and unregistered in onDestroy. The search
 * executor is also created in initView and shut down in onDestroy, so both live as long as this
 * activity.
 */
public class SearchContactsActivity extends KTBaseActivity {

    //标记查询关键字符串
    private String filterString;
    /**
     * Its text changes drive every search. Touching near its right edge clears it.
     */
    private EditText searchEdit;

    /**
     * Holds the friend result list. It is hidden whenever the latest search matched no friend.
     */
    private LinearLayout filteredFriendLayout;
    private ListView filteredFriendsList;
    /**
     * Shown only when more than three friends matched, because the adapter never renders more than
     * three rows.
     */
    private LinearLayout moreFriendsLayout;

    private LinearLayout filteredGroupLayout;
    private ListView filteredGroupsList;
    private LinearLayout moreGroupsLayout;

    /**
     * Shows a "no result" message that highlights the keyword. It is hidden when the keyword is
     * empty or when something matched.
     */
    private TextView noResultText;

    //界面返回控件
    private LinearLayout backLayout;
    /**
     * ConnectivityReceiver shows this view and hides searchScrollView when no active network
     * exists, and does the reverse otherwise.
     */
    private TextView noConnectText;
    private ScrollView searchScrollView;
    //搜索线程池
    private ThreadPoolExecutor executor;
    /**
     * Holds only the most recently started search. Earlier tasks are not cancelled when a new one
     * starts; their results are dropped by the keyword check in showResult.
     */
    private AsyncTask searchTask;
    /**
     * Shared by both business-card dialogs. The click listeners dismiss whichever dialog was
     * assigned last.
     */
    private Dialog dialog;

    //当前会话对应的好友或群组
    Friend friend;
    /**
     * In the business-card mode this is loaded asynchronously from groupId. It stays null until
     * the lookup succeeds, and stays null if the lookup reports an error.
     */
    Groups group;
    /**
     * Target user id for the business-card mode when isSingle is true. It is read from the
     * "userId" extra.
     */
    String userId;
    String groupId;
    /**
     * Chooses between a private target (userId) and a group target (groupId) for cards sent by
     * showBusinessCardDialog.
     */
    boolean isSingle;
    /**
     * When true, tapping a row calls showBusinessCardDialogForReverse instead of
     * showBusinessCardDialog.
     */
    boolean reverse;
    /**
     * When true, the single target is resolved through UserInfoEngine3 instead of the friend
     * database.
     */
    boolean isNotFriend;


    /**
     * Filled by FriendSearchAdapter.getView. The key is the user id and the value is the field
     * that matched the keyword.
     */
    private Map<String, String> displayNames = new HashMap<>();
    /**
     * Filled by GroupSearchAdapter.getView. The key is the group's getUserId value and the value
     * is the group name.
     */
    private Map<String , String> groupNames =new HashMap<>();
    /**
     * Only cleared in onPause. searchContacts declares a local list with the same name and does
     * not touch this field.
     */
    private List<Friend> searchableFriends = new ArrayList<Friend>();
    // 搜索结果
    private ArrayList<Friend> filteredFriends;
    /**
     * Replaced with a new empty list on every keystroke. showResult then refills it from a
     * matching result.
     */
    private ArrayList<Groups> filteredGroups;
    /**
     * Filled once by the getFriends callback in initView. Searches that run before that callback
     * returns see fewer or no friends.
     */
    private ArrayList<Friend> friendList = new ArrayList<Friend>();
    /**
     * Filled once by the getGroups callback in initView, and read by every search.
     */
    private ArrayList<Groups> groupList = new ArrayList<>();
    /**
     * Set at the end of initView. GroupSearchAdapter uses it to colour the keyword inside group
     * names.
     */
    private CharacterParser characterParser;
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private ConnectivityReceiver connectionReceiver;
    /**
     * Set only in the share mode (flag 4). It is passed to share dialogs and to the "more"
     * screens.
     */
    String shareType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set here directly. getLayoutId below returns 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts1);
    }

    /**
     * Builds the pinyin sets that searchContacts compares against the keyword when no plain field
     * matches.
     */
    PinYin4j pinYin = new PinYin4j();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {

        // Hides the base class header, since this screen provides its own back layout.
        setHeadVisibility(View.GONE);
        // Registered with ActivityController, whose finishAll is called after a business card is
        // sent.
        ActivityController.addActivity(this);
        // Loads groups asynchronously. An error is ignored, which leaves groupList empty so no
        // group can ever match.
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groups) {
                addGroups(groups);
            }

            @Override
            public void onError(String errString) {

            }

            public void addGroups(List<Groups> groups) {
                if (groups != null) {
                    // Appends the loaded groups. A null list is skipped, so groupList simply stays
                    // as it was.
                    groupList.addAll(groups);
                }
            }
        });

        // Loads friends the same way. Errors are ignored and friendList stays empty.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friends) {
                addFriends(friends);
            }

            @Override
            public void onError(String errString) {

            }

            public void addFriends(List<Friend> friends) {
                if (friends != null) {
                    friendList.addAll(friends);
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.ac_et_search);
        filteredFriendLayout = (LinearLayout) findViewById(R.id.ac_ll_filtered_friend_list);
        filteredFriendsList = (ListView) findViewById(R.id.ac_lv_filtered_friends_list);
        moreFriendsLayout = (LinearLayout) findViewById(R.id.ac_ll_more_friends);
        filteredGroupLayout = (LinearLayout) findViewById(R.id.ac_ll_filtered_group_list);
        filteredGroupsList = (ListView) findViewById(R.id.ac_lv_filtered_groups_list);
        moreGroupsLayout = (LinearLayout) findViewById(R.id.ac_ll_more_groups);
        noResultText = (TextView) findViewById(R.id.ac_tv_search_no_results);
        backLayout = (LinearLayout) findViewById(R.id.ac_iv_press_back);
        searchScrollView = (ScrollView) findViewById(R.id.search_view);
        noConnectText = (TextView) findViewById(R.id.no_connect);
        // Must run after the findViewById calls above, because it attaches click listeners to the
        // two result lists and the two "more" layouts.
        initListeners();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // Fresh lists per keystroke. showResult refills them only if this keystroke is
                // still the latest one.
                filteredFriends = new ArrayList<Friend>();
                filteredGroups = new ArrayList<Groups>();
                // Updated on the UI thread before the task starts, so showResult can compare each
                // result's keyword against the newest input.
                filterString = s.toString();

                // The keyword travels as the task argument, so each SearchResult carries the exact
                // string it was computed for.
                searchTask = new AsyncTask<String, Integer, SearchResult>() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected SearchResult doInBackground(String... inputs) {
                        // The search uses the string handed to executeOnExecutor, so each result
                        // carries the keyword of the keystroke that started it.
                        SearchResult result = searchContacts(inputs[0]);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(SearchResult results) {
                        // Runs on the UI thread, so the views can be updated directly from here.
                        showResult(results);
                    }

                    //展示搜索匹配结果
                    protected void showResult(SearchResult results) {
                        // Typing "a" then "ab" starts two tasks. If the "a" task finishes last,
                        // its keyword "a" is not equal to filterString "ab", so the result is
                        // ignored.
                        if (results.getFilterStr().equals(filterString)) {
                            // Clears the lists first, so rows from an earlier result never mix
                            // with this one.
                            filteredFriends.clear();
                            filteredGroups.clear();

                            for (Friend friend : results.getFriendList()) {
                                filteredFriends.add(friend);
                            }

                            for (Groups group : results.getGroupList()) {
                                filteredGroups.add(group);
                            }

                            //匹配结果为0时
                            if (filteredFriends.size() == 0 && filteredGroups.size() == 0) {
                                //关键字为空，无结果提醒隐藏
                                if (filterString.equals("")) {
                                    // An empty keyword means the field was cleared, so no message
                                    // is shown. Both lists are hidden below because they are
                                    // empty.
                                    noResultText.setVisibility(View.GONE);
                                } else {    //有关键字但无匹配
                                    noResultText.setVisibility(View.VISIBLE);
                                    // Builds prefix resource text, then the coloured keyword, then
                                    // suffix resource text. For the keyword "ab" the colour span
                                    // covers indices 0 to 2 of the key builder only.
                                    SpannableStringBuilder contents = new SpannableStringBuilder();
                                    contents.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder key = new SpannableStringBuilder(filterString);
                                    key.setSpan(new ForegroundColorSpan(Color.parseColor("#51BAF9")), 0, filterString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    contents.append(key);
                                    contents.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    noResultText.setText(contents);
                                }
                            } else {
                                // At least one friend or group matched, so the no-result message
                                // is hidden.
                                noResultText.setVisibility(View.GONE);
                            }

                            //匹配的好友不为空，显示列表
                            if (filteredFriends.size() > 0) {
                                filteredFriendLayout.setVisibility(View.VISIBLE);
                                // A new adapter is built for each result, holding the keyword it
                                // was searched with.
                                FriendSearchAdapter filteredFriendsAdapter = new FriendSearchAdapter(filteredFriends, filterString);
                                filteredFriendsList.setAdapter(filteredFriendsAdapter);
                                // For example, 5 matches show 3 rows plus the "more" link, while 3
                                // matches show 3 rows and no link.
                                if (filteredFriends.size() > 3) {
                                    moreFriendsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    moreFriendsLayout.setVisibility(View.GONE);
                                }
                            } else {
                                filteredFriendLayout.setVisibility(View.GONE);
                            }

                            //匹配的群组不为空，显示列表
                            if (filteredGroups.size() > 0) {
                                filteredGroupLayout.setVisibility(View.VISIBLE);
                                // This adapter takes no keyword. It reads the activity's
                                // filterString whenever a row is drawn.
                                GroupSearchAdapter filteredGroupsAdapter = new GroupSearchAdapter(filteredGroups);
                                filteredGroupsList.setAdapter(filteredGroupsAdapter);
                                if (filteredGroups.size() > 3) {
                                    moreGroupsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    moreGroupsLayout.setVisibility(View.GONE);
                                }
                            } else {
                                filteredGroupLayout.setVisibility(View.GONE);
                            }


                        }
                    }
                }.executeOnExecutor(executor, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //软键盘搜索按钮监听事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed. Other actions return false so default
                // handling goes on.
                boolean flag = false;
                //点击搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchContacts(String.valueOf(searchEdit.getText()));
                    flag = true;
                }
                return flag;
            }
        });

        //清空输入框
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right-hand compound drawable, so the layout must set one or
                    // this line throws. With getRight 1000 and a drawable 40 wide, a release at
                    // raw x 920 or more counts as a tap on the clear icon.
                    if (event.getRawX() >= (searchEdit.getRight() - searchEdit.getCompoundDrawables()[2].getBounds().width() * 2)) {
                        searchContacts("");
                        // Clearing the text fires the TextWatcher with "". That search returns
                        // empty lists with an empty keyword, so every result view is hidden.
                        searchEdit.setText("");
                        searchEdit.clearFocus();
                        // Consuming the touch stops the EditText from also handling this release.
                        flag = true;
                    }
                }
                return flag;
            }
        });


        //界面返回响应
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back layout only closes this screen.
                finish();
            }
        });

        //初始化线程池
        executor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        // The pool created above has 3 core threads and an unbounded queue, so it never grows
        // beyond 3 threads and its limit of 5 is never used. Extra searches wait in the queue.
        characterParser = CharacterParser.getInstance();
        // Registered here and unregistered in onDestroy. The receiver toggles between the result
        // area and the no-connection text.
        registerConnectionReceiver();
    }


    private void registerConnectionReceiver() {

        // Listens only for connectivity change broadcasts.
        connectionReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //网络变化
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }

    @Override
    public void initData() {

    }

    private void initListeners() {
        // getFlags returns the whole flags integer and compares it exactly. If any other flag bit
        // is also set, none of the branches for 1, 2 or 4 match and the default chat branch runs.
        if (getIntent().getFlags() == 1) {
            filteredFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem returns null past the end of the list, and the instanceof checks
                    // also reject null.
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof Friend) {
                        Friend friend = (Friend) obj;
                        // The screen width is passed to the dialog creator along with the tapped
                        // friend.
                        final DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // true with only a friend selects the friend form of the forward dialog.
                        DialogCreator.createForwardMsg(SearchContactsActivity.this, metrics.widthPixels, true,null,null,friend);
                    }
                }
            });
            filteredGroupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof Groups) {
                        Groups group = (Groups) obj;
                        final DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // false with only a group selects the group form of the forward dialog.
                        DialogCreator.createForwardMsg(SearchContactsActivity.this, metrics.widthPixels, false,null,group,null);
                    }
                }
            });
        } else if (getIntent().getFlags() == 2) {
            // Mode 2 reads its target from the extras. The "more" click handlers forward these
            // same extras.
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            reverse = getIntent().getBooleanExtra("reverse", false);
            isNotFriend = getIntent().getBooleanExtra("isNotFriend", false);
            if (!isSingle) {
                groupId = getIntent().getStringExtra("groupId");
                // The target group arrives asynchronously. Until onSuccess runs, the group field
                // is null and the card dialog header stays blank.
                SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback<Groups>() {
                    @Override
                    public void onSuccess(Groups groups) {
                        handleGroup(groups);
                    }

                    public void handleGroup(Groups groups) {
                        if (groups != null) {
                            // Stored for the card dialog header in showBusinessCardDialog.
                            group = groups;

                        } else {
                            // A missing group closes the screen, because the card would have no
                            // group to go to.
                            showToast("群信息异常");
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errString) {

                    }
                });

            } else {
                userId = getIntent().getStringExtra("userId");
                // Users who are not friends are looked up through UserInfoEngine3, and the result
                // reaches the listener.
                if (isNotFriend) {
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo s) {

                            if (s != null) {
                                // Builds a Friend from the returned UserInfo. The display name is
                                // set to the user's name, so the dialog header can read it.
                                Friend f = new Friend(s.getUserId(),s.getName(),s.getPortraitUri());
                                f.setDisplayName(s.getName());
                                friend = f;

                            }

                        }
                    });
                    // Started only after setListener, so the result has a listener to reach.
                    UserInfoEngine3.getInstance(mContext).startEngine(userId);
                } else {
                    // Known friends are read from the friend database. Both a null friend and an
                    // error close the screen.
                    SealUserInfoManager.getInstance().getFriendByID(userId, new SealUserInfoManager.ResultCallback<Friend>() {
                        @Override
                        public void onSuccess(Friend friend) {
                            handleFriend(friend);
                        }

                        public void handleFriend(Friend f) {
                            if (f != null) {
                                friend = f;

                            } else {
                                showToast("好友信息异常");
                                finish();
                            }
                        }

                        // An error in the lookup is treated the same as a missing friend.
                        @Override
                        public void onError(String errString) {
                            showToast("好友信息异常");
                            finish();
                        }
                    });
                }

            }
            // In mode 2 a tapped friend becomes the card subject or the recipient, depending on
            // reverse.
            filteredFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof Friend) {
                        Friend f = (Friend) obj;
                        Intent intent = getIntent();
                        // Example: with reverse false, the tapped friend's card goes to the
                        // current conversation. With reverse true, this.friend's card goes to the
                        // tapped friend.
                        if (reverse) {
                            final DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            showBusinessCardDialogForReverse(SearchContactsActivity.this,metrics.widthPixels, intent, null, f);
                        } else {
                            final DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            showBusinessCardDialog(SearchContactsActivity.this,metrics.widthPixels, intent, null, f);

                        }
                    }
                }
            });
            // Same choice as for friends, except the tapped item is a group.
            filteredGroupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof Groups) {
                        Groups g = (Groups) obj;
                        Intent intent = getIntent();
                        if (reverse) {
                            final DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            showBusinessCardDialogForReverse(SearchContactsActivity.this, metrics.widthPixels, intent, g, null);
                        } else {
                            final DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            showBusinessCardDialog(SearchContactsActivity.this, metrics.widthPixels, intent, g, null);
                        }
                    }
                }
            });

        }else if (getIntent().getFlags() == 4) {
            // The share type from the extras is passed on to every share dialog and to the "more"
            // screens.
            shareType = getIntent().getStringExtra("type");
            filteredFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof Friend) {
                        Friend friend = (Friend) obj;
                        final DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // true with only a friend selects the friend form of the share dialog.
                        DialogCreator.createShareMsg(SearchContactsActivity.this, metrics.widthPixels, true,null,null,friend,shareType);
                    }
                }
            });
            filteredGroupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof Groups) {
                        Groups group = (Groups) obj;
                        final DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        DialogCreator.createShareMsg(SearchContactsActivity.this, metrics.widthPixels, false,null,group,null,shareType);
                    }
                }
            });
        }else {
            // With no recognised flag, tapping a row simply opens a conversation with it.
            filteredFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof Friend) {
                        Friend friend = (Friend) obj;
                        // The display name becomes the chat title.
                        RongIM.getInstance().startPrivateChat(SearchContactsActivity.this.mContext, friend.getUserId(), friend.getDisplayName());
                    }
                }
            });
            filteredGroupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof Groups) {
                        Groups group = (Groups) obj;
                        // The group's getUserId value is used as the conversation target id, and
                        // its name as the title.
                        RongIM.getInstance().startGroupChat(SearchContactsActivity.this.mContext, group.getUserId(), group.getName());
                    }
                }
            });

        }




        //搜出更多好友，点击进去
        moreFriendsLayout.setOnClickListener(new View.OnClickListener() {
            // Opens the full friend list for the current keyword. Mode-specific extras are passed
            // so the next screen can repeat this screen's tap behaviour.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchContactsActivity.this, SearchMoreFriendsActivity.class);
                // Reads filterString at click time, so the current keyword is sent even while a
                // search is still running.
                intent.putExtra("filterString", filterString);
                // Mode 1 and mode 4 become boolean extras. Mode 2 copies every extra this screen
                // read, plus appKey.
                if (getIntent().getFlags() == 1) {
                    intent.putExtra("forwardMsg",true);
                }else if (getIntent().getFlags() == 2){
                    intent.putExtra("businessCard",true);
                    intent.putExtra("isSingle",getIntent().getBooleanExtra("isSingle", false));
                    intent.putExtra("userId",getIntent().getStringExtra("userId"));
                    intent.putExtra("groupId",getIntent().getStringExtra("groupId"));
                    intent.putExtra("appKey",getIntent().getStringExtra("appKey"));
                    intent.putExtra("reverse",getIntent().getBooleanExtra("reverse",false));
                    intent.putExtra("isNotFriend",getIntent().getBooleanExtra("isNotFriend",false));
                }else if (getIntent().getFlags() == 4) {
                    intent.putExtra("shareMsg",true);
                    intent.putExtra("type",shareType);
                }
                startActivity(intent);
            }
        });

        //搜出更多群，点击进去
        moreGroupsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the friend "more" handler, but opens the full group list.
                Intent intent = new Intent(SearchContactsActivity.this, SearchMoreGroupActivity.class);
                intent.putExtra("filterString", filterString);
                if (getIntent().getFlags() == 1) {
                    intent.putExtra("forwardMsg",true);
                }else if (getIntent().getFlags() == 2){
                    intent.putExtra("businessCard",true);
                    intent.putExtra("isSingle",getIntent().getBooleanExtra("isSingle", false));
                    intent.putExtra("userId",getIntent().getStringExtra("userId"));
                    intent.putExtra("groupId",getIntent().getStringExtra("groupId"));
                    intent.putExtra("appKey",getIntent().getStringExtra("appKey"));
                    intent.putExtra("reverse",getIntent().getBooleanExtra("reverse",false));
                    intent.putExtra("isNotFriend",getIntent().getBooleanExtra("isNotFriend",false));
                }else if (getIntent().getFlags() == 4) {
                    intent.putExtra("shareMsg",true);
                    intent.putExtra("type",shareType);
                }
                startActivity(intent);
            }
        });




    }

    /**
     * Sends the tapped friend's or group's card to the current conversation. The dialog header
     * shows the conversation target taken from the friend or group field.
     */
    public void showBusinessCardDialog(final SearchContactsActivity activity, final int screenWidth, final Intent intent, final Groups g, final Friend f) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same listener serves both dialog buttons, and it dispatches on the clicked
                // view's id.
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        // Cancel only closes the dialog. Nothing is sent.
                        dialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        dialog.dismiss();

                        // The card data is serialised to JSON and stored as the message extra.
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardData = new CardMessageData();
                        cardData.setBusinessCard("businessCard");
                        // A personal card is type "0" and carries the tapped user's id. Otherwise
                        // it is type "1" and carries the group id with its bulletin as the
                        // description.
                        if (f != null) {
                            cardData.setType("0");
                            cardData.setUserName(f.getUserId());
                            cardMessage.setContent("推荐了一张个人名片");
                        } else {
                            cardData.setType("1");
                            cardData.setGid(g.getGroupsId());
                            cardData.setDesc(g.getBulletin());
                            cardMessage.setContent("推荐了一张群名片");
                        }

                        // If serialisation throws, the extra is never set, but the card message is
                        // still sent below.
                        try {
                            String content = JsonMananger.beanToJson(cardData);
                            cardMessage.setExtra(content);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }

                        io.rong.imlib.model.Message message = null;
                        // isSingle picks the recipient: userId as a private chat, or groupId as a
                        // group chat.
                        if (isSingle) {
                            message = io.rong.imlib.model.Message.obtain(userId, Conversation.ConversationType.PRIVATE, cardMessage);
                        } else {
                            message = io.rong.imlib.model.Message.obtain(groupId, Conversation.ConversationType.GROUP, cardMessage);
                        }
                        // The send callbacks do nothing, so the screen goes on to close whatever
                        // the send outcome.
                        RongIM.getInstance().sendMessage(message, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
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

                        // Reads the note typed in the dialog's static input field. If it is
                        // non-empty, it is sent as a second text message after the card, to the
                        // same recipient.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            io.rong.imlib.model.Message tmessage = null;
                            if (isSingle) {
                                tmessage = io.rong.imlib.model.Message.obtain(userId, Conversation.ConversationType.PRIVATE, textMessage);
                            } else {
                                tmessage = io.rong.imlib.model.Message.obtain(groupId, Conversation.ConversationType.GROUP, textMessage);
                            }
                            RongIM.getInstance().sendMessage(tmessage, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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

                        // Hides the keyboard, then closes every activity registered with
                        // ActivityController, including this one.
                        hideKeyboard(DialogCreator.input_edit_text);
                        ActivityController.finishAll();
                        break;
                }
            }
        };

        // These header values stay null and empty if the target friend or group has not loaded
        // yet.
        String fPortraitUrl = null;
        String name = "";
        // The header follows the conversation type: the group for a group chat, the friend for a
        // private one.
        if (!isSingle) {
            if (group != null) {
                fPortraitUrl = group.getPortraitUri().toString();
                name = group.getName();
            }
        } else {
            if (friend != null) {
                fPortraitUrl = friend.getPortraitUri().toString();
                name = friend.getDisplayName();
            }
        }

        // 2 is passed for a group card and 1 for a personal card. The tapped item's name and
        // portrait fill the card preview.
        if (f == null) {
            dialog = DialogCreator.createBusinessCardDialog(activity, clickListener, name, fPortraitUrl, 2, g.getName(), g.getPortraitUri().toString());
        } else {
            dialog = DialogCreator.createBusinessCardDialog(activity, clickListener, name, fPortraitUrl, 1, f.getDisplayName(), f.getPortraitUri().toString());
        }

        // The dialog width is 80% of the screen. For example, 1080 px gives (int)(0.8 × 1080) =
        // 864 px, with wrap-content height.
        dialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Sends this.friend's personal card to the tapped friend or group. The group and friend
     * parameters hide the fields with the same names.
     */
    public void showBusinessCardDialogForReverse(final SearchContactsActivity activity, final int screenWidth, final Intent intent, final Groups group, final Friend friend) {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        dialog.dismiss();

                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardData = new CardMessageData();
                        cardData.setBusinessCard("businessCard");
                        // This card is always type "0" and carries the user id held in the
                        // activity's friend field.
                        cardData.setType("0");
                        cardData.setUserName(SearchContactsActivity.this.friend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");

                        try {
                            String content = JsonMananger.beanToJson(cardData);
                            cardMessage.setExtra(content);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }

                        io.rong.imlib.model.Message message = null;
                        // The recipient is the tapped item: a private chat for a friend, or a
                        // group chat by group id for a group.
                        if (friend != null) {
                            message = io.rong.imlib.model.Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, cardMessage);
                        } else {
                            message = io.rong.imlib.model.Message.obtain(group.getGroupsId(), Conversation.ConversationType.GROUP, cardMessage);
                        }
                        RongIM.getInstance().sendMessage(message, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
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

                        // The optional note goes to the same tapped recipient, after the card.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            io.rong.imlib.model.Message tmessage = null;
                            if (friend != null) {
                                tmessage = io.rong.imlib.model.Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, textMessage);
                            } else {
                                tmessage = io.rong.imlib.model.Message.obtain(group.getGroupsId(), Conversation.ConversationType.GROUP, textMessage);
                            }
                            RongIM.getInstance().sendMessage(tmessage, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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

                        // Same ending as showBusinessCardDialog: hide the keyboard, then finish
                        // all registered activities.
                        hideKeyboard(DialogCreator.input_edit_text);
                        ActivityController.finishAll();


                        break;
                }
            }
        };

        String fPortraitUrl;
        String name;
        // The header shows the tapped recipient. Exactly one of the friend and group parameters is
        // non-null, depending on which list was tapped.
        if (friend == null) {
            fPortraitUrl = group.getPortraitUri().toString();
            name = group.getName();
        } else {
            fPortraitUrl = friend.getPortraitUri().toString();
            name = friend.getDisplayName();
        }

        // this.friend is set asynchronously in initListeners. Tapping a row before it arrives
        // shows a toast and opens no dialog.
        if (this.friend == null) {
            showToast("好友信息异常");
            return;
        }

        // The header shows the chosen recipient. The card preview is always the personal card (1)
        // of this.friend.
        dialog = DialogCreator.createBusinessCardDialog(activity, clickListener, name, fPortraitUrl, 1, this.friend.getDisplayName(), this.friend.getPortraitUri().toString());
        // Uses the same 80%-of-width sizing as the other card dialog.
        dialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }


    /**
     * Matches groups by name, and friends by display name, name, user id,
     * HH number or pinyin.
     *
     * @param str the search keyword
     */
    private SearchResult searchContacts(String str) {

        // Each search builds its own searchableFriends from friendList, so clearing the field in
        // onPause loses nothing.
        List<Friend> searchableFriends = new ArrayList<Friend>();
        // Each call returns a new SearchResult that carries its own keyword, which showResult
        // needs for its staleness check.
        SearchResult results = new SearchResult();
        List<Groups> filterGroups = new ArrayList<Groups>();
        List<Friend> filterFriends = new ArrayList<Friend>();
        // An empty keyword returns empty lists right away, so clearing the field hides all
        // results.
        if (str.equals("")) {
            results = new SearchResult();
            results.setFilterStr("");
            results.setFriendList(filterFriends);
            results.setGroupList(filterGroups);
            return results;
        } else if (str.equals("'")) {
            results = new SearchResult();
            results.setFilterStr(str);
            results.setFriendList(filterFriends);
            results.setGroupList(filterGroups);
            return results;
        } else {
            // An exception escaping the loops ends the search early. The lists found so far are
            // still returned.
            try {
                // ==  Start search  ==
                //Search groups
                for (Groups group : groupList) {
                    // A group matches on its name alone.
                    boolean groumpHighlight = TextSearcher.contains(
                            false, group.getName(), str);
                    if (groumpHighlight) {
                        filterGroups.add(group);
                    }
                }
                // Search friends.
                searchableFriends.addAll(friendList);
                // Every friend is added at most once: either on a plain field match or, failing
                // that, on a pinyin match.
                for (Friend friend : searchableFriends) {
                    String userId = friend.getUserId();
                    String displayName = friend.getDisplayName();
                    String nickName = friend.getName();
                    String HHNo = friend.getHhNo();
                    // A match on any one of display name, name, user id or HHNo is enough, so the
                    // order of these checks does not change the result.
                    if (TextSearcher.contains(false, displayName, str)
                            || TextSearcher.contains(false, nickName, str)
                            || TextSearcher.contains(false, userId, str)
                            || TextSearcher.contains(false, HHNo, str)) {
                        filterFriends.add(friend);
                    } else {
                        try {
                        //按拼音匹配
                        Set<String> data = this.pinYin.getPinyin(friend.getDisplayName());
                        // A null display name throws here. The catch below then skips only this
                        // friend and the search goes on.
                        if (!friend.getDisplayName().equals(friend.getName())) {
                            data.addAll(this.pinYin.getPinyin(friend.getName()));
                        }
                        // The second pinyin set is checked only when the first had no match, and
                        // names are added only when the display name differs from the name.
                        Set<String> data2 = this.pinYin.getAllPinyin(friend.getDisplayName());
                        if (!friend.getDisplayName().equals(friend.getName())) {
                            data2.addAll(this.pinYin.getAllPinyin(friend.getName()));
                        }
                        boolean isAdd = false;
                        for (String s : data) {
                            // The keyword is lowercased before comparing, so "ZS" is compared as
                            // "zs" against each pinyin string.
                            if (s.toString().contains(str.toLowerCase())) {
                                filterFriends.add(friend);
                                isAdd = true;
                                break;
                            }
                        }
                        // isAdd stops the second loop from adding a friend the first loop already
                        // added.
                        if (!isAdd) {
                            for (String s : data2) {
                                if (s.toString().contains(str.toLowerCase())) {
                                    filterFriends.add(friend);
                                    break;
                                }
                            }
                        }
                        } catch (Exception e) {
                            RLog.d("SearchContacts", e.getMessage());
                        }

                    }
                }
            } catch (Exception e) {
                // Logs the failure and falls through, so a partial result is returned rather than
                // no result.
                RLog.d("SearchContacts", e.getMessage());
            }

            // The filtered lists go into the result together with the keyword they were searched
            // for.
            results.setFilterStr(str);
            results.setGroupList(filterGroups);
            results.setFriendList(filterFriends);
            return results;
        }

    }

    //点击区域隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch outside the widgets only hides the keyboard. The hide
        // call's return value is used and super is not called.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    //进入界面，弹出软键盘
    @Override
    protected void onResume() {
        // The focus request comes first so showSoftInput has a focused field to open the keyboard
        // for.
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEdit, 0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Dropped while paused.
        searchableFriends.clear();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels only the latest task. Older running tasks stop when shutdownNow interrupts the
        // pool below.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        // Pairs with registerConnectionReceiver from initView.
        unregisterReceiver(connectionReceiver);
        if (executor != null) {
            // shutdownNow interrupts running searches and discards queued ones.
            executor.shutdownNow();
        }
        super.onDestroy();
    }



    /**
     * Shows at most three matched groups. The full list is on the "more" screen.
     */
    public class GroupSearchAdapter extends BaseAdapter {
        private List<Groups> groups;

        public GroupSearchAdapter(ArrayList<Groups> groups) {
            this.groups = groups;
        }

        @Override
        public int getCount() {
            // 5 groups give 3 rows, 2 groups give 2, and a null list gives 0.
            return groups != null ? (groups.size() <= 3 ? groups.size() : 3) : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end instead of throwing. Both getView and the click listeners
            // check for null.
            return (groups != null && position < groups.size()) ? groups.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Groups group = (Groups) getItem(position);
            final GroupViewHolder holder;
            // Inflates a row only when no recycled view exists. The holder saves repeated
            // findViewById calls on reuse.
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(SearchContactsActivity.this, R.layout.item_filter_group_list1, null);
                holder.groupImage = (SelectableRoundedImageView) convertView.findViewById(R.id.item_iv_group_image);
                holder.groupNameView = (TextView) convertView.findViewById(R.id.item_tv_group_name_single);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            if (group != null) {
                ShowImageUtils.showImageViewNormal(mContext, holder.groupImage, group.getPortraitUri().toString());
                holder.groupNameView.setVisibility(View.VISIBLE);
                // Records each group shown on screen in groupNames.
                groupNames.put(group.getUserId(),group.getName());
                // The keyword comes from the activity's field at draw time, so a redraw after
                // newer typing colours the newer keyword.
                holder.groupNameView.setText(characterParser.getColoredGroupName(filterString, group.getName()));
            } else {
                // A null item hides the name. The image keeps whatever the recycled view last
                // showed.
                holder.groupNameView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    class GroupViewHolder {
        SelectableRoundedImageView groupImage;
        TextView groupNameView;
    }

    /**
     * Keeps its own copy of the keyword from construction time, which hides the activity's
     * filterString inside this class.
     */
    private class FriendSearchAdapter extends BaseAdapter {
        private List<Friend> friends;
        private String filterString;

        public FriendSearchAdapter(List<Friend> friends, String filterString) {

            this.friends = friends;
            this.filterString = filterString;
        }

        @Override
        public int getCount() {

            // Capped at three rows, like the group adapter.
            return friends != null ? (friends.size() <= 3 ? friends.size() : 3) : 0;
        }

        @Override
        public Object getItem(int position) {

            return (friends != null && position < friends.size()) ? friends.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Null past the end of the list. The row then keeps its recycled contents.
            final Friend f = (Friend) getItem(position);
            final FriendViewHolder holder;
            if (convertView == null) {
                holder = new FriendViewHolder();
                convertView = View.inflate(SearchContactsActivity.this, R.layout.item_filter_friend_list1, null);
                holder.friendImage = (SelectableRoundedImageView) convertView.findViewById(R.id.item_aiv_friend_image);
                holder.friendNameView = (TextView) convertView.findViewById(R.id.item_tv_friend_name_single);
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }
            if (f != null) {
                holder.friendNameView.setVisibility(View.VISIBLE);
                // Picks the first field that contains the keyword, in the order display name,
                // name, user id, HHNo. A friend found only by pinyin leaves it "".
                String str = "";
                String displayName = f.getDisplayName();
                String nickName = f.getName();
                String userId = f.getUserId();
                String HHNo = f.getHhNo();
                if (TextSearcher.contains(false, displayName, filterString)) {
                    str = displayName;

                } else if (TextSearcher.contains(false, nickName, filterString)) {
                    str = nickName;

                } else if (TextSearcher.contains(false, userId, filterString)) {
                    str = userId;

                } else if (TextSearcher.contains(false, HHNo, filterString)) {
                    str = HHNo;
                }

                ShowImageUtils.showImageViewNormal(mContext, holder.friendImage, f.getPortraitUri().toString());
                // Records the matched field under the user id. The row itself always shows the
                // display name.
                displayNames.put(userId,str);
                // A null display name shows as empty text.
                holder.friendNameView.setText(f.getDisplayName() != null ? f.getDisplayName() : "");
            }

            return convertView;
        }
    }

    class FriendViewHolder {
        SelectableRoundedImageView friendImage;
        TextView friendNameView;

    }


    /**
     * Switches between the results and the no-connection text each time connectivity changes.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores any other action that reaches this receiver.
            if (intent == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only a null active network counts as offline. Any non-null NetworkInfo shows the
            // results again.
            NetworkInfo info = connManager.getActiveNetworkInfo();

            if (info == null) {
                noConnectText.setVisibility(View.VISIBLE);
                searchScrollView.setVisibility(View.GONE);
            } else {
                noConnectText.setVisibility(View.GONE);
                searchScrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the keyboard attached to the given field's window. After a card is sent, this is the
     * dialog's input field.
     */
    private void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }


}
