package com.taltafen.qredpacket.contract.groupavatar;

import com.taltafen.qredpacket.base.BaseView;

public interface GroupAvatarView extends BaseView {
    /** The group avatar was saved; url is its new address. */
    void onGroupAvatarUpdated(String url);
}
