/*
 * Read-only version-check reply. Every field is a String with only a getter, so status and forceUp
 * are compared as text such as "1", not as numbers.
 */
package com.taltafen.qredpacket.Mode;

/**
 * 版本检查结果：status "1" 表示有新版本；forceUp "1" 为强制更新；
 * url 为安装包地址，otherUrl 不为空时改为用浏览器打开它
 */
public class CheckVersion {

    String status;
    String note;
    String forceUp;
    String url;
    String otherUrl;

    public String getStatus() {
        return status;
    }

    public String getNote() {
        return note;
    }

    public String getForceUp() {
        return forceUp;
    }

    public String getUrl() {
        return url;
    }

    public String getOtherUrl() {
        return otherUrl;
    }
}
