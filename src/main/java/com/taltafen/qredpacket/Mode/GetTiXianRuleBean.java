/*
 * Carries a rule set as ten strings: amount, minimum, maximum, T0MaxAmount, T0Cost, T1Cost,
 * TOStartTime, TOEndTime, T0DF and note. The setters and getters store and return them as text, so
 * parsing numbers and times, and any range check, is left to the caller.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 提现规则
 */
public class GetTiXianRuleBean implements Serializable {

    String T0DF;
    String T0MaxAmount;
    /**
     * TOEndTime and TOStartTime are spelled with a capital letter O, while T0DF, T0MaxAmount,
     * T0Cost and T1Cost use a digit. Every accessor follows its own field's spelling.
     */
    String TOEndTime;
    String amount;
    /**
     * minimum and maximum are stored independently, and nothing here compares them or requires
     * minimum to stay at or below maximum.
     */
    String minimum;
    String maximum;
    String T0Cost;
    String T1Cost;
    String TOStartTime;
    String note;


    public void setT0DF(String T0DF) {
        this.T0DF = T0DF;
    }

    public String getT0DF() {
        return T0DF;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setT0MaxAmount(String T0MaxAmount) {
        this.T0MaxAmount = T0MaxAmount;
    }

    public String getT0MaxAmount() {
        return T0MaxAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }

    public void setT0Cost(String T0Cost) {
        this.T0Cost = T0Cost;
    }

    public void setT1Cost(String T1Cost) {
        this.T1Cost = T1Cost;
    }

    public void setTOStartTime(String TOStartTime) {
        this.TOStartTime = TOStartTime;
    }

    public void setTOEndTime(String TOEndTime) {
        this.TOEndTime = TOEndTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getMaximum() {
        return maximum;
    }

    public String getT0Cost() {
        return T0Cost;
    }

    public String getT1Cost() {
        return T1Cost;
    }

    public String getTOStartTime() {
        return TOStartTime;
    }

    public String getTOEndTime() {
        return TOEndTime;
    }
}
