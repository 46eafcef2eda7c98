package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.WebCall;
import com.taltafen.qredpacket.util.ShowImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的朋友：收到和发出的好友请求。收到的请求可点“接受”，双方即成为好友。
 */
public class NewFriendListActivity extends KTBaseActivity {

    /** One request: the other user, status "11" received / "10" sent / "20" friends, the note. */
    static class Invitation {
        GetUserInfoByIdResponse.ResultEntity user;
        String status;
        String message;
    }

    private final List<Invitation> data = new ArrayList<>();
    private InvitationAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_list);
    }

    @Override
    public void initView() {
        setTitle("新的朋友", R.mipmap.back_img);
        setNewActionBar();
        emptyText = (TextView) findViewById(R.id.new_friend_empty_tv);
        adapter = new InvitationAdapter();
        ((ListView) findViewById(R.id.new_friend_list_view)).setAdapter(adapter);
        loadInvitations();
    }

    private void loadInvitations() {
        WebCall.post("FriendInvitationList", new HashMap<String, Object>(), new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String json) {
                if ("1".equals(status)) {
                    List<Invitation> list = new Gson().fromJson(json, new TypeToken<List<Invitation>>() {
                    }.getType());
                    data.clear();
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    handleFailure(status, msg);
                }
            }
        });
    }

    private void agree(final Invitation invitation) {
        Map<String, Object> map = new HashMap<>();
        map.put("friendId", invitation.user.getId());
        showLoadDialog();
        WebCall.post("AgreeFriends", map, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String json) {
                closeLoadDialog();
                if ("1".equals(status)) {
                    showToast("已添加为好友");
                    invitation.status = "20";
                    adapter.notifyDataSetChanged();
                    SealUserInfoManager.getInstance().getNewFriends(null);
                    BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                } else {
                    handleFailure(status, msg);
                }
            }
        });
    }

    private void handleFailure(String status, String msg) {
        if ("99".equals(status)) {
            showToast("登录信息过期，请重新登录");
            GoLogin();
        } else if (msg != null && !msg.equals("")) {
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

    class InvitationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_friend, parent, false);
            }
            final Invitation invitation = data.get(position);
            ((TextView) convertView.findViewById(R.id.new_friend_name_tv)).setText(invitation.user.getNickname());
            ((TextView) convertView.findViewById(R.id.new_friend_message_tv)).setText(invitation.message);
            ImageView head = (ImageView) convertView.findViewById(R.id.new_friend_head_img);
            String portrait = invitation.user.getPortraitUri();
            if (portrait != null && portrait.length() > 0) {
                ShowImageUtils.showImageViewNormal(mContext, head, portrait);
            } else {
                head.setImageResource(R.mipmap.touxiang_img);
            }
            TextView state = (TextView) convertView.findViewById(R.id.new_friend_state_tv);
            if ("11".equals(invitation.status)) {
                state.setText("接受");
                state.setEnabled(true);
                state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agree(invitation);
                    }
                });
            } else {
                state.setText("20".equals(invitation.status) ? "已添加" : "等待验证");
                state.setEnabled(false);
                state.setOnClickListener(null);
            }
            return convertView;
        }
    }
}
