package com.amazon.device.ads;

class m extends w {
    protected String c(p debugRequest) {
        // Reads through the request's c field, so c must be set.
        return debugRequest.c.a().r();
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    m() {
        super("mxsz", "debug.mxsz");
    }
}
