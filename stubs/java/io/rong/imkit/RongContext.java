// Stand-in for the absent IM SDK (io.rong.*): the kit's context: current user, registered message providers, the open conversation.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.GIFMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates =
            new LinkedHashMap<>();
    private final IContainerItemProvider.MessageProvider unknownProvider = new UnknownMessageItemProvider();
    private UserInfo currentUserInfo;
    private String openConversation;

    private RongContext(Context base) {
        super(base);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new GIFMessageItemProvider());
    }

    /** Creates the kit's context for this application; returns false when it already exists. */
    static boolean init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance != null && instance.getBaseContext() == app) {
            return false;
        }
        instance = new RongContext(app);
        return true;
    }

    /** Null until RongIM.init(Context) ran. */
    public static RongContext getInstance() {
        return instance;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        templates.put(tag.messageContent(), provider);
    }

    /** The provider registered for a message type, or the kit's "unknown message" provider. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = templates.get(type);
        return provider != null ? provider : unknownProvider;
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        return getMessageTemplate(type).getClass().getAnnotation(ProviderTag.class);
    }

    /** Stand-in only: the conversation a chat screen shows now (no push notice for it). */
    public void setOpenConversation(Conversation.ConversationType type, String targetId) {
        openConversation = type == null ? null : type.name() + ":" + targetId;
    }

    public boolean isConversationOpen(Conversation.ConversationType type, String targetId) {
        return (type.name() + ":" + targetId).equals(openConversation);
    }
}
