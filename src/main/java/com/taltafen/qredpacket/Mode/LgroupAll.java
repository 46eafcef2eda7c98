/*
 * Describes one group as eight strings: id, gid, g_name, g_desc, avatar, u_headimgurl, mtime and
 * ctime. It matches LgroupMy field for field except for ctime, and unlike LgroupMy it implements
 * Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 获取用户所有的群
 */
public class LgroupAll implements Serializable{

    /**
     * id and gid are separate fields, and nothing here relates them to each other.
     */
    String id;
    String g_name;
    String g_desc;
    String mtime;
    String avatar;
    String u_headimgurl;
    String gid;
    /**
     * ctime has no counterpart in LgroupMy, so copying a group from this class into LgroupMy loses
     * it.
     */
    String ctime;

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCtime() {
        return ctime;
    }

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
