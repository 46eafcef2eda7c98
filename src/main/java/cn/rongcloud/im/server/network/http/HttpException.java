/*
 * Checked exception for a failed request or parse, built from a message or a cause.
 */
package cn.rongcloud.im.server.network.http;

/**
 * 请求或数据解析失败
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
