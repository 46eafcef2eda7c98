// Stand-in for the absent IM SDK (io.rong.*): a plain text message ("RC:TxtMsg").
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends ContentMessage {

    public TextMessage() {
    }

    public TextMessage(byte[] data) {
        decode(data);
    }

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.setContent(text);
        return m;
    }

    /** Bytes that are not JSON are the text itself. */
    @Override
    protected void decodeNotJson(byte[] data) {
        setContent(new String(data, UTF8));
    }
}
