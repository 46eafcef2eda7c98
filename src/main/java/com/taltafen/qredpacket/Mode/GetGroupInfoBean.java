/*
 * Holds seventeen String values with setters that store each argument unchanged and getters that
 * return it. Every field is null until set, and nothing checks formats or how fields relate.
 * Several fields read like switches but stay Strings, so callers must compare their text rather
 * than use them as booleans. Instances are Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetGroupInfoBean implements Serializable {

    /**
     * id and gid are separate fields; the bean never copies one into the other, so both must be
     * set when both are needed.
     */
    String id;
    String g_name;
    String g_desc;
    /**
     * mtime and ctime are stored as text with no parsing, and nothing enforces that one follows
     * the other.
     */
    String mtime;
    String ctime;
    String avatar;
    String u_headimgurl;
    /**
     * forbidden, shake, overdue and the other flag-like fields are Strings, so an unset value
     * reads as null instead of false; callers should guard against null before comparing with
     * equals.
     */
    String forbidden;
    String gid;
    String shake;
    String overdue;
    String viewFlag;
    /**
     * maxMemberCount is a String, so a limit such as "500" must be parsed before comparing it with
     * a member count.
     */
    String maxMemberCount;
    String prodID;
    String invitFlag;
    String selfCheck;
    String nicknameFlag;

    public void setNicknameFlag(String nicknameFlag) {
        this.nicknameFlag = nicknameFlag;
    }

    public String getNicknameFlag() {
        return nicknameFlag;
    }

    public void setSelfCheck(String selfCheck) {
        this.selfCheck = selfCheck;
    }

    public String getSelfCheck() {
        return selfCheck;
    }

    public void setInvitFlag(String invitFlag) {
        this.invitFlag = invitFlag;
    }

    public String getInvitFlag() {
        return invitFlag;
    }

    public String getMaxMemberCount() {
        return maxMemberCount;
    }

    public String getProdID() {
        return prodID;
    }

    public void setMaxMemberCount(String maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public void setProdID(String prodID) {
        this.prodID = prodID;
    }

    public String getViewFlag() {
        return viewFlag;
    }

    public void setViewFlag(String viewFlag) {
        this.viewFlag = viewFlag;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getShake() {
        return shake;
    }

    public void setShake(String shake) {
        this.shake = shake;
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

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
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

    public String getCtime() {
        return ctime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getForbidden() {
        return forbidden;
    }

    public String getGid() {
        return gid;
    }
}
