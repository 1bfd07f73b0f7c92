package com.amazon.device.ads;

class q extends w {
    protected String c(p debugRequest) {
        // Same value for every request; the argument is not read.
        return ip.b();
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    q() {
        super("adsdk", "debug.ver");
    }
}
