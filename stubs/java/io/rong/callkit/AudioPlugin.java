// Stand-in for the absent IM SDK (io.rong.*): the call kit's "语音通话" plugin; this device has no call service, so it says so.
package io.rong.callkit;

import io.rong.imkit.plugin.UnavailablePlugin;

public class AudioPlugin extends UnavailablePlugin {

    public AudioPlugin() {
        super(0xFFFF9800, "语音通话", "当前设备不支持音视频通话");
    }
}
