/*
 * Reacts to push notifications from the Rong push library by playing a bundled sound when a
 * transfer message arrives and by routing the user to a matching screen when a notification is
 * tapped. A tap on a shake message from someone else opens the home screen with the message
 * details as extras, either through the running task or through a fresh launch. A tap on a private
 * conversation with one of three special target ids opens the group-join, group-invite or
 * new-friend list, and any tap while no user is cached opens the login screen. The sound player is
 * kept in a field, so a new sound stops and releases the previous one.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.ShakeMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.ui.activity.NewFriendListActivity;

import com.taltafen.qredpacket.GroupInvitedActivity;
import com.taltafen.qredpacket.GroupRecommendActivity;
import com.taltafen.qredpacket.HomeActivity;
import com.taltafen.qredpacket.LoginActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.AppManager;

import io.rong.common.RLog;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {

    /**
     * Player for the current notification sound; it is null when none has started, after playback
     * completes, or after a failed start.
     */
    MediaPlayer mediaPlayer;

    /**
     * 收到 Push 消息回调
     * 转账消息到达时播放提示音
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // Only messages whose object name is exactly Red:Transfer trigger the sound; a null
        // message or null name skips it.
        if (pushNotificationMessage != null) {
            if (pushNotificationMessage.getObjectName() != null) {
                if (pushNotificationMessage.getObjectName().equals("Red:Transfer")) {
                    playNotificationSound(context);
                }
            }
        }

        // False is returned in every case, after any sound has been started.
        return false;
    }

    /**
     * 点击 push 消息的回调
     * 自己处理则返回 true
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // App 自己处理点击通知的事件
        if (pushNotificationMessage != null && UserCahe.getInstance().getUser() != null) {
            // Shake messages are handled entirely here: true is returned below even when the data
            // cannot be parsed or the sender is the current user.
            if ("YL:Shock".equals(pushNotificationMessage.getObjectName())) {
                ShakeMessageData shakeMessageData = null;
                // Both parsing failures are printed and leave shakeMessageData null, which skips
                // all navigation below.
                try {
                    String pushData = pushNotificationMessage.getPushData();
                    try {
                        shakeMessageData = JsonMananger.jsonToBean(pushData,ShakeMessageData.class);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (UserCahe.getInstance().getUser() != null && shakeMessageData != null) {
                    // Shakes sent by the logged-in user themselves open nothing.
                    if (!shakeMessageData.getSender().equals(UserCahe.getInstance().getUser().getU_id())) { // 如果是别人发送的震动消息跳转
                        // A nonzero count of tracked activities is taken to mean the app's screens
                        // are alive, so HomeActivity is brought forward with CLEAR_TOP instead of
                        // restarting the app.
                        if (AppManager.getAppManager().getActivitys() != 0) {
                            Log.i("NotificationReceiver", "the app process is alive");
                            Intent intent = new Intent(context, HomeActivity.class);
                            // NEW_TASK is needed because a receiver's context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The zheng extra marks the intent as a shake jump; the other extras
                            // copy the shake message fields for the receiving screen.
                            intent.putExtra("zheng", "zheng");
                            intent.putExtra("target_type", shakeMessageData.getTarget_type());
                            intent.putExtra("sender", shakeMessageData.getSender());
                            intent.putExtra("senderName", shakeMessageData.getSenderName());
                            intent.putExtra("recipient", shakeMessageData.getRecipient());
                            intent.putExtra("recipientName", shakeMessageData.getRecipientName());
                            intent.putExtra("failureTime", shakeMessageData.getFailureTime());
                            context.startActivities(new Intent[]{intent});
                        } else {
                            Log.i("NotificationReceiver", "the app process is dead");
                            // With no tracked activities, the package's launcher intent is used,
                            // so the app starts from its entry screen carrying the same extras.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            launchIntent.putExtra("zheng", "zheng");
                            launchIntent.putExtra("target_type", shakeMessageData.getTarget_type());
                            launchIntent.putExtra("sender", shakeMessageData.getSender());
                            launchIntent.putExtra("senderName", shakeMessageData.getSenderName());
                            launchIntent.putExtra("recipient", shakeMessageData.getRecipient());
                            launchIntent.putExtra("recipientName", shakeMessageData.getRecipientName());
                            launchIntent.putExtra("failureTime", shakeMessageData.getFailureTime());
                            context.startActivity(launchIntent);
                        }
                    }
                }
                return true;
            } else {
                // Other message types are routed only for private conversations whose target id
                // equals one of the KTConstant ids; any other tap falls through to return false.
                String targetId = pushNotificationMessage.getTargetId();
                RongPushClient.ConversationType conversationType = pushNotificationMessage.getConversationType();
                Intent intent = new Intent();
                if (conversationType == RongPushClient.ConversationType.PRIVATE && targetId.equals(KTConstant.AddGroup)) { // 如果有用户申请加群
                    //跳转到群邀请消息
                    intent = new Intent(context, GroupInvitedActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("fromGroup", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } else if (conversationType == RongPushClient.ConversationType.PRIVATE && targetId.equals(KTConstant.GroupInvit)) {
                    //跳转到群邀请消息
                    intent = new Intent(context, GroupRecommendActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("fromGroup", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } else if (conversationType == RongPushClient.ConversationType.PRIVATE && targetId.equals(KTConstant.FriendNotify)) {
                    //跳转到好友邀请消息
                    intent = new Intent(context, NewFriendListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            }
        } else if (UserCahe.getInstance().getUser() == null) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        // False covers unmatched private targets, non-private conversations and a null message
        // with a logged-in user.
        return false;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String s, long l) {
        super.onThirdPartyPushState(pushType, s, l);
    }

    /**
     * Plays notify_sound.mp3 from the app assets once on the ring stream; every error is only
     * logged.
     */
    private void playNotificationSound(Context context) {

        RLog.d("cfvg", "后台播放铃声");
        AssetManager am = context.getAssets();
        AssetFileDescriptor afd = null;
        try {
            // Stopping and releasing an earlier player first keeps at most one sound playing from
            // this receiver and frees its native resources.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            afd = am.openFd("notify_sound.mp3");
            mediaPlayer = new MediaPlayer();
            // When playback completes, the finished player is released and the field is cleared,
            // so the next call builds a fresh player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        try {
                            mp.stop();
                            mp.reset();
                            mp.release();
                        } catch (Exception e) {

                            RLog.d("cfvg", "后台报错了" + e.getMessage());
                        }
                    }

                    if (mediaPlayer != null) {
                        mediaPlayer = null;
                    }
                }
            });
            // The stream type has to be set before prepare for it to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare is synchronous and blocks this thread while the asset is opened, so start
            // can follow at once.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            RLog.d("cfvg", "后台报错了" + e.getMessage());
            // On any failure the field is dropped, so the next call does not try to stop a
            // half-built player.
            if (mediaPlayer != null) {
                mediaPlayer = null;
            }
        } finally {
            // The asset descriptor is closed whether or not playback started; closing it is
            // allowed once setDataSource has returned.
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                    RLog.d("cfvg", "后台报错了" + e.getMessage());
                }
            }
        }
    }

}
