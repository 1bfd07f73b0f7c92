// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: the base of a debug
// property, a request parameter (name) that a tester may override through the Java system
// property debugName.
package com.amazon.device.ads;

abstract class a_2 {
    final String name;
    final String debugName;

    a_2(String name, String debugName) {
        this.name = name;
        this.debugName = debugName;
    }

    /** Parses the debug text into the property's type. */
    protected abstract Object a(String str);

    /** The debug value, or the property's default when there is none. */
    protected abstract Object d();

    /** The debug value parsed by a(String); null when unset or unparsable. */
    protected Object b() {
        String text = System.getProperty(debugName);
        if (text == null) return null;
        try {
            return a(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The value this property takes for a request; none unless a subclass says. */
    protected Object b(p debugRequest) {
        return null;
    }
}
