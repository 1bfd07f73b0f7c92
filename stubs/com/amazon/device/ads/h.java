// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: a debug property holding an
// Integer.
package com.amazon.device.ads;

class h extends a_2 {
    h(String name, String debugName) {
        super(name, debugName);
    }

    /** Integer.parseInt throws NumberFormatException on non-numeric text. */
    protected Integer b(String str) {
        return Integer.valueOf(Integer.parseInt(str));
    }

    protected Integer f() {
        return de.a(b(), (Integer) null);
    }

    @Override
    protected Object a(String str) {
        return b(str);
    }

    @Override
    protected Object d() {
        return f();
    }
}
