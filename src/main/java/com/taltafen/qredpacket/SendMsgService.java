/*
 * Sends one private text message to each id in a list, one id per handler tick 200 ms apart, then
 * stops itself. onStartCommand reads msg, flag and the id list from the extras. When flag is
 * "text", it restarts the handler loop. On what 999, the handler sends to targetIds at index,
 * increments index and reschedules until index reaches the list size. msg, targetIds and index are
 * shared between the start call and the handler loop.
 */
package com.taltafen.qredpacket;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;

public class SendMsgService extends Service {
    private final String tag = "SendMsgService";
    String msg;
    String flag;
    /**
     * Starts empty and is replaced by the "arr" extra on each start that carries extras.
     */
    ArrayList<String> targetIds = new ArrayList<>();
    int index = 0;
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            msg = bundle.getString("msg");
            flag = bundle.getString("flag");
            // A new start replaces targetIds and resets index, so it starts from the first id.
            targetIds = bundle.getStringArrayList("arr");
            index = 0;

            // Callers must supply "flag", and for "text" also "arr". A missing flag makes this
            // equals call throw, and a missing list makes the handler's size check throw.
            if (flag.equals("text")) {
                RLog.d("cfgtyui", "开始");
                // Removing any queued 999 first keeps a single loop running, so a second start
                // restarts the sending instead of doubling its rate.
                handler.removeMessages(999);
                handler.sendEmptyMessage(999);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Sends the text to one target every 200 ms, then stops the service
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    // Example with three ids: sends happen at 0, 200 and 400 ms. At the 600 ms
                    // tick, index equals 3, so the service stops.
                    if (index < targetIds.size()) {
                        RLog.d("cfgtyui", index + "---");
                        // The suffix is appended to every message, so "hi" goes out as "hi"
                        // followed by the "......" suffix text.
                        String content = SendMsgService.this.msg + "......撩魅群发助手";
                        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                        final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetIds.get(index), conversationType, TextMessage.obtain(content));

                        // The callbacks only log. A failed send does not stop or retry the loop.
                        // index in the logs is read when the callback runs, so it may already
                        // point past the id that was sent.
                        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(io.rong.imlib.model.Message message) {

                            }
                            @Override
                            public void onSuccess(io.rong.imlib.model.Message message) {
                                RLog.d("cfgtyui", index + "---成功");
                            }
                            @Override
                            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                RLog.d("cfgtyui", index + "---" + errorCode.getMessage() +errorCode.getValue());
                            }
                        });
                        index++;

                        sendEmptyMessageDelayed(999, 200);
                    } else {
                        RLog.d("cfgtyui", "结束service");
                        stopSelf();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any queued tick so no send runs after the service is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
