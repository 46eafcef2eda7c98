package cn.rongcloud.im.message;

import io.rong.imlib.MessageTag;

/**
 * A business card of a user or a group; extra is CardMessageData.
 */
@MessageTag(value = "YL:Card", flag = MessageTag.ISCOUNTED)
public class CardMessage extends ExtraMessage {
}
