/*
 * Holds eight String values, each with a setter that stores its argument as given and a getter
 * that returns it. No field is validated or converted, and all are null until set. Instances can
 * be serialized, which makes this type usable as the element of the Detail list in
 * GetCapitalListBean.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class CapitalDetail implements Serializable {
    String id;
    String createTime;
    /**
     * createMonth is kept apart from createTime and is never derived from it, so a caller that
     * sets one must keep the other consistent itself.
     */
    String createMonth;
    /**
     * amount is stored as text; a value like "-30.00" is returned verbatim and must be parsed
     * before any sum or sign test.
     */
    String amount;
    String sourceTypeID;
    String sourceName;
    String sourcePic;
    String o_dh;

    public void setO_dh(String o_dh) {
        this.o_dh = o_dh;
    }

    public String getO_dh() {
        return o_dh;
    }

    public void setSourcePic(String sourcePic) {
        this.sourcePic = sourcePic;
    }

    public String getSourcePic() {
        return sourcePic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateMonth(String createMonth) {
        this.createMonth = createMonth;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSourceTypeID(String sourceTypeID) {
        this.sourceTypeID = sourceTypeID;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateMonth() {
        return createMonth;
    }

    public String getAmount() {
        return amount;
    }

    public String getSourceTypeID() {
        return sourceTypeID;
    }

    public String getSourceName() {
        return sourceName;
    }
}
