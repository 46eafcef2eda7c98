/*
 * Serializable wrapper for a single User; because User is also Serializable, the nested object is
 * serialized along with it.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class UserLoginBean implements Serializable {
        User m_UserInfo;

        public User getM_UserInfo() {
            return m_UserInfo;
        }

        public void setM_UserInfo(User m_UserInfo) {
            this.m_UserInfo = m_UserInfo;
        }
}
