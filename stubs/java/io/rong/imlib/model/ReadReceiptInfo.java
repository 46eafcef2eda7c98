// Stand-in for the absent IM SDK (io.rong.*): the group read receipt of a message the current user sent.
package io.rong.imlib.model;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.cloud.ImCloud;

public class ReadReceiptInfo {
    private final Message message;

    ReadReceiptInfo(Message message) {
        this.message = message;
    }

    /** Members who have read the message, mapped to the time of the message (read live from the cloud). */
    public HashMap<String, Long> getRespondUserIdList() {
        HashMap<String, Long> read = new HashMap<>();
        for (Map.Entry<String, Boolean> e : ImCloud.get()
                .readStateOf(message.getTargetId(), message.getSenderUserId(), message.getSentTime()).entrySet()) {
            if (e.getValue()) {
                read.put(e.getKey(), message.getSentTime());
            }
        }
        return read;
    }
}
