/*
 * Holds one detail record as seven strings: id, create_time, createMonth, total_pay, prod_id,
 * prod_name and sourcePic. It is the element type of GetOrderUpgradeBean's Detail list.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 基础详情
 */
public class ImproveDetail implements Serializable {
    String id;
    String create_time;
    /**
     * createMonth is stored apart from create_time, and nothing derives one from the other, so the
     * two can disagree if they are set inconsistently.
     */
    String createMonth;
    /**
     * total_pay is text, so summing records means parsing each value first.
     */
    String total_pay;
    String prod_id;
    String prod_name;
    String sourcePic;

    public String getSourcePic() {
        return sourcePic;
    }

    public void setSourcePic(String sourcePic) {
        this.sourcePic = sourcePic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreateMonth(String createMonth) {
        this.createMonth = createMonth;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    public String getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreateMonth() {
        return createMonth;
    }

    public String getTotal_pay() {
        return total_pay;
    }

    public String getProd_id() {
        return prod_id;
    }

    public String getProd_name() {
        return prod_name;
    }
}
