package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of SealAction.getGroupMember and getGroupMember_1: the members of a group, in the order
 * asked for. role 0 = creator, 1 = member, 2 = manager.
 */
public class GetGroupMemberResponse {

    private int code;
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private GetUserInfoByIdResponse.ResultEntity user;
        private String displayName;
        private int role;

        public GetUserInfoByIdResponse.ResultEntity getUser() {
            return user;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getRole() {
            return role;
        }
    }
}
