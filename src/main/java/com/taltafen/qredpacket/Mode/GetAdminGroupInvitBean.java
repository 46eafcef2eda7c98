/*
 * Holds eighteen String values with setters that store each argument unchanged and getters that
 * return it. Every field starts null, nothing is validated, and no accessor derives one field from
 * another. Instances are Serializable, so a full record can be written and read back.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetAdminGroupInvitBean implements Serializable {
    /**
     * Package-private fields let classes in this package assign values directly, without going
     * through the setters.
     */
    String id;
    String gid;
    String u_zh;
    String invitator;
    /**
     * applyStatus and ownerStatus are two independent Strings; the bean keeps no combined state
     * and never checks that they agree.
     */
    String applyStatus;
    String ownerStatus;
    /**
     * createTime and updateTime are plain text; nothing parses them or enforces that the update
     * follows the creation.
     */
    String createTime;
    String updateTime;
    String note;
    String reason;
    /**
     * handler and handlerName are set separately, so one can be filled while the other stays null.
     */
    String handler;
    /**
     * typeID is a String, not a number, so callers must compare it with equals on the exact stored
     * text.
     */
    String typeID;
    String g_name;
    String u_name;
    String u_headimgurl;
    /**
     * invit_name and invit_avg are kept apart from invitator; the bean does not keep them in step
     * when invitator changes.
     */
    String invit_name;
    String invit_avg;
    String handlerName;

    public void setId(String id) {
        this.id = id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setInvitator(String invitator) {
        this.invitator = invitator;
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

    public void setNote(String note) {
        this.note = note;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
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

    public void setInvit_name(String invit_name) {
        this.invit_name = invit_name;
    }

    public void setInvit_avg(String invit_avg) {
        this.invit_avg = invit_avg;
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

    public String getInvitator() {
        return invitator;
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

    public String getNote() {
        return note;
    }

    public String getReason() {
        return reason;
    }

    public String getHandler() {
        return handler;
    }

    public String getTypeID() {
        return typeID;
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

    public String getInvit_name() {
        return invit_name;
    }

    public String getInvit_avg() {
        return invit_avg;
    }

    public String getHandlerName() {
        return handlerName;
    }
}
