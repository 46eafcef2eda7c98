/*
 * Groups a month label with a list of UserCashDetail entries and a selection flag. It has the same
 * shape as GetOrderUpgradeBean, but this class is Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列出用户交易详情
 */
public class GetUserCashListBean implements Serializable{

    String month;

    ArrayList<UserCashDetail> Detail;

    /**
     * Defaults to true, so every new month group starts selected.
     */
    boolean isChoose = true;

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setDetail(ArrayList<UserCashDetail> Detail) {
        this.Detail = Detail;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Returns the stored list itself rather than a copy, or null if setDetail was never called.
     */
    public ArrayList<UserCashDetail> getDetail() {
        return Detail;
    }

    public String getMonth() {
        return month;
    }

}
