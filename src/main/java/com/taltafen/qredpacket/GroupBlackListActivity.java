package com.taltafen.qredpacket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;

import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.WebCall;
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
public class GroupBlackListActivity extends KTBaseActivity {

    String groupId;
    GroupRowAdapter adapter;
    final List<GroupRowAdapter.Row> blacklist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick);
    }

    @Override
    public void initView() {
        setTitle("群黑名单", R.mipmap.back_img);
        groupId = getIntent().getStringExtra("mGroupId");
        adapter = new GroupRowAdapter(mContext);
        ListView list = (ListView) findViewById(R.id.group_pick_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GroupRowAdapter.Row row = adapter.getItem(position);
                final boolean black = StringUtils.isEmpty(row.mark);
                new AlertDialog.Builder(mContext)
                        .setMessage(black ? "拉黑后" + row.name + "将被移出本群且不能再加入，确定?" : "确定将" + row.name + "移出黑名单?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                change(black ? "AddGroupBlack" : "RemoveGroupBlack", row.id);
                            }
                        }).show();
            }
        });
        load();
    }

    private void load() {
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        WebCall.post("GetGroupBlackList", param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                if (!"1".equals(status)) {
                    if ("99".equals(status)) {
                        GoLogin();
                    } else {
                        showToast(msg);
                    }
                    return;
                }
                blacklist.clear();
                if (!StringUtils.isEmpty(data)) {
                    for (GetUserInfoByIdResponse.ResultEntity u : GsonUtil.JSONArrayToList(
                            JsonParser.parseString(data).getAsJsonArray(), GetUserInfoByIdResponse.ResultEntity.class)) {
                        blacklist.add(new GroupRowAdapter.Row(u.getId(), u.getNickname(), u.getPortraitUri(), "已拉黑", u));
                    }
                }
                request(1);
            }
        });
    }

    private void change(String method, String userId) {
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        param.put("username", userId);
        WebCall.post(method, param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                if ("1".equals(status)) {
                    showToast("操作成功");
                    SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                    load();
                } else if ("99".equals(status)) {
                    GoLogin();
                } else {
                    showToast(msg);
                }
            }
        });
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
        List<GroupRowAdapter.Row> rows = new ArrayList<>(blacklist);
        if (response.getCode() == 200 && response.getResult() != null) {
            String me = UserCahe.getInstance().getUser().getU_id();
            for (GetGroupMemberResponse.ResultEntity m : response.getResult()) {
                if (m.getRole() != 0 && !m.getUser().getId().equals(me)) {
                    rows.add(GroupKeepActivity.row(m, ""));
                }
            }
        }
        adapter.setRows(rows);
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
