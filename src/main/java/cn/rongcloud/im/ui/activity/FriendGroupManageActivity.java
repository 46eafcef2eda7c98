/*
 * Keeps the user's friend groups in data, which GroupAdapter shows. Every server call goes through
 * call(): it adds the app version, posts the named method and replaces the whole list with the
 * JSON array the server sends back. FriendGroupList loads the list on start, the add button sends
 * AddFriendGroup, and the row dialog sends EditFriendGroup or DelFriendGroup.
 */
package cn.rongcloud.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.FriendGroupListBean;
import com.taltafen.qredpacket.adapter.RowsAdapter;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组管理：添加分组、点分组改名或删除。有改动时以 9595 返回，FriendGroupActivity 据此刷新。
 */
public class FriendGroupManageActivity extends KTScreenActivity {

    private EditText nameEdit;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private final List<FriendGroupListBean> data = new ArrayList<>();
    private GroupAdapter adapter;

    @Override
    public void initView() {
        setNewTitle("分组管理");
        nameEdit = (EditText) findViewById(R.id.group_name_edit);
        ListView listView = (ListView) findViewById(R.id.group_list_view);
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        findViewById(R.id.add_group_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                // The text is trimmed. A blank field is sent as an empty name, and any check is
                // left to the server.
                map.put("name", nameEdit.getText().toString().trim());
                call("AddFriendGroup", map);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly.
                showEditDialog(data.get(position));
            }
        });
        call("FriendGroupList", new HashMap<String, Object>());
    }

    /** 改名（保存）或删除该分组 */
    private void showEditDialog(final FriendGroupListBean group) {
        // A new EditText is built for each dialog and starts with the group's current name.
        final EditText edit = new EditText(mContext);
        edit.setText(group.getName());
        new AlertDialog.Builder(mContext)
                .setTitle("编辑分组")
                .setView(edit)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> map = new HashMap<>();
                        // The id comes from the group captured when its row was tapped, even if
                        // the list has since been refreshed.
                        map.put("id", group.getId());
                        map.put("name", edit.getText().toString().trim());
                        call("EditFriendGroup", map);
                    }
                })
                .setNeutralButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", group.getId());
                        call("DelFriendGroup", map);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Every call answers the user's friend groups; a change is reported to the caller with 9595. */
    private void call(final String method, Map<String, Object> map) {
        // The version is added to the caller's map itself, once for every request.
        map.put("version", getVersionName());
        post(method, map, true, new Ok() {
            @Override
            public void ok(String json) {
                // The reply must be a JSON array; anything else makes getAsJsonArray throw
                // IllegalStateException.
                JsonArray array = new JsonParser().parse(json).getAsJsonArray();
                data.clear();
                data.addAll(GsonUtil.JSONArrayToList(array, FriendGroupListBean.class));
                adapter.notifyDataSetChanged();
                // Only the three changing calls clear the name box and set 9595. The first load
                // leaves the result untouched, so opening and leaving without changes reports no
                // change.
                if (!method.equals("FriendGroupList")) {
                    nameEdit.setText("");
                    setResult(9595);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_group_manage;
    }

    /**
     * Inner adapter that reads rows from the activity's data list.
     */
    class GroupAdapter extends RowsAdapter<FriendGroupListBean> {
        GroupAdapter() {
            super(mContext, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fg_list, parent, false);
                // The check mark is hidden once, when a row view is inflated; recycled views keep
                // it hidden.
                convertView.findViewById(R.id.gou_img).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.detail_tv)).setText(data.get(position).getName());
            return convertView;
        }
    }
}
