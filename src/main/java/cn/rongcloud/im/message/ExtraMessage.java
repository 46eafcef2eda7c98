package cn.rongcloud.im.message;

import io.rong.message.ContentMessage;

/**
 * Base of the app's own message types: a summary text (content) and a JSON payload (extra, one of
 * the *MessageData classes in server.response), encoded as {"content","extra"} JSON.
 */
public abstract class ExtraMessage extends ContentMessage {

    @Override
    protected void decodeNotJson(byte[] data) {
        // Not JSON: content and extra stay null.
    }
}
