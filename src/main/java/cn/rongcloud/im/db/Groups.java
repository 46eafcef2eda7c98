package cn.rongcloud.im.db;

/**
 * A group the current user is in, as SealUserInfoManager keeps it. role is the current user's
 * role there.
 */
public class Groups {

    private String groupsId;
    private String name;
    private String portraitUri;
    private String role;
    private String bulletin;

    public Groups(String groupsId, String name, String portraitUri) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public Groups(String groupsId, String name, String portraitUri, String role, String bulletin) {
        this(groupsId, name, portraitUri);
        this.role = role;
        this.bulletin = bulletin;
    }

    public String getGroupsId() {
        return groupsId;
    }

    /** The group id, as the chat and forward screens read it. */
    public String getUserId() {
        return groupsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getRole() {
        return role;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }
}
