/*
 * Binds group members to a sticky-header list indexed by name initial. In selection mode, a tap on
 * a row's checkbox ticks any member except the viewer. updateSections records the first row of
 * each run of equal initials. The section methods, headers and getSectionForLetter read those
 * arrays, so the constructor and setData rebuild them. Ticks are stored in map by user id; getView
 * reads them back when rows are recycled, and getSelectedUser turns them into a list of ids.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberAdapter1 extends BaseAdapter implements
        SectionIndexer, StickyListHeadersAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupMember> mData;
    /**
     * Ticked members, each user id mapped to itself. The checkbox click handler adds and removes
     * entries, and getView restores ticks from it.
     */
    private Map<String, String> map = new HashMap<>();
    private String[] mSectionLetters;//首字母数组
    private int[] mSectionIndices;//首字母出现的位置
    /**
     * When true, getView shows checkboxes; when false, it hides them. Rows follow a change only
     * after notifyDataSetChanged.
     */
    public boolean show = false;
    /**
     * Reused by getSelectedUser, which clears and refills it on each call.
     */
    ArrayList<String> list = new ArrayList<String>();
    /**
     * Sections are rebuilt before notifyDataSetChanged, so headers and the index match the new
     * list.
     */
    public void setData(List<GroupMember> data) {
        mData = data;
        updateSections();
        notifyDataSetChanged();
    }

    public GroupMemberAdapter1(Context context, List<GroupMember> friendList) {
        mData = friendList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        updateSections();
    }

    /**
     * Compares each row's initial with the previous row's, so the list must be sorted by initial.
     * The same initial appearing in two separate runs opens two sections with that letter.
     */
    private void updateSections() {
        ArrayList<Integer> indices = new ArrayList<>();
        ArrayList<String> letters = new ArrayList<>();
        // null differs from every letter, so row 0 always starts a section.
        String last = null;
        for (int i = 0; mData != null && i < mData.size(); i++) {
            String letter = getLetter(mData.get(i).getDisplayName());
            if (!letter.equals(last)) {
                indices.add(i);
                letters.add(letter);
                last = letter;
            }
        }
        mSectionIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            mSectionIndices[i] = indices.get(i);
        }
        mSectionLetters = letters.toArray(new String[letters.size()]);
    }


    /**
     * The header label is the initial from getLetter, the same value getHeaderId groups rows by.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            // setAlpha exists only from API 11, so older devices keep an opaque header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                convertView.setAlpha(0.85f);
            holder.text = (TextView) convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String name = mData.get(position).getDisplayName();
        int section = getSectionForPosition(position);
        holder.text.setText(getLetter(name));
        if (position == getPositionForSection(section)) {
            holder.text.setText(getLetter(name));
        }

        return convertView;
    }

    /**
     * Groups rows by the char code of their initial, e.g. "M" gives 77 and "#" gives 35.
     */
    @Override
    public long getHeaderId(int position) {
        return getLetter(mData.get(position).getDisplayName()).charAt(0);

    }

    private static class HeaderViewHolder {
        TextView text;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The tick state is rebuilt from map on each bind, because the recycled holder may have shown
     * another member before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_contact11, parent, false);

            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.selected_cb);
            viewHolder.headAvatar = (SelectableRoundedImageView) convertView.findViewById(R.id.head_icon_iv);
            viewHolder.displayName = (TextView) convertView.findViewById(io.rong.sight.R.id.name);
            viewHolder.itemLl = (RelativeLayout) convertView.findViewById(R.id.friend_ll);
            viewHolder.sf_tv = (TextView) convertView.findViewById(R.id.sf_tv);
            viewHolder.me_tv = (TextView) convertView.findViewById(R.id.me_tv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GroupMember user = mData.get(position);
        // Each member needs a portrait URI here, since toString is called on it directly.
        ShowImageUtils.showImageViewNormal(mContext,viewHolder.headAvatar,user.getPortraitUri().toString());
        // Role "1" gets the member badge, "2" the admin badge, and any other code the owner badge.
        if (mData.get(position).getRole().equals("1")) {
            viewHolder.sf_tv.setText("群成员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member));
        }else if(mData.get(position).getRole().equals("2")){
            viewHolder.sf_tv.setText("管理员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member1));
        }else{
            viewHolder.sf_tv.setText("群主");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member2));
        }
        if (user.getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
            viewHolder.me_tv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.me_tv.setVisibility(View.GONE);
        }

        String name = mData.get(position).getDisplayName();

        viewHolder.displayName.setText(name);
        if (show) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The viewer's own row is locked with tag "-1", which the click handler ignores.
            if (user.getUserId().equals(UserCahe.getInstance().getUser().getU_id())) {
                viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.already_check));
                viewHolder.itemLl.setEnabled(false);
                viewHolder.checkBox.setClickable(false);
                viewHolder.checkBox.setTag("-1");
            } else {
                // Tag "1" means ticked and "0" unticked; the checkbox click handler reads it back.
                if (map.get(mData.get(position).getUserId())!= null){
                    viewHolder.checkBox.setTag("1");
                    viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected));
                }else{
                    viewHolder.checkBox.setTag("0");
                    viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unselected));
                }
                // The row itself is disabled in both branches, so only the checkbox takes taps.
                viewHolder.itemLl.setEnabled(false);
                viewHolder.checkBox.setClickable(true);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // The listener is set on every bind, also outside selection mode, and captures this row's
        // member. A click therefore ticks the member shown when the row was bound.
        final String[] uid = {user.getUserId()};
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag flips between "0" and "1" with map updated in step, so getSelectedUser
                // sees the tick at once. A "-1" tag matches neither branch.
                if (viewHolder.checkBox.getTag().equals("0")) {
                    viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected));
                    viewHolder.checkBox.setTag("1");
                    map.put(uid[0], user.getUserId());
                    addAnimation(viewHolder.checkBox);
                } else if (viewHolder.checkBox.getTag().equals("1")) {
                    map.remove(uid[0]);
                    viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unselected));
                    viewHolder.checkBox.setTag("0");
                }
            }
        });
        return convertView;
    }

    private void addAnimation(View view) {
        // Fourteen key values spread evenly over the duration, about 11.5 ms apart. The view grows
        // from half size to 1.3 and settles back at 1.0, so it ends at normal size.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        // scale the view on both axes together for 150 ms
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150L);
        set.start();
    }

    private static class ViewHolder {
        ImageView checkBox;
        SelectableRoundedImageView headAvatar;
        TextView displayName;
        RelativeLayout itemLl;
        TextView sf_tv;
        TextView me_tv;
    }

    /**
     * Returns the ticked user ids in HashMap iteration order, not list order. The same list object
     * is returned on each call.
     */
    public ArrayList<String> getSelectedUser() {
        list.clear();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }


    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Out-of-range sections are clamped. For example, with starts [0, 3, 7], section 5 gives row 7
     * and section -2 gives row 0; with no sections the result is 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    /**
     * Scans for the first section start beyond position and returns the one before it. For
     * example, with starts [0, 3, 7], position 4 stops at index 2 and returns 1. An empty array
     * returns -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (mSectionIndices == null) {
            return -1;
        }

        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * 根据字母位置获取数据所在位置（通过字母查找所在位置）如：B:9
     */
    public int getSectionForLetter(String sectionLetter) {
        // Matches the letter exactly and returns that section's first row plus one. For example,
        // "B" starting at row 8 returns 9; an absent letter returns -1.
        if (mSectionIndices != null) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (mSectionLetters[i].equals(sectionLetter)) {
                    return mSectionIndices[i] + 1;
                }
            }
        }

        return -1;
    }


    /**
     * 字符转化拼音
     */
    private String getLetter(String chinese) {
        // The name is converted with HanziToPinyin and the tokens are joined; only the first
        // character of the result is used.
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(chinese);

        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // tokens of type 2 carry their pinyin in target
                if (token.type == 2) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }

        String pingyin = "";
        // No tokens, or a first character outside A-Z after uppercasing, both give "#". For
        // example, "alice" gives "A" and "9lives" gives "#".
        if (sb.length() == 0) {
            pingyin = "#";
        } else {
            String hanzi = sb.toString().substring(0, 1).toUpperCase();
            if (hanzi.matches("[A-Z]")) {
                pingyin = hanzi.toUpperCase();
            } else {
                pingyin = "#";
            }
        }
        return pingyin;
    }



}
