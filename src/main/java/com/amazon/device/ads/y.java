package com.amazon.device.ads;

class y extends w {
    protected String c(p debugRequest) {
        // The value does not depend on the request argument.
        return dg.w();
    }

    @Override
    protected Object b(p debugRequest) {
        return c(debugRequest);
    }

    y() {
        super("ua", "debug.ua");
    }
}
