// Stand-in for the absent IM SDK (io.rong.*): the app's push receiver base; it turns the kit's broadcasts into the arrived/clicked hooks and shows the default notification.
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;

/**
 * Declared by the app in its manifest with the actions {@link PushNotificationMessage#ACTION_ARRIVED}
 * and {@link PushNotificationMessage#ACTION_CLICKED}. When onNotificationMessageArrived returns
 * false a notification is shown; tapping it comes back as CLICKED, and when
 * onNotificationMessageClicked returns false the conversation is opened.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    private static final String CHANNEL = "rc_notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra(PushNotificationMessage.EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        String type = intent.getStringExtra(PushNotificationMessage.EXTRA_PUSH_TYPE);
        PushType pushType = type == null ? PushType.RONG : PushType.valueOf(type);
        if (PushNotificationMessage.ACTION_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, pushType, message)) {
                showNotification(context, pushType, message);
            }
        } else if (PushNotificationMessage.ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, pushType, message)) {
                RongIM.getInstance().startConversation(context,
                        Conversation.ConversationType.valueOf(message.getConversationType().name()),
                        message.getTargetId(), message.getTargetUserName());
            }
        }
    }

    private void showNotification(Context context, PushType pushType, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(PushNotificationMessage.ACTION_CLICKED);
        click.setClass(context, getClass());
        click.putExtra(PushNotificationMessage.EXTRA_MESSAGE, message);
        click.putExtra(PushNotificationMessage.EXTRA_PUSH_TYPE, pushType.name());
        int id = message.getTargetId() == null ? 0 : message.getTargetId().hashCode();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }

    /** @return true when the app showed the notice itself (no default notification). */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    /** @return true when the app handled the tap itself (the conversation is not opened). */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    /** A third-party push channel reported its state; the IM's own channel has none. */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
