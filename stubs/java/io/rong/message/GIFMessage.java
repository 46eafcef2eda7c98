// Stand-in for the absent IM SDK (io.rong.*): an animated GIF message ("RC:GIFMsg").
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends MediaMessageContent {

    private long gifDataSize;

    public GIFMessage() {
    }

    public GIFMessage(byte[] data) {
        decode(data);
    }

    /**
     * Only the file size is read here; the SDK's GIFMessage also records the picture's width and
     * height.
     */
    public static GIFMessage obtain(Uri localUri) {
        GIFMessage m = new GIFMessage();
        m.localUri = localUri;
        if (localUri != null && "file".equals(localUri.getScheme())) {
            m.gifDataSize = new java.io.File(localUri.getPath()).length();
        }
        return m;
    }

    public long getGifDataSize() {
        return gifDataSize;
    }

    @Override
    public byte[] encode() {
        return encodeJson("localPath", localUri, "remoteUrl", remoteUri, "gifDataSize", gifDataSize);
    }

    @Override
    public void decode(byte[] data) {
        JSONObject json = decodeJson(data, false);
        localUri = uri(json.optString("localPath", null));
        remoteUri = uri(json.optString("remoteUrl", null));
        gifDataSize = json.optLong("gifDataSize");
    }
}
