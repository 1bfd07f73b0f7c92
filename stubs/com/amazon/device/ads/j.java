// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: a debug property holding a
// JSONObject.
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

class j extends a_2 {
    j(String name, String debugName) {
        super(name, debugName);
    }

    /** Null when the text is not a JSON object. */
    protected JSONObject b(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    protected JSONObject f() {
        return de.a(b(), (JSONObject) null);
    }

    @Override
    protected Object a(String str) {
        return b(str);
    }

    @Override
    protected Object d() {
        return f();
    }
}
