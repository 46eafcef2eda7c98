/*
 * Holds a message type and a send time, both as strings; neither is parsed or checked, and each
 * stays null until its setter runs.
 */
package cn.rongcloud.im.server.response;

/**
 * 帮助消息
 */
public class HelpMessageData {

    String msgType;
    String sendTime;

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

}
