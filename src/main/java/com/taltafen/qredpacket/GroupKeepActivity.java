package com.taltafen.qredpacket;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;

import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group managers (owner only, extra "mGroupId"): every member but the owner, managers marked; a tap
 * makes a member a manager or takes the role back (SetGroupManager). GroupInfoActivity reloads the
 * members when this screen returns.
 */
public class GroupKeepActivity extends GroupPickActivity {

    @Override
    public void initView() {
        pickList("群管理员");
        groupId = getIntent().getStringExtra("mGroupId");
        request(1);
    }

    @Override
    protected void onPick(GroupRowAdapter.Row row) {
        final boolean makeManager = StringUtils.isEmpty(row.mark);
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        param.put("username", row.id);
        param.put("isManager", makeManager ? "1" : "0");
        post("SetGroupManager", param, true, new Ok() {
            @Override
            public void ok(String data) {
                showToast(makeManager ? "已设为管理员" : "已取消管理员");
                SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                request(1);
            }
        });
    }

    @Override
    void addMember(List<GroupRowAdapter.Row> rows, GetGroupMemberResponse.ResultEntity m, String me) {
        if (m.getRole() != 0) {
            rows.add(row(m, m.getRole() == 2 ? "管理员" : ""));
        }
    }
}
