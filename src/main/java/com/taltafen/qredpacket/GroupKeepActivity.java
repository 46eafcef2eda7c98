package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.WebCall;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group managers (owner only, extra "mGroupId"): every member but the owner, managers marked; a tap
 * makes a member a manager or takes the role back (SetGroupManager). GroupInfoActivity reloads the
 * members when this screen returns.
 */
public class GroupKeepActivity extends KTBaseActivity {

    String groupId;
    GroupRowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick);
    }

    @Override
    public void initView() {
        setTitle("群管理员", R.mipmap.back_img);
        groupId = getIntent().getStringExtra("mGroupId");
        adapter = new GroupRowAdapter(mContext);
        ListView list = (ListView) findViewById(R.id.group_pick_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupRowAdapter.Row row = adapter.getItem(position);
                final boolean makeManager = StringUtils.isEmpty(row.mark);
                Map<String, Object> param = new HashMap<>();
                param.put("gid", groupId);
                param.put("username", row.id);
                param.put("isManager", makeManager ? "1" : "0");
                showLoadDialog();
                WebCall.post("SetGroupManager", param, new WebCall.Listener() {
                    @Override
                    public void onReply(String status, String msg, String data) {
                        closeLoadDialog();
                        if ("1".equals(status)) {
                            showToast(makeManager ? "已设为管理员" : "已取消管理员");
                            SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                            request(1);
                        } else if ("99".equals(status)) {
                            GoLogin();
                        } else {
                            showToast(msg);
                        }
                    }
                });
            }
        });
        request(1);
    }

    @Override
    public void initData() {
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.getGroupMember(groupId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        GetGroupMemberResponse response = (GetGroupMemberResponse) result;
        if (response.getCode() != 200 || response.getResult() == null) {
            showToast("获取群成员失败");
            return;
        }
        List<GroupRowAdapter.Row> rows = new ArrayList<>();
        for (GetGroupMemberResponse.ResultEntity m : response.getResult()) {
            if (m.getRole() != 0) {
                rows.add(row(m, m.getRole() == 2 ? "管理员" : ""));
            }
        }
        adapter.setRows(rows);
    }

    /** A member row: the group card name if set, else the nickname. */
    static GroupRowAdapter.Row row(GetGroupMemberResponse.ResultEntity m, String mark) {
        String name = StringUtils.isEmpty(m.getDisplayName()) ? m.getUser().getNickname() : m.getDisplayName();
        return new GroupRowAdapter.Row(m.getUser().getId(), name, m.getUser().getPortraitUri(), mark, m);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
