/*
 * Holds one group-member record: the inherited user id, name and portrait, plus data that applies
 * within one group, such as the group id, the member's display name there, spelling fields, the
 * group's name and portrait, the role and the ID number. The group fields are set once in the
 * constructor, and the class only reads them back through getters.
 */
package cn.rongcloud.im.db;

import android.net.Uri;

import io.rong.imlib.model.UserInfo;

/**
 * A member of a group, as SealUserInfoManager keeps it. role "0" = creator, "1" = member,
 * "2" = manager.
 */
public class GroupMember extends UserInfo {

    private String groupId;
    private String displayName;
    private String nameSpelling;
    private String displayNameSpelling;
    private String groupName;
    private String groupNameSpelling;
    private String groupPortraitUri;
    private String role;
    private String hhNo;

    /**
     * userId, name and portraitUri go to the inherited user fields; every other argument is stored
     * exactly as passed, with no checks, so any of them may be null.
     */
    public GroupMember(String groupId, String userId, String name, Uri portraitUri, String displayName,
                       String nameSpelling, String displayNameSpelling, String groupName,
                       String groupNameSpelling, String groupPortraitUri, String role, String hhNo) {
        super(userId, name, portraitUri);
        this.groupId = groupId;
        this.displayName = displayName;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
        this.groupName = groupName;
        this.groupNameSpelling = groupNameSpelling;
        this.groupPortraitUri = groupPortraitUri;
        this.role = role;
        this.hhNo = hhNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNameSpelling() {
        return groupNameSpelling;
    }

    public String getGroupPortraitUri() {
        return groupPortraitUri;
    }

    public String getRole() {
        return role;
    }

    public String getHhNo() {
        return hhNo;
    }
}
