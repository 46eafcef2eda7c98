package cn.rongcloud.im.server.response;

/**
 * Reply of SealAction.getUserInfoFromPhone: the user found by phone number or ID number.
 */
public class GetUserInfoByPhoneResponse extends SealResultResponse<GetUserInfoByPhoneResponse.ResultEntity> {

    /** Same fields as a user in GetUserInfoByIdResponse. */
    public static class ResultEntity extends GetUserInfoByIdResponse.ResultEntity {
    }
}
