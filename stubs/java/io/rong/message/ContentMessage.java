// Stand-in for the absent IM SDK (io.rong.*): base of the messages that carry a text (content) and a payload (extra), encoded as {"content","extra"} JSON.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

public abstract class ContentMessage extends MessageContent {

    private String content;
    private String extra;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        return encodeJson("content", content, "extra", extra);
    }

    @Override
    public void decode(byte[] data) {
        JSONObject json = decodeJson(data, true);
        if (json == null) {
            decodeNotJson(data);
            return;
        }
        content = json.optString("content", null);
        extra = json.optString("extra", null);
    }

    /** Bytes that are not JSON: refused, unless a subclass reads them otherwise. */
    protected void decodeNotJson(byte[] data) {
        throw new IllegalArgumentException("not a JSON message");
    }
}
