/*
 * Shows a group's members in a sticky-header list, lets the user search, re-sort and open a
 * member's profile, and lets the group's creator or managers remove members. initView reads the
 * group id and role flags from the launching intent, loads the member list from
 * SealUserInfoManager into members and builds the adapter, and asks the server for group details
 * whose view flag gates profile access. Search results live in filteredMembers, and filterMode
 * tells the click handler which of the two lists the visible positions index. Server work goes
 * through request codes that doInBackground turns into calls and onSuccess or onFailure handles on
 * return; removal passes the chosen members through selectedMembers, which must be filled before
 * request(DELETE_MEMBER) and is reset after each outcome.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GroupMemberModel;
import com.taltafen.qredpacket.menu.SortMenuController;
import com.taltafen.qredpacket.adapter.GroupMemberAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.SelectDialog;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;
import com.taltafen.qredpacket.view.SortMenuView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMemberActivity extends KTBaseActivity {
    /**
     * Request codes passed to request; doInBackground, onSuccess and onFailure switch on these
     * same values, so each must stay distinct.
     */
    private static final int DELETE_MEMBER = 23;
    private static final int GET_GROUP_DETAILE = 30;
    private static final int GET_GROUP_MEMBER_INFO_LIST = 1000;

    @BindView(R.id.search_et)
    EditText search_et;
    @BindView(R.id.text_right_new)
    TextView text_right_new;
    @BindView(R.id.btn_left)
    Button btn_left;
    /**
     * Last group-info reply; null until GET_GROUP_DETAILE returns, and the item click handler
     * treats null as a group that forbids viewing role-1 members.
     */
    GetGroupInfoResponse groupInfoResponse;
    boolean isCreator;  //是否是群主
    boolean isManage; //是否是群管理
    private StickyListHeadersListView memberListView;
    private GroupMemberAdapter adapter;
    String targetId;
    private long lastRequestTime = 0;
    /**
     * Full member list in display order; the adapter is built on this list, and later reloads
     * change its contents in place with clear and addAll.
     */
    private List<GroupMember> members = new ArrayList<>();
    int filterMode = 0; //0: 查询全部，1：查询过滤
    /**
     * Members waiting for removal; filled just before request(DELETE_MEMBER), read by
     * doInBackground to build the id list, then replaced or cleared whatever the reply.
     */
    ArrayList<GroupMember> selectedMembers = new ArrayList<>();
    /**
     * Group record loaded in onCreate; the server-side sorts refuse to run while it is null
     * because their results copy its name and portrait into each member.
     */
    Groups group;
    /**
     * Cache of the user's friends; stays null until a fetch returns a non-empty list, so each
     * click before then fetches again.
     */
    List<Friend> friends = null;
    /**
     * Result of the last search; when the search text is empty filterMembers makes this the same
     * list object as members.
     */
    List<GroupMember> filteredMembers = new ArrayList<>();

    /**排序方式："" 默认，online，lasttime，addtime*/
    String sortOrder = "";
    @BindView(R.id.px_title)
    TextView px_title;
    @BindView(R.id.px_right)
    TextView px_right;
    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;
    private SortMenuController sortMenuController;
    private View popupView;
    private PopupWindow popupWindow;
    private SortMenuView sortMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_grid_view);
        // Looks up the group record asynchronously; only a non-null result replaces group, and
        // errors are ignored, which leaves the server-side sort options unavailable.
        SealUserInfoManager.getInstance().getGroupsByID(targetId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
               handleGroup((Groups)o);
            }

            @Override
            public void onError(String errString) {

            }

            void handleGroup(Groups groups){
                if(groups != null){
                   group = groups;
                }
            }
        });
    }

    @Override
    public String getVersionName() {
        // Returns the installed package's version name, or an empty string if the package lookup
        // throws.
        String versionName = "";
        try {
            PackageInfo pi = KTApplication.getInstance()
                    .getPackageManager()
                    .getPackageInfo(KTApplication.getInstance()
                            .getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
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
        // Role flags come from the launching intent and default to false, which keeps the removal
        // menu hidden.
        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManage = getIntent().getBooleanExtra("mIsManage", false);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberActivity.this.finish();
            }
        });
        // Only creators and managers get the menu for removing members.
        if (isCreator || isManage) {
            text_right_new.setVisibility(View.VISIBLE);

            // The first tap opens a one-item menu; picking it puts the adapter into selection mode
            // and swaps this view's listener, so the next tap submits the checked members instead
            // of reopening the menu.
            text_right_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectDialog dialog = new SelectDialog(mContext).builder().setCancelable(true).setTitle("请选择").setCanceledOnTouchOutside(true);

                    dialog.addItem("删除群成员", SelectDialog.SelectItemColor.Red, new SelectDialog.SelectItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            adapter.show = true;
                            adapter.notifyDataSetChanged();
                            text_right_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            text_right_new.setText("删除");
                            text_right_new.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With nothing checked no request is sent; otherwise the
                                    // checked members are appended to selectedMembers, which
                                    // doInBackground reads.
                                    if (adapter.getSelectedUser().size() > 0) {
                                        LoadDialog.show(mContext);
                                        selectedMembers.addAll(adapter.getSelectedUser());
                                        request(DELETE_MEMBER);
                                    } else {
                                        showToast("请选择需要删除的群成员");
                                    }
                                }
                            });
                        }
                    });
                   dialog.show();
                }
            });
        }


        /**群排序*/
        popupView = getLayoutInflater().inflate(R.layout.px_menu, null);
        // Focusable popup (last argument true) holding the sort menu; it is created once and
        // afterwards only shown or dismissed.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        sortMenu = new SortMenuView(popupView);
        sortMenu.init();
        // The menu reports a position 0 to 3; the popup is closed first, then the title is updated
        // and the matching sort runs. Positions 1 to 3 ask the server and need group to be loaded,
        // while 0 reorders the locally stored member list.
        sortMenuController = new SortMenuController(new SortMenuController.OnSortItemSelectedListener() {
            @Override
            public void onSortSelected(int which) {
                dismissSortPopup();
                switch (which) {
                    case 0:
                        sortMenu.selectItem(which);
                        px_title.setText("默认排序");
                        sortByDefault();
                        break;
                    case 1:
                        px_title.setText("优先在线成员");
                        sortByOnline();
                        break;
                    case 2:
                        px_title.setText("按活跃时间");
                        sortByActiveTime();
                        break;
                    case 3:
                        px_title.setText("按加群时间");
                        sortByJoinTime();
                        break;
                }
            }

        });
        sortMenu.setController(sortMenuController);
        px_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSortPopup();
            }
        });

        ActivityController.addActivity(this);
        // targetId is set here, before the group-info request and member lookup below use it.
        targetId = getIntent().getStringExtra("targetId");
        // Group details arrive in onSuccess and decide whether ordinary members may open role-1
        // profiles.
        request(GET_GROUP_DETAILE);

        LayoutInflater.from(this).inflate(R.layout.conversation_head_view, null);
        memberListView = (StickyListHeadersListView) findViewById(R.id.groupmember_listView);

        /**获取群成员信息**/
        SealUserInfoManager.getInstance().getGroupMembers(targetId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
               handleMembers((List<GroupMember>)o);
            }

            @Override
            public void onError(String errString) {

            }

            void handleMembers(List<GroupMember> gs) {
                if (gs != null) {
                    List<GroupMember> groupManager = new ArrayList<>();
                    List<GroupMember> noManager = new ArrayList<>();
                    List<GroupMember> manager = new ArrayList<>();

                    // Role "0" goes to groupManager, role "1" to manager, and every other role to
                    // noManager.
                    for (int i = 0; i < gs.size(); i++) {
                        if (gs.get(i).getRole().equals("0")) {
                            groupManager.add(gs.get(i));
                        } else if (gs.get(i).getRole().equals("1")) {
                            manager.add(gs.get(i));
                        } else {
                            noManager.add(gs.get(i));
                        }
                    }
                    // Final order: role 0 in the order received, then other roles sorted by
                    // PinyinComparator2, then role 1 sorted the same way; for roles [2, 0, 1, 2]
                    // this yields the role-0 member, both role-2 members, then the role-1 member.
                    List<GroupMember> default_member = new ArrayList<>();

                    default_member.addAll(groupManager);
                    Collections.sort(noManager, new PinyinComparator2());
                    default_member.addAll(noManager);
                    Collections.sort(manager, new PinyinComparator2());
                    default_member.addAll(manager);
                    // members is replaced by this new list, and the adapter below is built on it.
                    members = default_member;
                    adapter = new GroupMemberAdapter(mContext,
                            members, isManage, isCreator, new OnMembersSelectedListener() {
                        @Override
                        public void onMembersSelected(ArrayList<GroupMember> sm) {
                            LoadDialog.show(mContext);
                            selectedMembers.addAll(sm);
                            request(DELETE_MEMBER);
                        }
                    });
                    memberListView.setAdapter(adapter);
                }
            }

        });

        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupMember member;
                // Positions index whichever list the adapter last received, so the search mode
                // picks members or filteredMembers.
                if (filterMode == 0) {
                    member = members.get(position);
                } else {
                    member = filteredMembers.get(position);
                }

                final String userId = member.getUserId();
                Intent intent = new Intent();

                // Tapping yourself opens PersonalActivity, skipping the permission and friend
                // checks.
                if (userId.equals(RongIM.getInstance().getCurrentUserId())) {
                    intent.putExtra("targetId", userId);
                    intent.setClass(mContext, PersonalActivity.class);
                    mContext.startActivity(intent);
                    return;
                }

                //非群主、非管理员时，仅当 viewFlag 为 "0" 才能查看角色为 1 的成员
                if(!isCreator && !isManage && (groupInfoResponse==null || groupInfoResponse.getResult() == null || !groupInfoResponse.getResult().getViewFlag().equals("0")) && member.getRole().equals("1")){
                    // Without a loaded group-info reply or its result, the check above blocks
                    // ordinary members from role-1 profiles until GET_GROUP_DETAILE succeeds.
                    ToastUtil.showShort(mContext,"当前群不允许互相查看群成员");
                    return;
                }

                /**判断是否是好友关系*/
                if (friends == null) {
                    // On first use the friend list is fetched asynchronously; the member is
                    // captured for the callback, which opens the profile once the list arrives.
                    final GroupMember targetMember = member;
                    if (!member.getUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleFriends((List<Friend>)o);
                            }

                            @Override
                            public void onError(String errString) {

                            }

                            void handleFriends(List<Friend> fs) {
                                boolean isFriend = false;
                                Intent in = new Intent();
                                // An empty or missing list leaves friends null and sends the user
                                // to GroupNotFriendActivity.
                                if (fs != null && fs.size() > 0) {
                                    friends = fs;
                                    for (final Friend friend : fs) {
                                        if (friend.getUserId().equals(targetMember.getUserId())) {
                                            isFriend = true;
                                            break;
                                        }
                                    }

                                    if (isFriend) {
                                        in.setClass(mContext, FriendInfoActivity.class);
                                        in.putExtra("group_grid", true);
                                    } else {
                                        if (!StringUtils2.isEmpty(targetId)) {
                                            in.setClass(mContext, GroupNotFriendActivity.class);
                                        }

                                    }

                                } else {
                                    in.setClass(mContext, GroupNotFriendActivity.class);
                                }
                                // Extras are added after the class is chosen and are the same for
                                // the friend and non-friend screens.
                                in.putExtra("mIsCreator", isCreator);
                                in.putExtra("mIsManage", isManage);
                                in.putExtra("groupId", targetId);
                                in.putExtra("targetId", targetMember.getUserId());
                                mContext.startActivity(in);
                            }

                        });
                    } else {
                        intent.putExtra("targetId", targetMember.getUserId());
                        intent.setClass(mContext, PersonalActivity.class);
                        startActivity(intent);
                        return;
                    }

                } else {
                    // Cached path: the same friend test and destination as the callback, run
                    // synchronously.
                    boolean isFriend = false;
                    for (final Friend friend : friends) {
                        if (friend.getUserId().equals(member.getUserId())) {
                            isFriend = true;
                            break;
                        }
                    }

                    if (isFriend) {
                        intent.setClass(mContext, FriendInfoActivity.class);
                        intent.putExtra("group_grid", true);
                    } else {
                        if (!StringUtils2.isEmpty(targetId)) {
                            intent.setClass(mContext, GroupNotFriendActivity.class);
                        }
                    }
                    intent.putExtra("groupId", targetId);
                    intent.putExtra("mIsCreator", isCreator);
                    intent.putExtra("mIsManage", isManage);
                    intent.putExtra("targetId", member.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });

        /***
         * 设置输入框的变化监听
         */
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until the member list has loaded there is no adapter, so typing only shows a
                // wait message.
                if (adapter != null) {
                    // An empty box returns to full-list mode; any text switches item clicks to
                    // filteredMembers.
                    if (StringUtils2.isEmpty(search_et.getText().toString())) {
                        filterMode = 0;
                    } else {
                        filterMode = 1;
                    }
                    filterMembers(s.toString());
                } else {
                    showToast("数据在初始化，请稍后再试");
                }
            }
        });
    }

    /**
     * Builds filteredMembers by case-sensitive substring match of filterStr against user id, name,
     * display name or the HhNo value; e.g. "12" keeps a member whose id is "a123". An empty string
     * shows the full list by reusing members itself, and an empty result shows the no-match label.
     */
    private void filterMembers(String filterStr) {
        filteredMembers =new ArrayList();
        if (!TextUtils.isEmpty(filterStr)) {
            filteredMembers.clear();
            for (GroupMember member : members) {
                String mid = member.getUserId();
                String mName = member.getName();
                String mGroupName = member.getDisplayName();
                String hhcId = member.getHhNo();
                if (mid.contains(filterStr) || mName.contains(filterStr) || mGroupName.contains(filterStr)
                        || (hhcId != null && hhcId.contains(filterStr))) {
                    filteredMembers.add(member);
                }
            }
        } else {
            filteredMembers = members;
        }
        if(filteredMembers.size()>0) mTv_noFilter.setVisibility(View.GONE);
        else mTv_noFilter.setVisibility(View.VISIBLE);
        adapter.setData(filteredMembers);
    }

    /**
     * 点击排序
     */
    public void toggleSortPopup() {
        // Touch settings and a background are applied before each toggle; PopupWindow closes on
        // outside touches only when it has a background drawable on older platform versions.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Opens below px_right, shifted left and up by fixed pixel offsets.
            popupWindow.showAsDropDown(px_right, -330, -10);
        }
    }

    /**
     * Closes the popup only if it is showing, so repeated calls have no effect.
     */
    public void dismissSortPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void initData() {
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Maps each request code to a server call; codes not handled here go to the superclass.
        switch (requestCode) {
            case GET_GROUP_MEMBER_INFO_LIST:
                // sortOrder holds the value set by the chosen sort just before this request.
                return action.getGroupMember_1(targetId, sortOrder);
            case DELETE_MEMBER:
                // Sends the user ids of every queued member in one call.
                List<String> idList = new ArrayList<String>();
                for (GroupMember groupMember : selectedMembers) {
                    idList.add(groupMember.getUserId());
                }
                return action.deleGroupMember(targetId, idList);
            case GET_GROUP_DETAILE:
                return action.getGroupInfo(targetId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored for every request code.
        if (result != null) {
            switch (requestCode) {
                case GET_GROUP_MEMBER_INFO_LIST:
                    GetGroupMemberResponse members_result = (GetGroupMemberResponse) result;
                    if (members_result.getCode() == 200) {
                        // Each server entry becomes a GroupMember carrying the group's name and
                        // portrait, pinyin spellings for the nickname, display name and group
                        // name, and the role as a string.
                        List<GroupMember> g = new ArrayList<>();
                        for (GetGroupMemberResponse.ResultEntity res : members_result.getResult()) {
                            String groupNameStr = null;
                            String groupPortraitUriStr = null;
                            if(group != null){
                                groupNameStr = group.getName();
                                groupPortraitUriStr = group.getPortraitUri();
                            }
                            g.add(new GroupMember(targetId, res.getUser().getId(), res.getUser().getNickname(), Uri.parse(res.getUser().getPortraitUri()), res.getDisplayName(),
                                    CharacterParser.getInstance().getSpelling(res.getUser().getNickname()), CharacterParser.getInstance().getSpelling(res.getDisplayName()),
                                    groupNameStr, CharacterParser.getInstance().getSpelling(groupNameStr), groupPortraitUriStr,
                                    res.getRole()+"",res.getUser().getHhNo()));
                        }
                        // Contents are replaced in place so the list the adapter and click handler
                        // use stays the same object, and the filter mode is reset to match.
                        members.clear();
                        members.addAll(g);
                        filterMode = 0;
                        adapter.setData(members);
                    }
                    break;

                case DELETE_MEMBER:
                    DeleteGroupMemberResponse memResponse = (DeleteGroupMemberResponse) result;
                    if (memResponse.getCode() == 200) {
                        Intent intent = new Intent();
                        // The removed members are handed to GroupMemberModel and result code 102
                        // is set for the caller.
                        GroupMemberModel.getInstance().groupMember = selectedMembers;
                        setResult(102, intent);
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.remove_successful));
                        members.removeAll(selectedMembers);
                        // A new list is created rather than clearing the old one, because the old
                        // one is now held by GroupMemberModel and clearing it would empty that
                        // handoff.
                        selectedMembers = new ArrayList<>();
                        // Clearing the search text fires the text watcher, which resets filterMode
                        // and shows the full updated list.
                        search_et.setText("");
                        // Leaves selection mode, drops the adapter's checked entries, then
                        // restores the menu icon and the same two-step menu listener set in
                        // initView.
                        adapter.show = false;
                        adapter.map.clear();
                        adapter.notifyDataSetChanged();
                        text_right_new.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.more_img), null);
                        text_right_new.setText("");
                        text_right_new.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same menu as in initView, reinstalled because the delete button
                                // replaced it.
                                SelectDialog dialog = new SelectDialog(mContext).builder().setCancelable(true).setTitle("请选择").setCanceledOnTouchOutside(true);
                                dialog.addItem("删除群成员", SelectDialog.SelectItemColor.Red, new SelectDialog.SelectItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        adapter.show = true;
                                        adapter.notifyDataSetChanged();
                                        text_right_new.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                        text_right_new.setText("删除");
                                        text_right_new.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (adapter.getSelectedUser().size() > 0) {
                                                    LoadDialog.show(mContext);
                                                    selectedMembers.addAll(adapter.getSelectedUser());
                                                    request(DELETE_MEMBER);
                                                } else {
                                                    showToast("请选择需要删除的群成员");
                                                }
                                            }
                                        });
                                    }
                                });
                               dialog.show();
                            }
                        });
                    } else if (memResponse.getCode() == 400) {
                        // Code 400 is reported as the creator trying to remove themselves; the
                        // queue is cleared so a retry starts empty.
                        LoadDialog.dismiss(mContext);
                        selectedMembers.clear();
                        NToast.shortToast(mContext, mContext.getString(R.string.creator_can_not_remove_self));
                    } else {
                        LoadDialog.dismiss(mContext);
                        selectedMembers.clear();
                        NToast.shortToast(mContext, mContext.getString(R.string.remove_group_member_request_failed));
                    }
                    break;

                case GET_GROUP_DETAILE: {
                    // Stored for the item click permission check.
                    groupInfoResponse = (GetGroupInfoResponse) result;
                    // 404 means the group is unknown: the local group list is refreshed, result
                    // 501 is set and the screen closes.
                    if (groupInfoResponse.getCode() == 404) {
                        ToastUtil.showShort(mContext,"未知群组");
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        setResult(501);
                        finish();
                    } else if (groupInfoResponse.getCode() == 500) {
                    ToastUtil.showShort(mContext,"应用服务器内部错误");
                    }
                }
                break;

            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only a failed removal needs cleanup here: hide the progress dialog, clear the queue and
        // report the failure; other failed requests are ignored.
        switch (requestCode) {
            case DELETE_MEMBER:
                LoadDialog.dismiss(mContext);
                selectedMembers.clear();
                NToast.shortToast(mContext, mContext.getString(R.string.remove_group_member_request_failed));
                break;
        }
    }

    /**
     * Default order is rebuilt from the local member store with the same role grouping as
     * initView, written into members in place, and shown unfiltered; the empty sortOrder drops any
     * server-side order.
     */
    public void sortByDefault() {
        sortOrder = "";
        SealUserInfoManager.getInstance().getGroupMembers(targetId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
               handleMembers((List<GroupMember>)o);
            }

            @Override
            public void onError(String errString) {

            }

            void handleMembers(List<GroupMember> gs) {
                if (gs != null) {
                    List<GroupMember> groupManager = new ArrayList<>();
                    List<GroupMember> noManager = new ArrayList<>();
                    List<GroupMember> manager = new ArrayList<>();
                    for (int i = 0; i < gs.size(); i++) {
                        if (gs.get(i).getRole().equals("0")) {
                            groupManager.add(gs.get(i));
                        } else if (gs.get(i).getRole().equals("1")) {
                            manager.add(gs.get(i));
                        } else {
                            noManager.add(gs.get(i));
                        }
                    }
                    List<GroupMember> default_member = new ArrayList<>();

                    default_member.addAll(groupManager);
                    Collections.sort(noManager, new PinyinComparator2());
                    default_member.addAll(noManager);
                    Collections.sort(manager, new PinyinComparator2());
                    default_member.addAll(manager);
                    members.clear();
                    members.addAll(default_member);
                    filterMode = 0;
                    adapter.setData(members);
                }
            }

        });
    }

    /**
     * Server-side sort by "online"; it needs group because onSuccess copies its name and portrait
     * into every member, so without it only a wait message is shown.
     */
    public void sortByOnline(){
        if(group != null){
            sortOrder = "online";
            request(GET_GROUP_MEMBER_INFO_LIST);
        }else{
            showToast("群数据加载缓慢，请稍后再试");
        }
    }

    /**
     * Same as sortByOnline but sends "lasttime" as the sort parameter.
     */
    public void sortByActiveTime(){
       if(group != null){
           sortOrder = "lasttime";
           request(GET_GROUP_MEMBER_INFO_LIST);
       }else{
           showToast("群数据加载缓慢，请稍后再试");
       }
    }

    /**
     * Same as sortByOnline but sends "addtime" as the sort parameter.
     */
    public void sortByJoinTime(){
        if(group != null){
            sortOrder = "addtime";
            request(GET_GROUP_MEMBER_INFO_LIST);
        }else{
            showToast("群数据加载缓慢，请稍后再试");
        }

    }


    /**
     * Callback through which the adapter hands over members to remove; the activity queues them
     * and sends DELETE_MEMBER.
     */
    public interface OnMembersSelectedListener {
        void onMembersSelected(ArrayList<GroupMember> sm);
    }
}
