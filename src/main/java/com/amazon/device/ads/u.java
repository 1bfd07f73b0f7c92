package com.amazon.device.ads;

class u extends h {
    protected Integer c(p debugRequest) {
        // Reads through the request's c field, so c must be set.
        return debugRequest.c.a().n();
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    u() {
        super("slotId", "debug.slotId");
    }
}
