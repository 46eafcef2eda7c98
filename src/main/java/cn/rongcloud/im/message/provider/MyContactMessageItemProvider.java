/*
 * Renders card messages as list items and routes taps on them. newView inflates a view, records
 * its holder in the shared holders list and drops holders of finishing screens. bindView parses
 * the card's extra, clears the reused view and sets the holder's targetId. It then installs a
 * listener on the engine singleton before starting the lookup, and that listener writes each reply
 * into every holder whose targetId matches. onItemClick parses the card again and checks group
 * membership or friendship before it picks a screen.
 */
package cn.rongcloud.im.message.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.PersonalActivity;
import com.taltafen.qredpacket.SearchGroupInfoActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.rongcloud.im.GroupInfoEngine2;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine2;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Draws a business card (CardMessage): type "0" is a user (userName = user id), type "1" a group
 * (gid, desc = bulletin). Name and portrait are fetched with UserInfoEngine2 / GroupInfoEngine2.
 * Tapping a user opens FriendInfoActivity for a friend, else PersonalActivity; tapping a group
 * opens its chat when the user is in it, else SearchGroupInfoActivity.
 */
@ProviderTag(messageContent = CardMessage.class, showReadState = true)
public class MyContactMessageItemProvider extends IContainerItemProvider.MessageProvider<CardMessage> {

    /**
     * The engines hand every reply to the holder set last, so a reply is shown on whichever live
     * holder is bound to the replied id.
     */
    private final List<ViewHolder> holders = new ArrayList<>();

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_card_message, null);
        ViewHolder holder = new ViewHolder();
        holder.context = context;
        holder.portrait = (ImageView) view.findViewById(R.id.card_portrait);
        holder.name = (TextView) view.findViewById(R.id.card_name);
        holder.desc = (TextView) view.findViewById(R.id.card_desc);
        holder.type = (TextView) view.findViewById(R.id.card_type);
        // The holder rides on the view's tag, so bindView can recover it when the list hands back
        // a recycled view.
        view.setTag(holder);
        // Drops holders whose context is a finishing Activity, so replies stop writing into closed
        // screens and the list does not keep them alive; holders with a non-Activity context are
        // never pruned here.
        for (Iterator<ViewHolder> it = holders.iterator(); it.hasNext(); ) {
            Context c = it.next().context;
            if (c instanceof Activity && ((Activity) c).isFinishing()) {
                it.remove();
            }
        }
        holders.add(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CardMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        CardMessageData data = parse(content);
        // The view may be recycled from another card, so its old name, bulletin and portrait are
        // cleared first; otherwise they would stay until a reply arrives, or for good if the
        // lookup fails.
        holder.name.setText("");
        holder.desc.setText("");
        holder.portrait.setImageDrawable(null);
        // An unparseable card gets a null targetId, so no engine reply can match it, and its
        // summary text is shown in the type label.
        if (data == null) {
            holder.targetId = null;
            holder.type.setText(content.getContent());
            return;
        }
        // Only type "1" is a group; any other value, including null, is drawn as a user card.
        if ("1".equals(data.getType())) {
            // targetId is set before the engine starts, so even a fast reply finds this holder.
            holder.targetId = data.getGid();
            holder.type.setText("群名片");
            holder.desc.setText(data.getDesc());
            // The listener is replaced on each bind and ignores the holder argument; it scans all
            // holders by id instead, so two cards of the same group both fill in, and a recycled
            // holder now bound to another id is left alone.
            GroupInfoEngine2.getInstance(holder.context).setmListener(new GroupInfoEngine2.GroupInfoListeners() {
                @Override
                public void onResult(Groups groupInfo, ViewHolder view) {
                    if (groupInfo != null) {
                        for (ViewHolder h : holders) {
                            // Calling equals on the reply's id means a holder whose targetId is
                            // null never matches.
                            if (groupInfo.getGroupsId().equals(h.targetId)) {
                                h.name.setText(groupInfo.getName());
                                ShowImageUtils.showImageViewNormal(h.context, h.portrait, groupInfo.getPortraitUri());
                            }
                        }
                    }
                }
            }, holder);
            // Started only after setmListener, so the reply goes to the listener installed for
            // this bind.
            GroupInfoEngine2.getInstance(holder.context).startEngine(data.getGid());
        } else {
            // For a user card, userName carries the user id that lookups and taps use.
            holder.targetId = data.getUserName();
            holder.type.setText("个人名片");
            UserInfoEngine2.getInstance(holder.context).setListener(new UserInfoEngine2.UserInfoListener() {
                @Override
                public void onResult(Friend friend, ViewHolder view) {
                    if (friend != null) {
                        for (ViewHolder h : holders) {
                            if (friend.getUserId().equals(h.targetId)) {
                                // The remark-style display name wins, and the plain name is used
                                // when the display name is null or empty.
                                h.name.setText(TextUtils.isEmpty(friend.getDisplayName())
                                        ? friend.getName() : friend.getDisplayName());
                                h.desc.setText("ID号:" + friend.getHhNo());
                                ShowImageUtils.showImageViewNormal(h.context, h.portrait,
                                        friend.getPortraitUri().toString());
                            }
                        }
                    }
                }
            }, holder);
            UserInfoEngine2.getInstance(holder.context).startEngine(data.getUserName());
        }
    }

    /**
     * A null message gives no summary, and a message with null content gives an empty one.
     */
    @Override
    public Spannable getContentSummary(CardMessage data) {
        if (data == null) {
            return null;
        }
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(final View view, int position, CardMessage content, UIMessage message) {
        // Parsed again from the extra on every tap; a card whose extra is missing or unparseable
        // does nothing when tapped.
        final CardMessageData data = parse(content);
        if (data == null) {
            return;
        }
        final Context context = view.getContext();
        if ("1".equals(data.getType())) {
            // A non-null group from the manager opens that group's chat with the stored name; a
            // null result or an error both fall back to the group info screen for the card's gid.
            SealUserInfoManager.getInstance().getGroupsByID(data.getGid(), new SealUserInfoManager.ResultCallback<Groups>() {
                @Override
                public void onSuccess(Groups groups) {
                    if (groups != null) {
                        RongIM.getInstance().startGroupChat(context, groups.getGroupsId(), groups.getName());
                    } else {
                        openGroupInfo(context, data.getGid());
                    }
                }

                @Override
                public void onError(String errString) {
                    openGroupInfo(context, data.getGid());
                }
            });
        } else {
            // A lookup error counts the same as "not a friend", so the tap still opens a profile
            // screen.
            SealUserInfoManager.getInstance().getFriendByID(data.getUserName(), new SealUserInfoManager.ResultCallback<Friend>() {
                @Override
                public void onSuccess(Friend friend) {
                    openUser(context, data.getUserName(), friend != null);
                }

                @Override
                public void onError(String errString) {
                    openUser(context, data.getUserName(), false);
                }
            });
        }
    }

    /**
     * Both screens receive the user id under the "targetId" extra.
     */
    private static void openUser(Context context, String userId, boolean isFriend) {
        Intent intent = new Intent(context, isFriend ? FriendInfoActivity.class : PersonalActivity.class);
        intent.putExtra("targetId", userId);
        context.startActivity(intent);
    }

    /**
     * The info screen receives the group id under the "groupId" extra.
     */
    private static void openGroupInfo(Context context, String groupId) {
        Intent intent = new Intent(context, SearchGroupInfoActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Returns null when the message or its extra is null or empty, or when JSON conversion throws;
     * the stack trace is printed, and callers treat null as a plain card.
     */
    private static CardMessageData parse(CardMessage content) {
        if (content == null || TextUtils.isEmpty(content.getExtra())) {
            return null;
        }
        try {
            return JsonMananger.jsonToBean(content.getExtra(), CardMessageData.class);
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class ViewHolder {
        /**
         * The context the view was inflated with; it is used to load images and to tell whether
         * the holder's screen is finishing.
         */
        Context context;
        /** The user or group id the card bound to this holder shows. */
        String targetId;
        ImageView portrait;
        TextView name;
        TextView desc;
        TextView type;
    }
}
