package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * Red packet past its time limit; what was left has gone back to the sender.
 */
public class RedPacketBackView {

    public static class Builder extends RedPacketStopRobView.Builder {
        public Builder(Context context) {
            super(context, "该红包已过期，剩余金额已退回");
        }
    }
}
