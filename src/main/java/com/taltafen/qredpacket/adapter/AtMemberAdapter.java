/*
 * Adapts the mentionable group members for a sticky-header list. Each row shows the display name,
 * falling back to the name, and the avatar. The header letter is worked out again for each
 * position from the spelling of that same name.
 */
package com.taltafen.qredpacket.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.db.GroupMember;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;

import java.util.List;

/**
 * The group members one may mention, in the order given (sorted by spelling), under one header per
 * first letter ("#" when the name has no A-Z spelling). Positions index the given list.
 */
public class AtMemberAdapter extends RowsAdapter<GroupMember> implements StickyListHeadersAdapter {

    public AtMemberAdapter(Activity activity, List<GroupMember> members) {
        super(activity, members);
    }

    /**
     * The letter is recomputed on every call rather than cached, so header lookups repeat the
     * spelling conversion.
     */
    private char letterOf(int position) {
        GroupMember member = rows.get(position);
        String spelling = HanyuPinyin.getInstance()
                .getStringPinYin(HanyuPinyin.nameOf(member.getDisplayName(), member.getName())).toUpperCase();
        // An empty spelling, or one starting outside A–Z, gives '#'. For example, a spelling of
        // "7ABC" starts with '7' and so lands under '#'.
        char c = spelling.length() == 0 ? '#' : spelling.charAt(0);
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflate(convertView, R.layout.black_item_contact, parent);
        GroupMember member = rows.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(HanyuPinyin.nameOf(member.getDisplayName(), member.getName()));
        showHead((ImageView) convertView.findViewById(R.id.head_icon_iv),
                member.getPortraitUri() == null ? null : member.getPortraitUri().toString());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        convertView = inflate(convertView, R.layout.header, parent);
        ((TextView) convertView.findViewById(R.id.section_tv)).setText(String.valueOf(letterOf(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the letter's char code, for example 'A' gives 65. Adjacent rows with the same
        // letter therefore share one header, which groups correctly only because the list arrives
        // sorted.
        return letterOf(position);
    }
}
