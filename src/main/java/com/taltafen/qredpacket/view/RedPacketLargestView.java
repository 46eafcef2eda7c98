package com.taltafen.qredpacket.view;

import android.content.Context;

/**
 * Red packet already grabbed to the last share (the user was too late).
 */
public class RedPacketLargestView {

    public static class Builder extends RedPacketStopRobView.Builder {
        public Builder(Context context) {
            super(context, "手慢了，红包派完了");
        }
    }
}
