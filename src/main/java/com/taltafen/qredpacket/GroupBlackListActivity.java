/*
 * Builds one list from two loads in a fixed order. load posts GetGroupBlackList and fills
 * blacklist, then starts request(1) for the members. onSuccess places the blacklisted rows ahead
 * of the members that addMember keeps. Every tap asks for confirmation and posts the add or remove
 * call. On success the member cache is refreshed and the whole two-step load runs again.
 */
package com.taltafen.qredpacket;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;

import com.google.gson.JsonParser;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group blacklist (extra "mGroupId"): blacklisted users first (marked "已拉黑"; a tap lets them
 * back, RemoveGroupBlack), then the other members (a tap removes them from the group and keeps them
 * out, AddGroupBlack). The backend lets only the owner and managers change it.
 */
public class GroupBlackListActivity extends GroupPickActivity {

    /**
     * Refilled on every load; onSuccess copies it, so the adapter gets a separate list.
     */
    final List<GroupRowAdapter.Row> blacklist = new ArrayList<>();

    @Override
    public void initView() {
        pickList("群黑名单");
        groupId = getIntent().getStringExtra("mGroupId");
        load();
    }

    @Override
    protected void onPick(final GroupRowAdapter.Row row) {
        // An empty mark means an ordinary member, so the tap blacklists them; a marked row is
        // already blacklisted, so the tap releases them.
        final boolean black = StringUtils.isEmpty(row.mark);
        confirm(black ? "拉黑后" + row.name + "将被移出本群且不能再加入，确定?" : "确定将" + row.name + "移出黑名单?", new Runnable() {
            @Override
            public void run() {
                change(black ? "AddGroupBlack" : "RemoveGroupBlack", row.id);
            }
        });
    }

    private void load() {
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        post("GetGroupBlackList", param, false, new Ok() {
            @Override
            public void ok(String data) {
                blacklist.clear();
                // Empty data leaves the blacklist empty, but the member load still runs.
                if (!StringUtils.isEmpty(data)) {
                    for (GetUserInfoByIdResponse.ResultEntity u : GsonUtil.JSONArrayToList(
                            JsonParser.parseString(data).getAsJsonArray(), GetUserInfoByIdResponse.ResultEntity.class)) {
                        blacklist.add(new GroupRowAdapter.Row(u.getId(), u.getNickname(), u.getPortraitUri(), "已拉黑", u));
                    }
                }
                // Members are requested only after the blacklist is filled, so onSuccess can put
                // the blacklisted rows ahead of them.
                request(1);
            }
        });
    }

    private void change(String method, String userId) {
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        param.put("username", userId);
        post(method, param, false, new Ok() {
            @Override
            public void ok(String data) {
                showToast("操作成功");
                SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                load();
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        List<GroupRowAdapter.Row> rows = new ArrayList<>(blacklist);
        addMembers(result, rows);
        adapter.setRows(rows);
    }

    @Override
    void addMember(List<GroupRowAdapter.Row> rows, GetGroupMemberResponse.ResultEntity m, String me) {
        // Role 0 members and the current user are skipped, so neither can be picked here.
        if (m.getRole() != 0 && !m.getUser().getId().equals(me)) {
            rows.add(row(m, ""));
        }
    }
}
