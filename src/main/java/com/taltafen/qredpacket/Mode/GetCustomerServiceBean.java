/*
 * Holds four String values with plain setters and getters. Each setter stores its argument
 * unchanged, each getter returns it, and all fields start null. The class is Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetCustomerServiceBean implements Serializable {
    String param1;
    String codeName;
    String param2;
    String pic1;

    public String getParam1() {
        return param1;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getParam2() {
        return param2;
    }

    public String getPic1() {
        return pic1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }



}
