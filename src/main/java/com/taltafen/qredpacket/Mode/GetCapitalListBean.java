/*
 * Holds a month label, two amount Strings, a list of CapitalDetail records and a selection flag.
 * The list getter returns the stored list itself, so changes made through it show up in this bean.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCapitalListBean implements Serializable {
    String month;
    /**
     * inAmount and outAmount are stored text and are never computed from the Detail list, so the
     * caller must keep them consistent with it.
     */
    String inAmount;
    String outAmount;
    /**
     * Detail is capitalised, yet the accessors define a property named detail, so mapping by field
     * name and mapping by accessor see different names.
     */
    ArrayList<CapitalDetail> Detail;
    /**
     * isChoose starts true, unlike the other flags in this package, which start false.
     */
    boolean isChoose = true;

    public String getInAmount() {
        return inAmount;
    }

    public String getOutAmount() {
        return outAmount;
    }

    public void setInAmount(String inAmount) {
        this.inAmount = inAmount;
    }

    public void setOutAmount(String outAmount) {
        this.outAmount = outAmount;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDetail(ArrayList<CapitalDetail> detail) {
        Detail = detail;
    }

    public String getMonth() {
        return month;
    }

    public ArrayList<CapitalDetail> getDetail() {
        return Detail;
    }
}
