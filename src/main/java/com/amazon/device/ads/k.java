package com.amazon.device.ads;

class k extends a_2 {
    /**
     * Long.parseLong throws NumberFormatException on non-numeric or overflowing text.
     */
    protected Long b(String str) {
        return Long.valueOf(Long.parseLong(str));
    }

    protected Long f() {
        return de.a(b(), (Long) null);
    }

    @Override
    protected Object a(String str) {
        return b(str);
    }

    @Override
    protected Object d() {
        return f();
    }

    k(String name, String debugName) {
        super(name, debugName);
    }
}
