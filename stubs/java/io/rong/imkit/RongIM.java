// Stand-in for the absent IM SDK (io.rong.*): the kit's entry point (connect, send, caches, providers, opening chat screens).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.GroupUserRoleInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

public class RongIM {

    /** Asked (off the main thread) for a user the kit has not cached. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Asked (off the main thread) for a group the kit has not cached. */
    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Told when a portrait in the chat list is tapped or long-pressed; return true when handled. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user,
                                    String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                        UserInfo user, String targetId);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener behaviorListener;
    private static boolean listening;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up the kit; the Application calls it once before anything else. Received messages of a
     * conversation that is not on screen are announced to the app's push receiver (broadcast
     * {@link PushNotificationMessage#ACTION_ARRIVED} to the app's package). A new Application (a
     * new process, e.g. the next test) starts with an empty kit cache and no connection.
     */
    public static void init(Context context) {
        if (!RongContext.init(context)) {
            return;
        }
        RongUserInfoManager.getInstance().clear();
        RongIMClient.getInstance().logout();
        if (listening) {
            return;
        }
        listening = true;
        RongIMClient.getInstance().addOnStoreChangedListener(new RongIMClient.OnStoreChangedListener() {
            @Override
            public void onStoreChanged(Conversation.ConversationType type, String targetId, Message received) {
                if (received != null && received.getMessageDirection() == Message.MessageDirection.RECEIVE
                        && !RongContext.getInstance().isConversationOpen(type, targetId)) {
                    PushNotificationMessage.announce(RongContext.getInstance(), received);
                }
            }
        });
    }

    /**
     * The appKey is ignored here and only init(context) runs, unlike the SDK, which initializes
     * with the key it is given.
     */
    public static void init(Context context, String appKey) {
        init(context);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    /** Stand-in only: the listener the chat list reports portrait taps to. */
    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().setCurrentUserInfo(null);
        }
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().setCurrentUserInfo(userInfo);
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
    }

    public void refreshGroupUserRoleInfoCache(GroupUserRoleInfo roleInfo) {
        RongUserInfoManager.getInstance().setGroupUserRoleInfo(roleInfo);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData,
                                 RongIMClient.SendImageMessageCallback callback) {
        RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, callback);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        RongIMClient.getInstance().sendImageMessage(type, targetId, content, pushContent, pushData, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    /**
     * Opens the chat screen: ACTION_VIEW on rong://&lt;package&gt;/conversation/&lt;type name&gt;?targetId=..&amp;title=..
     * (the app's conversation activity declares that intent filter).
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }
}
