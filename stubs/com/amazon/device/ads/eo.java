// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: a JSON helper.
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

class eo {
    /** Puts the value under key; a key JSONObject refuses (null) is left out. */
    static void b(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }
}
