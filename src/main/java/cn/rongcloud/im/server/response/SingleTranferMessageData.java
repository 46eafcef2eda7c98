/*
 * Holds the strings of a single transfer: its kind, amount, note, order number, a clicked marker
 * and the recipient's id and name, each set and read independently.
 */
package cn.rongcloud.im.server.response;

public class SingleTranferMessageData {
    String Transfer;//转账类型 0-转账 1-配资 2-借款
    /**
     * amount is text, so totals need parsing, e.g. new BigDecimal("12.50") keeps the two decimals
     * exactly where double arithmetic may not.
     */
    String amount;//转账金额
    String note;//转账备注
    String param;//订单号
    /**
     * click is a String rather than a boolean, so an unset null and an explicit value stay
     * distinguishable.
     */
    String click;//是否点击过
    String recipient;
    String recipientName;//接收人

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getTransfer() {
        return Transfer;
    }

    public String getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }

    public String getParam() {
        return param;
    }

    public String getClick() {
        return click;
    }

    public void setTransfer(String transfer) {
        Transfer = transfer;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
