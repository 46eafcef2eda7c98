package cn.rongcloud.im.server.response;

/**
 * Base of the SealAction replies that carry data: the code (see SealResponse) and the parsed result.
 */
public class SealResultResponse<R> extends SealResponse {

    private R result;

    public R getResult() {
        return result;
    }
}
