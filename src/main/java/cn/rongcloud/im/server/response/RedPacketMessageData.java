/*
 * Holds six strings about a red packet message: the packet value, a param, a click marker, a note,
 * the recipients and a creation time; all are stored and returned unchanged.
 */
package cn.rongcloud.im.server.response;

public class RedPacketMessageData {
    /**
     * RedPacket and Recipients start in upper case, so their setters assign without this; the
     * lower-case parameters do not shadow them.
     */
    String RedPacket;
    String param;
    String click;
    String note;
    String Recipients;
    String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRecipients() {
        return Recipients;
    }

    public void setRecipients(String recipients) {
        Recipients = recipients;
    }

    public void setRedPacket(String redPacket) {
        RedPacket = redPacket;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRedPacket() {
        return RedPacket;
    }

    public String getParam() {
        return param;
    }

    public String getClick() {
        return click;
    }

    public String getNote() {
        return note;
    }
}
