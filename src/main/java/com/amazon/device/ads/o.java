package com.amazon.device.ads;

import org.json.JSONObject;

class o extends j {
    protected JSONObject c(p debugRequest) {
        // The request argument is not read; every request gets this value.
        return dx.j().a().a();
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    o() {
        super("pkg", "debug.pkg");
    }
}
