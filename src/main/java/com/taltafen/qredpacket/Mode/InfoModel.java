/*
 * Lazy, synchronized singleton with three independent public fields. A reader sees a consistent
 * set only if the writer set all three.
 */
package com.taltafen.qredpacket.Mode;

import io.rong.imlib.model.UserInfo;

/**
 * 最近查到的用户（资料、签名、ID 号），供加好友等页面读取
 */
public class InfoModel {

    private static InfoModel instance;

    public UserInfo friendInfo;
    public String signature;
    public String hhNo;

    public static synchronized InfoModel getInstance() {
        if (instance == null) {
            instance = new InfoModel();
        }
        return instance;
    }
}
