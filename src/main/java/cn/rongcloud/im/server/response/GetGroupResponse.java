package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of SealAction.getGroups: every group the current user is in, each with the same fields as
 * GetGroupInfoResponse's result (role is the current user's role there).
 */
public class GetGroupResponse {

    private int code;
    private List<GetGroupInfoResponse.ResultEntity> result;

    public int getCode() {
        return code;
    }

    public List<GetGroupInfoResponse.ResultEntity> getResult() {
        return result;
    }
}
