/*
 * Read-only option; the amount is kept as a String with only a getter.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 充值金额选项，param2 为金额（元）
 */
public class Lamount implements Serializable {

    String param2;

    public String getParam2() {
        return param2;
    }
}
