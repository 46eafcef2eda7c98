/*
 * Holds the strings for a red packet notification: a system text, sender and recipient with their
 * display names, a seconds value, the luck_King entry and a type code. Every field is independent
 * and stays null until set; typeID is a String, so codes are compared with equals, e.g.
 * "5".equals(getTypeID()) for the kind listed as 5.
 */
package cn.rongcloud.im.server.response;

public class RedPacketNotifyMessageData {
    String RedPacketSystem;//红包系统说明
    String senderName;
    String recipientName;
    /**
     * seconds is a String, so arithmetic needs Integer.parseInt, which throws
     * NumberFormatException on null or non-digit text.
     */
    String seconds;//秒
    String luck_King;//手气王
    String typeID;//红包类型 0-现金红包 2-礼物红包3-口令红包 4-机器人祝福红包 5-拼手气红包 6-定向红包 7-转账
    String recipient;//红包接受者
    String sender;//红包发送者

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public void setLuck_King(String luck_King) {
        this.luck_King = luck_King;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setRedPacketSystem(String redPacketSystem) {
        RedPacketSystem = redPacketSystem;
    }

    public String getSender() {
        return sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getLuck_King() {
        return luck_King;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getRedPacketSystem() {
        return RedPacketSystem;
    }
}
