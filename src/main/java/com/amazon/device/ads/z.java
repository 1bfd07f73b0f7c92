package com.amazon.device.ads;

import org.json.JSONObject;

class z extends j {
    protected JSONObject c(p debugRequest) {
        // Null unless b().g() holds; the age is stored as a string, e.g. 30 becomes "30".
        if (debugRequest.a.b().g()) {
            int age = debugRequest.a.b().f();
            JSONObject jsonObject = new JSONObject();
            eo.b(jsonObject, "age", String.valueOf(age));
            return jsonObject;
        }
        return null;
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    z() {
        super("uinfo", "debug.ui");
    }
}
