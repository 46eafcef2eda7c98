/*
 * Loads the list of friend requests once, when the view is built, and lets the user accept the
 * incoming ones. The "FriendInvitationList" reply is parsed into Invitation objects that replace
 * the contents of the shared data list, and InvitationAdapter draws each row straight from that
 * list. A row's status decides whether it shows an active accept button. Accepting posts
 * "AgreeFriends". On success the status is changed in place to redraw the row, the friend data is
 * refreshed and "update_friend" is broadcast.
 */
package cn.rongcloud.im.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.RowsAdapter;
import com.taltafen.qredpacket.base.KTScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的朋友：收到和发出的好友请求。收到的请求可点“接受”，双方即成为好友。
 */
public class NewFriendListActivity extends KTScreenActivity {

    /** One request: the other user, status "11" received / "10" sent / "20" friends, the note. */
    static class Invitation {
        GetUserInfoByIdResponse.ResultEntity user;
        String status;
        String message;
    }

    /**
     * getView reads rows from this list by position, so loadInvitations changes its contents in
     * place rather than assigning a new list.
     */
    private final List<Invitation> data = new ArrayList<>();
    private InvitationAdapter adapter;
    private TextView emptyText;

    @Override
    public void initView() {
        setNewTitle("新的朋友");
        emptyText = (TextView) findViewById(R.id.new_friend_empty_tv);
        adapter = new InvitationAdapter();
        ((ListView) findViewById(R.id.new_friend_list_view)).setAdapter(adapter);
        // Must run after adapter and emptyText are set, because the reply callback uses both.
        loadInvitations();
    }

    private void loadInvitations() {
        post("FriendInvitationList", new HashMap<String, Object>(), false, new Ok() {
            @Override
            public void ok(String json) {
                // The reply is read as a JSON array whose objects carry the keys user, status and
                // message, matching the Invitation fields.
                List<Invitation> list = new Gson().fromJson(json, new TypeToken<List<Invitation>>() {
                }.getType());
                // Clearing first makes a reload replace the rows instead of appending duplicates.
                data.clear();
                data.addAll(list);
                adapter.notifyDataSetChanged();
                // The empty hint shows only when the reply held zero invitations.
                emptyText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void agree(final Invitation invitation) {
        Map<String, Object> map = new HashMap<>();
        // The server identifies the request by the other user's id, not by the invitation.
        map.put("friendId", invitation.user.getId());
        post("AgreeFriends", map, true, new Ok() {
            @Override
            public void ok(String json) {
                showToast("已添加为好友");
                // The row is updated locally instead of reloading the list; on redraw getView's
                // else branch turns it into a disabled "已添加" label.
                invitation.status = "20";
                adapter.notifyDataSetChanged();
                // Refreshes the locally held friend data without a callback, then notifies screens
                // listening for "update_friend".
                SealUserInfoManager.getInstance().getNewFriends(null);
                BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_friend_list;
    }

    class InvitationAdapter extends RowsAdapter<Invitation> {
        InvitationAdapter() {
            super(mContext, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row may still carry another invitation's text, state and listener, so
            // every branch below sets all three again.
            convertView = inflate(convertView, R.layout.item_new_friend, parent);
            final Invitation invitation = data.get(position);
            ((TextView) convertView.findViewById(R.id.new_friend_name_tv)).setText(invitation.user.getNickname());
            ((TextView) convertView.findViewById(R.id.new_friend_message_tv)).setText(invitation.message);
            showHead((ImageView) convertView.findViewById(R.id.new_friend_head_img), invitation.user.getPortraitUri());
            TextView state = (TextView) convertView.findViewById(R.id.new_friend_state_tv);
            // "11" gives an enabled "接受" button; "20" gives a disabled "已添加"; any other value,
            // including "10" or null, gives a disabled "等待验证".
            if ("11".equals(invitation.status)) {
                state.setText("接受");
                state.setEnabled(true);
                state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's listener captures its own invitation, so the click accepts
                        // the request shown in that row.
                        agree(invitation);
                    }
                });
            } else {
                state.setText("20".equals(invitation.status) ? "已添加" : "等待验证");
                state.setEnabled(false);
                // Without this, a view reused from an "11" row would keep calling agree for the
                // wrong invitation.
                state.setOnClickListener(null);
            }
            return convertView;
        }
    }
}
