package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of SealAction.friendlist_add_group: the current user's friend groups, each with its
 * relations. status "20" = friends; ismember "1" when the friend is already in the asked group.
 */
public class FriendshipAllBygroupResponse {

    private int code;
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String groupName;
        private List<Luser> l_user;

        public String getGroupName() {
            return groupName;
        }

        public List<Luser> getL_user() {
            return l_user;
        }

        public static class Luser {
            private String status;
            private GetUserInfoByIdResponse.ResultEntity user;
            private String displayName;
            /** yyyy-MM-ddTHH:mm:ss */
            private String updatedAt;
            private String signature;
            private String ismember;

            public String getStatus() {
                return status;
            }

            public GetUserInfoByIdResponse.ResultEntity getUser() {
                return user;
            }

            public String getDisplayName() {
                return displayName;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }

            public String getSignature() {
                return signature;
            }

            public String getIsmember() {
                return ismember;
            }
        }
    }
}
