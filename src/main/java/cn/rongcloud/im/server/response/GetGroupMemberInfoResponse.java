package cn.rongcloud.im.server.response;

/**
 * Reply of SealAction.getGroupMemberInfo: one member of a group. role 0 = creator, 1 = member,
 * 2 = manager; keep_silence "True" when the member is muted; signature is the user's.
 */
public class GetGroupMemberInfoResponse {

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
        private int role;
        private String keep_silence;
        private String signature;

        public GetUserInfoByIdResponse.ResultEntity getUser() {
            return user;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getRole() {
            return role;
        }

        public String getKeep_silence() {
            return keep_silence;
        }

        public String getSignature() {
            return signature;
        }
    }
}
