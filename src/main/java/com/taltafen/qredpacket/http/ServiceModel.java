/*
 * Gson fills these fields by name from the reply; there are no setters, and T decides the type of
 * data.
 */
package com.taltafen.qredpacket.http;

/**
 * 后台统一返回 {status, msg, data}；status "1" 成功，"99" 登录过期
 */
public class ServiceModel<T> {

    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
