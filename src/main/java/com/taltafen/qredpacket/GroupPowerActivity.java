package com.taltafen.qredpacket;

import cn.rongcloud.im.server.response.GetGroupMemberResponse;

import com.taltafen.qredpacket.adapter.GroupRowAdapter;

import java.util.List;

/**
 * Group permissions (extra "mGroupId"): who holds power in the group, the owner first, then the
 * managers. Open to every member; the owner changes managers on GroupKeepActivity.
 */
public class GroupPowerActivity extends GroupPickActivity {

    @Override
    public void initView() {
        pickList("群权限");
        groupId = getIntent().getStringExtra("mGroupId");
        request(1);
    }

    @Override
    void addMember(List<GroupRowAdapter.Row> rows, GetGroupMemberResponse.ResultEntity m, String me) {
        if (m.getRole() == 0) {
            rows.add(0, row(m, "群主"));
        } else if (m.getRole() == 2) {
            rows.add(row(m, "管理员"));
        }
    }
}
