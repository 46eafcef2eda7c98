/*
 * Lists join requests for the owner's groups and lets a pending one be settled. load posts
 * GetOwnerGroupInvit for the first page of up to 100 entries and builds one row per entry, keeping
 * the bean as the row tag. A tap on a pending row opens a dialog whose buttons call handle with
 * the agree or refuse method and the entry id. After success the list is reloaded so the row shows
 * its new mark.
 */
package com.taltafen.qredpacket;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetOwnerGroupInvitBean;
import com.taltafen.qredpacket.adapter.GroupRowAdapter;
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
public class GroupInvitedActivity extends GroupPickActivity {

    @Override
    public void initView() {
        pickList("入群申请");
        load();
    }

    @Override
    protected void onPick(GroupRowAdapter.Row row) {
        // The tag is the bean set in load, so the cast holds for every row on this screen.
        final GetOwnerGroupInvitBean bean = (GetOwnerGroupInvitBean) row.tag;
        // Rows already agreed or refused ignore taps; only status "0" opens the dialog.
        if (!"0".equals(bean.getOwnerStatus())) {
            return;
        }
        // The dialog shows the row text as its message; closing it without pressing a button sends
        // nothing.
        new AlertDialog.Builder(mContext).setMessage(row.name)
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

    private void load() {
        Map<String, Object> param = new HashMap<>();
        // Only page 1 with 100 entries is requested, so entries past the hundredth are not listed.
        param.put("pageCount", "100");
        param.put("pageIndex", "1");
        post("GetOwnerGroupInvit", param, false, new Ok() {
            @Override
            public void ok(String data) {
                List<GroupRowAdapter.Row> rows = new ArrayList<>();
                if (!StringUtils.isEmpty(data)) {
                    for (GetOwnerGroupInvitBean b : GsonUtil.JSONArrayToList(JsonParser.parseString(data).getAsJsonArray(),
                            GetOwnerGroupInvitBean.class)) {
                        // No inviter means the user applied alone, giving e.g. "A 申请加入 G";
                        // otherwise the row reads "B 邀请 A 加入 G".
                        String text = StringUtils.isEmpty(b.getInvitator()) ? b.getU_name() + " 申请加入 " + b.getG_name()
                                : b.getInvitator() + " 邀请 " + b.getU_name() + " 加入 " + b.getG_name();
                        // Statuses 1 and 2 take their string resources; any other value, including
                        // 0 or null, shows 待处理.
                        String mark = "1".equals(b.getOwnerStatus()) ? getString(R.string.added)
                                : "2".equals(b.getOwnerStatus()) ? getString(R.string.refused) : "待处理";
                        rows.add(new GroupRowAdapter.Row(b.getId(), text, b.getU_headimgurl(), mark, b));
                    }
                }
                // Called even when data is empty, in which case an empty list is set.
                adapter.setRows(rows);
            }
        });
    }

    private void handle(String method, String id) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        post(method, param, false, new Ok() {
            @Override
            public void ok(String data) {
                // A fresh load follows instead of editing the row in place, so marks always come
                // from the server.
                showToast("操作成功");
                load();
            }
        });
    }
}
