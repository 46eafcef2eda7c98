/*
 * Lets the group owner pick another member and hand over ownership. The shared picker lists
 * members through addMember, a tap asks for confirmation, and only after confirmation is
 * TransferGroupOwner posted with the group id and the chosen user.
 */
package com.taltafen.qredpacket;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;

import com.taltafen.qredpacket.adapter.GroupRowAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transfers the group (extra "groupId") to another member after a confirmation (TransferGroupOwner);
 * on success the groups are reloaded and the screen returns result 21.
 */
public class TranferGroupActivity extends GroupPickActivity {

    @Override
    public void initView() {
        pickList("转让群主");
        // groupId is stored before the member request starts, and transfer later sends it as
        // "gid".
        groupId = getIntent().getStringExtra("groupId");
        request(1);
    }

    @Override
    protected void onPick(final GroupRowAdapter.Row row) {
        // transfer runs only from the confirm action, so dismissing the dialog sends nothing.
        confirm("确定将群主转让给" + row.name + "?", new Runnable() {
            @Override
            public void run() {
                transfer(row.id);
            }
        });
    }

    private void transfer(String userId) {
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        param.put("username", userId);
        post("TransferGroupOwner", param, true, new Ok() {
            @Override
            public void ok(String data) {
                showToast("转让成功");
                // The group list and this group's members are reloaded so the locally cached owner
                // and roles match the server after the transfer.
                SealUserInfoManager.getInstance().getNewGroups(null);
                SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                setResult(21);
                finish();
            }
        });
    }

    @Override
    void addMember(List<GroupRowAdapter.Row> rows, GetGroupMemberResponse.ResultEntity m, String me) {
        // The current user is skipped, so the owner cannot pick themselves. A role of 2 adds a 管理员
        // tag; every other role shows no tag.
        if (!m.getUser().getId().equals(me)) {
            rows.add(row(m, m.getRole() == 2 ? "管理员" : ""));
        }
    }
}
