package com.taltafen.qredpacket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The group screens on activity_group_pick: a titled list of GroupRowAdapter rows, a tap on one goes
 * to onPick. The member screens load the members of groupId with request(1) and list those
 * addMember adds. An expired login (99) goes to login without a word, other failures show their msg.
 */
public abstract class GroupPickActivity extends KTScreenActivity {

    protected String groupId;
    protected GroupRowAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_pick;
    }

    /** Titles the screen and fills group_pick_list from the adapter. */
    protected ListView pickList(String title) {
        setTitle(title, R.mipmap.back_img);
        adapter = new GroupRowAdapter(mContext);
        ListView list = (ListView) findViewById(R.id.group_pick_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(adapter.getItem(position));
            }
        });
        return list;
    }

    protected void onPick(GroupRowAdapter.Row row) {
    }

    /** Asks message with 取消 / 确定; 确定 runs ok. */
    void confirm(String message, final Runnable ok) {
        new AlertDialog.Builder(mContext).setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ok.run();
                    }
                }).show();
    }

    @Override
    protected void reply(String status, String msg) {
        if ("99".equals(status)) {
            GoLogin();
        } else {
            showToast(msg);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return action.getGroupMember(groupId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        List<GroupRowAdapter.Row> rows = new ArrayList<>();
        if (addMembers(result, rows)) {
            adapter.setRows(rows);
        } else {
            showToast("获取群成员失败");
        }
    }

    /** Adds the loaded members addMember keeps to rows; false when they did not load. */
    boolean addMembers(Object result, List<GroupRowAdapter.Row> rows) {
        GetGroupMemberResponse response = (GetGroupMemberResponse) result;
        if (response.getCode() != 200 || response.getResult() == null) {
            return false;
        }
        String me = UserCahe.getInstance().getUser().getU_id();
        for (GetGroupMemberResponse.ResultEntity m : response.getResult()) {
            addMember(rows, m, me);
        }
        return true;
    }

    void addMember(List<GroupRowAdapter.Row> rows, GetGroupMemberResponse.ResultEntity m, String me) {
    }

    /** A member row: the group card name if set, else the nickname. */
    static GroupRowAdapter.Row row(GetGroupMemberResponse.ResultEntity m, String mark) {
        String name = StringUtils.isEmpty(m.getDisplayName()) ? m.getUser().getNickname() : m.getDisplayName();
        return new GroupRowAdapter.Row(m.getUser().getId(), name, m.getUser().getPortraitUri(), mark, m);
    }
}
