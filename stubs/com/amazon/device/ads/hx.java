// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: the SDK settings, read here
// from Java system properties.
package com.amazon.device.ads;

class hx {
    private static final hx instance = new hx();

    static hx a() {
        return instance;
    }

    /** The setting as a Boolean ("true" in any case is true), or the default when it is unset. */
    Boolean a(String key, Boolean defaultValue) {
        String text = System.getProperty(key);
        return text != null ? Boolean.valueOf(text) : defaultValue;
    }
}
