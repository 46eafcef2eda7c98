/*
 * Shows the details of one red packet passed in through the Intent: its name, amount, sender,
 * progress text and a list of the people who claimed it. The screen is built in initView. If the
 * packet belongs to a group, initView also starts two lookups: request(30) runs doInBackground and
 * then onSuccess, which stores groupInfoResponse, and GroupMemberEngine1 sets isCreator or
 * isManager. The PeopleAdapter click handler reads that shared state, together with the lazily
 * filled friends cache, to decide whether tapping an avatar opens a profile screen and which one.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.activeandroid.util.Log;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.DTItem;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.Arith;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class RedPacketInfoActivity extends KTBaseActivity {
    @BindView(R.id.packet_name)
    TextView packet_name;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.account_tv)
    TextView account_tv;
    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    @BindView(R.id.who_name_tv)
    TextView who_name_tv;
    @BindView(R.id.progress_tv)
    TextView progress_tv;
    @BindView(R.id.no_people_get_layout)
    RelativeLayout no_people_get_layout;
    @BindView(R.id.have_people_get_layout)
    LinearLayout have_people_get_layout;
    @BindView(R.id.people_list_view)
    ListView people_list_view;

    @BindView(R.id.me_layout)
    RelativeLayout me_layout;
    @BindView(R.id.photo_img1)
    CircularImageView photo_img1;

    @BindView(R.id.account_tv1)
    TextView account_tv1;
    @BindView(R.id.yqw_tv)
    TextView yqw_tv;
    @BindView(R.id.friendname_tv)
    TextView friendname_tv;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.scorllview)
    ScrollView scorllview;

    /**
     * Deserialized from the "bean" Intent extra in initView; every later step, including the
     * adapter's click handler, reads from it.
     */
    RobbingRedPacketsBean redPacketBean;
    PeopleAdapter peopleAdapter;
    /**
     * The claim entry whose u_zh equals the logged-in user's id, or null if that user has not
     * claimed this packet.
     */
    DTItem myItem;
    /**
     * Set only by the group-member callback when the role is 0; it stays false for packets without
     * a group id.
     */
    boolean isCreator;
    /**
     * Set only by the group-member callback when the role is 2; it is forwarded as "mIsManage" to
     * the profile screens.
     */
    boolean isManager;
    /**
     * Null until the request 30 response arrives; while it is null, a tapped avatar that fails the
     * permission test still opens FriendInfoActivity.
     */
    GetGroupInfoResponse groupInfoResponse;

    /**
     * Friend list cached by the first avatar click whose lookup returns a non-empty list; while it
     * is null, every click fetches the list again.
     */
    List<Friend> friends = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_info);


    }

    @Override
    public void initView() {
        // The right-hand action-bar text opens RedPacketRecordActivity through the listener set
        // below.
        setTitle("撩魅红包", R.mipmap.back_img1);
        setActionBarBg("#FC3D43");
        settitlecolor("#FFFFFF");
        setTextRight(R.string.red_packet_record);
        setTextRightColor("#30485A");
        setViewLines(8);
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.send_red_packet_bg);

        // The caller must put a RobbingRedPacketsBean under "bean", because the lines below
        // dereference it without a null check.
        redPacketBean = (RobbingRedPacketsBean) getIntent().getSerializableExtra("bean");

        packet_name.setText(redPacketBean.getR_name());
        // The amount row is hidden when the amount is empty or is the exact string "0"; "0.00"
        // still shows it.
        if (StringUtils2.isEmpty(redPacketBean.getAmount()) || redPacketBean.getAmount().equals("0")) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        account_tv.setText(redPacketBean.getAmount());
        ShowImageUtils.showImageViewNormal(mContext, photo_img, redPacketBean.getU_headimgurl());
        who_name_tv.setText(redPacketBean.getU_name() + "的红包");
        // The type id picks the icon drawn to the right of the sender name. Types "1" and "4"
        // share one image, and any other id leaves the name without an icon.
        if (redPacketBean.getTypeID().equals("1")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.pu_img);
            who_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if (redPacketBean.getTypeID().equals("2")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ping_img);
            who_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if (redPacketBean.getTypeID().equals("4")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.pu_img);
            who_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if (redPacketBean.getTypeID().equals("5")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.zuan_img);
            who_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        // Compares the two counts as strings, so "5" and "5" select the all-claimed text, while
        // "5" and "05" would not.
        if (redPacketBean.getRec_number().equals(redPacketBean.getR_number())) {
            progress_tv.setText(redPacketBean.getRec_number() + "个红包共" +
                    redPacketBean.getAmountTotal() + "元," +
                    redPacketBean.getSeconds() + "被抢光");
        } else {
            // Starts from the packet total and passes each claimed entry's amount through
            // Arith.sub. The result a is shown in front of the total.
            double a = Double.parseDouble(redPacketBean.getAmountTotal());
            for (int i = 0; i < redPacketBean.getDt_item().size(); i++) {
                a = Arith.sub(a, Double.parseDouble(redPacketBean.getDt_item().get(i).getAmount()));
            }

            progress_tv.setText("已领取" + redPacketBean.getRec_number() + "/" +
                    redPacketBean.getR_number() +
                    "个红包，共" + a + "/" + redPacketBean.getAmountTotal() + "元");
        }

        // A claim count of exactly "0" shows the empty-state layout in place of the claimer list.
        if (redPacketBean.getRec_number().equals("0")) {
            no_people_get_layout.setVisibility(View.VISIBLE);
            have_people_get_layout.setVisibility(View.GONE);

        } else {
            no_people_get_layout.setVisibility(View.GONE);
            have_people_get_layout.setVisibility(View.VISIBLE);
        }

        // Stops at the first entry that matches the cached user's id, so only one entry can be
        // moved to the top.
        for (int i = 0; i < redPacketBean.getDt_item().size(); i++) {
            if (redPacketBean.getDt_item().get(i).getU_zh().equals(UserCahe.getInstance().getUser().getU_id())) {
                myItem = redPacketBean.getDt_item().get(i);
                break;
            }
        }
        ArrayList<DTItem> items = redPacketBean.getDt_item();
        // the current user's own entry is listed first
        if (myItem != null) {
            // The entry is removed and then inserted again at index 0. The same instance was taken
            // from this list, so the remove finds it and no duplicate is left.
            items.remove(myItem);
            items.add(0, myItem);
        }


        // The separate "me" row is always hidden, because the reordered list already shows the
        // user's entry.
        me_layout.setVisibility(View.GONE);


        peopleAdapter = new PeopleAdapter(items, mContext);
        people_list_view.setAdapter(peopleAdapter);

        scorllview.scrollTo(0, 0);

        // Group data is loaded only when the group id is non-empty and not "0", so private packets
        // skip both lookups.
        if (redPacketBean != null && !StringUtils2.isEmpty(redPacketBean.getGid()) && !redPacketBean.getGid().equals("0")) {
            request(30);

            // The callback receives this user's membership in the group. A null result means the
            // user is no longer a member, and both permission flags then stay false.
            GroupMemberEngine1.getInstance(mContext).startEngine(redPacketBean.getGid(), UserCahe.getInstance().getUser().getU_id(), new GroupMemberEngine1.IGroupMembersCallback() {
                @Override
                public void onResult(GetGroupMemberInfoResponse.ResultEntity resultEntity) {
                    if (resultEntity != null) {
                        // Role 0 marks the creator and role 2 a manager; any other role sets
                        // neither flag.
                        if (resultEntity.getRole() == 0) {
                            isCreator = true;
                        } else if (resultEntity.getRole() == 2) {
                            isManager = true;
                        }
                    } else {
                        showToast("您已不在该群中");
                    }
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 30:
                return action.getGroupInfo(redPacketBean.getGid());
            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 30:
                    groupInfoResponse = (GetGroupInfoResponse) result;
                    // Code 200 only keeps the response stored above, where the avatar click
                    // handler reads its result.
                    if (groupInfoResponse.getCode() == 200) {
                    } else if (groupInfoResponse.getCode() == 404) {
                        ToastUtil.showShort(mContext, "未知群组");
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        setResult(501);
                        finish();
                    } else if (groupInfoResponse.getCode() == 500) {
                        ToastUtil.showShort(mContext, "应用服务器内部错误");
                    }
                    break;

            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    /**
     * Binds the reordered claim list to rows showing avatar, name, time, amount and the lucky-king
     * marker. The avatar click routes to a profile screen.
     */
    class PeopleAdapter extends BaseAdapter {
        private List<DTItem> items;
        private LayoutInflater inflater;

        public PeopleAdapter(List<DTItem> items, Context context) {
            this.items = items;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows no rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and never reuses convertView, so the holder stored
            // with setTag is never read back.
            final ViewHolder2 viewHolder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.people_item, parent, false);
            viewHolder.photoView = (SelectableRoundedImageView)
                    convertView.findViewById(R.id.photo_img);
            viewHolder.nameView = (TextView)
                    convertView.findViewById(R.id.friendname_tv);
            viewHolder.timeView = (TextView)
                    convertView.findViewById(R.id.time_tv);
            viewHolder.amountView = (TextView)
                    convertView.findViewById(R.id.account_tv);
            viewHolder.luckyView = (TextView)
                    convertView.findViewById(R.id.yqw_tv);
            convertView.setTag(viewHolder);

            // Final, so the click listener below refers to this row's entry.
            final DTItem item = items.get(position);
            item.getU_name();
            ShowImageUtils.showImageViewNormal(mContext, viewHolder.photoView,
                    item.getU_headimgurl());
            if (!StringUtils2.isEmpty(item.getU_name())) {
                viewHolder.nameView.setText(item.getU_name());
            }
            if (!StringUtils2.isEmpty(item.getCreateTime())) {
                viewHolder.timeView.setText(item.getCreateTime());
            }
            viewHolder.amountView.setText(item.getAmount() + "元");

            // Any Luck_King value other than the string "0" shows the lucky-king label.
            if (item.getLuck_King().equals("0")) {
                viewHolder.luckyView.setVisibility(View.GONE);
            } else {
                viewHolder.luckyView.setVisibility(View.VISIBLE);
            }

            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("cmnk", RongIM.getInstance().getCurrentUserId() + "");

                    // Stays an empty list when there is no group info, so the member-role check
                    // below is false.
                    List<GroupMember> lst = new ArrayList<>();
                    if (groupInfoResponse != null && groupInfoResponse.getResult() != null) {
                        lst = SealUserInfoManager.getInstance().getGroupMembersById(groupInfoResponse.getResult().getId(), item.getU_zh());
                    }
                    Log.d("cmnk", lst.size() + "");

                    // Because && binds tighter than ||, the viewFlag "0" test is grouped with its
                    // null checks. Any one of these grants access: the group allows viewing, the
                    // user is creator or manager, the tapped entry is the user, or the looked-up
                    // member's role is not "1".
                    if (groupInfoResponse != null && groupInfoResponse.getResult() != null && groupInfoResponse.getResult().getViewFlag().equals("0")
                            || isCreator || isManager || item.getU_zh().equals(RongIM.getInstance().getCurrentUserId())
                            || (lst.size() > 0 && (!lst.get(0).getRole().equals("1")))) {
                        //可以进入页面
                        Intent intent = new Intent();
                        // Tapping your own avatar always opens PersonalActivity and skips the
                        // friend lookup.
                        if (item.getU_zh().equals(RongIM.getInstance().getCurrentUserId())) {
                            intent.putExtra("targetId", item.getU_zh());
                            intent.setClass(mContext, PersonalActivity.class);
                            startActivity(intent);
                            return;
                        }

                        // With a cached friend list, the destination is chosen at once:
                        // FriendInfoActivity for a friend, GroupNotFriendActivity otherwise when a
                        // group id is present.
                        if (friends != null) {
                            boolean isFriend = false;
                            for (Friend friend : friends) {
                                if (friend.getUserId().equals(item.getU_zh())) {
                                    isFriend = true;
                                    break;
                                }
                            }
                            if (isFriend) {
                                intent.setClass(mContext, FriendInfoActivity.class);
                                intent.putExtra("group_grid", true);
                            } else {
                                if (!StringUtils2.isEmpty(redPacketBean.getGid())) {
                                    intent.setClass(mContext, GroupNotFriendActivity.class);
                                }
                            }
                            intent.putExtra("targetId", item.getU_zh());
                            intent.putExtra("mIsCreator", isCreator);
                            intent.putExtra("mIsManage", isManager);
                            intent.putExtra("groupId", redPacketBean.getGid());
                            mContext.startActivity(intent);
                            return;
                        }

                        // With no cache yet, the friend list is fetched first and the destination
                        // is chosen in the callback. An error leaves the click with no result.
                        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
                            @Override
                            public void onSuccess(Object friendList) {
                                handleFriends((List<Friend>) friendList);
                            }

                            @Override
                            public void onError(String errString) {
                            }

                            // Same choice as the cached branch, but it also fills the friends
                            // cache so the next tap needs no fetch.
                            public void handleFriends(List<Friend> friendList) {

                                Intent intent = new Intent();
                                // The cache is filled only by a non-empty list. An empty or null
                                // list sends the user to GroupNotFriendActivity and triggers a new
                                // fetch on the next tap.
                                if (friendList != null && friendList.size() > 0) {
                                    friends = friendList;
                                    boolean isFriend = false;
                                    for (Friend friend : friendList) {
                                        if (friend.getUserId().equals(item.getU_zh())) {
                                            isFriend = true;
                                            break;
                                        }
                                    }
                                    if (isFriend) {
                                        intent.setClass(mContext, FriendInfoActivity.class);
                                        intent.putExtra("group_grid", true);
                                    } else {
                                        if (!StringUtils2.isEmpty(redPacketBean.getGid())) {
                                            intent.setClass(mContext, GroupNotFriendActivity.class);
                                        }
                                    }
                                    intent.putExtra("targetId", item.getU_zh());

                                } else {
                                    intent.setClass(mContext, GroupNotFriendActivity.class);
                                }
                                intent.putExtra("targetId", item.getU_zh());
                                intent.putExtra("mIsCreator", isCreator);
                                intent.putExtra("mIsManage", isManager);
                                intent.putExtra("groupId", redPacketBean.getGid());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        // Before the group info has arrived, the view-permission rule can't be
                        // checked, so FriendInfoActivity is opened anyway.
                        if (groupInfoResponse == null) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, FriendInfoActivity.class);
                            intent.putExtra("group_grid", true);
                            intent.putExtra("targetId", item.getU_zh());
                            intent.putExtra("mIsCreator", isCreator);
                            intent.putExtra("mIsManage", isManager);
                            intent.putExtra("groupId", redPacketBean.getGid());
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.showShort(mContext, "当前群不允许互相查看群成员");
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's views. It is attached with setTag but only used within the same getView
     * call.
     */
    class ViewHolder2 {
        TextView nameView;
        SelectableRoundedImageView photoView;
        TextView timeView;
        TextView amountView;
        TextView luckyView;
    }
}
