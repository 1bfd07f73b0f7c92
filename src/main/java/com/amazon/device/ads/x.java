package com.amazon.device.ads;

class x extends d {
    protected Boolean c(p debugRequest) {
        // The request is not read; only the "testingEnabled" lookup matters.
        return hx.a().a("testingEnabled", (Boolean) null);
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    x() {
        super("isTest", "debug.test");
    }
}
