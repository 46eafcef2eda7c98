// Stand-in for the absent IM SDK (io.rong.*): one message of a conversation as the current user holds it.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message extends MessageStamp implements Parcelable {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MessageDirection setValue(int value) {
            return value == 1 ? SEND : RECEIVE;
        }
    }

    public enum SentStatus {
        /**
         * Only three statuses exist here; the SDK's SentStatus also has RECEIVED, READ and further
         * values, which this enum cannot give.
         */
        SENDING(10), FAILED(20), SENT(30);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private int messageId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private MessageContent content;
    private String extra;
    private SentStatus sentStatus = SentStatus.SENDING;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        m.objectName = content == null ? null : MessageContent.objectNameOf(content.getClass());
        return m;
    }

    public Message() {
    }

    protected Message(Parcel in) {
        conversationType = Conversation.ConversationType.setValue(in.readInt());
        targetId = in.readString();
        messageId = in.readInt();
        messageDirection = MessageDirection.setValue(in.readInt());
        senderUserId = in.readString();
        sentTime = in.readLong();
        receivedTime = in.readLong();
        objectName = in.readString();
        extra = in.readString();
        sentStatus = SentStatus.values()[in.readInt()];
        String type = in.readString();
        byte[] data = in.createByteArray();
        if (type != null) {
            try {
                content = MessageContent.newInstance(
                        Class.forName(type, true, Message.class.getClassLoader()).asSubclass(MessageContent.class), data);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    /** Who of the group has read this message (group messages the current user sent). */
    public ReadReceiptInfo getReadReceiptInfo() {
        // A new object is made on each call and asks ImCloud for the read state live; the SDK's
        // Message returns the receipt info it holds, which can be null.
        return new ReadReceiptInfo(this);
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? 0 : conversationType.getValue());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection.getValue());
        dest.writeString(senderUserId);
        dest.writeLong(sentTime);
        dest.writeLong(receivedTime);
        dest.writeString(objectName);
        dest.writeString(extra);
        dest.writeInt(sentStatus.ordinal());
        dest.writeString(content == null ? null : content.getClass().getName());
        dest.writeByteArray(content == null ? null : content.encode());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
