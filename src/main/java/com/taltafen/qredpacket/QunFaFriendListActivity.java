/*
 * A contact picker: it loads the user's friends asynchronously, sorts them by pinyin and shows
 * them in a sticky-header list grouped by initial, with a side letter bar for jumping between
 * groups. The friend adapter keeps the selection in a map keyed by user id. Each change pushes the
 * selected friends into a horizontal avatar strip and updates the "完成" count button and the
 * select/clear bar. Tapping that button either sends the image named by the "path" extra to each
 * selected friend as a private image message and closes, or passes the selected ids and names to
 * QunFaInfoActivity. A result code of 8686 from there is passed back to the caller and closes this
 * screen too.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;

import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.StickyListHeadersAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;
import com.taltafen.qredpacket.util.pinyin.PinyinComparatorFriend;
import com.taltafen.qredpacket.util.sidebar.SideBar;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选人界面
public class QunFaFriendListActivity extends KTBaseActivity{

    /**
     * Shows "完成" plus the formatted selection count. It is visible only while something is
     * selected, and its click runs the send or forward step.
     */
    @BindView(R.id.complete_tv)
    TextView mSelectedNum;
    @BindView(R.id.tv_noFriend)
    TextView mTv_noFriend;
    @BindView(R.id.letter_hint_tv)
    TextView mLetterHintTv;

    @BindView(R.id.back_layout)
    LinearLayout back_layout;

    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.contacts_listview)
    StickyListHeadersListView contacts_listview;
    @BindView(R.id.contact_select_area_grid)
    GridView imageSelectedGridView;
    @BindView(R.id.contact_select_area)
    HorizontalScrollView scrollViewSelected;
    /**
     * Select-all control: puts every loaded friend into the selection.
     */
    @BindView(R.id.tv1)
    TextView tv1;
    /**
     * Clear control: removes every loaded friend from the selection.
     */
    @BindView(R.id.tv2)
    TextView tv2;
    /**
     * Select/clear bar; its visibility follows whether the selection map is non-empty.
     */
    @BindView(R.id.rlCtrl)
    RelativeLayout rlCtrl;

    /**
     * The same list instance is handed to FriendSelectAdapter, so adding to or sorting it here
     * changes what the adapter shows once it is notified.
     */
    private List<Friend> friends = new ArrayList<Friend>();

    private SelectedAvatarAdapter selectedAdapter;
    FriendSelectAdapter friendAdapter;

    /**
     * When non-empty, the complete button sends this file as an image instead of opening the next
     * screen.
     */
    String filePath;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_fa_friend_list);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        filePath = getIntent().getStringExtra("path");
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        contacts_listview.setDrawingListUnderStickyHeader(true);
        contacts_listview.setAreHeadersSticky(true);
        contacts_listview.setStickyHeaderTopOffset(0);
        // This runs before any friends are loaded, so on a fresh screen the list is empty and the
        // no-friend hint starts visible.
        Collections.sort(friends, new PinyinComparatorFriend());
        if (friends.size() > 0) {
            mTv_noFriend.setVisibility(View.GONE);
        } else {
            mTv_noFriend.setVisibility(View.VISIBLE);
        }
        // Friends arrive through the callback; loadFriends appends them, re-sorts the list and
        // rebuilds the adapter's cached section arrays before notifying.
        SealUserInfoManager.getInstance().getNewFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friendList) {
                loadFriends(friendList);
            }

            @Override
            public void onError(String errString) {

            }
            public void loadFriends(List<Friend> friendList) {
                // A null list takes the else branch and only shows the no-friend hint.
                if(friendList != null && mContext != null && mTv_noFriend != null) {
                    friends.addAll(friendList);
                    if (friends.size() > 0) {
                        mTv_noFriend.setVisibility(View.GONE);
                    } else {
                        mTv_noFriend.setVisibility(View.VISIBLE);
                    }
                    // Sorting must come before the section rebuild, because sections are found by
                    // comparing neighbouring initials; in unsorted order one letter would split
                    // into several sections.
                    Collections.sort(friends, new PinyinComparatorFriend());
                    // Indices must be rebuilt before titles, because computeSectionTitles reads
                    // sectionIndices.
                    friendAdapter.sectionIndices = friendAdapter.computeSectionIndices();
                    friendAdapter.sectionTitles = friendAdapter.computeSectionTitles();
                    friendAdapter.notifyDataSetChanged();
                }else{
                    mTv_noFriend.setVisibility(View.VISIBLE);
                }
            }
        });

        selectedAdapter = new SelectedAvatarAdapter(mContext);
        imageSelectedGridView.setAdapter(selectedAdapter);
        // multiSelect is true, so rows show checkboxes and toggle selection instead of opening
        // FriendInfoActivity.
        friendAdapter = new FriendSelectAdapter(mContext, friends, true, scrollViewSelected, imageSelectedGridView, selectedAdapter);
        contacts_listview.setAdapter(friendAdapter);
        sidebar.setTextView(mLetterHintTv);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = friendAdapter.getPositionForLetter(s);
                // getPositionForLetter returns the group's first row plus one, so subtracting one
                // lands on that row. Example: indices [0,3] with titles ["A","B"]; touching "B"
                // returns 4, which selects row 3.
                RLog.d("crgt", position + "----" + s);
                // -1 means no section title equals the letter, so the list does not move.
                if (position != -1) {
                    if (position <= friendAdapter.getCount()) {
                        contacts_listview.setSelection(position - 1);
                    }
                }
            }
        });

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friends are keyed by user id, so friends that are already selected are not added
                // twice; afterwards the rows, count text and avatar strip are refreshed.
                if (friends.size() > 0) {
                    rlCtrl.setVisibility(View.VISIBLE);
                    for (Friend friend : friends) {
                        friendAdapter.selectedFriends.put(friend.getUserId(), friend);
                    }
                    com.activeandroid.util.Log.d("cccc", "进来了");
                    mSelectedNum.setVisibility(View.VISIBLE);
                    mSelectedNum.setText("完成"+String.format(mContext.getString(R.string.selected_num), friendAdapter.selectedFriends.size() + ""));

                    friendAdapter.notifyDataSetChanged();
                    if (selectedAdapter != null) {
                        // setItems receives the shared selectedList that getSelectedFriends just
                        // refilled; updateSelectedView then resizes the strip and notifies its
                        // adapter.
                        selectedAdapter.setItems(friendAdapter.getSelectedFriends());
                        friendAdapter.updateSelectedView();
                    }
                }
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friends.size() > 0) {
                    rlCtrl.setVisibility(View.GONE);
                    for (Friend friend : friends) {
                        // Only the ids of the loaded friends are removed, which empties the map
                        // when every selection came from this list.
                        friendAdapter.selectedFriends.remove(friend.getUserId());
                    }
                    mSelectedNum.setVisibility(View.GONE);
                    friendAdapter.notifyDataSetChanged();
                    if (selectedAdapter != null) {
                        selectedAdapter.setItems(friendAdapter.getSelectedFriends());
                        friendAdapter.updateSelectedView();
                    }
                }

            }
        });

        mSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image mode: one private image message for each selected friend.
                if (!StringUtils.isEmpty(filePath)) {//发送图片
                    for (Friend friend : friendAdapter.getSelectedFriends()) {
                        // The same file URI serves as both the thumbnail and the local image of
                        // the message.
                        Uri uri = Uri.parse("file://" + filePath);
                        File thumFile = new File(uri.getPath());
                        // The file is the same on every pass, so a file that is missing from the
                        // start stops at the first friend: nothing is sent and the screen stays
                        // open.
                        if (!thumFile.exists()) {
                            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
                        Message myMessage = Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, imageMessage);

                        // Sending is asynchronous, and only errors are logged. The toast and
                        // finishActivity below run right after every send is queued, not after the
                        // sends succeed.
                        RongIM.getInstance().sendImageMessage(myMessage, "", "", new RongIMClient.SendImageMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode code) {
                                Log.d("asas", code.getMessage());
                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onProgress(Message message, int i) {

                            }
                        });
                    }
                    showToast("图片发送完成");
                    finishActivity();
                } else {

                    // Two parallel lists: index i holds the user id and the display name of the
                    // same friend.
                    ArrayList<String> friendlist = new ArrayList<>();
                    ArrayList<String> friendlist1 = new ArrayList<>();
                    for (Friend friend : friendAdapter.getSelectedFriends()) {
                        friendlist.add(friend.getUserId());
                        friendlist1.add(friend.getDisplayName());
                    }

                    Intent intent = new Intent();
                    intent.setClass(mContext,QunFaInfoActivity.class);
                    intent.putExtra("friendlist",friendlist);
                    intent.putExtra("friendlist1",friendlist1);
                    intent.putExtra("type","single");
                    // onActivityResult tests the result code, not this request code, when it
                    // decides to close.
                    QunFaFriendListActivity.this.startActivityForResult(intent,8686);

                }
            }
        });


    }

    @Override
    public void initData() {

    }

    /**
     * Uppercases the pinyin that HanyuPinyin gives for the first character only, so the result can
     * be longer than one letter. The input must be non-empty, or substring throws. Sections,
     * headers and the side bar lookup all use this value.
     */
    public String getPinyinInitial(String str) {
        String result = null;
        String str1 = str.substring(0, 1);
        String pinyin = HanyuPinyin.getInstance().getStringPinYin(str1);
        result = pinyin.toUpperCase();
        return result;
    }

    /**
     * Backs the horizontal strip of selected avatars. It starts with one null item, drawn as a
     * blank avatar, until setItems replaces the list.
     */
    public class SelectedAvatarAdapter extends BaseAdapter {

        private Context context;
        private List<Friend> items;

        public SelectedAvatarAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
            // Null placeholder: getView clears the image for null entries.
            items.add(null);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            AvatarHolder holder;
            CircularImageView avatarView;

            if (view == null) {
                holder = new AvatarHolder();
                view = LayoutInflater.from(context).inflate(R.layout.create_group_select1, null);
                avatarView = holder.avatarView = (CircularImageView) view.findViewById(R.id.contact_select_area_image);
                view.setTag(holder);
            } else {
                holder = (AvatarHolder) view.getTag();
                avatarView = holder.avatarView;
            }
            final UserInfo userInfo = (UserInfo) items.get(position);
            // Null entries clear the image, so a recycled view does not keep an old portrait.
            if (userInfo == null) {
                avatarView.setImageDrawable(null);
            } else {
                ShowImageUtils.showImageViewNormal(mContext, avatarView, userInfo.getPortraitUri().toString());
            }
            return view;
        }

        /**
         * Stores the list reference and does not notify. The callers follow it with
         * updateSelectedView, which calls notifyDataSetChanged.
         */
        public void setItems(ArrayList<Friend> items) {
            this.items = items;
        }

        private class AvatarHolder {
            CircularImageView avatarView;

        }
    }

    /**
     * Adapter for the friend rows, their sticky headers and the section index. sectionIndices
     * holds the first row of each run of equal initials and sectionTitles holds the initial for
     * each run. Both are cached, so they must be rebuilt whenever the friend list changes.
     * Selection lives in selectedFriends; selectedList is a reused buffer rebuilt by
     * getSelectedFriends.
     */
    public class FriendSelectAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
        private String[] sectionTitles;
        private int[] sectionIndices;
        private SparseBooleanArray selectedPositions = new SparseBooleanArray();
        /**
         * Keyed by user id, so a friend is selected at most once. HashMap iteration order is
         * unspecified, so the avatar strip need not follow the order of selection.
         */
        Map<String, Friend> selectedFriends = new HashMap<>();
        /**
         * One shared list: every getSelectedFriends call clears and refills it, and
         * SelectedAvatarAdapter holds the same instance.
         */
        ArrayList<Friend> selectedList = new ArrayList<>();

        private String searchKeyword;
        private Context context;
        private List<Friend> friends;
        private boolean multiSelect;
        private LayoutInflater inflater;
        private boolean showNames;
        private float density;
        private HorizontalScrollView selectedScrollView;
        private GridView selectedGrid;
        private SelectedAvatarAdapter selectedAdapter;

        public FriendSelectAdapter(Context context, List<Friend> friends, boolean multiSelect, HorizontalScrollView selectedScrollView, GridView selectedGrid, SelectedAvatarAdapter selectedAdapter) {
            this.context = context;
            this.friends = friends;
            this.multiSelect = multiSelect;
            this.selectedScrollView = selectedScrollView;
            this.selectedGrid = selectedGrid;
            this.selectedAdapter = selectedAdapter;
            this.inflater = LayoutInflater.from(context);

            // The context must be an Activity, because display metrics are read through its window
            // manager.
            Activity activity = (Activity) this.context;
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            this.density = metrics.density;
            //全部初始化一次
            sectionIndices = computeSectionIndices();
            // Built once here; with an empty friend list both arrays are null.
            sectionTitles = computeSectionTitles();
        }

        /**
         * Walks the sorted list and records each index whose initial differs from the previous
         * row's. Example: initials A,A,B,C,C give [0,2,3]. An empty list returns null rather than
         * an empty array.
         */
        private int[] computeSectionIndices() {
            int[] sectionIndices = null;
            ArrayList<Integer> sectionIndicesArray = new ArrayList<>();
            if (friends.size() > 0) {
                String lastFirstLetter = getPinyinInitial(friends.get(0).getDisplayName());
                sectionIndicesArray.add(0);
                for (int i = 1; i < friends.size(); i++) {
                    if (!getPinyinInitial(friends.get(i).getDisplayName()).equals(lastFirstLetter)) {
                        lastFirstLetter = getPinyinInitial(friends.get(i).getDisplayName());
                        sectionIndicesArray.add(i);
                    }
                }
                sectionIndices = new int[sectionIndicesArray.size()];
                for (int i = 0; i < sectionIndicesArray.size(); i++) {
                    sectionIndices[i] = sectionIndicesArray.get(i);
                }
            }
            return sectionIndices;
        }

        /**
         * Takes the initial of the friend at each section start; for [0,2,3] over A,A,B,C,C this
         * gives ["A","B","C"]. It returns null while sectionIndices is null.
         */
        private String[] computeSectionTitles() {
            String[] sectionTitles = null;
            if (sectionIndices != null) {
                sectionTitles = new String[sectionIndices.length];
                for (int i = 0; i < sectionIndices.length; i++) {
                    sectionTitles[i] = getPinyinInitial(friends.get(sectionIndices[i]).getDisplayName());
                }
            }
            return sectionTitles;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder headerHolder;
            // Every row gets header text; the sticky list shows a new header wherever getHeaderId
            // changes.
            final Friend friend = friends.get(position);
            if (convertView == null) {
                headerHolder = new HeaderHolder();
                convertView = inflater.inflate(R.layout.header1, parent, false);
                if (Build.VERSION.SDK_INT >= 11) {
                    convertView.setAlpha(0.85f);
                }
                headerHolder.titleView = (TextView) convertView.findViewById(R.id.section_tv);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }

            // Both assignments below set the same text, so the section lookup does not change the
            // result.
            int section = getSectionForPosition(position);
            //文本切换
            headerHolder.titleView.setText(getPinyinInitial(friend.getDisplayName()));
            if (position == getPositionForSection(section)) {
                headerHolder.titleView.setText(getPinyinInitial(friend.getDisplayName()));
            }
            return convertView;

        }

        @Override
        public long getHeaderId(int position) {
            // The id is the character code of the first letter, e.g. 'A' gives 65. Rows whose
            // initial strings start with the same letter share one header, while sections compare
            // the whole strings.
            return getPinyinInitial(friends.get(position).getDisplayName()).charAt(0);
        }
        private class HeaderHolder {
            TextView titleView;
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ItemHolder holder;
            LinearLayout itemLayout;
            ImageView checkBox;
            CircularImageView photoView;
            TextView nameView;
            if(view == null) {
                holder = new ItemHolder();
                view = inflater.inflate(R.layout.friend_item_jp1, parent, false);

                itemLayout = holder.itemLayout = (LinearLayout) view.findViewById(R.id.frienditem);
                checkBox = holder.checkBox = (ImageView) view.findViewById(R.id.selected_cb);
                photoView = holder.photoView =  (CircularImageView) view.findViewById(R.id.friend_photo);
                nameView = holder.nameView = (TextView) view.findViewById(R.id.friendname);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
                itemLayout = holder.itemLayout;
                checkBox = holder.checkBox;
                photoView = holder.photoView;
                nameView = holder.nameView;
            }
            final Friend friend = friends.get(position);
            // A one-element array lets the click listener below read the row's user id.
            final String[] userIds = new String[1];
            userIds[0] = friend.getUserId();

            ShowImageUtils.showImageViewNormal(context, photoView, friend.getPortraitUri().toString());

            // With showNames set and a search keyword present, the text is the first of display
            // name, name or user id that contains the keyword, checked in that order.
            if(!showNames) {
                nameView.setText(friend.getDisplayName());
            } else {
                String userName = friend.getDisplayName();
                String firstLetter = friend.getName();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    if(userName.contains(searchKeyword)) {
                        nameView.setText(userName);
                    } else if(firstLetter.contains(searchKeyword)) {
                        nameView.setText(firstLetter);
                    } else if(friend.getUserId().contains(searchKeyword)) {
                        nameView.setText(friend.getUserId());
                    }
                } else {
                    String name = friend.getDisplayName();
                    nameView.setText(name);
                }
            }
            // In multi-select mode the checkbox tag "1" or "0" mirrors whether this row's friend
            // is in selectedFriends.
            if(multiSelect) {
                final ItemHolder itemHolder = holder;
                checkBox.setVisibility(View.VISIBLE);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle reads the tag, which the binding below resets from the map on
                        // every bind, so it matches this friend even on a recycled view.
                        if (itemHolder.checkBox.getTag().equals("1")) {
                            itemHolder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                            itemHolder.checkBox.setTag("0");
                            selectedFriends.remove(userIds[0]);
                            if (selectedAdapter != null) {
                                selectedAdapter.setItems(getSelectedFriends());
                                updateSelectedView();
                            }
                        } else {
                            itemHolder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                            itemHolder.checkBox.setTag("1");
                            selectedFriends.put(userIds[0], friend);
                            playBounceAnimation(itemHolder.checkBox);
                            if (selectedAdapter != null) {
                                selectedAdapter.setItems(getSelectedFriends());
                                updateSelectedView();
                            }
                        }
                        // After each toggle, the count button and the select/clear bar follow the
                        // size of the map.
                        if (selectedFriends.size() > 0) {
                            mSelectedNum.setVisibility(View.VISIBLE);
                            mSelectedNum.setText("完成"+String.format(context.getString(R.string.selected_num), selectedFriends.size() + ""));
                            rlCtrl.setVisibility(View.VISIBLE);
                        } else {
                            mSelectedNum.setVisibility(View.GONE);
                            rlCtrl.setVisibility(View.GONE);
                        }
                    }
                });
                // Views are recycled, so the tag and the icon are reset from the map on each bind
                // rather than carried over from the row's last friend.
                if (getSelectedFriends().size() > 0) {
                    if(selectedFriends.get(friends.get(position).getUserId()) != null) {
                        holder.checkBox.setTag("1");
                        holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                    } else {
                        holder.checkBox.setTag("0");
                        holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                    }
                } else {
                    holder.checkBox.setTag("0");
                    holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                }

            } else {
                // Single-select mode hides the checkbox and opens the friend's info screen
                // instead.
                holder.checkBox.setVisibility(View.GONE);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendInfoActivity.class);
                        intent.putExtra("fromContact", true);
                        intent.putExtra("targetId", friend.getUserId());
                        context.startActivity(intent);
                    }
                });
            }

            // The grid listener is set again on every row bind. The strip position indexes
            // getSelectedFriends, the same list and order the avatar adapter shows.
            if (selectedGrid != null) {
                selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayList<Friend> friends1 = getSelectedFriends();
                        selectedFriends.remove(friends1.get(position).getUserId());
                        if (selectedAdapter != null) {
                            selectedAdapter.setItems(getSelectedFriends());
                            updateSelectedView();
                        }
                        // Rebinding the rows unchecks the friend that was just removed from the
                        // strip.
                        notifyDataSetChanged();
                        if (selectedFriends.size() > 0) {
                            mSelectedNum.setVisibility(View.VISIBLE);
                            mSelectedNum.setText("完成"+String.format(context.getString(R.string.selected_num), selectedFriends.size() + ""));
                            rlCtrl.setVisibility(View.VISIBLE);
                        } else {
                            mSelectedNum.setVisibility(View.GONE);
                            rlCtrl.setVisibility(View.GONE);
                        }
                    }
                });
            }
            return view;
        }

        private class ItemHolder{
            LinearLayout itemLayout;
            ImageView checkBox;
            CircularImageView photoView;
            TextView nameView;
        }

        @Override
        public Object[] getSections() {
            return sectionTitles;
        }

        /**
         * Out-of-range sections are clamped. Example: with [0,2,3], section 5 gives 3 and section
         * -1 gives 0. With no sections it returns 0.
         */
        public int getPositionForSection(int section) {
            if (sectionIndices == null || sectionIndices.length == 0) {
                return 0;
            }
            if (section >= sectionIndices.length) {
                section = sectionIndices.length - 1;
            } else if (section < 0) {
                section = 0;
            }
            return sectionIndices[section];
        }

        /**
         * Returns the section before the first start that exceeds the position. Example: with
         * [0,2,3], position 1 gives 0, 2 gives 1 and 4 gives 2. The last section is returned when
         * no start exceeds it.
         */
        public int getSectionForPosition(int position) {
            if (sectionIndices == null) {
                return -1;
            }

            for (int i = 0; i < sectionIndices.length; i++) {
                if (position < sectionIndices[i]) {
                    return i - 1;
                }
            }
            return sectionIndices.length - 1;
        }

        //根据字母返回其position
        public int getPositionForLetter(String letter) {
            // Matches the whole title string exactly and returns its start plus one; the side bar
            // handler subtracts the one again.
            if (sectionIndices != null) {
                RLog.d("crgt", "mSectionIndices.length=" + sectionIndices.length);
                for (int i = 0; i < sectionIndices.length; i++) {
                    RLog.d("crgt", sectionTitles[i]);
                    if (sectionTitles[i].equals(letter)) {
                        return sectionIndices[i] + 1;//头为0，所以加1
                    }
                }
            }
            return -1;
        }

        /**
         * Scales both axes through 14 keyframes, from 0.5 up to 1.3 and back to 1.0, in 150 ms, so
         * the checkbox pops when it is checked.
         */
        private void playBounceAnimation(View target) {
            float[] values = new float[] {
                    0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f
            };
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", values);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", values);
            com.nineoldandroids.animation.AnimatorSet animSet = new com.nineoldandroids.animation.AnimatorSet();
            animSet.playTogether(scaleX, scaleY);
            animSet.setDuration(150L);
            animSet.start();
        }

        /**
         * Rebuilds the shared selectedList from the map, so a list returned by an earlier call
         * also changes.
         */
        public ArrayList<Friend> getSelectedFriends() {
            selectedList.clear();
            for (String userid : selectedFriends.keySet()) {
                selectedList.add(selectedFriends.get(userid));
            }
            return selectedList;
        }
        private void updateSelectedView() {

            // Each avatar cell is 46dp in pixels. Example: density 2.0 gives 92px; three
            // selections make the grid 276px wide with three columns.
            int gridviewWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0f, context.getResources().getDisplayMetrics()));

            int totalWidth = gridviewWidth * getSelectedFriends().size();
            // Change the layout width
            ViewGroup.LayoutParams params = selectedGrid.getLayoutParams();
            params.width = totalWidth;
            params.height = gridviewWidth;
            selectedGrid.setLayoutParams(params);
            selectedGrid.setNumColumns(getSelectedFriends().size());
            // Scroll to the right
            final int x = totalWidth;
            final int y = gridviewWidth;
            try {
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        selectedScrollView.scrollTo(x, y);
                    }
                };
                // The scroll is posted so that it runs after the new grid width is laid out;
                // scrolling to the total width reaches the right end, so the newest avatars show.
                handler.post(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The section arrays are rebuilt from the friend list, not from the selection.
            this.sectionIndices = computeSectionIndices();
            this.sectionTitles = computeSectionTitles();
            // This is the notify that setItems leaves out; the strip redraws only here.
            selectedAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8686 from the next screen is passed back to this screen's caller and this screen
        // closes, so both close together.
        if(resultCode == 8686){
            setResult(8686);
            finishActivity();
        }

    }
}
