/*
 * Groups a name with a list of Friend entries and a collapse flag. The class does not implement
 * Serializable, unlike most of its neighbours.
 */
package com.taltafen.qredpacket.Mode;

import cn.rongcloud.im.db.Friend;

import java.util.ArrayList;

public class FriendshipAllBygroupBean {

    String groupName;
    /**
     * The list starts empty, so getFriendlist never returns null unless setFriendlist(null) is
     * called. The getter hands back the stored list itself, so adding to the returned list changes
     * this bean.
     */
    ArrayList<Friend> friendlist = new ArrayList<>();
    /**
     * isClose starts false; isClose and setClose expose it as a boolean property named close.
     */
    boolean isClose = false;

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public ArrayList<Friend> getFriendlist() {
        return friendlist;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setFriendlist(ArrayList<Friend> friendlist) {
        this.friendlist = friendlist;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
