// Stand-in for the absent IM SDK (io.rong.*): the call kit's "视频通话" plugin; this device has no call service, so it says so.
package io.rong.callkit;

import io.rong.imkit.plugin.UnavailablePlugin;

public class VideoPlugin extends UnavailablePlugin {

    public VideoPlugin() {
        super(0xFF9C27B0, "视频通话", "当前设备不支持音视频通话");
    }
}
