package com.amazon.device.ads;

class l extends w {
    protected String c(p debugRequest) {
        // Null instead of a value whenever a.d().c() is true.
        return !debugRequest.a.d().c() ? dx.j().b().o() : null;
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    l() {
        super("md5_udid", "debug.md5udid");
    }
}
