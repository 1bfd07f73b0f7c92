package com.amazon.device.ads;

import java.util.Map;

/**
 * Setters return this so calls chain; fields never set stay null.
 */
class p {
    bl a;
    Map<String, String> b;
    bn c;

    p() {
    }

    p a(bl adContext) {
        this.a = adContext;
        return this;
    }

    p a(Map<String, String> extras) {
        this.b = extras;
        return this;
    }

    p a(bn sdkContext) {
        this.c = sdkContext;
        return this;
    }
}
