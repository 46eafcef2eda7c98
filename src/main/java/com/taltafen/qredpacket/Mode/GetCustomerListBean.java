/*
 * Holds a workingTime String and a list of LUser entries, both null until set. Each setter stores
 * the reference it is given, and each getter returns it.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCustomerListBean implements Serializable {
    String workingTime;
    /**
     * l_User is stored by reference; changes a caller makes to the list after setL_User are
     * visible through getL_User.
     */
    ArrayList<LUser> l_User;

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public void setL_User(ArrayList<LUser> l_User) {
        this.l_User = l_User;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public ArrayList<LUser> getL_User() {
        return l_User;
    }
}
