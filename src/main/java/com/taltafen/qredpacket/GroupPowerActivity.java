package com.taltafen.qredpacket;

import android.os.Bundle;
import android.widget.ListView;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Group permissions (extra "mGroupId"): who holds power in the group, the owner first, then the
 * managers. Open to every member; the owner changes managers on GroupKeepActivity.
 */
public class GroupPowerActivity extends KTBaseActivity {

    String groupId;
    GroupRowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick);
    }

    @Override
    public void initView() {
        setTitle("群权限", R.mipmap.back_img);
        groupId = getIntent().getStringExtra("mGroupId");
        adapter = new GroupRowAdapter(mContext);
        ((ListView) findViewById(R.id.group_pick_list)).setAdapter(adapter);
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
            if (m.getRole() == 0) {
                rows.add(0, GroupKeepActivity.row(m, "群主"));
            } else if (m.getRole() == 2) {
                rows.add(GroupKeepActivity.row(m, "管理员"));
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
