// Stand-in for the absent IM SDK (io.rong.*): a group notification ("RC:GrpNtf"), the operation done on the group (Rename, Add, Kicked, ...) and its data; not stored here, as the kit stand-in has no row for it.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:GrpNtf", flag = MessageTag.NONE)
public class GroupNotificationMessage extends MessageContent {

    private String operation;
    private String data;

    public GroupNotificationMessage() {
    }

    public GroupNotificationMessage(byte[] bytes) {
        decode(bytes);
    }

    public static GroupNotificationMessage obtain(String operation, String data) {
        GroupNotificationMessage m = new GroupNotificationMessage();
        m.operation = operation;
        m.data = data;
        return m;
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] encode() {
        return encodeJson("operation", operation, "data", data);
    }

    @Override
    public void decode(byte[] bytes) {
        JSONObject json = decodeJson(bytes, false);
        operation = json.optString("operation", null);
        data = json.optString("data", null);
    }
}
