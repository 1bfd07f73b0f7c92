package com.amazon.device.ads;

class w extends a_2 {
    protected String f() {
        return de.a(b(), (String) null);
    }

    /**
     * Strings need no parsing, so the raw text comes back unchanged.
     */
    protected String b(String str) {
        return str;
    }

    @Override
    protected Object a(String str) {
        return b(str);
    }

    @Override
    protected Object d() {
        return f();
    }

    w(String name, String debugName) {
        super(name, debugName);
    }
}
