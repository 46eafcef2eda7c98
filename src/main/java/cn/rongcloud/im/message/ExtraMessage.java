package cn.rongcloud.im.message;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

/**
 * Base of the app's own message types: a summary text (content) and a JSON payload (extra, one of
 * the *MessageData classes in server.response), encoded as {"content","extra"} JSON.
 */
public abstract class ExtraMessage extends MessageContent {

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
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("extra", extra);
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
            content = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            // Not JSON: content and extra stay null.
        }
    }
}
