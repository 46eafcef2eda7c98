/*
 * Lazy singleton holding the groupMember list by reference. A reader gets whatever list was last
 * stored, or null before any write.
 */
package com.taltafen.qredpacket.Mode;

import java.util.List;

import cn.rongcloud.im.db.GroupMember;

/**
 * 传递刚被移出群的成员
 */
public class GroupMemberModel {

    private static GroupMemberModel instance;

    public List<GroupMember> groupMember;

    public static synchronized GroupMemberModel getInstance() {
        if (instance == null) {
            instance = new GroupMemberModel();
        }
        return instance;
    }
}
