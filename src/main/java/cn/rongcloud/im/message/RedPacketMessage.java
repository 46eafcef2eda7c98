package cn.rongcloud.im.message;

import io.rong.imlib.MessageTag;

/**
 * A red packet bubble; extra is RedPacketMessageData (param = red packet id).
 */
@MessageTag(value = "YL:RedPacket", flag = MessageTag.ISCOUNTED)
public class RedPacketMessage extends ExtraMessage {
}
