package cn.rongcloud.im.message;

import io.rong.imlib.MessageTag;

/**
 * Notice that a shaken user came online; extra is ShakeNotifyMessageData.
 */
@MessageTag(value = "YL:ShockNotify", flag = MessageTag.ISPERSISTED)
public class ShakeNotifyMessage extends ExtraMessage {
}
