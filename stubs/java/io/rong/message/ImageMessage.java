// Stand-in for the absent IM SDK (io.rong.*): an image message ("RC:ImgMsg") with thumbnail, local and remote URIs.
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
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

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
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
        JSONObject json = new JSONObject();
        try {
            if (thumUri != null) {
                json.put("thumUri", thumUri.toString());
            }
            if (localUri != null) {
                json.put("localPath", localUri.toString());
            }
            if (remoteUri != null) {
                json.put("imageUri", remoteUri.toString());
            }
            if (extra != null) {
                json.put("extra", extra);
            }
            putBaseFields(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF8);
    }

    @Override
    public void decode(byte[] data) {
        super.decode(data);
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            thumUri = uri(json.optString("thumUri", null));
            localUri = uri(json.optString("localPath", null));
            remoteUri = uri(json.optString("imageUri", null));
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Uri uri(String s) {
        return s == null ? null : Uri.parse(s);
    }
}
