// Stand-in for the absent IM SDK (io.rong.*): an image message ("RC:ImgMsg") with thumbnail, local and remote URIs.
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {

    private Uri thumUri;
    private String extra;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        decode(data);
    }

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumbUri;
        m.localUri = localUri;
        return m;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    /** The best URI to show: remote, else local, else thumbnail. */
    public Uri getMediaUrl() {
        return remoteUri != null ? remoteUri : localUri != null ? localUri : thumUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        // The thumbnail goes out as its URI text under "thumUri"; the SDK's ImageMessage sends the
        // thumbnail's Base64 bytes under "content" along with a full-image flag.
        return encodeJson("thumUri", thumUri, "localPath", localUri, "imageUri", remoteUri, "extra", extra);
    }

    @Override
    public void decode(byte[] data) {
        JSONObject json = decodeJson(data, false);
        thumUri = uri(json.optString("thumUri", null));
        localUri = uri(json.optString("localPath", null));
        remoteUri = uri(json.optString("imageUri", null));
        extra = json.optString("extra", null);
    }
}
