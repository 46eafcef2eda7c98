// Stand-in for the absent IM SDK (io.rong.*): the customised kit's award/broadcast message ("BJ:Msg"); its extra is BJMessageData JSON.
package io.rong.imkit.message;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "BJ:Msg", flag = MessageTag.ISCOUNTED)
public class BJMessage extends MessageContent {

    private String content;
    private String extra;

    public BJMessage() {
    }

    public BJMessage(byte[] data) {
        decode(data);
    }

    public static BJMessage obtain(String content, String extra) {
        BJMessage m = new BJMessage();
        m.content = content;
        m.extra = extra;
        return m;
    }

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
            content = json.optString("content", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
