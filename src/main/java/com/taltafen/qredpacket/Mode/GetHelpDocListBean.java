/*
 * Holds one help document entry as ten string fields that can only be read through getters. There
 * are no setters, so values reach the fields only through direct access from this package or by
 * reflection, and each field stays null until then.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetHelpDocListBean implements Serializable{

    String id;
    String title;
    String describe;
    String createdate;
    String contents;
    String typeid;
    String cateid;
    String pic;
    /**
     * Unlike its sibling fields, this name starts with a capital letter, and getThumbnail returns
     * it.
     */
    String Thumbnail;
    String click;

    public String getCreatedate() {
        return createdate;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getContents() {
        return contents;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getCateid() {
        return cateid;
    }

    public String getPic() {
        return pic;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public String getClick() {
        return click;
    }
}
