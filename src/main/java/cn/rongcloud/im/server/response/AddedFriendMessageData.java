/*
 * Plain holder for two strings, the source user's nickname and id; each setter stores its argument
 * unchanged and the matching getter returns it, null until set.
 */
package cn.rongcloud.im.server.response;

// 添加了好友后通知对象所携带的数据
public class AddedFriendMessageData {
    String sourceUserNickname;
    String sourceUserId;

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }
}
