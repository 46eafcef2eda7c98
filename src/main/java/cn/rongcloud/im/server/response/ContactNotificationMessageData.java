/*
 * Wraps a single private nickname string; the getter returns whatever the setter last stored, or
 * null if it was never called.
 */
package cn.rongcloud.im.server.response;

// 添加了好友或同意了别人的添加好友请求后通知对象所携带的数据
public class ContactNotificationMessageData {
    private String sourceUserNickname;

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }
}
