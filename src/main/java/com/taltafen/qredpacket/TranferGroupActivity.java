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

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.WebCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transfers the group (extra "groupId") to another member after a confirmation (TransferGroupOwner);
 * on success the groups are reloaded and the screen returns result 21.
 */
public class TranferGroupActivity extends KTBaseActivity {

    String groupId;
    GroupRowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick);
    }

    @Override
    public void initView() {
        setTitle("转让群主", R.mipmap.back_img);
        groupId = getIntent().getStringExtra("groupId");
        adapter = new GroupRowAdapter(mContext);
        ListView list = (ListView) findViewById(R.id.group_pick_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GroupRowAdapter.Row row = adapter.getItem(position);
                new AlertDialog.Builder(mContext).setMessage("确定将群主转让给" + row.name + "?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                transfer(row.id);
                            }
                        }).show();
            }
        });
        request(1);
    }

    private void transfer(String userId) {
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        param.put("username", userId);
        showLoadDialog();
        WebCall.post("TransferGroupOwner", param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                closeLoadDialog();
                if ("1".equals(status)) {
                    showToast("转让成功");
                    SealUserInfoManager.getInstance().getNewGroups(null);
                    SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                    setResult(21);
                    finish();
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
        if (response.getCode() != 200 || response.getResult() == null) {
            showToast("获取群成员失败");
            return;
        }
        String me = UserCahe.getInstance().getUser().getU_id();
        List<GroupRowAdapter.Row> rows = new ArrayList<>();
        for (GetGroupMemberResponse.ResultEntity m : response.getResult()) {
            if (!m.getUser().getId().equals(me)) {
                rows.add(GroupKeepActivity.row(m, m.getRole() == 2 ? "管理员" : ""));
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
