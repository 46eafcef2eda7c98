/*
 * Holds two independent lists, l_groupMy and l_groupAll, both null until set. Each setter stores
 * the reference it receives, and each getter returns that same list.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGroupListOfUserBean implements Serializable {
    /**
     * Nothing keeps the two lists consistent with each other; filling one leaves the other
     * unchanged.
     */
    ArrayList<LgroupMy> l_groupMy;
    ArrayList<LgroupAll> l_groupAll;

    public void setL_groupAll(ArrayList<LgroupAll> l_groupAll) {
        this.l_groupAll = l_groupAll;
    }

    public void setL_groupMy(ArrayList<LgroupMy> l_groupMy) {
        this.l_groupMy = l_groupMy;
    }

    public ArrayList<LgroupAll> getL_groupAll() {
        return l_groupAll;
    }

    public ArrayList<LgroupMy> getL_groupMy() {
        return l_groupMy;
    }
}
