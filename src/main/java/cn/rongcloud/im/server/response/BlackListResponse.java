package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of SealAction.blacklist: the users the current user has blacklisted.
 */
public class BlackListResponse {

    private int code;
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /** Same fields as a user in GetUserInfoByIdResponse. */
    public static class ResultEntity extends GetUserInfoByIdResponse.ResultEntity {
    }
}
