// Stand-in only, NOT a class of the real IM SDK: the in-memory IM "cloud" (server side) that every IM client and the backend stand-in in this JVM share.
package io.rong.imlib.cloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Maps tokens to user ids, keeps every user's conversations and messages, delivers each message to
 * the sender's and the receivers' conversations and to the attached clients, and counts unread
 * messages. Messages are stored encoded ({@link MessageContent#encode()}) and rebuilt for each
 * reader, so every user holds their own copy.
 * <p>
 * Addressing: PRIVATE, SYSTEM, CUSTOMER_SERVICE and the public-service types go to the user
 * {@code targetId}, who sees them in the conversation (type, fromUserId). GROUP, DISCUSSION and
 * CHATROOM go to every member of {@code targetId} (see {@link #setGroupMembers}), who see them in
 * the conversation (type, targetId). The sender keeps a copy in (type, targetId); of a server-side
 * post (one the backend makes on a user's behalf) the sender's attached clients are told as well.
 * <p>
 * Thread-safe; listeners are called on the posting thread, outside the lock.
 */
public final class ImCloud {

    /** A client attached for one user (RongIMClient after connect). */
    public interface Listener {
        /** A message arrived for the attached user, or the backend posted one on the user's behalf. */
        void onMessage(Message message);

        /** A customer-service agent asks the attached user to rate the service. */
        void onEvaluateRequest(JSONObject evaluateInfo);
    }

    /** A client send that the cloud refuses. */
    public static final class SendException extends Exception {
        public final RongIMClient.ErrorCode code;

        SendException(RongIMClient.ErrorCode code) {
            super(code.getMessage());
            this.code = code;
        }
    }

    private static final ImCloud INSTANCE = new ImCloud();

    public static ImCloud get() {
        return INSTANCE;
    }

    private static final class Record {
        int id;
        ConversationType type;
        String targetId;
        String senderId;
        Message.MessageDirection direction;
        long sentTime;
        long receivedTime;
        String objectName;
        Class<? extends MessageContent> contentClass;
        byte[] data;
        String extra;
        String pushContent;
        String pushData;
    }

    private static final class Conv {
        ConversationType type;
        String targetId;
        final List<Record> messages = new ArrayList<>();
        int unread;
        long lastTime;
    }

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Conv>> store = new HashMap<>();
    private final Map<String, List<String>> groups = new HashMap<>();
    private final Map<String, List<Listener>> listeners = new HashMap<>();
    /** Received messages that are not stored (status messages), kept for their push texts. */
    private final Map<Integer, Record> pushed = new HashMap<>();
    private final List<Map<String, Object>> evaluations = new ArrayList<>();
    private int nextId = 1;

    private ImCloud() {
    }

    // ---------------------------------------------------------------- accounts and groups

    /** Lets {@code token} connect as {@code userId} (the backend calls this at login). */
    public synchronized void registerToken(String token, String userId) {
        tokens.put(token, userId);
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** The user a token connects as, or null for an unknown token. */
    public synchronized String userIdOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Sets (or with null, forgets) the members of a group or discussion. */
    public synchronized void setGroupMembers(String groupId, Collection<String> userIds) {
        if (userIds == null) {
            groups.remove(groupId);
        } else {
            groups.put(groupId, new ArrayList<>(userIds));
        }
    }

    // ---------------------------------------------------------------- sending

    /** A server-side message from {@code fromUserId} (no membership check). Returns the sender's copy. */
    public Message post(String fromUserId, ConversationType type, String targetId, MessageContent content) {
        return post(fromUserId, type, targetId, content, null, null);
    }

    public Message post(String fromUserId, ConversationType type, String targetId, MessageContent content,
                        String pushContent, String pushData) {
        return post(fromUserId, type, targetId, null, content, pushContent, pushData);
    }

    /** A server-side message to the group members {@code toUserIds} only (all when null). */
    public Message post(String fromUserId, ConversationType type, String targetId, Collection<String> toUserIds,
                        MessageContent content, String pushContent, String pushData) {
        try {
            return deliver(fromUserId, type, targetId, toUserIds, content, pushContent, pushData, false);
        } catch (SendException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A client's send: refused with NOT_IN_GROUP when the sender is not a member of the group. */
    public Message send(String fromUserId, ConversationType type, String targetId, MessageContent content,
                        String pushContent, String pushData) throws SendException {
        return deliver(fromUserId, type, targetId, null, content, pushContent, pushData, true);
    }

    private static boolean isGroupType(ConversationType type) {
        return type == ConversationType.GROUP || type == ConversationType.DISCUSSION
                || type == ConversationType.CHATROOM;
    }

    private Collection<String> membersOf(String groupId) {
        return groups.get(groupId);
    }

    private Message deliver(String from, ConversationType type, String targetId, Collection<String> only,
                            MessageContent content, String pushContent, String pushData, boolean checkMember)
            throws SendException {
        if (from == null || type == null || targetId == null || content == null) {
            throw new SendException(RongIMClient.ErrorCode.PARAMETER_ERROR);
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new SendException(RongIMClient.ErrorCode.PARAMETER_ERROR);
        }
        boolean persisted = (tag.flag() & MessageTag.ISPERSISTED) != 0;
        boolean counted = (tag.flag() & 2) != 0;
        byte[] data = content.encode();
        long now = System.currentTimeMillis();

        List<Object[]> notify = new ArrayList<>();
        Message senderCopy;
        synchronized (this) {
            List<String> receivers = new ArrayList<>();
            if (isGroupType(type)) {
                Collection<String> members = membersOf(targetId);
                if (checkMember && (members == null || !members.contains(from))) {
                    throw new SendException(RongIMClient.ErrorCode.NOT_IN_GROUP);
                }
                if (members != null) {
                    receivers.addAll(members);
                }
            } else {
                receivers.add(targetId);
            }
            receivers.remove(from);
            if (only != null) {
                receivers.retainAll(only);
            }

            Record mine = record(type, targetId, from, Message.MessageDirection.SEND, now, tag.value(),
                    content.getClass(), data, pushContent, pushData);
            if (persisted) {
                add(from, mine, false);
            }
            senderCopy = toMessage(mine);
            if (!checkMember && listeners.get(from) != null) {
                for (Listener l : listeners.get(from)) {
                    notify.add(new Object[]{l, toMessage(mine)});
                }
            }
            for (String user : receivers) {
                String convTarget = isGroupType(type) ? targetId : from;
                Record r = record(type, convTarget, from, Message.MessageDirection.RECEIVE, now, tag.value(),
                        content.getClass(), data, pushContent, pushData);
                if (persisted) {
                    add(user, r, counted);
                } else {
                    pushed.put(r.id, r);
                }
                List<Listener> ls = listeners.get(user);
                if (ls != null) {
                    for (Listener l : ls) {
                        notify.add(new Object[]{l, toMessage(r)});
                    }
                }
            }
        }
        for (Object[] n : notify) {
            ((Listener) n[0]).onMessage((Message) n[1]);
        }
        return senderCopy;
    }

    private Record record(ConversationType type, String targetId, String from, Message.MessageDirection dir,
                          long time, String objectName, Class<? extends MessageContent> cls, byte[] data,
                          String pushContent, String pushData) {
        Record r = new Record();
        r.id = nextId++;
        r.type = type;
        r.targetId = targetId;
        r.senderId = from;
        r.direction = dir;
        r.sentTime = time;
        r.receivedTime = time;
        r.objectName = objectName;
        r.contentClass = cls;
        r.data = data;
        r.pushContent = pushContent;
        r.pushData = pushData;
        return r;
    }

    private void add(String owner, Record r, boolean counted) {
        Conv c = conv(owner, r.type, r.targetId, true);
        c.messages.add(r);
        c.lastTime = r.sentTime;
        if (counted) {
            c.unread++;
        }
    }

    private Conv conv(String owner, ConversationType type, String targetId, boolean create) {
        Map<String, Conv> convs = store.get(owner);
        if (convs == null) {
            if (!create) {
                return null;
            }
            convs = new LinkedHashMap<>();
            store.put(owner, convs);
        }
        String key = type.name() + ":" + targetId;
        Conv c = convs.get(key);
        if (c == null && create) {
            c = new Conv();
            c.type = type;
            c.targetId = targetId;
            convs.put(key, c);
        }
        return c;
    }

    private static Message toMessage(Record r) {
        Message m = new Message();
        m.setMessageId(r.id);
        m.setConversationType(r.type);
        m.setTargetId(r.targetId);
        m.setSenderUserId(r.senderId);
        m.setMessageDirection(r.direction);
        m.setSentTime(r.sentTime);
        m.setReceivedTime(r.receivedTime);
        m.setObjectName(r.objectName);
        Class<? extends MessageContent> cls = RongIMClient.getRegisteredMessageType(r.objectName);
        m.setContent(MessageContent.newInstance(cls != null ? cls : r.contentClass, r.data));
        m.setExtra(r.extra);
        m.setSentStatus(Message.SentStatus.SENT);
        return m;
    }

    // ---------------------------------------------------------------- reading

    /**
     * Group read receipt: every member of {@code groupId} but the sender, mapped to whether the copy
     * of the sender's message sent at {@code sentTime} is read (not among the member's unread).
     */
    public synchronized Map<String, Boolean> readStateOf(String groupId, String senderId, long sentTime) {
        Map<String, Boolean> state = new LinkedHashMap<>();
        Collection<String> members = membersOf(groupId);
        for (String user : members == null ? new ArrayList<String>() : members) {
            if (user.equals(senderId)) {
                continue;
            }
            Conv c = conv(user, ConversationType.GROUP, groupId, false);
            boolean read = false;
            for (int i = 0; c != null && i < c.messages.size() - c.unread; i++) {
                Record r = c.messages.get(i);
                read |= r.sentTime == sentTime && senderId.equals(r.senderId);
            }
            state.put(user, read);
        }
        return state;
    }

    /** The user's messages in one conversation, oldest first. */
    public synchronized List<Message> getMessages(String userId, ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        Conv c = conv(userId, type, targetId, false);
        if (c != null) {
            for (Record r : c.messages) {
                result.add(toMessage(r));
            }
        }
        return result;
    }

    /** The push texts (pushContent, pushData) a received message was sent with. */
    public synchronized String[] getPushInfo(String userId, int messageId) {
        Record r = find(userId, messageId);
        r = r != null ? r : pushed.get(messageId);
        return r == null ? null : new String[]{r.pushContent, r.pushData};
    }

    /** The user's conversations, newest first. */
    public synchronized List<Conversation> getConversations(String userId) {
        List<Conversation> result = new ArrayList<>();
        Map<String, Conv> convs = store.get(userId);
        if (convs != null) {
            for (Conv c : convs.values()) {
                Conversation conversation = Conversation.obtain(c.type, c.targetId);
                conversation.setUnreadMessageCount(c.unread);
                if (!c.messages.isEmpty()) {
                    Record last = c.messages.get(c.messages.size() - 1);
                    Message m = toMessage(last);
                    conversation.setLatestMessage(m.getContent());
                    conversation.setObjectName(last.objectName);
                    conversation.setSenderUserId(last.senderId);
                    conversation.setReceivedTime(last.receivedTime);
                }
                conversation.setSentTime(c.lastTime);
                result.add(conversation);
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    public synchronized int getTotalUnreadCount(String userId) {
        int total = 0;
        Map<String, Conv> convs = store.get(userId);
        if (convs != null) {
            for (Conv c : convs.values()) {
                total += c.unread;
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- changing a user's store

    public synchronized boolean clearUnread(String userId, ConversationType type, String targetId) {
        Conv c = conv(userId, type, targetId, false);
        if (c != null) {
            c.unread = 0;
        }
        return true;
    }

    /** Deletes every message of the conversation, keeping the conversation itself. */
    public synchronized boolean clearMessages(String userId, ConversationType type, String targetId) {
        Conv c = conv(userId, type, targetId, false);
        if (c != null) {
            c.messages.clear();
            c.unread = 0;
        }
        return true;
    }

    /** Deletes the messages sent at or before {@code recordTime}. */
    public synchronized boolean cleanHistory(String userId, ConversationType type, String targetId, long recordTime) {
        Conv c = conv(userId, type, targetId, false);
        if (c != null) {
            for (Iterator<Record> it = c.messages.iterator(); it.hasNext(); ) {
                if (it.next().sentTime <= recordTime) {
                    it.remove();
                }
            }
            if (c.messages.isEmpty()) {
                c.unread = 0;
            }
        }
        return true;
    }

    public synchronized boolean removeConversation(String userId, ConversationType type, String targetId) {
        Map<String, Conv> convs = store.get(userId);
        return convs != null && convs.remove(type.name() + ":" + targetId) != null;
    }

    public synchronized boolean setMessageExtra(String userId, int messageId, String extra) {
        Record r = find(userId, messageId);
        if (r != null) {
            r.extra = extra;
        }
        return r != null;
    }

    public synchronized boolean deleteMessages(String userId, int[] messageIds) {
        Map<String, Conv> convs = store.get(userId);
        if (convs == null) {
            return false;
        }
        boolean any = false;
        for (Conv c : convs.values()) {
            for (Iterator<Record> it = c.messages.iterator(); it.hasNext(); ) {
                int id = it.next().id;
                for (int wanted : messageIds) {
                    if (id == wanted) {
                        it.remove();
                        any = true;
                    }
                }
            }
        }
        return any;
    }

    private Record find(String userId, int messageId) {
        Map<String, Conv> convs = store.get(userId);
        if (convs != null) {
            for (Conv c : convs.values()) {
                for (Record r : c.messages) {
                    if (r.id == messageId) {
                        return r;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- clients

    public synchronized void attach(String userId, Listener listener) {
        List<Listener> ls = listeners.get(userId);
        if (ls == null) {
            ls = new ArrayList<>();
            listeners.put(userId, ls);
        }
        if (!ls.contains(listener)) {
            ls.add(listener);
        }
    }

    public synchronized void detach(String userId, Listener listener) {
        List<Listener> ls = listeners.get(userId);
        if (ls != null) {
            ls.remove(listener);
        }
    }

    public synchronized boolean isOnline(String userId) {
        List<Listener> ls = listeners.get(userId);
        return ls != null && !ls.isEmpty();
    }

    // ---------------------------------------------------------------- customer service

    /** An agent asks {@code userId} to rate the service; the attached clients are told. */
    public void requestEvaluation(String userId, JSONObject evaluateInfo) {
        List<Listener> ls;
        synchronized (this) {
            ls = listeners.get(userId) == null ? new ArrayList<Listener>() : new ArrayList<>(listeners.get(userId));
        }
        for (Listener l : ls) {
            l.onEvaluateRequest(evaluateInfo);
        }
    }

    public synchronized void recordEvaluation(Map<String, Object> evaluation) {
        evaluations.add(evaluation);
    }

    /** Ratings users gave (keys: userId, targetId, star, solveStatus, problemId, suggest, dialogId, extra). */
    public synchronized List<Map<String, Object>> getEvaluations() {
        return new ArrayList<>(evaluations);
    }

    /** Forgets everything (tokens, groups, messages, clients). */
    public synchronized void reset() {
        tokens.clear();
        store.clear();
        pushed.clear();
        groups.clear();
        listeners.clear();
        evaluations.clear();
    }
}
