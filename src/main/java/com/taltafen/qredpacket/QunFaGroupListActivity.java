/*
 * Lets the user pick chat groups from a list sorted by pinyin, with sticky letter headers, a
 * letter sidebar and a horizontal strip of the avatars already picked. When the "完成" count is
 * tapped, it either sends the image at the "path" extra to each picked group as a group image
 * message, or passes the picked ids and names to QunFaInfoActivity. The activity and
 * GroupSelectAdapter share one groups list, and the adapter's selectedGroups map keyed by user id
 * holds the selection. After each change to that map, callers refresh the avatar strip with
 * setGroups(getSelectedList()) then updateSelectedGrid, and update the count label and rlCtrl bar.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Groups;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.adapter.StickyListHeadersAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator5;
import com.taltafen.qredpacket.util.sidebar.SideBar;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QunFaGroupListActivity extends KTBaseActivity {

    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.letter_hint_tv)
    TextView mLetterHintTv;
    @BindView(R.id.contacts_listview)
    StickyListHeadersListView contacts_listview;
    @BindView(R.id.contact_select_area)
    HorizontalScrollView scrollViewSelected;
    @BindView(R.id.contact_select_area_grid)
    GridView imageSelectedGridView;
    @BindView(R.id.complete_tv)
    TextView mSelectedNum;
    @BindView(R.id.tv_noFriend)
    TextView mTv_noFriend;
    @BindView(R.id.rlCtrl)
    RelativeLayout rlCtrl;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    /**
     * Feeds the horizontal avatar grid; GroupSelectAdapter gets the same instance so row clicks
     * can refresh the strip.
     */
    private SelectedAvatarAdapter selectedAdapter;

    /**
     * Passed by reference into GroupSelectAdapter, so the sort and addAll done here are what the
     * adapter displays.
     */
    private List<Groups> groups = new ArrayList<>();
    GroupSelectAdapter groupAdapter;
    /**
     * Image file path from the launching intent; when non-empty, the complete button sends this
     * image instead of opening QunFaInfoActivity.
     */
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_fa_group_list);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        filePath = getIntent().getStringExtra("path");
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        contacts_listview.setDrawingListUnderStickyHeader(true);
        contacts_listview.setAreHeadersSticky(true);
        contacts_listview.setStickyHeaderTopOffset(0);
        // The list is still empty here; the real sort happens again in the fetch callback once
        // groups arrive.
        Collections.sort(groups, new PinyinComparator5());
        if (groups.size() > 0) {
            mTv_noFriend.setVisibility(View.GONE);
        } else {
            mTv_noFriend.setVisibility(View.VISIBLE);
        }
        //获取群组列表
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groupsList) {
                if (groupsList != null) {
                    // Appends rather than replaces, so the adapter, which holds this same list,
                    // sees the new rows without a new adapter.
                    groups.addAll(groupsList);
                    if (groups.size() > 0) {
                        mTv_noFriend.setVisibility(View.GONE);
                    } else {
                        mTv_noFriend.setVisibility(View.VISIBLE);
                    }
                    // Sorting must come before the section recompute, because
                    // computeSectionPositions only starts a section where the initial changes from
                    // the row before.
                    Collections.sort(groups, new PinyinComparator5());
                    groupAdapter.sectionPositions = groupAdapter.computeSectionPositions();
                    // Titles are read from sectionPositions, so they must be computed after the
                    // positions line above.
                    groupAdapter.sectionTitles = groupAdapter.computeSectionTitles();
                    groupAdapter.notifyDataSetChanged();
                } else {
                    mTv_noFriend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errString) {

            }
        });
        selectedAdapter = new SelectedAvatarAdapter(mContext);
        imageSelectedGridView.setAdapter(selectedAdapter);
        groupAdapter = new GroupSelectAdapter(mContext, groups, true, scrollViewSelected, imageSelectedGridView, selectedAdapter);
        contacts_listview.setAdapter(groupAdapter);
        sidebar.setTextView(mLetterHintTv);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = groupAdapter.getPositionForLetter(s);
                // getPositionForLetter returns the section start plus one and -1 when the letter
                // has no section. With sections at [0,3,7] titled A, B, C, touching "B" gives 4,
                // and setSelection(3) scrolls to the first B row.
                if (position != -1 && position <= groupAdapter.getCount()) {
                    contacts_listview.setSelection(position - 1);
                }
            }
        });
        //全选群组
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all puts every group into the map under its user id, so groups already
                // selected are overwritten, not duplicated, and the count equals the number of
                // distinct ids.
                if (groups.size() > 0) {
                    rlCtrl.setVisibility(View.VISIBLE);
                    for (Groups groups1 : groups) {
                        groupAdapter.selectedGroups.put(groups1.getUserId(), groups1);
                    }
                    com.activeandroid.util.Log.d("cccc", "进来了");
                    mSelectedNum.setVisibility(View.VISIBLE);
                    mSelectedNum.setText("完成" + String.format(mContext.getString(R.string.selected_num), "" + groupAdapter.selectedGroups.size()));
                    groupAdapter.notifyDataSetChanged();
                    if (selectedAdapter != null) {
                        // getSelectedList rebuilds the adapter's reused list from the map;
                        // updateSelectedGrid then resizes the strip and notifies its adapter.
                        selectedAdapter.setGroups(groupAdapter.getSelectedList());
                        groupAdapter.updateSelectedGrid();
                    }
                }
            }
        });
        //取消全选
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only removes the ids of the listed groups, then hides the count label
                // and control bar regardless of what the map still holds.
                if (groups.size() > 0) {
                    rlCtrl.setVisibility(View.GONE);
                    for (Groups groups1 : groups) {
                        groupAdapter.selectedGroups.remove(groups1.getUserId());
                    }
                    mSelectedNum.setVisibility(View.GONE);
                    groupAdapter.notifyDataSetChanged();
                    if (selectedAdapter != null) {
                        selectedAdapter.setGroups(groupAdapter.getSelectedList());
                        groupAdapter.updateSelectedGrid();
                    }
                }
            }
        });

        mSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an image path, each picked group gets one ImageMessage built from the same
                // file URI, sent through RongIM. The toast and finish run right after the sends
                // are queued, without waiting for any callback.
                if (!StringUtils.isEmpty(filePath)) {
                    for (Groups groups : groupAdapter.getSelectedList()) {
                        Uri uri = Uri.parse("file://" + filePath);
                        File file = new File(uri.getPath());
                        // The file is checked inside the loop, so with nothing selected it is
                        // never checked and the activity still shows the toast and finishes.
                        if (!file.exists()) {
                            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ImageMessage obtain = ImageMessage.obtain(uri, uri);
                        // The message targets the group id, while the selection map is keyed by
                        // user id.
                        Message message = Message.obtain(groups.getGroupsId(), Conversation.ConversationType.GROUP, obtain);
                        RongIM.getInstance().sendImageMessage(message, "", "", new RongIMClient.SendImageMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                Log.d("asas", errorCode.getMessage());
                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onProgress(Message message, int i) {
                            }
                        });
                    }
                    showToast("图片发送完成");
                    finishActivity();
                } else {
                    // Without an image, builds two parallel lists in selection-map order: index i
                    // of "grouplist" and "grouplist1" are the id and name of the same group.
                    ArrayList<String> strings = new ArrayList<>();
                    ArrayList<String> strings1 = new ArrayList<>();
                    for (Groups fris : groupAdapter.getSelectedList()) {
                        strings.add(fris.getUserId());
                        strings1.add(fris.getName());
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, QunFaInfoActivity.class);
                    intent.putExtra("grouplist", strings);
                    intent.putExtra("grouplist1", strings1);
                    intent.putExtra("type","group");
                    // The child's answer comes back through onActivityResult with request code
                    // 8686.
                    startActivityForResult(intent, 8686);
                }
            }
        });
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

    /**
     * Returns the upper-cased pinyin of only the first character of the name, and this string
     * serves as section title, header id source and sidebar match key. The name must be non-empty,
     * or substring(0, 1) throws.
     */
    public String getPinyinInitial(String hanzi) {
        HanyuPinyin hanyuPinyin = HanyuPinyin.getInstance();
        String initial = hanyuPinyin.getStringPinYin(hanzi.substring(0, 1)).toUpperCase();
        return initial;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code, not the request code: when the child finishes with 8686,
        // this activity passes 8686 on to its own caller and closes.
        if (resultCode == 8686) {
            setResult(8686);
            finishActivity();
        }

    }

    /**
     * List adapter for the group rows that also serves as SectionIndexer and sticky-header source,
     * and owns the selection map the activity's buttons change.
     */
    public class GroupSelectAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

        private Context context;
        private List<Groups> groups;
        private boolean showCheckbox;
        private boolean searchMode;
        /**
         * Index of the first row of each initial-letter block, in list order; null while the list
         * is empty.
         */
        private int[] sectionPositions;
        /**
         * Initial of each section, parallel to sectionPositions, used to match sidebar letters.
         */
        private String[] sectionTitles;
        private LayoutInflater inflater;
        private String filterText;
        private HorizontalScrollView selectedScrollView;
        private GridView selectedGridView;
        private QunFaGroupListActivity.SelectedAvatarAdapter selectedAdapter;

        private SparseBooleanArray selectedPositions = new SparseBooleanArray();

        /**
         * The selection itself, keyed by group user id; checkbox state is redrawn from it each
         * time a row binds.
         */
        Map<String, Groups> selectedGroups = new HashMap<>();
        /**
         * Reused buffer returned by getSelectedList; SelectedAvatarAdapter keeps a reference to
         * this same object after setGroups.
         */
        ArrayList<Groups> selectedList = new ArrayList<>();
        private float density;

        public GroupSelectAdapter(Context context, List<Groups> groups, boolean showCheckbox,
                                  HorizontalScrollView selectedScrollView, GridView selectedGridView,
                                  SelectedAvatarAdapter selectedAdapter) {
            this.context = context;
            this.groups = groups;

            this.showCheckbox = showCheckbox;
            this.selectedScrollView = selectedScrollView;
            this.selectedGridView = selectedGridView;
            this.selectedAdapter = selectedAdapter;

            inflater = LayoutInflater.from(context);

            // The context must be an Activity, because the cast is used to read the display
            // density.
            Activity a = (Activity) this.context;
            DisplayMetrics m = new DisplayMetrics();
            a.getWindowManager().getDefaultDisplay().getMetrics(m);
            density = m.density;

            // Positions are computed before titles because computeSectionTitles reads
            // sectionPositions.
            sectionPositions = computeSectionPositions();
            sectionTitles = computeSectionTitles();
        }

        /**
         * Walks the sorted list once and records each index where the initial differs from the one
         * before. For initials A, A, B, B, B, C it returns [0, 2, 5]. An empty list returns null,
         * which the lookup methods treat as having no sections.
         */
        private int[] computeSectionPositions() {
            int[] sectiongPositions = null;
            if (groups.size() > 0) {
                ArrayList<Integer> positions = new ArrayList<Integer>();
                String s = getPinyinInitial(groups.get(0).getName());
                positions.add(0);
                for (int i = 1; i < groups.size(); i++) {
                    if (!s.equals(getPinyinInitial(groups.get(i).getName()))) {
                        s = getPinyinInitial(groups.get(i).getName());
                        positions.add(i);
                    }
                }
                if (positions.size() > 0) {
                    sectiongPositions = new int[positions.size()];
                    for (int i = 0; i < positions.size(); i++)
                        sectiongPositions[i] = positions.get(i);
                }
            }
            return sectiongPositions;
        }

        /**
         * For each section start, recomputes the initial of the group at that index, giving titles
         * aligned with sectionPositions.
         */
        private String[] computeSectionTitles() {
            String[] sectionTitles = null;
            if (sectionPositions != null) {
                sectionTitles = new String[sectionPositions.length];
                for (int i = 0; i < sectionPositions.length; i++)
                    sectionTitles[i] = getPinyinInitial(groups.get(sectionPositions[i]).getName());
            }
            return sectionTitles;
        }

        private class HeaderHolder {
            TextView sectionText;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            // Header text comes from the row's own group, so every row in a block shows the same
            // letter.
            Groups mContent = groups.get(position);
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = inflater.inflate(R.layout.header1, parent, false);
                if (Build.VERSION.SDK_INT >= 11) {
                    convertView.setAlpha(0.85f);
                }
                holder.sectionText = (TextView) convertView.findViewById(R.id.section_tv);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            int section = getSectionForPosition(position);
            // The text is already set here for every row; the section check below writes the same
            // value again.
            holder.sectionText.setText(getPinyinInitial(mContent.getName()));
            if (position == getPositionForSection(section)) {
                holder.sectionText.setText(getPinyinInitial(mContent.getName()));
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Headers are grouped by the first character of the initial, so rows sharing that
            // letter share one sticky header.
            return getPinyinInitial(groups.get(position).getName()).charAt(0);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ItemHolder {
            LinearLayout itemLayout;
            ImageView checkBox;
            CircularImageView photo;
            TextView nameText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;

            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.friend_item_jp1, parent, false);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.frienditem);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.selected_cb);
                holder.photo = (CircularImageView) convertView.findViewById(R.id.friend_photo);
                holder.nameText = (TextView) convertView.findViewById(R.id.friendname);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Group and id are captured final for the click listener, because the row view and
            // holder are recycled across positions.
            final Groups group = groups.get(position);

            final String[] ids = new String[]{group.getUserId()};
            // Requires a non-null portrait URI, since toString is called on it directly.
            ShowImageUtils.showImageViewNormal(context, holder.photo, group.getPortraitUri().toString());
            if (!searchMode) {
                holder.nameText.setText(group.getName());
            } else {
                String nn = group.getName();
                String name = group.getName();
                if (!TextUtils.isEmpty(filterText)) {
                    if (nn.contains(filterText)) {
                        holder.nameText.setText(nn);
                    } else if (name.contains(filterText)) {
                        holder.nameText.setText(name);
                    } else if (group.getUserId().contains(filterText)) {
                        holder.nameText.setText(group.getUserId());
                    }
                } else {
                    String name1 = group.getName();
                    holder.nameText.setText(name1);
                }
            }
            if (showCheckbox) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox tag ("1" selected, "0" not) records the row's state on the recycled
                // view. A click flips it, updates the map and strip, and plays the scale animation
                // only on select.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.checkBox.getTag().equals("1")) {
                            holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                            holder.checkBox.setTag("0");
                            selectedGroups.remove(ids[0]);
                            if (selectedAdapter != null) {
                                selectedAdapter.setGroups(getSelectedList());
                                updateSelectedGrid();
                            }
                        } else {
                            holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                            holder.checkBox.setTag("1");
                            selectedGroups.put(ids[0], group);
                            animateScale(holder.checkBox);
                            if (selectedAdapter != null) {
                                selectedAdapter.setGroups(getSelectedList());
                                updateSelectedGrid();
                            }
                        }
                        // The count label and control bar follow the map size, so removing the
                        // last selection hides both.
                        if (selectedGroups.size() > 0) {
                            mSelectedNum.setVisibility(View.VISIBLE);
                            mSelectedNum.setText("完成" + String.format(context.getString(R.string.selected_num), "" + selectedGroups.size()));
                            rlCtrl.setVisibility(View.VISIBLE);
                        } else {
                            mSelectedNum.setVisibility(View.GONE);
                            rlCtrl.setVisibility(View.GONE);
                        }

                    }
                });
                // Each bind resets the tag and icon from selectedGroups, so a recycled view never
                // keeps the checkbox state of the row it showed before.
                if (getSelectedList().size() > 0) {
                    if (selectedGroups.get(groups.get(position).getUserId()) != null) {
                        holder.checkBox.setTag("1");
                        holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.selected));
                    } else {
                        holder.checkBox.setTag("0");
                        holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                    }
                } else {
                    holder.checkBox.setTag("0");
                    holder.checkBox.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
                }
            } else {
                // Without checkboxes, a row click opens FriendInfoActivity for the group's user id
                // instead of toggling selection.
                holder.checkBox.setVisibility(View.GONE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FriendInfoActivity.class);
                        intent.putExtra("fromContact", true);
                        intent.putExtra("targetId", group.getUserId());
                        context.startActivity(intent);
                    }
                });
            }
            // 选择后去掉
            if (selectedGridView != null) {
                // Set again on every bind; all these listeners read only adapter state, so the
                // last one set is the one used.
                selectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayList<Groups> newSelectedGroups = getSelectedList();
                        // The strip can still hold the initial null placeholder before any
                        // setGroups call, so taps at positions beyond the selection are ignored.
                        if (position >= newSelectedGroups.size()) {
                            return;
                        }
                        selectedGroups.remove(newSelectedGroups.get(position).getUserId());

                        if (selectedAdapter != null) {
                            selectedAdapter.setGroups(getSelectedList());
                            updateSelectedGrid();
                        }
                        // Redraws the list so the removed group's row shows as unselected.
                        notifyDataSetChanged();
                        // Removing from the avatar strip can empty the selection, so the control
                        // bar and completion button are hidden once nothing remains.
                        if (selectedGroups.size() > 0) {
                            mSelectedNum.setVisibility(View.VISIBLE);
                            mSelectedNum.setText("完成" + String.format(context.getString(R.string.selected_num), "" + selectedGroups.size()));
                            rlCtrl.setVisibility(View.VISIBLE);
                        } else {
                            mSelectedNum.setVisibility(View.GONE);
                            rlCtrl.setVisibility(View.GONE);
                        }
                    }
                });
            }

            return convertView;
        }

        @Override
        public Object[] getSections() {
            return sectionTitles;
        }

        /**
         * Clamps out-of-range indexes: with [0, 3, 7], index 10 gives 7 and index -3 gives 0; with
         * no sections every index maps to row 0.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            if (sectionPositions == null || sectionPositions.length == 0) {
                return 0;
            }
            if (sectionIndex >= sectionPositions.length) {
                sectionIndex = sectionPositions.length - 1;
            } else if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            return sectionPositions[sectionIndex];
        }

        /**
         * Returns the index of the last section whose start is at or before the position. With [0,
         * 3, 7], position 5 stops at 7 and returns 1, and position 9 passes all starts and returns
         * 2.
         */
        @Override
        public int getSectionForPosition(int position) {
            if (sectionPositions == null) {
                return -1;
            }
            for (int i = 0; i < sectionPositions.length; i++) {
                if (position < sectionPositions[i]) {
                    return i - 1;
                }
            }
            return sectionPositions.length - 1;
        }

        /**
         * Returns the section start plus one so that 0 can be a valid hit, and -1 means no match;
         * the sidebar listener subtracts the one again.
         */
        public int getPositionForLetter(String s) {
            if (sectionPositions != null) {
                for (int i = 0; i < sectionPositions.length; i++) {
                    if (sectionTitles[i].equals(s)) {
                        return sectionPositions[i] + 1;
                    }
                }
            }
            return -1;
        }

        /**
         * Scales the view on both axes through 14 keyframes in 150 ms, from half size up to 1.3
         * and settling back to 1.
         */
        private void animateScale(View view) {
            float[] value = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", value), ObjectAnimator.ofFloat(view, "scaleY", value));
            animatorSet.setDuration(150L);
            animatorSet.start();
        }

        /**
         * Rebuilds and returns the same list object on each call, so earlier references see the
         * new contents. Order follows the HashMap key iteration, not the order of selection.
         */
        public ArrayList<Groups> getSelectedList() {
            selectedList.clear();
            for (String key : selectedGroups.keySet()) {
                selectedList.add(selectedGroups.get(key));
            }
            return selectedList;
        }

        private void updateSelectedGrid() {
            // Each avatar cell is 46dp square. At density 2 that is 92 px, so three picks give a
            // 276 px wide grid with 3 columns.
            int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources()
                    .getDisplayMetrics()));

            android.view.ViewGroup.LayoutParams params = selectedGridView.getLayoutParams();
            params.width = size * getSelectedList().size();
            params.height = size;

            selectedGridView.setLayoutParams(params);
            selectedGridView.setNumColumns(getSelectedList().size());

            try {
                final int x = params.width;
                final int y = params.height;
                // The scroll is posted to run later on the main looper, after the new layout
                // params have been set, so the strip scrolls toward its right end to show the
                // newest avatar.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        selectedScrollView.scrollTo(x, y);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setGroups does not notify, so this call is what redraws the avatar strip after a
            // selection change.
            selectedAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Adapter for the strip of picked avatars; it has no own copy of the selection and shows
     * whatever list setGroups last gave it.
     */
    public class SelectedAvatarAdapter extends BaseAdapter {

        private Context context;
        private List<Groups> groups;

        private class AvatarHolder {
            CircularImageView avatar;
        }

        public SelectedAvatarAdapter(Context context) {
            this.context = context;
            this.groups = new ArrayList<>();
            // Starts with a single null entry, so the grid has one blank cell before the first
            // selection.
            groups.add(null);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AvatarHolder holder;
            if (convertView == null) {
                holder = new AvatarHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.create_group_select1, null);
                holder.avatar = (CircularImageView) convertView.findViewById(R.id.contact_select_area_image);
                convertView.setTag(holder);
            } else {
                holder = (AvatarHolder) convertView.getTag();
            }
            Groups group = groups.get(position);
            // Null entries, such as the initial placeholder, show an empty image.
            if (group == null) {
                holder.avatar.setImageDrawable(null);
            } else {
                ShowImageUtils.showImageViewNormal(mContext, holder.avatar, group.getPortraitUri().toString());
            }
            return convertView;
        }

        /**
         * Stores the given list by reference, usually the adapter's reused selectedList, so later
         * getSelectedList calls change what this strip shows.
         */
        public void setGroups(ArrayList<Groups> groups) {
            this.groups = groups;
        }
    }
}
