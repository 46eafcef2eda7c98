/*
 * Describes one group application record as thirteen strings. The fields cover the invitator, the
 * user (u_zh, u_name, u_headimgurl), the group (gid, g_name), two status fields, create and update
 * times, and the handler with its display name. Each field has a setter and a getter that pass
 * values through unchanged, so a field that was never set reads as null.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 群主处理添加申请
 */
public class GetOwnerGroupInvitBean implements Serializable{

    String id;
    String invitator;
    String gid;
    String u_zh;
    String u_name;
    String u_headimgurl;
    /**
     * applyStatus and ownerStatus are independent strings. Nothing here ties one to the other or
     * limits their values, so callers must interpret each one themselves.
     */
    String applyStatus;
    String createTime;
    /**
     * Nothing in the bean changes this as the record changes; it holds whatever the last
     * setUpdateTime call gave, or null.
     */
    String updateTime;
    /**
     * handler and handlerName are set separately, so one can be filled while the other is still
     * null.
     */
    String handler;
    String handlerName;
    String g_name;
    String ownerStatus;

    public void setInvitator(String invitator) {
        this.invitator = invitator;
    }

    /**
     * Returns the stored string as it is, or null if setInvitator was never called.
     */
    public String getInvitator() {
        return invitator;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setOwnerStatus(String ownerStatus) {
        this.ownerStatus = ownerStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getId() {
        return id;
    }

    public String getGid() {
        return gid;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getOwnerStatus() {
        return ownerStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getHandler() {
        return handler;
    }

    public String getG_name() {
        return g_name;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getHandlerName() {
        return handlerName;
    }
}
