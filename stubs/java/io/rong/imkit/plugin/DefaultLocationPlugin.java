// Stand-in for the absent IM SDK (io.rong.*): the "位置" plugin (send location); there is no location service here, so it says so.
package io.rong.imkit.plugin;

public class DefaultLocationPlugin extends UnavailablePlugin {

    public DefaultLocationPlugin() {
        super(0xFF2196F3, "位置", "定位服务不可用");
    }
}
