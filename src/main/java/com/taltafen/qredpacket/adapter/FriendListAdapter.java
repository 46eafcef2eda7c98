/*
 * Adapts a friend list for a sticky-header list view. Each row shows the friend's display name or
 * name and the portrait resolved by SealUserInfoManager. The header letter comes from the spelling
 * of that same name, so friends sorted by spelling appear in runs that share one header.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;

import java.util.List;

/**
 * Friends (already sorted by spelling) under one header per first letter; names with no A-Z
 * spelling go under "#". The screen showing the list handles the taps for its mode.
 */
public class FriendListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * The context both inflates rows and loads portrait images.
     */
    private final Context context;
    /**
     * Positions index this list directly; getCount, getItem and the header letters all read it.
     */
    private final List<Friend> friends;

    public FriendListAdapter(Context context, List<Friend> friends, boolean forward, boolean select,
                             Friend target, Groups group, boolean isSingle, Intent intent) {
        this.context = context;
        this.friends = friends;
    }

    /**
     * The same name feeds both the row text and the header letter, so a row and its header cannot
     * disagree.
     */
    private static String nameOf(Friend friend) {
        return HanyuPinyin.nameOf(friend.getDisplayName(), friend.getName());
    }

    private char letterOf(int position) {
        String spelling = HanyuPinyin.getInstance().getStringPinYin(nameOf(friends.get(position))).toUpperCase();
        // A spelling that is empty or starts with anything other than A–Z, such as a digit, goes
        // under '#'.
        char c = spelling.length() == 0 ? '#' : spelling.charAt(0);
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Friend getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every view in it is overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.black_item_contact, parent, false);
        }
        Friend friend = friends.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(nameOf(friend));
        ImageView head = (ImageView) convertView.findViewById(R.id.head_icon_iv);
        String portrait = SealUserInfoManager.getInstance().getPortraitUri(friend);
        // A null or empty portrait URI shows the default touxiang_img image. The else branch is
        // needed so a recycled row doesn't keep the previous friend's picture.
        if (portrait != null && portrait.length() > 0) {
            ShowImageUtils.showImageViewNormal(context, head, portrait);
        } else {
            head.setImageResource(R.mipmap.touxiang_img);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.section_tv)).setText(String.valueOf(letterOf(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The letter's char code serves as the header id, so every position with the same letter,
        // such as 'B' (66), shares one header.
        return letterOf(position);
    }
}
