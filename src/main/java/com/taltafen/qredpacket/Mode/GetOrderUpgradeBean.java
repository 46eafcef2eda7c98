/*
 * Groups a month label with its list of ImproveDetail records and a selection flag. Unlike most
 * sibling beans, it does not implement Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.util.ArrayList;

/**
 * 订单升级
 */
public class GetOrderUpgradeBean {

    String month;
    ArrayList<ImproveDetail> Detail;


    /**
     * Starts true, so a new group counts as chosen until setChoose(false) is called.
     */
    boolean isChoose = true;

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDetail(ArrayList<ImproveDetail> Detail) {
        this.Detail = Detail;
    }

    public ArrayList<ImproveDetail> getDetail() {
        return Detail;
    }

    public String getMonth() {
        return month;
    }
}
