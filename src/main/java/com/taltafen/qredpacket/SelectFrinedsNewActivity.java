/*
 * Lets the user pick friends, shown in expandable groups, and invite them into the group named by
 * the "GroupId" extra. initView fetches the friend list for that group with request 123 and turns
 * each server group into a bean. It keeps only entries with status "20" that carry a user.
 * FriendGroupAdapter draws the rows and keeps the selection in a map keyed by user id. It pushes
 * that selection into SelectedAvatarAdapter and the horizontal avatar strip. Typing in the search
 * box rebuilds a filtered copy of the groups. The confirm text copies the selection and runs
 * request 21, which posts the chosen ids and finishes with result 101 on success.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.AddGroupMemberResponse;
import cn.rongcloud.im.server.response.FriendshipAllBygroupResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.FriendshipAllBygroupBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.CustomExpandableListView;

import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TextWatcher so the search box drives filterFriends, and OnClickListener for the
 * header confirm text.
 */
public class SelectFrinedsNewActivity extends KTBaseActivity implements TextWatcher,View.OnClickListener {


    @BindView(R.id.dis_friendlistview)
    CustomExpandableListView mListView;
    /**
     * Shown while at least one friend is selected and hidden when the selection is empty; the
     * adapter's click handlers switch it.
     */
    @BindView(R.id.rlCtrl)
    RelativeLayout rlCtrl;
    @BindView(R.id.search_et)
    EditText mSearchEt;
    @BindView(R.id.tv_noFriend)
    TextView mTv_noFriend;
    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;
    /**
     * Scrolls the selected-avatar grid; refreshSelectedView widens the grid and scrolls this view
     * to its right end.
     */
    @BindView(R.id.contact_select_area)
    HorizontalScrollView scrollViewSelected;
    @BindView(R.id.contact_select_area_grid)
    GridView imageSelectedGridView;
    private SelectedAvatarAdapter selectedAdapter;
    /**
     * Master list, filled once by the friend-list request. groupAdapter holds this same instance
     * until setData swaps in a filtered list, and gets it back when the filter is empty.
     */
    private List<FriendshipAllBygroupBean> groups = new ArrayList<>();


    /**
     * Snapshot of the selection taken in onClick, so the list doInBackground reads does not change
     * while the request runs.
     */
    private List<Friend> selectedFriends;
    /**
     * Used both to fetch the friend list and as the target of addGroupMember; null if the extra is
     * missing.
     */
    private String groupId;
    ArrayList<UserInfo> selectedUserInfos = new ArrayList<>();
    FriendGroupAdapter groupAdapter;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId returns 0, so the content view is set here directly.
        setContentView(R.layout.activity_select_friends_new);
    }


    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        getHeadRightButton().setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(getString(R.string.confirm));
        mHeadRightText.setOnClickListener(this);

        groupId = getIntent().getStringExtra("GroupId");

        setTitle("邀请好友", R.mipmap.back_img);
        setTextRightColor("#30485A");
        settitlecolor("#30485A");

        // groups is still the empty list from its field initializer here, so the no-friend hint
        // starts visible until the request below fills it.
        if (groups.size() > 0) {
            mTv_noFriend.setVisibility(View.GONE);
        } else {
            mTv_noFriend.setVisibility(View.VISIBLE);
        }
        //查询当前我的好友
        AsyncTaskManager.getInstance(mContext).request(123, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).friendlist_add_group(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result changes nothing, so the hint set above stays as it is.
                if (result != null) {
                    FriendshipAllBygroupResponse groupResponse = (FriendshipAllBygroupResponse) result;
                    List<FriendshipAllBygroupResponse.ResultEntity> resultEntities = groupResponse.getResult();
                    // Every server group becomes a bean, even when none of its members pass the
                    // filter below, so such groups still show with a count of (0).
                    if (resultEntities != null && resultEntities.size() >= 0) {
                        //插入数据
                        List<FriendshipAllBygroupBean> data = new ArrayList<>();
                        for (int i = 0; i < resultEntities.size(); i++) {
                            FriendshipAllBygroupBean group = new FriendshipAllBygroupBean();
                            group.setGroupName(resultEntities.get(i).getGroupName());
                            for (FriendshipAllBygroupResponse.ResultEntity.Luser luser : resultEntities.get(i).getL_user()) {
                                // Only entries with status "20" and a user object become rows; all
                                // others are dropped silently.
                                if (luser.getStatus().equals("20") && luser.getUser() != null) {
                                    // The Friend carries the pinyin spellings of the nickname and
                                    // display name, plus the timestamp from parseTime, which
                                    // throws if updatedAt is shorter than 16 characters.
                                    Friend friend = new Friend(luser.getUser().getId(), luser.getUser().getNickname(), Uri.parse(luser.getUser().getPortraitUri()), luser.getDisplayName(), null, null, "" + luser.getStatus(), parseTime(luser.getUpdatedAt()), CharacterParser.getInstance().getSpelling(luser.getUser().getNickname()), CharacterParser.getInstance().getSpelling(luser.getDisplayName()), luser.getSignature(), luser.getUser().getHhNo());
                                    // An ismember value of "1" later makes getChildView draw the
                                    // row as already checked and not clickable.
                                    friend.setIsmember(luser.getIsmember());
                                    // When the server gave no portrait, a portrait from
                                    // SealUserInfoManager is used if it has one; otherwise the
                                    // empty Uri stays.
                                    if ((friend.getPortraitUri() == null || TextUtils.isEmpty(friend.getPortraitUri().toString()))) {
                                        if (SealUserInfoManager.getInstance().getPortrait(friend) != null) {
                                            friend.setPortraitUri(Uri.parse(SealUserInfoManager.getInstance().getPortrait(friend)));
                                        }
                                    }
                                    group.getFriendlist().add(friend);
                                }
                            }
                            data.add(group);
                        }
                        // Adds into the same list instance the adapter holds, so
                        // notifyDataSetChanged is enough to show the rows. groupAdapter is only
                        // assigned further down in initView, so this relies on the callback coming
                        // after that.
                        groups.addAll(data);
                        if (groups.size() > 0) {
                            mTv_noFriend.setVisibility(View.GONE);
                        } else {
                            mTv_noFriend.setVisibility(View.VISIBLE);
                        }
                        groupAdapter.notifyDataSetChanged();
                    } else {
                        mTv_noFriend.setVisibility(View.VISIBLE);
                    }

                }
            }

            // Failures are ignored, so the no-friend hint stays visible and the list stays empty.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
        // The avatar adapter starts with one null item, which draws as an empty image until the
        // first selection replaces its list.
        selectedAdapter = new SelectedAvatarAdapter(SelectFrinedsNewActivity.this);
        imageSelectedGridView.setAdapter(selectedAdapter);
        // Passes groups by reference with selectable true, so tapping a child toggles its
        // selection instead of opening FriendInfoActivity.
        groupAdapter = new FriendGroupAdapter(this, groups, true,scrollViewSelected, imageSelectedGridView, selectedAdapter);
        mListView.setAdapter(groupAdapter);

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // getGroupView picks the arrow icon from isExpanded. Returning false lets
                // ExpandableListView do its own expand or collapse.
                if (groups.get(groupPosition).isClose()) {
                    groups.get(groupPosition).setClose(false);
                } else {
                    groups.get(groupPosition).setClose(true);
                }
                groupAdapter.notifyDataSetChanged();
                return false;
            }
        });
        // Accordion behaviour: expanding one group collapses every other group, so at most one is
        // open at a time. The count comes from the adapter, so it follows the filtered list while
        // filtering.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int GroupPosistion) {
                int count = mListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != GroupPosistion) {
                        mListView.collapseGroup(i);
                    }
                }

            }
        });
        // 监听文本框内容变化
        mSearchEt.addTextChangedListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Only the header confirm text is handled; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.text_right:
                // An empty master list means the fetch returned nothing or has not finished, so a
                // no-data toast is shown instead.
                if(groups.size()>0){
                    // Copied because getSelectedFriends returns the adapter's reused list, which
                    // is cleared and refilled on every later call.
                    selectedFriends = new ArrayList<>(groupAdapter.getSelectedFriends());
                    if (selectedFriends.size() > 0) {
                        // The loading dialog is dismissed in onSuccess or onFailure for request
                        // 21.
                        LoadDialog.show(mContext);
                        request(21);
                    } else {
                        showToast("未选择好友");
                    }
                }else{
                    Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
        filterFriends(s.toString());
    }
    /**
     * The list last handed to the adapter. When the filter is empty it is the master groups list
     * itself, not a copy.
     */
    List<FriendshipAllBygroupBean> filteredGroups = new ArrayList<FriendshipAllBygroupBean>();
    /**
     * Matching uses String.contains, so it is case-sensitive: "Tom" matches a name "Tommy" but not
     * "tommy". A friend matches on user id, display name, name, or the hhNo value when that is
     * present. Matched friends go into new beans, so the master groups and their friend lists are
     * never changed.
     */
    private void filterFriends(String filterStr) {
        // Only groups with at least one matching friend are kept, with just those friends. So the
        // no-match hint shows when no friend matches.
        filteredGroups = new ArrayList<FriendshipAllBygroupBean>();
        if (!TextUtils.isEmpty(filterStr)) {
            filteredGroups.clear();
            for (FriendshipAllBygroupBean group : groups) {
                ArrayList<Friend> friendlist = new ArrayList<>();
                for (Friend friend : group.getFriendlist()) {
                    String userid = friend.getUserId();
                    String displayName = friend.getDisplayName();
                    String name = friend.getName();
                    String hhno = friend.getHhNo();//用户号
                    if (userid.contains(filterStr) || displayName.contains(filterStr) || name.contains(filterStr) || (hhno != null && hhno.contains(filterStr))) {
                        friendlist.add(friend);
                    }
                }
                if (friendlist.size() > 0) {
                FriendshipAllBygroupBean b = new FriendshipAllBygroupBean();
                    b.setGroupName(group.getGroupName());
                    b.setFriendlist(friendlist);
                    filteredGroups.add(b);
                }
                }
            } else {
                // An empty filter restores the master list, and any expand state follows positions
                // in it.
                filteredGroups = groups;
            }
            // With an empty filter this reflects whether the master list has any groups.
            if (filteredGroups.size() > 0) {
                mTv_noFilter.setVisibility(View.GONE);
            } else {
                mTv_noFilter.setVisibility(View.VISIBLE);
            }
            // filtering is passed as true even for empty text. getChildView then falls to its
            // empty-filter branch and shows the display name.
            groupAdapter.setData(filteredGroups, true, filterStr);
        }

    @Override
    public void afterTextChanged(Editable s) {}


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 21:

                //邀请好友
                List<String> nameList = new ArrayList<String>();//群人员id集合
                // Each Friend is iterated as a UserInfo, so Friend must stay assignable to
                // UserInfo. This reads a copy of the adapter's selection taken in onClick.
                for (UserInfo info : selectedFriends) {
                    // Only user ids are sent; duplicates cannot occur because the selection map is
                    // keyed by user id.
                    nameList.add(info.getUserId());
                }
                // The response object is handed to onSuccess below with request code 21.
                return action.addGroupMember(groupId, nameList);
        }
        // Any other request code is left to the base activity.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            LoadDialog.dismiss(mContext);
            switch (requestCode) {
                case 21:
                    LoadDialog.dismiss(mContext);
                    AddGroupMemberResponse addGroupMemberResponse = (AddGroupMemberResponse) result;
                    // 200 returns result code 101 with an empty intent, shows a success toast and
                    // closes. 400, 401 and 402 show fixed messages, and 403 shows the server's
                    // message. Any other code shows nothing and leaves the screen open.
                    if (addGroupMemberResponse.getCode() == 200) {
                        Intent Finishintent = new Intent();
                        setResult(101, Finishintent);
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.add_successful));
                        finish();

                    } else if (addGroupMemberResponse.getCode() == 400) {
                        NToast.shortToast(mContext, "错误的请求");
                    } else if (addGroupMemberResponse.getCode() == 401) {
                        NToast.shortToast(mContext, "群组超限");
                    } else if (addGroupMemberResponse.getCode() == 402) {
                        NToast.shortToast(mContext, "群邀请功能已关闭");
                    } else if (addGroupMemberResponse.getCode() == 403) {
                        NToast.longToast(mContext, addGroupMemberResponse.getMsg());
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 21:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, mContext.getString(R.string.add_group_member_request_failed));
                break;
        }
    }

    /**
     * Keeps characters 0–9 as the date part and 11–15 as hour and minute, joined by a space.
     * Whatever separator sits at index 10, and anything after the minutes such as seconds or a
     * zone, is dropped. The result is parsed in the device's default time zone and returned as
     * epoch milliseconds. Input shorter than 16 characters makes substring throw.
     */
    private long parseTime(String date) {
        date = date.substring(0, 10) + " " + date.substring(11, 16);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1.getTime();
    }

    /**
     * A non-static inner class, so it reaches the activity's search box, rlCtrl and resources
     * directly. The selection lives only in selectedFriendMap. Rows look it up by user id, so the
     * selection survives filtering and list swaps.
     */
    public class FriendGroupAdapter extends BaseExpandableListAdapter {

        private List<FriendshipAllBygroupBean> groups;
        private LayoutInflater inflater;
        private Context context;
        /**
         * When false, rows hide the check box and open the friend's detail screen instead of
         * toggling selection.
         */
        private boolean selectable;
        private boolean filtering;//是否过滤列表
        private String filterText;//过滤列表使用的过滤文本
        private HorizontalScrollView scrollView;
        private GridView gridView;
        private SelectedAvatarAdapter avatarAdapter;
        /**
         * Keyed by user id, so a friend listed in several groups has one entry, and selecting them
         * in one group shows them checked in every group.
         */
        private Map<String, Friend> selectedFriendMap = new HashMap<>();
        /**
         * A reused buffer returned by getSelectedFriends; holders of it see it rebuilt on each
         * later call.
         */
        ArrayList<Friend> selectedList = new ArrayList<>();

        public FriendGroupAdapter(Context context, List<FriendshipAllBygroupBean> groups, boolean selecable, HorizontalScrollView scrollView, GridView gridView, SelectedAvatarAdapter avatarAdapter) {
            this.context = context;
            this.groups = groups;
            this.selectable = selecable;
            this.scrollView = scrollView;
            this.gridView = gridView;
            this.avatarAdapter = avatarAdapter;
            this.inflater = LayoutInflater.from(context);
            Activity activity = (Activity) this.context;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        /**
         * Replaces only the adapter's reference; the activity's groups field remains the master
         * list.
         */
        public void setData(List<FriendshipAllBygroupBean> groups, boolean filtering, String filterText) {
            this.groups = groups;
            this.filtering = filtering;
            this.filterText = filterText;
            notifyDataSetChanged();
        }


        /**
         * Plays the 14 scale values on both axes together over 150 ms, so each of the 13 steps
         * takes about 11.5 ms. The view grows from half size, overshoots to 1.3 and settles back
         * at 1.0.
         */
        private void playScaleAnimation(View view) {
            ObjectAnimator scaleAnimatorX;
            ObjectAnimator scaleAnimatorY;
            float[] floats = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
            scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", floats);
            scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", floats);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
            animatorSet.setDuration(150);
            animatorSet.start();
        }

        //获取已被选中的好友列表
        public ArrayList<Friend> getSelectedFriends() {
            selectedList.clear();
            for (String key : selectedFriendMap.keySet()) {
                selectedList.add(selectedFriendMap.get(key));
            }
            return selectedList;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getFriendlist().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getFriendlist().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so they mean nothing across
            // setData calls.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_friend_group, null);
                holder = new GroupViewHolder();
                holder.groupNameView = (TextView) convertView.findViewById(R.id.group_name);
                holder.memberCountView = (TextView) convertView.findViewById(R.id.group_member);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_img);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            FriendshipAllBygroupBean group = (FriendshipAllBygroupBean) getGroup(groupPosition);
            holder.groupNameView.setText(group.getGroupName());
            // The count is the size of the current list, so while filtering it shows only the
            // matching friends.
            holder.memberCountView.setText("(" + group.getFriendlist().size() + ")");

            if(isExpanded){
                holder.arrowView.setImageDrawable(context.getResources().getDrawable(R.mipmap.group_dowm));
            }else{
                holder.arrowView.setImageDrawable(context.getResources().getDrawable(R.mipmap.group_left));
            }

            return convertView;
        }

        /**
         * A fresh row is inflated on every call and convertView is ignored, so no check state or
         * listener from another friend carries over.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.friend_item_jp, parent, false);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.frienditem);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.selected_cb);
            holder.photoView = (SelectableRoundedImageView) convertView.findViewById(R.id.friend_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.friendname);
            final Friend friend = groups.get(groupPosition).getFriendlist().get(childPosition);
            // Holds the id for the click listener below, which removes and adds map entries under
            // this key.
            final String[] userIds = new String[]{friend.getUserId()};
            ShowImageUtils.showImageViewNormal(context, holder.photoView, friend.getPortraitUri().toString());
            if (!filtering) {
                holder.nameView.setText(friend.getDisplayName());
            } else {
                String displayName = friend.getDisplayName();
                String name = friend.getName();
                if (!TextUtils.isEmpty(filterText)) {
                    // Shows whichever field matched, in this order: display name, then name, then
                    // user id; otherwise the display name.
                    if (displayName.contains(filterText)) {
                        holder.nameView.setText(displayName);
                    } else if (name.contains(filterText)) {
                        holder.nameView.setText(name);
                    } else if (friend.getUserId().contains(filterText)) {
                        holder.nameView.setText(friend.getUserId());
                    } else {
                        holder.nameView.setText(displayName);
                    }
                } else {
                    // Filtering with empty text, as after the search box is cleared, falls back to
                    // the display name.
                    String name2 = friend.getDisplayName();
                    holder.nameView.setText(name2);
                }
            }
            if (selectable) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Toggles by looking the friend's id up in the map. Both branches refresh the
                // avatar strip from a rebuilt selection, then show or hide rlCtrl by the map size.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedFriendMap.get(groups.get(groupPosition).getFriendlist().get(childPosition).getUserId()) != null) {
                            //如果当前的条目已被选中，点击之后就去掉这条键值对，取消选中的状态
                            holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                            holder.checkBox.setTag("0");
                            selectedFriendMap.remove(userIds[0]);
                            if (avatarAdapter != null) {
                                avatarAdapter.setItems(getSelectedFriends());
                                refreshSelectedView();
                            }
                        } else {
                            holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                            holder.checkBox.setTag("1");
                            //选中操作，将这个Friend对象加入到集合中
                            selectedFriendMap.put(userIds[0], friend);
                            playScaleAnimation(holder.checkBox);
                            if (avatarAdapter != null) {
                                avatarAdapter.setItems(getSelectedFriends());
                                refreshSelectedView();
                            }
                            // Selecting a friend clears a non-empty search box. Through the
                            // TextWatcher this calls filterFriends("") and restores the full list.
                            // Deselecting leaves the search text alone.
                            if(!StringUtils.isEmpty(mSearchEt.getText().toString())){
                                mSearchEt.setText("");
                            }

                        }
                        if(selectedFriendMap.size()>0){
                            rlCtrl.setVisibility(View.VISIBLE);
                        }else{
                            rlCtrl.setVisibility(View.GONE);
                        }
                    }
                });
                // Holds the current selection; when it is empty every row is drawn unselected
                // without a map lookup.
                ArrayList<Friend> uncheckedFriendList = getSelectedFriends();

                // Existing members get the already-checked icon. setOnClickListener above made the
                // row clickable, so setClickable(false) must come after it to block taps.
                if(friend.getIsmember().equals("1")){
                    holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.already_check));
                    holder.itemLayout.setClickable(false);
                }else{
                    holder.itemLayout.setClickable(true);
                    if (uncheckedFriendList.size() > 0) {
                        if (selectedFriendMap.get(groups.get(groupPosition).getFriendlist().get(childPosition).getUserId()) != null) {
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
                }


            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendInfoActivity.class);
                        intent.putExtra("fromContact",true);
                        intent.putExtra("targetId", friend.getUserId());
                        context.startActivity(intent);
                    }
                });
            }
            // Re-set on every child bind, so the last bound row's listener is the one in effect;
            // all of them behave the same.
            if (gridView != null) {
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes a freshly rebuilt selection, in the same map order the
                        // avatars were last given. Tapping an avatar removes that friend.
                        ArrayList<Friend> friends = getSelectedFriends();
                        Friend selectFriend = friends.get(position);
                        selectedFriendMap.remove(selectFriend.getUserId());
                        if (avatarAdapter != null) {
                            avatarAdapter.setItems(getSelectedFriends());
                            refreshSelectedView();
                        }

                        // Redraws the rows so the removed friend's check mark clears.
                        notifyDataSetChanged();
                        if(selectedFriendMap.size()>0){
                            rlCtrl.setVisibility(View.VISIBLE);
                        }else{
                            rlCtrl.setVisibility(View.GONE);
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        class GroupViewHolder {
            TextView groupNameView;
            TextView memberCountView;
            ImageView arrowView;
        }

        private class ChildViewHolder {
            LinearLayout itemLayout;
            ImageView checkBox;
            SelectableRoundedImageView photoView;
            TextView nameView;
        }

        /**
         * The grid gets one column per selected friend, each 46 dp square in pixels. For example,
         * at a density of 2.0 one avatar is 92 px, so three friends make a grid 276 px wide and 92
         * px tall. The scroll is posted so it runs after the new width is applied, which moves the
         * strip toward its right end and shows the newest avatars.
         */
        private void refreshSelectedView() {
            float avatarWidth = 46;
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, avatarWidth, this.context.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams layoutParams;
            layoutParams = this.gridView.getLayoutParams();
            layoutParams.width = this.getSelectedFriends().size() * Math.round(height);
            layoutParams.height = Math.round(height);
            this.gridView.setLayoutParams(layoutParams);
            this.gridView.setNumColumns(this.getSelectedFriends().size());
            try {
                final int width = layoutParams.width;
                final int heigth = layoutParams.height;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(width, heigth);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setItems does not notify, so the strip is redrawn here.
            this.avatarAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Starts with one null placeholder. setItems then swaps in the FriendGroupAdapter's shared
     * selectedList, so later getSelectedFriends calls change this adapter's items in place. With
     * nothing selected, getCount returns 0.
     */
    public class SelectedAvatarAdapter extends BaseAdapter {
        private Context context;
        private List<Friend> items;

        public SelectedAvatarAdapter(Context context) {

            this.context = context;
            items = new ArrayList<>();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            SelectableRoundedImageView avatarView = null;
            if (convertView == null) {
                AvatarViewHolder holder = new AvatarViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.create_group_select, null);
                holder.avatarView = (SelectableRoundedImageView) convertView.findViewById(R.id.contact_select_area_image);
                convertView.setTag(holder);
                avatarView = holder.avatarView;
            } else {
                AvatarViewHolder holder = (AvatarViewHolder) convertView.getTag();
                avatarView = holder.avatarView;
            }
            UserInfo userInfo = items.get(position);
            // The null placeholder draws no image.
            if (userInfo == null) {
                avatarView.setImageDrawable(null);
            } else {
                // Loads with the activity's mContext rather than this adapter's own context field.
                ShowImageUtils.showImageViewNormal(mContext, avatarView, userInfo.getPortraitUri().toString());
            }
            return convertView;
        }

        public void setItems(ArrayList<Friend> items) {
            this.items = items;

        }


        private class AvatarViewHolder {
            SelectableRoundedImageView avatarView;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Glide image loads pause while the screen is not in the foreground and resume in
        // onResume.
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // isDestroyed exists only from API 17, hence the version check before calling it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                Glide.with(this).pauseRequests();
            }
        }
    }

}
