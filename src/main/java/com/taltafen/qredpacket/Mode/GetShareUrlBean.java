/*
 * Read-only wrapper for the single param2 value of the reply.
 */
package com.taltafen.qredpacket.Mode;

/**
 * 分享地址（GetShareUrl）：param2 为个人二维码内容的前缀，后接用户 id
 */
public class GetShareUrlBean {

    String param2;

    public String getParam2() {
        return param2;
    }
}
