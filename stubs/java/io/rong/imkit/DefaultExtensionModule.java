// Stand-in for the absent IM SDK (io.rong.*): the kit's default extension: picture, location and call plugins and the emoji tab.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {

    private RongExtension extension;

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        this.extension = extension;
    }

    @Override
    public void onDetachedFromExtension() {
        extension = null;
    }

    /** A new list each call (callers change it). */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        boolean chat = conversationType == Conversation.ConversationType.PRIVATE
                || conversationType == Conversation.ConversationType.GROUP
                || conversationType == Conversation.ConversationType.DISCUSSION;
        plugins.add(chat ? new CombineLocationPlugin() : new DefaultLocationPlugin());
        if (chat) {
            plugins.add(new AudioPlugin());
            plugins.add(new VideoPlugin());
        }
        return plugins;
    }

    /** A new list each call (callers add to it); the emoji tab needs an attached extension. */
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> tabs = new ArrayList<>();
        if (extension != null) {
            tabs.add(new EmojiTab(extension));
        }
        return tabs;
    }
}
