/*
 * Holds the same contact fields as PhoneBookEntry except pname, as a plain Serializable object
 * that is not mapped to any table. With only the empty constructor, values come in through the
 * setters or the public fields, and standard Java serialization can write the object out.
 */
package com.taltafen.qredpacket.database;

import java.io.Serializable;

public class PhoneBookEntry1 implements Serializable {

    public String u_zh;
    public String u_sj;
    public String  u_headimgurl;
    public String u_name;
    public String avatar;
    /**
     * Like every field here, friend is public and also has a getter and setter, so either way of
     * access reaches the same value.
     */
    public String friend;

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setU_sj(String u_sj) {
        this.u_sj = u_sj;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getU_sj() {
        return u_sj;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public PhoneBookEntry1() {
    }


}
