/*
 * Holds the WeChat AppId as a single public string constant.
 */
package com.taltafen.qredpacket.base;

public class KeyConstant {

    /** 微信AppId */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

}
