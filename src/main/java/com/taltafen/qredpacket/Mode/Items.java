/*
 * Holds one record of HistoryRedPacketBean's items list as eight strings: r_id, typeID, typeName,
 * r_name, amount, createTime, note and u_name. All of them pass through setters and getters
 * unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * items历史红包内的
 */
public class Items implements Serializable {

    String r_id;
    /**
     * typeID and typeName are set separately, and nothing keeps them in step.
     */
    String typeID;
    String typeName;
    String r_name;
    /**
     * This is a per-record text amount, and HistoryRedPacketBean's totalAmount is not computed
     * from it anywhere in these beans.
     */
    String amount;
    String createTime;
    String note;
    String u_name;

    public String getR_id() {
        return r_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_name() {
        return u_name;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getR_name() {
        return r_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNote() {
        return note;
    }
}
