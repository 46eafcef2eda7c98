/*
 * Lazily created shared holder. getInstance is synchronized, so concurrent first calls get the
 * same instance, and friendInfo stays set until it is overwritten.
 */
package com.taltafen.qredpacket.Mode;

import cn.rongcloud.im.db.GroupMember;

/**
 * 在“@成员”搜索页与选择页之间传递选中的群成员
 */
public class GroupMemberInfoModel {

    private static GroupMemberInfoModel instance;

    public GroupMember friendInfo;

    public static synchronized GroupMemberInfoModel getInstance() {
        if (instance == null) {
            instance = new GroupMemberInfoModel();
        }
        return instance;
    }
}
