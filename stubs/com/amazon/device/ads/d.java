// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: a debug property holding a
// Boolean.
package com.amazon.device.ads;

class d extends a_2 {
    d(String name, String debugName) {
        super(name, debugName);
    }

    /** "true" in any case is true; any other text is false. */
    protected Boolean b(String str) {
        return Boolean.valueOf(str);
    }

    protected Boolean f() {
        return de.a(b(), (Boolean) null);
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
