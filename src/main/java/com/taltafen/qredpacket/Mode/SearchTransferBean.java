/*
 * Groups transfer details under one month string, together with a selection flag that starts true
 * on each new instance.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @name 转账记录bean
 */
public class SearchTransferBean implements Serializable {
     boolean isChoose = true;
     String month;
     /**
      * Stored and returned by reference, and null until setDetail is called.
      */
     ArrayList<DetailBean > Detail ;

    public void setChoose(boolean ischoose){
        isChoose=ischoose;
    }

    public boolean isChoose(){
        return isChoose;
    }
     public void setMonth(String month) {
        this.month = month;
    }


    public void setDetail(ArrayList<DetailBean> detail) {
        Detail = detail;
    }

    public String getMonth() {
        return month;
    }

    public ArrayList<DetailBean> getDetail() {
        return Detail;
    }


}
