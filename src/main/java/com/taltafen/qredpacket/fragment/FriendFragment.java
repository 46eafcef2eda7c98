/*
 * Lists the user's friends in a sticky-header list sorted by pinyin, and opens FriendInfoActivity
 * with the tapped friend's user id. loadFriends fetches through SealUserInfoManager and runs on
 * every onResume and on each "update_friend" broadcast. That broadcast receiver lives from
 * onCreateView to onDestroyView. Results refill one shared list and replace the adapter. A fetch
 * that returns null, fails, or arrives after the fragment lost its activity changes nothing on
 * screen.
 */
package com.taltafen.qredpacket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.pinyin.PinyinComparator;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.adapter.FriendListAdapter;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录页的好友列表：按拼音分组，点击进入好友资料。每次回到页面和收到 "update_friend" 时从服务器重新取。
 */
public class FriendFragment extends Fragment {

    private StickyListHeadersListView friendListView;
    private TextView emptyText;
    /**
     * Refilled in place by each successful load; every new adapter is built on this same list.
     */
    private final List<Friend> friends = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        friendListView = (StickyListHeadersListView) view.findViewById(R.id.friend_list_view);
        emptyText = (TextView) view.findViewById(R.id.friend_empty_tv);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows hold Friend objects, so the item at the tapped position gives the target
                // user id directly.
                Friend friend = (Friend) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), FriendInfoActivity.class);
                intent.putExtra("targetId", friend.getUserId());
                intent.putExtra("fromContact", true);
                startActivity(intent);
            }
        });
        // The receiver reloads whenever the action arrives, even while the fragment is paused, as
        // long as the view exists.
        BroadcastManager.getInstance(getActivity()).addAction("update_friend", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadFriends();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so a recreated view registers afresh.
        BroadcastManager.getInstance(getActivity()).destroy("update_friend");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the fragment resumes, not only when the view is first created.
        loadFriends();
    }

    private void loadFriends() {
        SealUserInfoManager.getInstance().getNewFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> list) {
                // The callback can arrive after the fragment left its activity; the result is then
                // dropped, and a null list keeps the old one.
                if (getActivity() == null || list == null) {
                    return;
                }
                friends.clear();
                friends.addAll(list);
                // Sorted before the adapter is built, so rows come out in pinyin order.
                Collections.sort(friends, PinyinComparator.getInstance());
                // A new adapter each load, given only the activity and the list; every other
                // argument is false or null.
                friendListView.setAdapter(new FriendListAdapter(getActivity(), friends, false, false, null, null, false, null));
                // The empty text shows only when a successful fetch returns no friends.
                emptyText.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String errString) {
            }
        });
    }
}
