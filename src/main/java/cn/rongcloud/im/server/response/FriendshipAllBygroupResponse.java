package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of SealAction.friendlist_add_group: the current user's friend groups, each with its
 * relations. status "20" = friends; ismember "1" when the friend is already in the asked group.
 */
public class FriendshipAllBygroupResponse extends SealResultResponse<List<FriendshipAllBygroupResponse.ResultEntity>> {

    public static class ResultEntity {
        private String groupName;
        private List<Luser> l_user;

        public String getGroupName() {
            return groupName;
        }

        public List<Luser> getL_user() {
            return l_user;
        }

        public static class Luser extends DisplayedUser {
            private String status;
            /** yyyy-MM-ddTHH:mm:ss */
            private String updatedAt;
            private String signature;
            private String ismember;

            public String getStatus() {
                return status;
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
