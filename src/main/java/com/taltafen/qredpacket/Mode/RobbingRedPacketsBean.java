/*
 * Holds the details of one red packet. It has u_name and u_headimgurl, receiver_name and
 * receiver_head, id, gid, typeID and r_name, the counts r_number and rec_number, amount and
 * amountTotal, and the flags mine, robFlag and stopFlag. It also holds seconds and a list of
 * DTItem entries. Every field except that list is a string, and all values pass through setters
 * and getters unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 进群后，抢红包详情
 */
public class RobbingRedPacketsBean implements Serializable {

    String receiver_name;
    String receiver_head;
    String gid;
    String typeID;
    /**
     * mine, robFlag and stopFlag are independent strings. The bean does not combine them, so
     * callers must read each one on its own.
     */
    String mine;
    String robFlag;

    /**
     * seconds is text, so any timing use needs the caller to parse it first.
     */
    String seconds;
    String id;
    String r_name;
    String amount;
    String u_headimgurl;
    String u_name;
    /**
     * r_number and rec_number are stored apart, and nothing here compares them or keeps them
     * consistent.
     */
    String r_number;
    String rec_number;
    String stopFlag;//抢红包结束标记
    /**
     * amountTotal is separate from amount and is not summed from dt_item here.
     */
    String amountTotal;
    /**
     * Starts as null, and getDt_item returns the stored list itself, so a caller must check for
     * null, and any change the caller makes is seen through the bean.
     */
    ArrayList<DTItem> dt_item;

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public void setReceiver_head(String receiver_head) {
        this.receiver_head = receiver_head;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_head() {
        return receiver_head;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getMine() {
        return mine;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public String getRobFlag() {
        return robFlag;
    }

    public void setRobFlag(String robFlag) {
        this.robFlag = robFlag;
    }

    public void setAmountTotal(String amountTotal) {
        this.amountTotal = amountTotal;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }

    public void setStopFlag(String stopFlag) {
        this.stopFlag = stopFlag;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setR_number(String r_number) {
        this.r_number = r_number;
    }

    public void setRec_number(String rec_number) {
        this.rec_number = rec_number;
    }

    public void setDt_item(ArrayList<DTItem> dt_item) {
        this.dt_item = dt_item;
    }

    public String getId() {
        return id;
    }

    public String getR_name() {
        return r_name;
    }

    public String getStopFlag() {
        return stopFlag;
    }

    public String getAmount() {
        return amount;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public String getR_number() {
        return r_number;
    }

    public String getRec_number() {
        return rec_number;
    }

    public ArrayList<DTItem> getDt_item() {
        return dt_item;
    }
}
