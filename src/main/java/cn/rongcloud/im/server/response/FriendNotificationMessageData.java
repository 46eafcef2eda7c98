/*
 * Holds only the source user's nickname; the field stays null until setSourceUserNickname is
 * called.
 */
package cn.rongcloud.im.server.response;

// 添加了好友或同意别人加好友请求后通知对象所携带的数据
public class FriendNotificationMessageData {

    private String sourceUserNickname;//昵称
    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }

}
