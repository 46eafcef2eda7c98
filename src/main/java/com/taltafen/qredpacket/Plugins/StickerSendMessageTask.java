/*
 * Sends a stored image file to one conversation as a RongIM image or GIF message. The target and
 * conversation type are static, set by config and shared by every later call, so config must run
 * before sendMessage. The dataType string picks the message kind, and the file must exist before
 * anything is sent.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.taltafen.qredpacket.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;

import java.io.File;

public class StickerSendMessageTask {

    private static final String FORMAT = "[%s]";
    /**
     * Static, so a later config call redirects every send that follows it.
     */
    private static Conversation.ConversationType sConversationType;
    private static String sTargetId;


    public static void config(String targetId, Conversation.ConversationType conversationType) {
        sTargetId = targetId;
        sConversationType = conversationType;
    }

    public static void sendMessage(final Context context, final String uri, String dataType) {
        Log.d("nmnm", uri + "---" + dataType);
        Uri uri1 = Uri.parse(uri);
        // "0" means a still image; a null or empty type, or any value other than "0" or "1", falls
        // to the final branch and shows a toast asking the user to delete and re-add the item.
        if (!StringUtils.isEmpty(dataType) && dataType.equals("0")) {
            File file = new File(uri1.getPath());
            if (!file.exists()) {
                Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                // The same URI serves as both thumbnail and local source.
                ImageMessage image = ImageMessage.obtain(uri1, uri1);
                Message message = Message.obtain(sTargetId, sConversationType, image);

                // Push content and push data are empty strings; a failure is only logged, never
                // shown.
                RongIM.getInstance().sendImageMessage(message, "", "", new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        //消息本地数据库存储成功的回调
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        //消息发送失败的回调
                        Log.d("asas", errorCode.getMessage());
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //消息发送成功的回调
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                        //消息发送进度的回调
                    }
                });
            }
        } else if (!StringUtils.isEmpty(dataType) && dataType.equals("1")) {
            // The GIF message is built before the file check but sent only when the file exists,
            // through the overload that takes type and target directly, with null push fields.
            final GIFMessage mGifMessage = GIFMessage.obtain(uri1);
            File file = new File(uri1.getPath());
            if (!file.exists()) {
                Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                RongIM.getInstance().sendImageMessage(sConversationType, sTargetId, mGifMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        //消息本地数据库存储成功的回调
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //消息发送成功的回调
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        //消息发送失败的回调
                        Log.d("nmnm", errorCode.getMessage().toString() + "---" + errorCode.getValue());
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
            }
        } else {
            Toast.makeText(context, "因系统升级，当前表情出现错误，请删除重新添加", Toast.LENGTH_SHORT).show();
        }
    }
}
