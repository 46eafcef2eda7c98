/*
 * Holds the setup data for a group page: prodID, maxMemberCount, rechargeTime, a list of DTdict
 * entries and a list of note lines. Setters and getters pass values through unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 升级群/分群页面初始化
 */
public class InitGroupUpgradeBean implements Serializable {

    String prodID;
    /**
     * maxMemberCount is text, so comparing it with a member count requires parsing.
     */
    String maxMemberCount;
    String rechargeTime;
    ArrayList<DTdict> dt_dict;
    /**
     * Both list fields start as null until set, unlike HistoryRedPacketBean's items, so callers
     * must check them before iterating.
     */
    ArrayList<String> note;

    public void setProdID(String prodID) {
        this.prodID = prodID;
    }

    public String getProdID() {
        return prodID;
    }

    public void setMaxMemberCount(String maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public void setDt_dict(ArrayList<DTdict> dt_dict) {
        this.dt_dict = dt_dict;
    }

    public void setNote(ArrayList<String> note) {
        this.note = note;
    }

    public String getMaxMemberCount() {
        return maxMemberCount;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public ArrayList<DTdict> getDt_dict() {
        return dt_dict;
    }

    public ArrayList<String> getNote() {
        return note;
    }
}
