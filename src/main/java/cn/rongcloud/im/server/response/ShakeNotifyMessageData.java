/*
 * Mutable holder for a shake notice's extra, with a getter and setter for each of its five fields:
 * the kind of target, the sender and the recipient, each as an id and a name. The fields are
 * package-private, so ShakeMessageData, which extends this class and adds a failure time, and
 * other classes in this package can also reach them directly.
 */
package cn.rongcloud.im.server.response;

/**
 * Extra of a ShakeNotifyMessage, posted when a shaken user comes online: target_type "single"
 * or a group shake.
 */
public class ShakeNotifyMessageData {
    String target_type;
    String sender;
    String senderName;
    String recipient;
    String recipientName;

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }
}
