// Stand-in for the absent IM SDK (io.rong.*): what a user and a group both show: a name and a portrait.
package io.rong.imlib.model;

import android.net.Uri;

public abstract class NamedPortrait {

    private String name;
    private Uri portraitUri;

    protected NamedPortrait(String name, Uri portraitUri) {
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }
}
