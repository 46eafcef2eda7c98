/*
 * Builds a new group on top of GroupPickActivity's list screen. initView fills the list with the
 * user's friends from SealUserInfoManager. Each tap toggles a selection mark on a row, and the
 * right-hand action button runs create. create reads the marked rows straight from the adapter, so
 * the mark string is the only selection state. After the CreateGroup post succeeds, the cached
 * groups are reloaded before the chat opens.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.CreateGroupBean;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.StringUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates a group ("新建群聊") from a name and the friends ticked in the list (CreateGroup); the new
 * group is loaded into the local cache and its chat opens.
 */
public class CreateGroupActivity extends GroupPickActivity {

    /**
     * Made visible in initView; its trimmed text is the group name sent as g_name.
     */
    EditText nameEdit;

    @Override
    public void initView() {
        pickList("创建群组");
        nameEdit = (EditText) findViewById(R.id.group_pick_edit);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setHint("群名称");
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friends) {
                List<GroupRowAdapter.Row> rows = new ArrayList<>();
                for (Friend f : friends) {
                    // The label falls back to the account name when no display name is set, and a
                    // null portrait stays null instead of being turned into text. The Friend
                    // itself is kept as the row tag.
                    rows.add(new GroupRowAdapter.Row(f.getUserId(), StringUtils.isEmpty(f.getDisplayName()) ? f.getName()
                            : f.getDisplayName(), f.getPortraitUri() == null ? null : f.getPortraitUri().toString(), "", f));
                }
                adapter.setRows(rows);
            }

            @Override
            public void onError(String errString) {
                showToast("获取好友失败");
            }
        });
        setRightUpdate("创建", new ActionBarListener() {
            @Override
            public void doResult() {
                create();
            }
        });
        mHeadRightText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPick(GroupRowAdapter.Row row) {
        // A non-empty mark means selected: the first tap sets "已选" and the next clears it back to
        // empty.
        row.mark = StringUtils.isEmpty(row.mark) ? "已选" : "";
        adapter.notifyDataSetChanged();
    }

    private void create() {
        final String name = nameEdit.getText().toString().trim();
        List<String> ids = new ArrayList<>();
        // Selections are collected before validation, but the name check runs first, so an empty
        // name is reported even when nobody is picked.
        for (GroupRowAdapter.Row row : adapter.getRows()) {
            if (!StringUtils.isEmpty(row.mark)) {
                ids.add(row.id);
            }
        }
        if (StringUtils.isEmpty(name)) {
            showToast("请输入群名称");
            return;
        }
        if (ids.isEmpty()) {
            showToast("请至少选择一位好友");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("g_name", name);
        // l_name carries the list of ticked user ids, e.g. two ticked friends give [idA, idB]; the
        // current user is not added here.
        param.put("l_name", ids);
        post("CreateGroup", param, true, new Ok() {
            @Override
            public void ok(String data) {
                CreateGroupBean bean = GsonUtil.fromJsonToObject(data, CreateGroupBean.class);
                // Reloads the cached groups so the new group is known locally; the chat then opens
                // with the id and name the server returned, and finish closes the picker.
                SealUserInfoManager.getInstance().getNewGroups(null);
                showToast("创建成功");
                RongIM.getInstance().startGroupChat(mContext, bean.getGid(), bean.getG_name());
                finish();
            }
        });
    }
}
