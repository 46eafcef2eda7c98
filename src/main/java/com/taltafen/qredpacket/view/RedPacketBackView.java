package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * Red packet the user may not take (an exclusive packet for other members) while it still runs.
 */
public class RedPacketBackView {

    public static class Builder extends RedPacketStopRobView.Builder {
        public Builder(Context context) {
            super(context, "该红包为专属红包，仅指定成员可领取");
        }
    }
}
