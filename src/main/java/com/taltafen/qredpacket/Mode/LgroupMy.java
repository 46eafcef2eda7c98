/*
 * Describes one group with the same seven string fields as LgroupAll, minus ctime. It does not
 * implement Serializable, so, unlike LgroupAll, it cannot be written with Java object
 * serialization.
 */
package com.taltafen.qredpacket.Mode;

/**
 * 获取用户创建的群
 */
public class LgroupMy {

    String id;
    String g_name;
    String g_desc;
    String mtime;
    /**
     * avatar and u_headimgurl are two separate image strings, and each getter returns only its own
     * field.
     */
    String avatar;
    String u_headimgurl;
    String gid;

    public void setId(String id) {
        this.id = id;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public void setG_desc(String g_desc) {
        this.g_desc = g_desc;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getId() {
        return id;
    }

    public String getG_name() {
        return g_name;
    }

    public String getG_desc() {
        return g_desc;
    }

    public String getMtime() {
        return mtime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getGid() {
        return gid;
    }
}
