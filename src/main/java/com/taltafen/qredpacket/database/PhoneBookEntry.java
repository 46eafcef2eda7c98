/*
 * Persists one contact row through ActiveAndroid: the class maps to the table PhoneBookEntry,
 * keyed by an "_id" column, and each annotated public field becomes one column. Rows are filled by
 * the seven-argument constructor or by the setters, then stored or loaded through the inherited
 * Model methods.
 */
package com.taltafen.qredpacket.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PhoneBookEntry",id = "_id")
public class PhoneBookEntry extends Model {

    /**
     * Column names start with capitals while the fields are lower case, so raw queries and where
     * clauses must use the names in the annotations, not the field names.
     */
    @Column(name = "U_zh")
    public String u_zh;
    @Column(name = "U_sj")
    public String u_sj;
    @Column(name ="U_headimgurl" )
    public String u_headimgurl;
    @Column(name = "U_name")
    public String u_name;
    @Column(name = "Avatar")
    public String avatar;

    @Column(name = "pname")
    public String pname;

    @Column(name = "friend")
    public String friend;

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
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

    /**
     * ActiveAndroid builds instances through this no-argument constructor when it loads rows, then
     * fills the fields from the columns.
     */
    public PhoneBookEntry(){
    }
    /**
     * The argument order differs from the field order only at the end, where avatar comes before
     * pname and friend, so callers must keep to this order.
     */
    public PhoneBookEntry(String u_zh, String u_sj, String u_headimgurl, String u_name, String avatar,String pname,String friend) {
        this.u_zh = u_zh;
        this.u_sj = u_sj;
        this.u_headimgurl = u_headimgurl;
        this.u_name = u_name;
        this.avatar = avatar;
        this.pname = pname;
        this.friend = friend;
    }

}
