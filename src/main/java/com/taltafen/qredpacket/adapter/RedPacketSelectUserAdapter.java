/*
 * Lists group members for picking red-packet recipients: getView draws avatar, name, role badge
 * and check icon, getHeaderView and getHeaderId group rows under the first letter of the same name
 * that nameOf shows, and taps toggle user ids in the selected map that getSelectedUser copies out.
 * setResponse gives nameOf the group setting that chooses between group nickname and account name,
 * and its notifyDataSetChanged redraws rows and headers. The current user, looked up through
 * UserCahe on each bind, is marked and cannot be toggled.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 专属红包选择领取人: group members under first-letter headers; a tap on a row toggles it. The
 * sender's own row cannot be picked. getSelectedUser returns the picked user ids.
 */
public class RedPacketSelectUserAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupMember> mData;
    private boolean mIsCreator;
    private boolean mIsManage;
    private GetGroupInfoResponse response;
    /**
     * Keyed by user id, so picks follow the member rather than the row position and survive
     * setData; as a LinkedHashMap it returns ids in the order they were last picked.
     */
    private Map<String, String> selected = new LinkedHashMap<>();

    /**
     * isCreator and isManage describe the viewer; either one lets nameOf show group nicknames even
     * when the group hides them.
     */
    public RedPacketSelectUserAdapter(Context context, List<GroupMember> members, boolean isCreator, boolean isManage) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = members;
        mIsCreator = isCreator;
        mIsManage = isManage;
    }

    public void setData(List<GroupMember> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** The group's settings; its nicknameFlag "1" hides group nicknames from ordinary members. */
    public void setResponse(GetGroupInfoResponse response) {
        this.response = response;
        notifyDataSetChanged();
    }

    /**
     * A new list each call, so the caller can keep or change it without touching the picks; empty
     * when nothing is picked.
     */
    public ArrayList<String> getSelectedUser() {
        return new ArrayList<>(selected.values());
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contact11, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (ImageView) convertView.findViewById(R.id.selected_cb);
            holder.headAvatar = (SelectableRoundedImageView) convertView.findViewById(R.id.head_icon_iv);
            holder.displayName = (TextView) convertView.findViewById(R.id.name);
            holder.itemLl = (RelativeLayout) convertView.findViewById(R.id.friend_ll);
            holder.sf_tv = (TextView) convertView.findViewById(R.id.sf_tv);
            holder.me_tv = (TextView) convertView.findViewById(R.id.me_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupMember member = mData.get(position);
        ShowImageUtils.showImageViewNormal(mContext, holder.headAvatar,
                member.getPortraitUri() == null ? null : member.getPortraitUri().toString());
        holder.displayName.setText(nameOf(member));
        // Role codes: "0" is the owner, "2" an admin, anything else, null included, a plain
        // member; each gets its own badge text and background.
        if ("0".equals(member.getRole())) {
            holder.sf_tv.setText("群主");
            holder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member));
        } else if ("2".equals(member.getRole())) {
            holder.sf_tv.setText("管理员");
            holder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member1));
        } else {
            holder.sf_tv.setText("群成员");
            holder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member2));
        }
        final boolean me = member.getUserId().equals(UserCahe.getInstance().getUser().getU_id());
        holder.me_tv.setVisibility(me ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        // The sender's own row shows the already_check icon instead of a pick state and never
        // enters selected.
        if (me) {
            holder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.already_check));
        } else {
            holder.checkBox.setImageDrawable(mContext.getResources().getDrawable(
                    selected.containsKey(member.getUserId()) ? R.drawable.selected : R.drawable.unselected));
        }
        // The listener is replaced on every bind, with null for the sender's row, because a
        // recycled view would otherwise keep the listener, and the member and holder it captured,
        // of the row it last showed.
        holder.itemLl.setOnClickListener(me ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One lookup toggles: remove returns null only when the id was absent, and then it
                // is added; the icon is redrawn from the map so it matches getSelectedUser.
                if (selected.remove(member.getUserId()) == null) {
                    selected.put(member.getUserId(), member.getUserId());
                }
                holder.checkBox.setImageDrawable(mContext.getResources().getDrawable(
                        selected.containsKey(member.getUserId()) ? R.drawable.selected : R.drawable.unselected));
            }
        });
        return convertView;
    }

    private String nameOf(GroupMember member) {
        // Nicknames are hidden only when the loaded group info has nicknameFlag "1" and the viewer
        // is neither creator nor manager; before setResponse, response is null and nicknames show.
        boolean hideNickname = response != null && response.getResult() != null
                && "1".equals(response.getResult().getNicknameFlag()) && !mIsCreator && !mIsManage;
        if (hideNickname || TextUtils.isEmpty(member.getDisplayName())) {
            return member.getName();
        }
        return member.getDisplayName();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.section_tv)).setText(String.valueOf((char) getHeaderId(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Uses nameOf so the section letter matches the name on the row; rows with equal letters
        // share a header id.
        return getLetter(nameOf(mData.get(position))).charAt(0);
    }

    /** First letter (of the pinyin for a Chinese name), A-Z, or "#". */
    private String getLetter(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
            if (tokens != null) {
                for (HanziToPinyin.Token token : tokens) {
                    // Type 2 tokens add their target text, all others their source text; only the
                    // first character of the joined string counts.
                    sb.append(token.type == 2 ? token.target : token.source);
                }
            }
        }
        // A null name, or one whose tokens give no text, yields "#"; after upper-casing, a first
        // character outside A-Z, such as a digit, also becomes "#", while "abc" gives "A".
        String letter = sb.length() == 0 ? "#" : sb.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    private static class ViewHolder {
        ImageView checkBox;
        SelectableRoundedImageView headAvatar;
        TextView displayName;
        RelativeLayout itemLl;
        TextView sf_tv;
        TextView me_tv;
    }
}
