/*
 * Carries an operation string plus the source user's nickname and id, all package-private, so code
 * in the same package can read or write them without the accessors.
 */
package cn.rongcloud.im.server.response;

public class DeleteFriendMessageData {
    String operation;
    String sourceUserNickname;
    String sourceUserId;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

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
