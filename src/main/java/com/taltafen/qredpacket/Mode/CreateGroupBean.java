/*
 * Holds five String values with setters that store each argument as given and getters that return
 * it. All fields are null until set, and the class does no validation. Instances are Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class CreateGroupBean implements Serializable {
    String gid;
    String g_name;
    /**
     * avatar and u_headimgurl are separate fields; setting one leaves the other untouched, so a
     * caller wanting both populated must set both.
     */
    String avatar;
    String u_headimgurl;
    String g_desc;

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setG_desc(String g_desc) {
        this.g_desc = g_desc;
    }

    public String getGid() {
        return gid;
    }

    public String getG_name() {
        return g_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getG_desc() {
        return g_desc;
    }
}
