// Stand-in for the absent IM SDK (io.rong.*): the push client's conversation types.
package io.rong.push;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE,
        PUSH_SERVICE, NONE;

        /** Lower-case name, as in a conversation URI. */
        public String getName() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }
}
