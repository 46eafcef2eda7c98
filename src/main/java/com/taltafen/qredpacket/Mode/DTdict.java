/*
 * Holds five String values, each with a setter that stores the argument unchanged and a getter
 * that returns it. Every field starts as null. The class is Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class DTdict implements Serializable {
    String u_pic;
    String pic1;
    /**
     * param1 and param2 carry no type or format of their own; the bean keeps whatever text it
     * receives, and readers must interpret it themselves.
     */
    String param1;
    String param2;
    String codeName;

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getU_pic() {
        return u_pic;
    }

    public String getPic1() {
        return pic1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getCodeName() {
        return codeName;
    }
}
