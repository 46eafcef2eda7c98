// Stand-in for the SandPay cashier SDK (billing SDK not served): the cashier never opens, so the
// order is left unpaid, as if the user cancelled (no result reaches the caller).
package com.pay.paytypelibrary;

import android.app.Activity;
import android.util.Log;

public class PayUtil {

    public static void CashierPay(Activity activity, String payStr) {
        Log.i("PayUtil", "cashier not available, order stays unpaid: " + payStr);
    }
}
