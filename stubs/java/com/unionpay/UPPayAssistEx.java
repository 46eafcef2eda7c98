// Stand-in for the UnionPay payment plugin (billing SDK not served): no pay plugin is installed,
// so no payment starts and nothing is ever paid.
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "UnionPay plugin not available, order " + orderInfo + " stays unpaid");
        return PLUGIN_NOT_FOUND;
    }
}
