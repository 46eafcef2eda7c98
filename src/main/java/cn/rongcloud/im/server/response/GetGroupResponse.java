package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of SealAction.getGroups: every group the current user is in, each with the same fields as
 * GetGroupInfoResponse's result (role is the current user's role there).
 */
public class GetGroupResponse extends SealResultResponse<List<GetGroupInfoResponse.ResultEntity>> {
}
