package cn.rongcloud.im.server.response;

/**
 * Reply of SealAction.getUserInfoById1 and friend_view: the user together with how the current
 * user sees them (remark name, friend group id and name, black "1" when blacklisted, else "0").
 */
public class GetUserInfoByIdResponse1 extends SealResultResponse<GetUserInfoByIdResponse1.ResultEntity> {

    public static class ResultEntity extends DisplayedUser {
        private String groupId;
        private String groupName;
        private String black;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getBlack() {
            return black;
        }
    }
}
