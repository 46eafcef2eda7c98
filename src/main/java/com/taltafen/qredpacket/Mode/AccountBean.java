/*
 * One remembered login account. HomeActivity parses a list of these from the AccountList
 * preference and shows nickname, falling back to u_name, with u_headimgurl as the avatar. It is
 * Serializable, so instances can be put into intents and bundles.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 本机记住的登录账号（以 JSON 列表存在偏好 AccountList 中）
 */
public class AccountBean implements Serializable {

    String u_name;
    String pwd;
    String u_headimgurl;
    String nickname;
    String hhNo;

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHhNo(String hhNo) {
        this.hhNo = hhNo;
    }
}
