package cn.rongcloud.im.server.response;

/**
 * Reply of SealAction.addGroupMember: code 200 on success, otherwise the server's error code, with
 * the server's message in msg.
 */
public class AddGroupMemberResponse extends SealResponse {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
