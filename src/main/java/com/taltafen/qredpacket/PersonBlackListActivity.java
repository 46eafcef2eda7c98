/*
 * Shows the signed-in user's blacklist as a list of avatars and nicknames, and opens a profile
 * screen when a row is tapped. Each onResume reloads the list from the server through
 * SealAction.blacklist, refills the shared blackList, and tells BlackListAdapter to redraw. The
 * adapter reads that same list object, so the activity owns the data and the adapter only renders
 * it. A row tap picks its destination from the friend list, which is fetched on demand through
 * SealUserInfoManager and, when non-empty, kept in the activity's friends field for later taps.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BlackListResponse;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class PersonBlackListActivity extends KTBaseActivity {


    @BindView(R.id.black_listView)
    ListView black_listView;

    /**
     * Backing list shared by reference with the adapter; loadBlackList clears and refills it in
     * place rather than replacing it.
     */
    ArrayList<BlackListResponse.ResultEntity> blackList = new ArrayList<>();

    BlackListAdapter adapter;

    /**
     * Cached friend list; stays null until a tap on another user fetches a non-empty list, after
     * which taps check membership here without another fetch.
     */
    List<Friend> friends = null;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_black_list);
        setTitle("黑名单", R.mipmap.back_img);
        setActionBarBg("#FFFFFF");
        setViewLines(8);
        setNewActionBar();

        // black_listView is dereferenced here, so it must be bound by this point; the adapter
        // starts on the empty blackList and rows appear only after loadBlackList succeeds.
        adapter = new BlackListAdapter(mContext, blackList);
        black_listView.setAdapter(adapter);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made on a profile screen, such as removing
        // someone from the blacklist in PersonalActivity, show up when the user comes back.
        loadBlackList();
    }

    public void loadBlackList(){
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(mContext).blacklist();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result leaves the current rows as they are.
                if (result != null) {
                    BlackListResponse blackListResponse = (BlackListResponse) result;
                    // Clearing happens before the code check, so a response with any code other
                    // than 200 empties the list; a 200 with a null result also ends up empty.
                    blackList.clear();
                    if (blackListResponse.getCode() == 200) {
                        if (blackListResponse.getResult() != null){
                            blackList.addAll(blackListResponse.getResult());
                        }
                    }
                    // The adapter already holds this same list, so the call only swaps in an
                    // identical reference and triggers notifyDataSetChanged.
                    adapter.updateData(blackList);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    /**
     * Renders one row per blacklist entry and wires each row to open that user's profile.
     */
    public class BlackListAdapter extends BaseAdapter {

        /**
         * Caches the three child views of a row so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder2 {
            SelectableRoundedImageView avatar;
            TextView name;
            RelativeLayout layout;
        }

        private Context context;
        private LayoutInflater inflater;
        List<BlackListResponse.ResultEntity> items;

        public BlackListAdapter(Context context, List<BlackListResponse.ResultEntity> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void updateData(List<BlackListResponse.ResultEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id names a slot, not a user, and shifts when the list
            // reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View pView = convertView;
            ViewHolder2 holder;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder stored as the tag; otherwise the holder from the earlier inflate is
            // reused.
            if (pView == null) {
                holder = new ViewHolder2();
                pView = inflater.inflate(R.layout.black_item_contact, parent, false);
                holder.avatar = (SelectableRoundedImageView) pView.findViewById(R.id.head_icon_iv);
                holder.name = (TextView) pView.findViewById(io.rong.sight.R.id.name);
                holder.layout = (RelativeLayout) pView.findViewById(R.id.friend_ll);
                pView.setTag(holder);
            } else {
                holder = (ViewHolder2) pView.getTag();
            }
            // item is captured final so the listener opens the user of this binding; the listener
            // is set anew on every bind, so a recycled row never keeps a previous user's click
            // target.
            final BlackListResponse.ResultEntity item = items.get(position);
            ShowImageUtils.showImageViewNormal(context, holder.avatar, item.getPortraitUri().toString());
            holder.name.setText(item.getNickname());
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String userid = item.getId();
                    // Tapping one's own entry opens PersonalActivity, which hides the friend,
                    // blacklist and report controls for the current user.
                    if (userid.equals(RongIM.getInstance().getCurrentUserId())) {
                        Intent intent = new Intent();
                        intent.putExtra("targetId", userid);
                        intent.setClass(context, PersonalActivity.class);
                        startActivity(intent);
                    } else {
                        // With the friend cache filled, a linear scan by user id decides the
                        // target: a friend opens FriendInfoActivity with group_grid set, anyone
                        // else opens PersonalActivity. For example, friends [A, B] and a tap on B
                        // stops the scan at B and opens FriendInfoActivity.
                        if (friends != null) {
                            Intent intent = new Intent();
                            boolean isfriend = false;
                            for (Friend friend : friends) {
                                if (friend.getUserId().equals(userid)) {
                                    isfriend = true;
                                    break;
                                }
                            }
                            if (isfriend) {
                                intent.setClass(context, FriendInfoActivity.class);
                                intent.putExtra("group_grid", true);
                            } else {
                                intent.setClass(context, PersonalActivity.class);
                            }
                            intent.putExtra("targetId", userid);

                            context.startActivity(intent);
                        } else {
                            final Intent intent = new Intent();
                            if (userid.equals(RongIM.getInstance().getCurrentUserId())) {
                                intent.putExtra("targetId", userid);
                                intent.setClass(context, PersonalActivity.class);
                                startActivity(intent);
                            } else {
                                // Without a cache the friend list is fetched asynchronously and
                                // the same decision is made in the callback; on error nothing
                                // opens.
                                SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        handleFriends((List<Friend>) o);
                                    }

                                    @Override
                                    public void onError(String errString) {

                                    }

                                    public void handleFriends(List<Friend> friends){
                                        // A null or empty friend list is not cached, so the next
                                        // tap fetches again, and this tap falls back to
                                        // PersonalActivity.
                                        if (friends != null && friends.size() > 0) {
                                            PersonBlackListActivity.this.friends = friends;
                                            boolean isfriend = false;
                                            for (Friend friend : friends) {
                                                if (friend.getUserId().equals(userid)) {
                                                    isfriend = true;
                                                    break;
                                                }
                                            }
                                            if (isfriend) {
                                                intent.setClass(context, FriendInfoActivity.class);
                                                intent.putExtra("group_grid", true);
                                            } else {
                                                intent.setClass(context, PersonalActivity.class);
                                            }
                                            intent.putExtra("targetId", userid);
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(context, PersonalActivity.class);
                                            intent.putExtra("targetId", userid);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
            return pView;
        }

    }


}
