package cn.rongcloud.im.server.response;

/**
 * Reply of SealAction.getUserInfoFromPhone: the user found by phone number or ID number.
 */
public class GetUserInfoByPhoneResponse {

    private int code;
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    /** Same fields as a user in GetUserInfoByIdResponse. */
    public static class ResultEntity extends GetUserInfoByIdResponse.ResultEntity {
    }
}
