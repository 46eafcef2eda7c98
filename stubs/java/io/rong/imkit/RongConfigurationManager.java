// Stand-in for the absent IM SDK (io.rong.*): the kit's language setting; it follows the system, so activities keep their own context.
package io.rong.imkit;

import android.content.Context;

public class RongConfigurationManager {

    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    /** The context an activity attaches: the kit's language is "follow the system", which the given context already has. */
    public Context getConfigurationContext(Context newBase) {
        return newBase;
    }
}
