package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.CreateGroupBean;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.http.WebCall;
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
public class CreateGroupActivity extends KTBaseActivity {

    GroupRowAdapter adapter;
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick);
    }

    @Override
    public void initView() {
        setTitle("创建群组", R.mipmap.back_img);
        nameEdit = (EditText) findViewById(R.id.group_pick_edit);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setHint("群名称");
        adapter = new GroupRowAdapter(mContext);
        final ListView list = (ListView) findViewById(R.id.group_pick_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupRowAdapter.Row row = adapter.getItem(position);
                row.mark = StringUtils.isEmpty(row.mark) ? "已选" : "";
                adapter.notifyDataSetChanged();
            }
        });
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friends) {
                List<GroupRowAdapter.Row> rows = new ArrayList<>();
                for (Friend f : friends) {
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

    private void create() {
        final String name = nameEdit.getText().toString().trim();
        List<String> ids = new ArrayList<>();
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
        param.put("l_name", ids);
        showLoadDialog();
        WebCall.post("CreateGroup", param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                closeLoadDialog();
                if ("1".equals(status)) {
                    CreateGroupBean bean = GsonUtil.fromJsonToObject(data, CreateGroupBean.class);
                    SealUserInfoManager.getInstance().getNewGroups(null);
                    showToast("创建成功");
                    RongIM.getInstance().startGroupChat(mContext, bean.getGid(), bean.getG_name());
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
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
