// Stand-in for the absent IM SDK (io.rong.*): base of the messages that carry a file: its URI on this device and, once uploaded, its remote URI.
package io.rong.imlib.model;

import android.net.Uri;

public abstract class MediaMessageContent extends MessageContent {

    protected Uri localUri;
    protected Uri remoteUri;

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    /** The URI of an encoded string, or null. */
    protected static Uri uri(String s) {
        return s == null ? null : Uri.parse(s);
    }
}
