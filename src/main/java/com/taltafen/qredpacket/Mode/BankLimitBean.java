/*
 * Wraps a single String, contents, which the setter stores and the getter returns unchanged; it is
 * null until set.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class BankLimitBean implements Serializable {
    String contents;


    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
