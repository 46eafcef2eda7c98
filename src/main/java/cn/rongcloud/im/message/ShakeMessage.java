package cn.rongcloud.im.message;

import io.rong.imlib.MessageTag;

/**
 * A shake (震) of a contact or of a whole group; extra is ShakeMessageData, also sent as push data.
 */
@MessageTag(value = "YL:Shock", flag = MessageTag.ISCOUNTED)
public class ShakeMessage extends ExtraMessage {
}
