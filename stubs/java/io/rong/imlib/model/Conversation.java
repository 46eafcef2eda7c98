// Stand-in for the absent IM SDK (io.rong.*): one conversation of the current user, with its latest message and unread count.
package io.rong.imlib.model;

public class Conversation extends MessageStamp {

    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /** Lower-case name, the path segment of a conversation URI ("private", "group" ...). */
        public String getName() {
            return name;
        }

        public static ConversationType setValue(int value) {
            for (ConversationType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return PRIVATE;
        }
    }

    private int unreadMessageCount;
    private boolean top;
    private MessageContent latestMessage;

    public static Conversation obtain(ConversationType type, String targetId) {
        Conversation c = new Conversation();
        c.conversationType = type;
        c.targetId = targetId;
        return c;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }
}
