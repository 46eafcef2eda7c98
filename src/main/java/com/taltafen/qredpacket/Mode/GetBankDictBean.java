/*
 * Holds three String values with setters that store each argument unchanged and getters that
 * return it. All three are null until set, and the class is Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetBankDictBean implements Serializable {
    String param1;
    String codeName;
    String u_pic;

    public String getU_pic() {
        return u_pic;
    }

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }

    public String getParam1() {
        return param1;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }
}
