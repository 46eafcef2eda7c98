/*
 * Pairs two strings, u_zh and state, with setters and getters that store and return them
 * unchanged, null included.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 获取消息屏蔽的群列表
 */
public class GetMsgBlockGroupBean implements Serializable{

    String u_zh;
    String state;

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getState() {
        return state;
    }
}
