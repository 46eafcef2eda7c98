/*
 * Holds five strings, a user name, a gid, a business card, a description and a type, each set and
 * read independently; none is checked, so null or empty values pass through as given.
 */
package cn.rongcloud.im.server.response;

public class CardMessageData {
    String userName;
    String gid;
    String businessCard;
    String desc;
    /**
     * type is a free string; this class gives it no meaning or allowed set of values.
     */
    String type;

    public void setBusinessCard(String businessCard) {
        this.businessCard = businessCard;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBusinessCard() {
        return businessCard;
    }

    public String getUserName() {
        return userName;
    }

    public String getGid() {
        return gid;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }
}
