package cn.rongcloud.im.server.response;

/**
 * Base of the SealAction replies: code 200 on success, otherwise the server's error code.
 */
public class SealResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
