/*
 * Binds group members to a sticky-header list with a letter index, shows each row's role badge and
 * whether the row is the signed-in user, and, in selection mode, lets the viewer tick members or
 * swipe a row open to delete it. updateSections walks the list once and records where getHeaderId
 * changes. The section methods and getSectionForLetter all read the two arrays it fills, so the
 * constructor and setData rebuild them whenever mData changes. Ticked members live in map, keyed
 * by user id, which outlives view recycling: getView reads it to restore each checkbox, and
 * getSelectedUser copies its values out. A row deletion is handed to the listener supplied by the
 * caller.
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
import com.taltafen.qredpacket.GroupMemberActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;
import com.taltafen.qredpacket.view.SwipeLayoutConv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberAdapter extends BaseAdapter implements
        SectionIndexer, StickyListHeadersAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupMember> mData;
    private String[] mSectionLetters;//首字母数组
    private int[] mSectionIndices;//首字母出现的位置
    boolean mIsCreator;//群主
    boolean mIsManage;//管理员
    /**
     * Members ticked in selection mode, keyed by user id. getView looks each row up here, so a
     * tick survives scrolling and view recycling.
     */
    public Map<String, GroupMember> map = new HashMap<>();
    /**
     * Selection mode switch. When true, getView shows checkboxes and wires row clicks; when false,
     * it hides them and removes the click listener. Rows follow a change only after
     * notifyDataSetChanged.
     */
    public boolean show = false;
    /**
     * Output buffer reused by getSelectedUser. Each call clears and refills it, so a list returned
     * earlier changes on the next call.
     */
    ArrayList<GroupMember> list = new ArrayList<>();
    /**
     * Receives a one-element list when the delete button of an opened swipe row is pressed.
     */
    GroupMemberActivity.OnMembersSelectedListener listener;
    /**
     * Sections are rebuilt before notifyDataSetChanged, so the redrawn headers and index read
     * arrays that match the new rows.
     */
    public void setData(List<GroupMember> data) {
        mData = data;
        updateSections();
        notifyDataSetChanged();
    }


    /**
     * The two flags give the viewer's rights in this group and decide which rows can be ticked or
     * swiped. Sections are built here so the index is ready before the first getView.
     */
    public GroupMemberAdapter(Context context, List<GroupMember> friendList, boolean isManage, boolean isCreator, GroupMemberActivity.OnMembersSelectedListener listener) {
        mData = friendList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mIsCreator = isCreator;
        mIsManage = isManage;
        this.listener = listener;
        updateSections();
    }

    /** One section where the header id changes: its letter (or "$" for the owner and admins) and first row. */
    private void updateSections() {
        // Positions are scanned in list order, so the list must already be grouped by header id.
        // If ids recur apart, e.g. A, B, A, then A gets two sections.
        ArrayList<Integer> indices = new ArrayList<>();
        ArrayList<String> letters = new ArrayList<>();
        for (int i = 0; mData != null && i < mData.size(); i++) {
            if (i == 0 || getHeaderId(i) != getHeaderId(i - 1)) {
                indices.add(i);
                // The header id is a char code widened to long, so casting back to char restores
                // the letter: 36 gives "$" and 66 gives "B".
                letters.add(String.valueOf((char) getHeaderId(i)));
            }
        }
        mSectionIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            mSectionIndices[i] = indices.get(i);
        }
        mSectionLetters = letters.toArray(new String[letters.size()]);
    }

    /**
     * Builds the sticky header for a run of rows with the same getHeaderId. Rows with role "0" or
     * "2" share one header with a fixed owner-and-admin label; other rows show the uppercase
     * initial from getLetter.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        GroupMember mContent = mData.get(position);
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
        if (mContent.getRole().equals("0")||mContent.getRole().equals("2")){
            holder.text.setText("群组,管理员");
        }else {
            int section = getSectionForPosition(position);
            holder.text.setText(getLetter(name));
            if (position == getPositionForSection(section)) {
                holder.text.setText(getLetter(name));
            }
        }
        return convertView;
    }

    /**
     * Returns a char code as the grouping id. All role "0" and "2" rows get '$' (36), so they
     * collapse into one sticky group. Other rows get their initial, e.g. "L" gives 76, and names
     * without a Latin initial give '#' (35).
     */
    @Override
    public long getHeaderId(int position) {
        if (mData.get(position).getRole().equals("0")||mData.get(position).getRole().equals("2")){
            return "$".charAt(0);
        }else{
            return getLetter(mData.get(position).getDisplayName()).charAt(0);
        }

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
     * Because convertView is recycled, every branch below sets each state again: badge, own-row
     * marker, checkbox image and tag, click listener and swipe permission. Nothing left over from
     * the member the holder showed before is kept.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in the tag; reused rows take
        // the holder back from getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_contact1, parent, false);

            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.selected_cb);
            viewHolder.headAvatar = (SelectableRoundedImageView) convertView.findViewById(R.id.head_icon_iv);
            viewHolder.displayName = (TextView) convertView.findViewById(io.rong.sight.R.id.name);
            viewHolder.itemLl = (RelativeLayout) convertView.findViewById(R.id.friend_ll);
            viewHolder.sf_tv = (TextView) convertView.findViewById(R.id.sf_tv);
            viewHolder.me_tv = (TextView) convertView.findViewById(R.id.me_tv);
            viewHolder.swipeLayout = (SwipeLayoutConv) convertView.findViewById(io.rong.sight.R.id.swp_layout);
            viewHolder.delete = (TextView) convertView.findViewById(io.rong.sight.R.id.tv_delete);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each member needs a portrait URI here, since toString is called on it directly.
        ShowImageUtils.showImageViewNormal(mContext,viewHolder.headAvatar,mData.get(position).getPortraitUri().toString());

        // Role "0" gets the owner badge, "2" the admin badge, and any other code the member badge.
        if (mData.get(position).getRole().equals("0")) {
            viewHolder.sf_tv.setText("群主");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member));
        }else if (mData.get(position).getRole().equals("2")){
            viewHolder.sf_tv.setText("管理员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member1));
        }else{
            viewHolder.sf_tv.setText("群成员");
            viewHolder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member2));
        }

        // The signed-in user's id comes from UserCahe; a match shows the marker on the viewer's
        // own row.
        if (mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
            viewHolder.me_tv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.me_tv.setVisibility(View.GONE);
        }

        String name = mData.get(position).getDisplayName();

        viewHolder.displayName.setText(name);
        // The checkbox tag holds the row state for the click handler: "-1" cannot be ticked, "0"
        // is unticked, "1" is ticked.
        if (show) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // A viewer who is neither creator nor manager can tick nobody, so every row is locked.
            if (!mIsCreator&&!mIsManage){
                viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.already_check));
                viewHolder.checkBox.setTag("-1");
            }else if (mData.get(position).getRole().equals("1")&&!mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
                if (map.get(mData.get(position).getUserId())!= null){
                    viewHolder.checkBox.setTag("1");
                    viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected));
                }else{
                    viewHolder.checkBox.setTag("0");
                    viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unselected));
                }
            }else if (mData.get(position).getRole().equals("2") && mIsCreator&&!mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
                if (map.get(mData.get(position).getUserId())!= null){
                    viewHolder.checkBox.setTag("1");
                    viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected));
                }else{
                    viewHolder.checkBox.setTag("0");
                    viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unselected));
                }
            }else if (mData.get(position).getRole().equals("0")&&!mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
                viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.already_check));
                viewHolder.checkBox.setTag("-1");
            }else{
                viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.already_check));
                viewHolder.checkBox.setTag("-1");
            }
            viewHolder.itemLl.setFocusable(true);
            // The user id is captured at bind time, so the listener adds or removes the member
            // this row showed when it was bound.
            final String[] uid = {mData.get(position).getUserId()};
            viewHolder.itemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on a locked row ("-1") do nothing. Otherwise the tag flips between
                    // "0" and "1" and map gains or loses the member, so getSelectedUser sees the
                    // change at once.
                    if (viewHolder.checkBox.getTag().equals("0")) {
                        viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected));
                        viewHolder.checkBox.setTag("1");
                        map.put(uid[0], mData.get(position));
                        addAnimation(viewHolder.checkBox);
                    } else if (viewHolder.checkBox.getTag().equals("1")) {
                        map.remove(uid[0]);
                        viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unselected));
                        viewHolder.checkBox.setTag("0");
                    }
                }
            });
        } else {
            // Outside selection mode the listener is removed and clicks and focus are disabled, so
            // the row no longer reacts to taps.
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.checkBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unselected));
            viewHolder.itemLl.setOnClickListener(null);
            viewHolder.checkBox.setClickable(false);
            viewHolder.checkBox.setFocusable(false);
            viewHolder.checkBox.setFocusableInTouchMode(false);
            viewHolder.itemLl.setClickable(false);
            viewHolder.itemLl.setFocusable(false);
            viewHolder.itemLl.setFocusableInTouchMode(false);
            viewHolder.checkBox.setTag("0");
        }

        // Swiping follows the same rights as ticking. It is enabled only for plain members when
        // the viewer is an owner or admin, and for admins when the viewer is the creator. It is
        // never enabled on the viewer's own row or for a viewer without rights.
        if (!mIsCreator&&!mIsManage){
            viewHolder.swipeLayout.setSwipeEnabled(false);
        }else if (mData.get(position).getRole().equals("1")&&!mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
            viewHolder.swipeLayout.setSwipeEnabled(true);
        }else if (mData.get(position).getRole().equals("2") && mIsCreator&&!mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
            viewHolder.swipeLayout.setSwipeEnabled(true);
        }else if (mData.get(position).getRole().equals("0")&&!mData.get(position).getUserId().equals(UserCahe.getInstance().getUser().getU_id())){
            viewHolder.swipeLayout.setSwipeEnabled(false);
        }else{
            viewHolder.swipeLayout.setSwipeEnabled(false);
        }
        // Stored on the holder so the swipe listener, added once per holder, deletes the member
        // currently bound rather than the one bound when the listener was created.
        viewHolder.swipePosition = position;
        // The guard keeps recycled rows from stacking a new listener on every bind.
        if (!viewHolder.swipeListenerAdded) {
        viewHolder.swipeListenerAdded = true;
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayoutConv.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayoutConv layout) {

            }

            @Override
            public void onOpen(SwipeLayoutConv layout) {
                // Set each time the row opens. The handler reads swipePosition at click time and
                // passes that one member to listener.
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList selectedUsers = new ArrayList<>();
                        selectedUsers.add(mData.get(viewHolder.swipePosition));
                        listener.onMembersSelected(selectedUsers);
                    }
                });

            }

            @Override
            public void onStartClose(SwipeLayoutConv layout) {

            }

            @Override
            public void onClose(SwipeLayoutConv layout) {

            }

            @Override
            public void onUpdate(SwipeLayoutConv layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayoutConv layout, float xvel, float yvel) {

            }
        });
        }

        return convertView;
    }


    /*
     * 下边添加了动画效果
     */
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
        SwipeLayoutConv swipeLayout;
        TextView delete;
        int swipePosition;
        boolean swipeListenerAdded;
    }

    /**
     * Values come out in HashMap iteration order, not list order. Entries stay until they are
     * unticked, even after setData replaces the list.
     */
    public ArrayList<GroupMember> getSelectedUser() {
        list.clear();
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }


    /**
     * Letters in section order, parallel to mSectionIndices. "$" comes first when owner and admin
     * rows lead the list.
     */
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
     * skips the loop and returns -1.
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
        // Matches the letter exactly against mSectionLetters and returns that section's first row
        // plus one. For example, "B" starting at row 8 returns 9; an absent letter returns -1.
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
        // No tokens, or a first character outside A-Z, both give "#", so digits, symbols and
        // untransliterated text share one group.
        if (sb.length() == 0) {
            pingyin = "#";
        } else {
            // Uppercasing first lets lowercase Latin names match [A-Z], e.g. "alice" gives "A".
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
