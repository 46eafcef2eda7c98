/*
 * Builds a plain ListView in code and fills it once, when the view is created, with the names of
 * the groups SealUserInfoManager returns. A tap opens a RongIM group chat for the group at that
 * position. The groups list and the adapter's names share one order, which is what lets a position
 * map back to its group. Results that are null, or arrive after the fragment lost its activity,
 * are dropped, and errors leave the list empty.
 */
package com.taltafen.qredpacket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Groups;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊：列出已加入的群，点一个进入群聊
 */
public class GroupFragment extends Fragment {

    /**
     * Kept in the same order as the adapter's names, so a clicked position maps back to its group.
     */
    private final List<Groups> groups = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the fetch callback below can set its adapter.
        final ListView listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groups directly; this holds because names was built from groups
                // in order.
                Groups group = groups.get(position);
                RongIM.getInstance().startGroupChat(getActivity(), group.getGroupsId(), group.getName());
            }
        });
        // Fetched only here, so groups joined later appear only when the view is created again.
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> result) {
                // Stops when the fragment has no activity, since the ArrayAdapter below needs it
                // as context.
                if (result == null || getActivity() == null) {
                    return;
                }
                groups.clear();
                groups.addAll(result);
                List<String> names = new ArrayList<>();
                for (Groups group : groups) {
                    names.add(group.getName());
                }
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onError(String errString) {
            }
        });
        return listView;
    }
}
