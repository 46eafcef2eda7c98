/*
 * Holds three String values and a boolean selection flag, each with plain accessors. The Strings
 * start null and the flag starts false. Instances are Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class FriendGroupListBean implements Serializable {
    String id;
    String u_zh;
    String name;
    /**
     * isClick defaults to false. Because its accessors are isClick and setClick, JavaBeans-style
     * tools see a boolean property named click.
     */
    boolean isClick = false;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getName() {
        return name;
    }
}
