// Stand-in for the absent IM SDK (io.rong.*): the customised kit's award/broadcast message ("BJ:Msg"); its extra is BJMessageData JSON.
package io.rong.imkit.message;

import io.rong.imlib.MessageTag;
import io.rong.message.ContentMessage;

@MessageTag(value = "BJ:Msg", flag = MessageTag.ISCOUNTED)
public class BJMessage extends ContentMessage {

    public BJMessage() {
    }

    public BJMessage(byte[] data) {
        decode(data);
    }

    public static BJMessage obtain(String content, String extra) {
        BJMessage m = new BJMessage();
        m.setContent(content);
        m.setExtra(extra);
        return m;
    }
}
