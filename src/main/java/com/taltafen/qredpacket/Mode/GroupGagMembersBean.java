/*
 * Describes one entry of a group's mute list as five strings. It shares gid, u_zh and portraitUri
 * with GroupGagAddBean, but it holds the member's name as nickname rather than u_name.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 禁言中 群成员  包含 群主
 */
public class GroupGagMembersBean implements Serializable {

    String gid;
    String u_zh;
    String nickname;
    /**
     * keep_silence is free text, and nothing here limits its values, so callers decide how to read
     * it.
     */
    String keep_silence;
    String portraitUri;

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setKeep_silence(String keep_silence) {
        this.keep_silence = keep_silence;
    }

    public String getGid() {
        return gid;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getNickname() {
        return nickname;
    }

    public String getKeep_silence() {
        return keep_silence;
    }
}
