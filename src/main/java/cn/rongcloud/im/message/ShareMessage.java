package cn.rongcloud.im.message;

import io.rong.imlib.MessageTag;

/**
 * A shared game card; extra is ShareMessageData.
 */
@MessageTag(value = "YL:Share", flag = MessageTag.ISCOUNTED)
public class ShareMessage extends ExtraMessage {
}
