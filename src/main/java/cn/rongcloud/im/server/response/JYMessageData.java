/*
 * Carries an operation, a gid and two string arrays of target user ids and display names; nothing
 * here ties the two arrays' lengths together, so a reader pairing them by index must check both
 * lengths.
 */
package cn.rongcloud.im.server.response;

public class JYMessageData {
    String operation;
    String gid;
    String[] targetUserIds;
    String[] targetUserDisplayNames;


    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public String[] getTargetUserDisplayNames() {
        return targetUserDisplayNames;
    }

    /**
     * Both array setters store the reference itself, not a copy, so later changes to the caller's
     * array show through the getters.
     */
    public void setTargetUserDisplayNames(String[] targetUserDisplayNames) {
        this.targetUserDisplayNames = targetUserDisplayNames;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setTargetUserIds(String[] targetUserIds) {
        this.targetUserIds = targetUserIds;
    }

    public String getOperation() {
        return operation;
    }

    public String[] getTargetUserIds() {
        return targetUserIds;
    }
}
