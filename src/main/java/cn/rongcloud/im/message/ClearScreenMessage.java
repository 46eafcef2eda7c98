package cn.rongcloud.im.message;

import io.rong.imlib.MessageTag;

/**
 * Clears a group chat from view (drawn very tall by ClearScreenMessageProvider); content only.
 */
@MessageTag(value = "YL:ClearScreen", flag = MessageTag.ISCOUNTED)
public class ClearScreenMessage extends ExtraMessage {
}
