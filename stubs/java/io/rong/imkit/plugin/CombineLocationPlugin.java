// Stand-in for the absent IM SDK (io.rong.*): the "位置" plugin with shared real-time location; there is no location service here, so it says so.
package io.rong.imkit.plugin;

public class CombineLocationPlugin extends UnavailablePlugin {

    public CombineLocationPlugin() {
        super(0xFF2196F3, "位置", "定位服务不可用");
    }
}
