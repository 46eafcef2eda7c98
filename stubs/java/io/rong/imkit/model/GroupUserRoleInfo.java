// Stand-in for the absent IM SDK (io.rong.*): the customised kit's record of a member's role and portrait inside one group.
package io.rong.imkit.model;

public class GroupUserRoleInfo {

    private final String groupId;
    private final String userId;
    private final String role;
    private final String portrait;

    public GroupUserRoleInfo(String groupId, String userId, String role, String portrait) {
        this.groupId = groupId;
        this.userId = userId;
        this.role = role;
        this.portrait = portrait;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRole() {
        return role;
    }

    public String getPortrait() {
        return portrait;
    }
}
