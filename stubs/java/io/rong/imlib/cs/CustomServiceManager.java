// Stand-in for the absent IM SDK (io.rong.*): customer-service listener types.
package io.rong.imlib.cs;

import org.json.JSONObject;

public class CustomServiceManager {

    /** Told when a human agent asks the user to rate the service; the JSON lists the rating options. */
    public interface OnHumanEvaluateListener {
        void onHumanEvaluate(JSONObject evaluateInfo);
    }
}
