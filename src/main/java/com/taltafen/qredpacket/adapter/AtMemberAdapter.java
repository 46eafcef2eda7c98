package com.taltafen.qredpacket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.db.GroupMember;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;

import java.util.List;

/**
 * The group members one may mention, in the order given (sorted by spelling), under one header per
 * first letter ("#" when the name has no A-Z spelling). Positions index the given list.
 */
public class AtMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Activity activity;
    private final List<GroupMember> members;

    public AtMemberAdapter(Activity activity, List<GroupMember> members) {
        this.activity = activity;
        this.members = members;
    }

    private char letterOf(int position) {
        GroupMember member = members.get(position);
        String spelling = HanyuPinyin.getInstance()
                .getStringPinYin(HanyuPinyin.nameOf(member.getDisplayName(), member.getName())).toUpperCase();
        char c = spelling.length() == 0 ? '#' : spelling.charAt(0);
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public GroupMember getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.black_item_contact, parent, false);
        }
        GroupMember member = members.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(HanyuPinyin.nameOf(member.getDisplayName(), member.getName()));
        ImageView head = (ImageView) convertView.findViewById(R.id.head_icon_iv);
        if (member.getPortraitUri() != null && member.getPortraitUri().toString().length() > 0) {
            ShowImageUtils.showImageViewNormal(activity, head, member.getPortraitUri().toString());
        } else {
            head.setImageResource(R.mipmap.touxiang_img);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.section_tv)).setText(String.valueOf(letterOf(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return letterOf(position);
    }
}
