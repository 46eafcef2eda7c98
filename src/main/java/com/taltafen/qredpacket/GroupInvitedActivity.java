package com.taltafen.qredpacket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetOwnerGroupInvitBean;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.WebCall;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests waiting for the group owner (opened from the "2003" push): people invited into or asking
 * to join the owner's groups (GetOwnerGroupInvit). A pending row is agreed (AgreeOwnerGroupInvit) or
 * refused (RefuseOwnerGroupInvit) from a dialog; ownerStatus 0 pending, 1 agreed, 2 refused.
 */
public class GroupInvitedActivity extends KTBaseActivity {

    GroupRowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick);
    }

    @Override
    public void initView() {
        setTitle("入群申请", R.mipmap.back_img);
        adapter = new GroupRowAdapter(mContext);
        ListView list = (ListView) findViewById(R.id.group_pick_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GetOwnerGroupInvitBean bean = (GetOwnerGroupInvitBean) adapter.getItem(position).tag;
                if (!"0".equals(bean.getOwnerStatus())) {
                    return;
                }
                new AlertDialog.Builder(mContext).setMessage(adapter.getItem(position).name)
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handle("RefuseOwnerGroupInvit", bean.getId());
                            }
                        })
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handle("AgreeOwnerGroupInvit", bean.getId());
                            }
                        }).show();
            }
        });
        load();
    }

    private void load() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageCount", "100");
        param.put("pageIndex", "1");
        WebCall.post("GetOwnerGroupInvit", param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                if (!"1".equals(status)) {
                    reply(status, msg);
                    return;
                }
                List<GroupRowAdapter.Row> rows = new ArrayList<>();
                if (!StringUtils.isEmpty(data)) {
                    for (GetOwnerGroupInvitBean b : GsonUtil.JSONArrayToList(JsonParser.parseString(data).getAsJsonArray(),
                            GetOwnerGroupInvitBean.class)) {
                        String text = StringUtils.isEmpty(b.getInvitator()) ? b.getU_name() + " 申请加入 " + b.getG_name()
                                : b.getInvitator() + " 邀请 " + b.getU_name() + " 加入 " + b.getG_name();
                        String mark = "1".equals(b.getOwnerStatus()) ? getString(R.string.added)
                                : "2".equals(b.getOwnerStatus()) ? getString(R.string.refused) : "待处理";
                        rows.add(new GroupRowAdapter.Row(b.getId(), text, b.getU_headimgurl(), mark, b));
                    }
                }
                adapter.setRows(rows);
            }
        });
    }

    private void handle(String method, String id) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        WebCall.post(method, param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                if ("1".equals(status)) {
                    showToast("操作成功");
                    load();
                } else {
                    reply(status, msg);
                }
            }
        });
    }

    private void reply(String status, String msg) {
        if ("99".equals(status)) {
            GoLogin();
        } else {
            showToast(msg);
        }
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
