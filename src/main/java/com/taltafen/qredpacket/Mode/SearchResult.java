/*
 * Holds the output of one search: the filter text plus lists of matching groups, friends and group
 * members. Each setter stores the reference it is given, so the caller and this object share the
 * same list, and any list stays null until its setter is called.
 */
package com.taltafen.qredpacket.Mode;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;

import java.util.List;

/**
 * @name 搜索结果数据实体类，包含好友、群组和群成员
 */
public class SearchResult {
    private List<Groups> mGroupList;
    private List<Friend> mFriendList;
    /**
     * The filter text is stored on its own, so nothing here keeps it in step with the lists.
     */
    private String filterStr;
    private List<GroupMember> mMemberInfos;

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }

    public String getFilterStr() {
        return filterStr;
    }

    public void setGroupList(List<Groups> list) {
        mGroupList = list;
    }

    public void setFriendList(List<Friend> list) {
        mFriendList = list;
    }

    public List<Groups> getGroupList() {
        return mGroupList;
    }

    public List<Friend> getFriendList() {
        return mFriendList;
    }

    public void setmMemberInfos(List<GroupMember> mMemberInfos) {
        this.mMemberInfos = mMemberInfos;
    }

    public List<GroupMember> getmMemberInfos() {
        return mMemberInfos;
    }
}
