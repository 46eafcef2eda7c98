// Stand-in for the absent IM SDK (io.rong.*): the push notice about a received message.
package io.rong.push.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Parcelable {

    /** Broadcast (to the app's package) for a message that arrived; extra "message" is this object. */
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    /** Broadcast when the user taps the notification. */
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PUSH_TYPE = "pushType";

    /**
     * Only these fields are kept; the SDK's notice also carries the sender's id, name and
     * portrait, the push id and the received time, among others.
     */
    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String objectName;
    private String pushTitle;
    private String pushContent;
    private String pushData;

    public PushNotificationMessage() {
    }

    protected PushNotificationMessage(Parcel in) {
        conversationType = RongPushClient.ConversationType.valueOf(in.readString());
        targetId = in.readString();
        targetUserName = in.readString();
        objectName = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
    }

    /** Sends the ARRIVED broadcast for a received message to the app's package. */
    public static void announce(Context context, Message message) {
        // The SDK has no such method. Here the notice is built in-process for a received message.
        // Its title is the sender's name, or the sender id when the user cache has no entry. Its
        // content is the cloud's push text, or else the message template's summary.
        PushNotificationMessage n = new PushNotificationMessage();
        n.conversationType = RongPushClient.ConversationType.valueOf(message.getConversationType().name());
        n.targetId = message.getTargetId();
        n.objectName = message.getObjectName();
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        n.targetUserName = sender != null ? sender.getName() : message.getSenderUserId();
        n.pushTitle = n.targetUserName;
        String[] push = ImCloud.get().getPushInfo(RongIMClient.getInstance().getCurrentUserId(), message.getMessageId());
        if (push != null) {
            n.pushContent = push[0];
            n.pushData = push[1];
        }
        if (n.pushContent == null && message.getContent() != null) {
            Spannable summary = RongContext.getInstance().getMessageTemplate(message.getContent().getClass())
                    .getContentSummary(context, message.getContent());
            n.pushContent = summary == null ? "" : summary.toString();
        }
        Intent intent = new Intent(ACTION_ARRIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, n);
        intent.putExtra(EXTRA_PUSH_TYPE, PushType.RONG.name());
        context.sendBroadcast(intent);
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType.name());
        dest.writeString(targetId);
        dest.writeString(targetUserName);
        dest.writeString(objectName);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(pushData);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
