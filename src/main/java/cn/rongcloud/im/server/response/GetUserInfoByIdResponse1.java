package cn.rongcloud.im.server.response;

/**
 * Reply of SealAction.getUserInfoById1 and friend_view: the user together with how the current
 * user sees them (remark name, friend group name, black "1" when blacklisted, else "0").
 */
public class GetUserInfoByIdResponse1 {

    private int code;
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private GetUserInfoByIdResponse.ResultEntity user;
        private String displayName;
        private String groupName;
        private String black;

        public GetUserInfoByIdResponse.ResultEntity getUser() {
            return user;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getBlack() {
            return black;
        }
    }
}
