// Stand-in for the absent IM SDK (io.rong.*): an animated GIF message ("RC:GIFMsg").
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends MessageContent {

    private Uri localUri;
    private Uri remoteUri;
    private long gifDataSize;

    public GIFMessage() {
    }

    public GIFMessage(byte[] data) {
        decode(data);
    }

    public static GIFMessage obtain(Uri localUri) {
        GIFMessage m = new GIFMessage();
        m.localUri = localUri;
        if (localUri != null && "file".equals(localUri.getScheme())) {
            m.gifDataSize = new java.io.File(localUri.getPath()).length();
        }
        return m;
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

    public long getGifDataSize() {
        return gifDataSize;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (localUri != null) {
                json.put("localPath", localUri.toString());
            }
            if (remoteUri != null) {
                json.put("remoteUrl", remoteUri.toString());
            }
            json.put("gifDataSize", gifDataSize);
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
            localUri = ImageMessage.uri(json.optString("localPath", null));
            remoteUri = ImageMessage.uri(json.optString("remoteUrl", null));
            gifDataSize = json.optLong("gifDataSize");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
