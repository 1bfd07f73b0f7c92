package com.amazon.device.ads;

class r extends w {
    protected String c(p debugRequest) {
        return !debugRequest.a.d().c() ? dx.j().b().n() : null;
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    r() {
        super("sha1_udid", "debug.sha1udid");
    }
}
