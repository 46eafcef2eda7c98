// Stand-in for the absent IM SDK (io.rong.*): the IM client; it talks to the in-JVM cloud io.rong.imlib.cloud.ImCloud and answers on the main thread.
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        PARAMETER_ERROR(33003, "parameter error"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        RC_CONN_REDIRECTED(31006, "connection redirected"),
        NOT_IN_GROUP(22406, "not in group"),
        RC_FILE_NOT_FOUND(34002, "file not found");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** @param left messages still to come in this batch (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            TOKEN_INCORRECT(31004, "Token incorrect.");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    /**
     * Stand-in only (not in the real SDK): told on the main thread after the current user's store
     * changed; {@code received} is the arrived or sent message, or null after a clear/remove/update.
     * The kit's screens refresh through it.
     */
    public interface OnStoreChangedListener {
        void onStoreChanged(Conversation.ConversationType type, String targetId, Message received);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> MESSAGE_TYPES = new HashMap<>();

    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private final List<OnStoreChangedListener> storeListeners = new CopyOnWriteArrayList<>();

    private String currentUserId;
    private String lastToken;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private CustomServiceManager.OnHumanEvaluateListener evaluateListener;

    private final ImCloud.Listener cloudListener = new ImCloud.Listener() {
        @Override
        public void onMessage(final Message message) {
            post(() -> {
                if (receiveListener != null) {
                    receiveListener.onReceived(message, 0);
                }
                storeChanged(message.getConversationType(), message.getTargetId(), message);
            });
        }

        @Override
        public void onEvaluateRequest(final JSONObject evaluateInfo) {
            post(() -> {
                if (evaluateListener != null) {
                    evaluateListener.onHumanEvaluate(evaluateInfo);
                }
            });
        }
    };

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---------------------------------------------------------------- registration

    public static void registerMessageType(Class<? extends MessageContent> type) {
        String name = MessageContent.objectNameOf(type);
        if (name == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        synchronized (MESSAGE_TYPES) {
            MESSAGE_TYPES.put(name, type);
        }
    }

    /** Stand-in only: the class registered for an object name, or null. */
    public static Class<? extends MessageContent> getRegisteredMessageType(String objectName) {
        synchronized (MESSAGE_TYPES) {
            return MESSAGE_TYPES.get(objectName);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public void addOnStoreChangedListener(OnStoreChangedListener listener) {
        storeListeners.add(listener);
    }

    public void removeOnStoreChangedListener(OnStoreChangedListener listener) {
        storeListeners.remove(listener);
    }

    private void storeChanged(Conversation.ConversationType type, String targetId, Message message) {
        for (OnStoreChangedListener l : storeListeners) {
            l.onStoreChanged(type, targetId, message);
        }
    }

    // ---------------------------------------------------------------- connection

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    private void doConnect(final String token, final ConnectCallback callback) {
        final String userId = ImCloud.get().userIdOf(token);
        if (currentUserId != null) {
            ImCloud.get().detach(currentUserId, cloudListener);
        }
        if (userId == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(() -> {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        lastToken = token;
        currentUserId = userId;
        ImCloud.get().attach(userId, cloudListener);
        // Status goes straight from its previous value to CONNECTED, unlike the SDK, which reports
        // CONNECTING to the status listener while the connection is being made.
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(() -> {
            if (callback != null) {
                callback.onSuccess(userId);
            }
        });
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        post(() -> {
            if (statusListener != null) {
                statusListener.onChanged(s);
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Leaves the cloud but keeps the user, so appOnStart can reconnect. */
    public void disconnect() {
        if (currentUserId != null) {
            ImCloud.get().detach(currentUserId, cloudListener);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
        currentUserId = null;
        lastToken = null;
    }

    /** The app came to the foreground: reconnect with the last token after a disconnect. */
    public void appOnStart() {
        if (status == ConnectionStatusListener.ConnectionStatus.DISCONNECTED && lastToken != null) {
            doConnect(lastToken, null);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    private boolean connected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED && currentUserId != null;
    }

    // ---------------------------------------------------------------- sending

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final Message result;
        final ErrorCode error;
        Message sent = null;
        ErrorCode code = null;
        if (!connected()) {
            code = ErrorCode.RC_NET_CHANNEL_INVALID;
        } else {
            try {
                sent = ImCloud.get().send(currentUserId, message.getConversationType(), message.getTargetId(),
                        message.getContent(), pushContent, pushData);
                sent.setContent(message.getContent());
            } catch (ImCloud.SendException e) {
                code = e.code;
            }
        }
        if (sent == null) {
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.FAILED);
            result = message;
        } else {
            result = sent;
        }
        error = code;
        post(() -> {
            if (callback != null) {
                callback.onAttached(result);
            }
            if (error == null) {
                storeChanged(result.getConversationType(), result.getTargetId(), result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            } else if (callback != null) {
                callback.onError(result, error);
            }
        });
    }

    /** Sends an ImageMessage or GIFMessage; its local file is "uploaded" (it must exist) and becomes the remote URI. */
    public void sendImageMessage(final Message message, String pushContent, String pushData,
                                 final SendImageMessageCallback callback) {
        MessageContent content = message.getContent();
        Uri local = content instanceof MediaMessageContent ? ((MediaMessageContent) content).getLocalUri() : null;
        if (local == null || ("file".equals(local.getScheme()) && !new File(local.getPath()).isFile())) {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(() -> {
                if (callback != null) {
                    callback.onAttached(message);
                    callback.onError(message, ErrorCode.RC_FILE_NOT_FOUND);
                }
            });
            return;
        }
        ((MediaMessageContent) content).setRemoteUri(local);
        sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) {
                    callback.onAttached(m);
                    // Progress is reported once, as 100, right after onAttached and before the
                    // send result, unlike the SDK, which reports upload progress in steps as the
                    // file goes up.
                    callback.onProgress(m, 100);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, SendImageMessageCallback callback) {
        sendImageMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    // ---------------------------------------------------------------- reading

    private <T> boolean requireUser(final ResultCallback<T> callback) {
        if (currentUserId != null) {
            return true;
        }
        post(() -> {
            if (callback != null) {
                callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            }
        });
        return false;
    }

    private <T> void answer(final ResultCallback<T> callback, final T value) {
        post(() -> {
            if (callback != null) {
                callback.onSuccess(value);
            }
        });
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        getConversationListByPage(callback, 0, Integer.MAX_VALUE, types);
    }

    /** Conversations of the given types sent before {@code timeStamp} (0 = now), newest first, at most {@code count}. */
    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          Conversation.ConversationType... types) {
        if (!requireUser(callback)) {
            return;
        }
        List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        List<Conversation> result = new ArrayList<>();
        for (Conversation c : ImCloud.get().getConversations(currentUserId)) {
            if ((wanted == null || wanted.contains(c.getConversationType()))
                    && (timeStamp <= 0 || c.getSentTime() < timeStamp) && result.size() < count) {
                result.add(c);
            }
        }
        answer(callback, result);
    }

    /** The conversation's messages, oldest first. */
    public void getMessages(Conversation.ConversationType type, String targetId, ResultCallback<List<Message>> callback) {
        if (requireUser(callback)) {
            answer(callback, ImCloud.get().getMessages(currentUserId, type, targetId));
        }
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        if (requireUser(callback)) {
            answer(callback, ImCloud.get().getTotalUnreadCount(currentUserId));
        }
    }

    // ---------------------------------------------------------------- changing

    private void changed(final ResultCallback<Boolean> callback, final boolean ok,
                         final Conversation.ConversationType type, final String targetId) {
        post(() -> {
            storeChanged(type, targetId, null);
            if (callback != null) {
                callback.onSuccess(ok);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        if (requireUser(callback)) {
            changed(callback, ImCloud.get().clearUnread(currentUserId, type, targetId), type, targetId);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (requireUser(callback)) {
            changed(callback, ImCloud.get().clearMessages(currentUserId, type, targetId), type, targetId);
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   ResultCallback<Boolean> callback) {
        if (requireUser(callback)) {
            changed(callback, ImCloud.get().removeConversation(currentUserId, type, targetId), type, targetId);
        }
    }

    public void cleanRemoteHistoryMessages(final Conversation.ConversationType type, final String targetId,
                                           long recordTime, final OperationCallback callback) {
        if (currentUserId == null) {
            post(() -> {
                if (callback != null) {
                    callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                }
            });
            return;
        }
        ImCloud.get().cleanHistory(currentUserId, type, targetId, recordTime);
        post(() -> {
            storeChanged(type, targetId, null);
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public void setMessageExtra(Message message, String extra, ResultCallback<Boolean> callback) {
        message.setExtra(extra);
        if (requireUser(callback)) {
            changed(callback, ImCloud.get().setMessageExtra(currentUserId, message.getMessageId(), extra),
                    message.getConversationType(), message.getTargetId());
        }
    }

    public void deleteMessages(Message message, ResultCallback<Boolean> callback) {
        if (requireUser(callback)) {
            changed(callback, ImCloud.get().deleteMessages(currentUserId, new int[]{message.getMessageId()}),
                    message.getConversationType(), message.getTargetId());
        }
    }

    // ---------------------------------------------------------------- customer service

    public void setCustomServiceHumanEvaluateListener(CustomServiceManager.OnHumanEvaluateListener listener) {
        evaluateListener = listener;
    }

    public void evaluateCustomService(String targetId, int star, CustomServiceConfig.CSEvaSolveStatus solveStatus,
                                      String problemId, String suggest, String dialogId, String extra) {
        Map<String, Object> evaluation = new HashMap<>();
        evaluation.put("userId", currentUserId);
        evaluation.put("targetId", targetId);
        evaluation.put("star", star);
        evaluation.put("solveStatus", solveStatus);
        evaluation.put("problemId", problemId);
        evaluation.put("suggest", suggest);
        evaluation.put("dialogId", dialogId);
        evaluation.put("extra", extra);
        ImCloud.get().recordEvaluation(evaluation);
    }
}
