package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of SealAction.blacklist: the users the current user has blacklisted.
 */
public class BlackListResponse extends SealResultResponse<List<BlackListResponse.ResultEntity>> {

    /** Same fields as a user in GetUserInfoByIdResponse. */
    public static class ResultEntity extends GetUserInfoByIdResponse.ResultEntity {
    }
}
