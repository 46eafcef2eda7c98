/*
 * Holds three String values with plain setters and getters and no validation; each is null until
 * set. The class is Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class DescribeVerifyResultBean implements Serializable {

    /**
     * The field names start with a capital letter, while the accessors yield the properties bizId,
     * verifyStatus and statusName. Code that maps by field name and code that maps by accessor
     * therefore see different names.
     */
    String BizId;
    String VerifyStatus;
    String StatusName;

    public void setBizId(String BizId) {
        this.BizId = BizId;
    }

    public void setVerifyStatus(String VerifyStatus) {
        this.VerifyStatus = VerifyStatus;
    }

    public void setStatusName(String StatusName) {
        this.StatusName = StatusName;
    }

    public String getBizId() {
        return BizId;
    }

    public String getVerifyStatus() {
        return VerifyStatus;
    }

    public String getStatusName() {
        return StatusName;
    }
}
