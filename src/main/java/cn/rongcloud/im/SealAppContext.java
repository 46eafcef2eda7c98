/*
 * Serves as the IM kit's conversation-behavior and incoming-message listener and supplies the
 * connect callback, all from one lazily created instance. Incoming messages and portrait
 * long-presses become local broadcasts through BroadcastManager, so screens can react without
 * holding this object. It also keeps weak references to activities and prunes them each time one
 * is added.
 */
package cn.rongcloud.im;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.utils.NLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;

/**
 * IM 连接回调与群相关页面的记录
 */
public class SealAppContext implements RongIM.ConversationBehaviorListener, RongIMClient.OnReceiveMessageListener {

    private static final String TAG = "SealAppContext";
    private static SealAppContext instance;
    /**
     * Weak references let finished activities be collected, because this list never keeps them
     * alive.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized SealAppContext getInstance() {
        if (instance == null) {
            instance = new SealAppContext();
        }
        return instance;
    }

    /**
     * 连接成功后把 IM 用户 id 存为 config.loginid
     */
    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                NLog.d(TAG, "connect onSuccess userId:" + userId);
                // commit writes synchronously, so config already holds loginid when onSuccess
                // returns.
                KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                        .edit().putString("loginid", userId).commit();
            }

            @Override
            public void onTokenIncorrect() {
                NLog.e(TAG, "connect onTokenIncorrect");
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                NLog.e(TAG, "connect onError:" + e);
            }
        };
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user,
                                       String targetId) {
        // Returning false marks a portrait tap as not handled here.
        return false;
    }

    /**
     * 群聊中长按头像：会话页收到 "at_somebody" 后弹出 "@Ta / 零钱专属红包"
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                           UserInfo user, String targetId) {
        if (conversationType == Conversation.ConversationType.GROUP && user != null) {
            BroadcastManager.getInstance(context).sendBroadcast("at_somebody", user.getUserId());
            // Returning true marks the long-press as handled. Private chats, or a null user, fall
            // through and return false.
            return true;
        }
        return false;
    }

    /**
     * 系统号 FriendNotify 发来好友请求/同意通知时，通讯录显示新朋友红点；群通知改名（Rename）或成员变动时，
     * 群管理页收到 "update_group_name"（[群 id, 新群名, 群昵称]）或 "update_group_member"（群 id）
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // This check comes first, so a private message from the friend-notify id never reaches the
        // group-notice branch.
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                && KTConstant.FriendNotify.equals(message.getTargetId())) {
            // The flag stays set here, and the broadcast carries no data, so receivers read the
            // flag.
            KTApplication.showred = true;
            BroadcastManager.getInstance(KTApplication.getInstance()).sendBroadcast("update_red_dot");
        } else if (message.getContent() instanceof GroupNotificationMessage) {
            GroupNotificationMessage notice = (GroupNotificationMessage) message.getContent();
            if ("Rename".equals(notice.getOperation())) {
                // The group nickname slot is always an empty string, so receivers get a
                // three-element JSON array such as [groupId, newName, ""] under the extra key
                // "result".
                BroadcastManager.getInstance(KTApplication.getInstance()).sendBroadcast("update_group_name", "result",
                        new Gson().toJson(Arrays.asList(message.getTargetId(), notice.getData(), "")));
            } else {
                // Every group notice other than Rename, whatever its operation, is treated as a
                // member change for that group id.
                BroadcastManager.getInstance(KTApplication.getInstance()).sendBroadcast("update_group_member", message.getTargetId());
            }
        }
        // Returns false in every case, including after sending a broadcast.
        return false;
    }

    public void pushActivity(Activity activity) {
        // Entries whose activity was collected or is finishing are dropped first, removed through
        // the iterator so the list can change while it is being walked.
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
        // The activity is appended without checking whether it is already in the list.
        activities.add(new WeakReference<>(activity));
    }
}
