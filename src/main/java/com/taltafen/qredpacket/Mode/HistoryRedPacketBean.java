/*
 * Summarises a red packet history. It holds header strings (u_headimgurl, u_name, luckCount,
 * totalAmount, counts) plus a list of Items records. Setters and getters pass values through
 * unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取历史红包
 */
public class HistoryRedPacketBean implements Serializable {

    String u_headimgurl;
    String luckCount;
    String u_name;
    /**
     * totalAmount and counts are text, and nothing here checks that they agree with the items
     * list.
     */
    String totalAmount;
    String counts;
    /**
     * Starts as an empty list, so getItems returns an empty list rather than null until setItems
     * replaces it; after setItems(null), it returns null.
     */
    ArrayList<Items> items = new ArrayList<>();

    public String getLuckCount() {
        return luckCount;
    }

    public void setLuckCount(String luckCount) {
        this.luckCount = luckCount;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getCounts() {
        return counts;
    }

    public ArrayList<Items> getItems() {
        return items;
    }
}
