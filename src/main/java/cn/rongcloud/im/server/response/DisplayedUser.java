package cn.rongcloud.im.server.response;

/**
 * Base of the reply entries that give a user together with the name shown for them there (the
 * current user's remark name or the group nickname).
 */
public class DisplayedUser {

    private GetUserInfoByIdResponse.ResultEntity user;
    private String displayName;

    public GetUserInfoByIdResponse.ResultEntity getUser() {
        return user;
    }

    public String getDisplayName() {
        return displayName;
    }
}
