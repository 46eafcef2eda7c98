/*
 * Mutable holder for six text fields: a main text, award info, and old and new values for red text
 * and for underlined text. No field is derived from another, so each getter returns exactly what
 * its setter last stored, or null.
 */
package cn.rongcloud.im.server.response;

public class BJMessageData {
    String Text;
    String AwardInfo;
    String RedTextOld;
    String RedTextNew;
    String UnderlineOld;
    String UnderlineNew;

    /**
     * Field names start in upper case, so the lower-case parameter does not shadow them and each
     * setter assigns without this.
     */
    public void setAwardInfo(String awardInfo) {
        AwardInfo = awardInfo;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setRedTextOld(String redTextOld) {
        RedTextOld = redTextOld;
    }

    public void setRedTextNew(String redTextNew) {
        RedTextNew = redTextNew;
    }

    public void setUnderlineOld(String underlineOld) {
        UnderlineOld = underlineOld;
    }

    public void setUnderlineNew(String underlineNew) {
        UnderlineNew = underlineNew;
    }

    public String getAwardInfo() {
        return AwardInfo;
    }

    public String getText() {
        return Text;
    }

    public String getRedTextOld() {
        return RedTextOld;
    }

    public String getRedTextNew() {
        return RedTextNew;
    }

    public String getUnderlineOld() {
        return UnderlineOld;
    }

    public String getUnderlineNew() {
        return UnderlineNew;
    }
}
