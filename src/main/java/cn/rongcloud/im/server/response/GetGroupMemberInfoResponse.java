package cn.rongcloud.im.server.response;

/**
 * Reply of SealAction.getGroupMemberInfo: one member of a group. role 0 = creator, 1 = member,
 * 2 = manager; keep_silence "True" when the member is muted; signature is the user's.
 */
public class GetGroupMemberInfoResponse extends SealResultResponse<GetGroupMemberInfoResponse.ResultEntity> {

    /** A member entry of GetGroupMemberResponse, with these fields besides. */
    public static class ResultEntity extends GetGroupMemberResponse.ResultEntity {
        private String keep_silence;
        private String signature;

        public String getKeep_silence() {
            return keep_silence;
        }

        public String getSignature() {
            return signature;
        }
    }
}
