package cn.rongcloud.im.server.response;

/**
 * Reply of SealAction.getUserInfoById. ResultEntity is also the user object inside the other
 * user and member replies.
 */
public class GetUserInfoByIdResponse extends SealResultResponse<GetUserInfoByIdResponse.ResultEntity> {

    public static class ResultEntity {
        private String id;
        private String nickname;
        private String portraitUri;
        private String hhNo;
        private String signature;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public String getHhNo() {
            return hhNo;
        }

        public String getSignature() {
            return signature;
        }
    }
}
