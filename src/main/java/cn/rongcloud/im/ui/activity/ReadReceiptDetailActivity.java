/*
 * Shows, for a group message the user sent, which group members have read it and which have not.
 * The message comes from the "message" intent extra. Its read-receipt map of responding user ids
 * is checked against the group's member list, fetched asynchronously. Each member except the
 * sender goes into either the read list or the unread list. Both lists are then shown with their
 * counts.
 */
package cn.rongcloud.im.ui.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTScreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import io.rong.imlib.model.Message;

/**
 * 群消息回执详情：传入的 "message"（自己发的群消息）已读和未读的群成员（不含发送者）。
 */
public class ReadReceiptDetailActivity extends KTScreenActivity {

    @Override
    public void initView() {
        setTitle("消息回执", R.mipmap.back_img);
        final Message message = getIntent().getParcelableExtra("message");
        // Without the extra only the title is set and nothing is loaded.
        if (message == null) {
            return;
        }
        // Only the keys (user ids) of this map are used; the Long values are ignored.
        final Map<String, Long> read = message.getReadReceiptInfo().getRespondUserIdList();
        SealUserInfoManager.getInstance().getGroupMembers(message.getTargetId(),
                new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
                    @Override
                    public void onSuccess(List<GroupMember> members) {
                        List<String> readNames = new ArrayList<>();
                        List<String> unreadNames = new ArrayList<>();
                        for (GroupMember m : members) {
                            // The sender is skipped, so they count in neither list.
                            if (m.getUserId().equals(message.getSenderUserId())) {
                                continue;
                            }
                            // A non-empty display name wins; for a display name of "" or null the
                            // member's name is used.
                            String name = m.getDisplayName() != null && !m.getDisplayName().isEmpty() ? m.getDisplayName() : m.getName();
                            (read.containsKey(m.getUserId()) ? readNames : unreadNames).add(name);
                        }
                        // For example, three readers and five others give "已读(3)" and "未读(5)".
                        show(R.id.read_tv, R.id.read_list, "已读", readNames);
                        show(R.id.unread_tv, R.id.unread_list, "未读", unreadNames);
                    }

                    @Override
                    public void onError(String errString) {
                        // On failure the error text is toasted and both lists stay unfilled.
                        showToast(errString);
                    }
                });
    }

    /**
     * Fills one titled list: the title gets the count in parentheses, and the names appear in the
     * platform's one-line list row.
     */
    private void show(int titleId, int listId, String title, List<String> names) {
        ((TextView) findViewById(titleId)).setText(title + "(" + names.size() + ")");
        ((ListView) findViewById(listId)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_receipt_detail;
    }
}
