/*
 * Immutable card content: fields are set only by the constructor and read through getters, so
 * changing a card means creating a new instance.
 */
package com.taltafen.qredpacket.Mode;

/**
 * 二维码中的名片内容：用户 id、群 id、应用名
 */
public class TwoCode {

    String u_id;
    String gid;
    String app_name;

    public TwoCode(String u_id, String gid, String app_name) {
        this.u_id = u_id;
        this.gid = gid;
        this.app_name = app_name;
    }

    public String getU_id() {
        return u_id;
    }

    public String getGid() {
        return gid;
    }

    public String getApp_name() {
        return app_name;
    }
}
