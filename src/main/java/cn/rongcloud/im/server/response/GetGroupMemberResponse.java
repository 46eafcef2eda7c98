package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of SealAction.getGroupMember and getGroupMember_1: the members of a group, in the order
 * asked for. role 0 = creator, 1 = member, 2 = manager.
 */
public class GetGroupMemberResponse extends SealResultResponse<List<GetGroupMemberResponse.ResultEntity>> {

    public static class ResultEntity extends DisplayedUser {
        private int role;

        public int getRole() {
            return role;
        }
    }
}
