/*
 * Holds twelve String values behind setters that store each argument as given and getters that
 * return it. Nothing is parsed or validated, and every field is null until set. No accessor links
 * the sender fields to the receiver fields. Instances are Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class DetailBean implements Serializable {

    String id;
    String from_zh;
    String to_zh;
    String o_dh;
    /**
     * amount is kept as text; a value like "5.20" is returned exactly as stored and must be parsed
     * before any calculation.
     */
    String amount;
    String note;
    /**
     * tran_date and tran_time are two separate Strings; the bean never combines or checks them, so
     * a caller needing one timestamp must join them itself.
     */
    String tran_date;
    String tran_time;
    /**
     * The *_from and *_to pairs are set one field at a time; the bean does not keep a name and
     * image matched to the same side.
     */
    String img_from;
    String name_from;
    String img_to;
    String name_to;

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom_zh(String from_zh) {
        this.from_zh = from_zh;
    }

    public void setTo_zh(String to_zh) {
        this.to_zh = to_zh;
    }

    public void setO_dh(String o_dh) {
        this.o_dh = o_dh;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTran_date(String tran_date) {
        this.tran_date = tran_date;
    }

    public void setTran_time(String tran_time) {
        this.tran_time = tran_time;
    }

    public void setImg_from(String img_from) {
        this.img_from = img_from;
    }

    public void setName_from(String name_from) {
        this.name_from = name_from;
    }

    public void setImg_to(String img_to) {
        this.img_to = img_to;
    }

    public void setName_to(String name_to) {
        this.name_to = name_to;
    }

    public String getId() {
        return id;
    }

    public String getFrom_zh() {
        return from_zh;
    }

    public String getTo_zh() {
        return to_zh;
    }

    public String getO_dh() {
        return o_dh;
    }

    public String getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public String getTran_date() {
        return tran_date;
    }

    public String getTran_time() {
        return tran_time;
    }

    public String getImg_from() {
        return img_from;
    }

    public String getName_from() {
        return name_from;
    }

    public String getImg_to() {
        return img_to;
    }

    public String getName_to() {
        return name_to;
    }
}
