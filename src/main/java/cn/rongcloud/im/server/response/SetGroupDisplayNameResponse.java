package cn.rongcloud.im.server.response;

/**
 * Reply of a SealAction call that carries no data: code 200 on success, otherwise the server's
 * error code.
 */
public class SetGroupDisplayNameResponse extends SealResponse {
}
