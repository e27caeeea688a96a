package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK's payload helper (not served here), under the short name the code uses.
 */
public class f0 {

    /** The payload's "custom" object (id "i", additional data "a"). */
    public static JSONObject b(JSONObject payload) throws JSONException {
        return new JSONObject(payload.optString("custom"));
    }
}
