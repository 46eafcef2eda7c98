/*
 * Response wrapper for a group lookup: an int code plus a nested ResultEntity holding the group's
 * id, name, portrait, member counts, owner, setting flags and times. Each accessor only stores or
 * returns its own field, so callers read code first and then result, which stays null unless
 * setResult was called. Nearly every setting is kept as a String, so callers compare with equals
 * against values such as "0" or "1" and parse numbers themselves.
 */
package cn.rongcloud.im.server.response;

import java.io.Serializable;

public class GetGroupInfoResponse {

    /**
     * Primitive int, so it reads 0 when never set; this class does not fix what each code value
     * means.
     */
    private int code;
    /**
     * Null until setResult is called; check it before reading any group field.
     */
    private ResultEntity result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Static nested class, so it can be created without an outer instance; it implements
     * Serializable while the outer class does not, so a ResultEntity can be serialized on its own
     * but a whole GetGroupInfoResponse cannot.
     */
    public static class ResultEntity  implements Serializable {

        private String id;
        private String name;
        private String portraitUri;
        /**
         * Unlike maxMemberCount, this is an int that defaults to 0; comparing the two needs a
         * parse, e.g. Integer.parseInt("3000") gives 3000, so a memberCount of 2999 is 1 below it,
         * while a null or non-numeric string makes parseInt throw NumberFormatException.
         */
        private int memberCount;
        private String creatorId;  //群主id
        private String maxMemberCount;//3000 普通群 10000 网教群或小群
        private String type ;//普通群 1   网教群 2   小群 5
        /**
         * Flag fields from here down hold code strings rather than booleans; null means the field
         * was never set and is distinct from "0", so compare with "0".equals(value) to avoid a
         * NullPointerException.
         */
        private String bulletin;//是否屏蔽群公告  0-开启  1-屏蔽
        private String forbidden; //是否禁言  0-查看   1-禁言
        private String shake;//是否震动 0-查看 1-震动
        private String overdue;//有效时长  0-永久有效  1-7天  2-一个月  3-三个月  4-自定义
        private String viewFlag;//群可见权限  0-可查看   1-不可查看
        private String invitFlag;  //群邀请权限  0-群成员   1-禁止邀请
        private String nicknameFlag;//群成员查看昵称可见权限  0-可查看   1-不可查看
        private String selfCheck;//是否需要验证  0-不需要验证   1-需要验证
        private String isDismiss;//  1-已解散 0-未解散
        /**
         * Creation and modification times are plain strings; this class neither parses them nor
         * fixes their format.
         */
        private String ctime;
        private String mtime;
        private String rechargeTime;//计费起算时间
        private String isProhibit;// 禁言群成员  1-开启  0-关闭
        private String typeName;//  0普通群 1 附近群 2 企业群 3 手机联系人群 4 QQ好友群 5 网教群 6 微信好友群 7 同城群 8 讨论组群 9 聊天室群
        /**
         * Role codes are strings too, so "1".equals(getRole()) tests for the owner and returns
         * false rather than throwing when role is null.
         */
        private String role;// 群主1  管理员2 群成员3 禁言用户4
        private String allowInvit;//邀请好友权限0-开启 1-关闭
        private String allowQRcode;//二维码加群0-开启 1-关闭

        /**
         * Accessors below come in get/set pairs in no set order; each pair touches only its own
         * field, so setting one flag never changes another.
         */
        public String getAllowInvit() {
            return allowInvit;
        }

        public void setAllowInvit(String allowInvit) {
            this.allowInvit = allowInvit;
        }

        public String getIsProhibit() {
            return isProhibit;
        }

        public void setIsProhibit(String isProhibit) {
            this.isProhibit = isProhibit;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setAllowQRcode(String allowQRcode) {
            this.allowQRcode = allowQRcode;
        }

        public String getAllowQRcode() {
            return allowQRcode;
        }

        public void setRechargeTime(String rechargeTime) {
            this.rechargeTime = rechargeTime;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getRole() {
            return role;
        }

        public void setMaxMemberCount(String maxMemberCount) {
            this.maxMemberCount = maxMemberCount;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public void setForbidden(String forbidden) {
            this.forbidden = forbidden;
        }

        public void setShake(String shake) {
            this.shake = shake;
        }

        public void setOverdue(String overdue) {
            this.overdue = overdue;
        }

        public void setViewFlag(String viewFlag) {
            this.viewFlag = viewFlag;
        }

        public void setInvitFlag(String invitFlag) {
            this.invitFlag = invitFlag;
        }

        public void setNicknameFlag(String nicknameFlag) {
            this.nicknameFlag = nicknameFlag;
        }

        public void setSelfCheck(String selfCheck) {
            this.selfCheck = selfCheck;
        }

        public void setIsDismiss(String isDismiss) {
            this.isDismiss = isDismiss;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getMaxMemberCount() {
            return maxMemberCount;
        }

        public String getType() {
            return type;
        }

        public String getBulletin() {
            return bulletin;
        }

        public String getForbidden() {
            return forbidden;
        }

        public String getShake() {
            return shake;
        }

        public String getOverdue() {
            return overdue;
        }

        public String getViewFlag() {
            return viewFlag;
        }

        public String getInvitFlag() {
            return invitFlag;
        }

        public String getNicknameFlag() {
            return nicknameFlag;
        }

        public String getSelfCheck() {
            return selfCheck;
        }

        public String getIsDismiss() {
            return isDismiss;
        }

        public String getCtime() {
            return ctime;
        }

        public String getMtime() {
            return mtime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public String getCreatorId() {
            return creatorId;
        }
    }
}
