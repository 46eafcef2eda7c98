// Stand-in for the absent IM SDK (io.rong.*): a group's id, name and portrait as the IM layer knows them.
package io.rong.imlib.model;

import android.net.Uri;

public class Group extends NamedPortrait {

    private String id;

    public Group(String id, String name, Uri portraitUri) {
        super(name, portraitUri);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
