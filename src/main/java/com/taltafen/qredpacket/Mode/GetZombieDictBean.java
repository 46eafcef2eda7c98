/*
 * Pairs a codeName with a param1 value. Both start as null and pass through the setters and
 * getters unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 获取默认丧尸字典
 */
public class GetZombieDictBean implements Serializable{

    String codeName;
    String param1;

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getParam1() {
        return param1;
    }

    public String getCodeName() {
        return codeName;
    }
}
