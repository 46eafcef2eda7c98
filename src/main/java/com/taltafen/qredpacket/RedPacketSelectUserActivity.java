/*
 * Lets the user pick exactly one group member as the receiver of an exclusive red packet, and
 * hands the choice back with result code 1003. initView reads the group id and role flags from the
 * intent. It then starts two loads side by side: request 30 fetches the group info through
 * doInBackground/onSuccess, and SealUserInfoManager delivers the member list. Whichever load
 * finishes second passes groupInfo to the adapter, because each callback checks the other's field.
 * Text typed in the search box refilters the loaded members and feeds them to the same adapter.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.RedPacketSelectUserAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择发送红包用户
 */

public class RedPacketSelectUserActivity extends KTBaseActivity {
    /**
     * Stays null until the member list arrives; the confirm action, filterMembers and onSuccess
     * all depend on it being set.
     */
    private RedPacketSelectUserAdapter adapter;
    /**
     * Full member list in owner, normal, manager order; null until setupMembers runs.
     */
    List<GroupMember> members;
    List<GroupMember> filteredMembers;
    @BindView(R.id.search_et)
    EditText search_et;
    private StickyListHeadersListView memberListView;
    String groupId;
    boolean isCreator;
    boolean isManage;
    GetGroupInfoResponse groupInfo;
    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_select_user);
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
        setTitle("选择领取人",R.mipmap.back_img);
        setTextRight(R.string.ok);
        setNewActionBar();
        setTextRightColor("#30485A");
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                // Confirms only with exactly one selection, returning the list under "data". With
                // none or several selected it shows a toast and keeps the screen open.
                ArrayList<String> user_id = adapter.getSelectedUser();
                if(user_id.size()==1){
                    Intent intent = new Intent();
                    intent.putExtra("data", adapter.getSelectedUser());
                    setResult(1003, intent);
                    finish();
                }else if(user_id.size()>1){
                    showToast("专属红包只能有一位领取人");
                }else {
                    showToast("请选择至少一位领取人");
                }
            }
        });

        // Both flags default to false when the extras are absent. They are passed unchanged to the
        // adapter.
        groupId = getIntent().getStringExtra("groupId");
        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManage = getIntent().getBooleanExtra("mIsManage", false);
        ActivityController.addActivity(this);
        memberListView = (StickyListHeadersListView) findViewById(R.id.groupmember_listView);
        // Code 30 is handled in doInBackground below, and its result comes back through onSuccess.
        request(30);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters from the full members list, so matches never narrow down
                // progressively.
                filterMembers(s.toString());
            }
        });
        // Members arrive through this callback. On error an empty list is set.
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> groupMembers) {
                setupMembers(groupMembers);
            }

            @Override
            public void onError(String errString) {
                setupMembers(new ArrayList<GroupMember>());
            }

            // Splits members by role string: "0" is owner, "1" is manager, anything else is
            // normal. Owners keep their received order; the other two groups are pinyin-sorted.
            // For example, roles 1, 2, 0 come out as owner, normal, manager.
            public void setupMembers(List<GroupMember> data) {
                if (data != null) {
                    List<GroupMember> ownerMember = new ArrayList<>();
                    List<GroupMember> normalMember = new ArrayList<>();
                    List<GroupMember> managerMember = new ArrayList<>();
                    for (GroupMember m : data) {
                        if (m.getRole().equals("0")) {
                            ownerMember.add(m);
                        } else if (m.getRole().equals("1")) {
                            managerMember.add(m);
                        } else {
                            normalMember.add(m);
                        }
                    }
                    // Owner first, then sorted normal members, then sorted managers
                    List<GroupMember> group_m = new ArrayList<>();
                    group_m.addAll(ownerMember);

                    Collections.sort(normalMember, new PinyinComparator2());
                    group_m.addAll(normalMember);

                    Collections.sort(managerMember, new PinyinComparator2());
                    group_m.addAll(managerMember);
                    members = group_m;
                    // A new adapter is built on each call, so any selection held by an earlier
                    // adapter is dropped.
                    adapter = new RedPacketSelectUserAdapter(mContext, members, isCreator, isManage);
                    // The group info may have arrived first (request 30).
                    if (groupInfo != null) adapter.setResponse(groupInfo);
                    memberListView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    private void filterMembers(String filter) {
        // Typing before the members load does nothing, and that text is not applied once they
        // arrive.
        if (members == null || adapter == null) return;
        filteredMembers = new ArrayList<>();
        // With empty text, filteredMembers becomes the members list itself. The sort below then
        // reorders members in place into pure pinyin order.
        if (!TextUtils.isEmpty(filter)) {
            filteredMembers.clear();

            for (GroupMember member : members) {
                String userId = member.getUserId();
                String name = member.getName();
                String displayName = member.getDisplayName();
                String hhNo = member.getHhNo();
                // Plain case-sensitive substring tests. For example, filter "12" matches userId
                // "8123". hhNo may be null and is then skipped; the other three fields are used
                // without a null check.
                if (userId.contains(filter) || displayName.contains(filter) || name.contains(filter) || (hhNo != null && hhNo.contains(filter))) {
                    filteredMembers.add(member);
                }
            }
        } else {
            filteredMembers = members;
        }
        // Shows the "no results" label when nothing matches; the adapter still receives the empty
        // list.
        if (filteredMembers.size() > 0) {
            mTv_noFilter.setVisibility(View.GONE);
        } else {
            mTv_noFilter.setVisibility(View.VISIBLE);
        }
        Collections.sort(filteredMembers, new PinyinComparator2());
        adapter.setData(filteredMembers);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {
            case 30:
                // Only request code 30 is handled here; other codes fall through to the
                // superclass.
                return action.getGroupInfo(groupId);
            default:
                break;
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored, leaving groupInfo unset.
        if (result != null) {
            switch (requestCode) {
                case 30:
                    groupInfo = (GetGroupInfoResponse) result;
                    // The members may still be loading; setupMembers hands it over then.
                    if (adapter != null) adapter.setResponse(groupInfo);

                    // groupInfo was already handed to the adapter before this check. Code 404
                    // toasts, refreshes the group list, sets result 501 and closes. Code 500 only
                    // toasts, and any other non-200 code is silent.
                    if (groupInfo.getCode() != 200) {
                        if (groupInfo.getCode() == 404) {
                            ToastUtil.showShort(mContext, "未知群组");
                            SealUserInfoManager.getInstance().getNewGroups(null);
                            setResult(501);
                            finish();
                        } else if (groupInfo.getCode() == 500) {
                            ToastUtil.showShort(mContext, "应用服务器内部错误");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Failures are ignored, so the adapter keeps working without group info.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }
}
