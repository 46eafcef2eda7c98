/*
 * Describes one muted group member as six strings: gid, u_zh, u_name, creat_time, portraitUri and
 * hhNo. Getters and setters store and return the values unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 添加群禁言(不包含群主)
 */
public class GroupGagAddBean implements Serializable {

    String gid;
    String u_zh;
    String u_name;
    /**
     * The field and its accessors keep the spelling creat_time, so anything that reads it by name
     * must use exactly that spelling.
     */
    String creat_time;
    String portraitUri;
    /**
     * hhNo has no counterpart in GroupGagMembersBean, and it stays null until set.
     */
    String hhNo;

    public String getHhNo() {
        return hhNo;
    }

    public void setHhNo(String hhNo) {
        this.hhNo = hhNo;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    public String getGid() {
        return gid;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getU_name() {
        return u_name;
    }

    public String getCreat_time() {
        return creat_time;
    }
}
