/*
 * Maps a throwable from a request to a ResponeThrowable that carries one of the int codes below
 * and a short user-facing text, and keeps the original throwable as the cause. handleException
 * tests the known types one after another. Anything it does not recognise gets UNKNOWN, with the
 * default text supplied by the two-argument constructor.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * 把请求中的异常转成带错误码和提示文字的 ResponeThrowable
 */
public class ExceptionHandle {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int SSL_ERROR = 1005;
    public static final int TIMEOUT_ERROR = 1006;

    public static ResponeThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            return new ResponeThrowable(e, HTTP_ERROR, "网络错误");
        } else if (e instanceof JsonParseException) {
            return new ResponeThrowable(e, PARSE_ERROR, "解析错误");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponeThrowable(e, NETWORK_ERROR, "连接失败");
        } else if (e instanceof SSLHandshakeException) {
            return new ResponeThrowable(e, SSL_ERROR, "证书验证失败");
        } else if (e instanceof SocketTimeoutException) {
            return new ResponeThrowable(e, TIMEOUT_ERROR, "连接超时");
        }
        return new ResponeThrowable(e, UNKNOWN);
    }

    /**
     * getMessage() is not the public message field: the Throwable constructor that takes a cause
     * sets the detail message to the cause's toString(), so read message for the display text.
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            this(throwable, code, "未知错误");
        }

        ResponeThrowable(Throwable throwable, int code, String message) {
            super(throwable);
            this.code = code;
            this.message = message;
        }
    }
}
