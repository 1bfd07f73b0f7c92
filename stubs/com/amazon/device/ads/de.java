// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: a default-value helper.
package com.amazon.device.ads;

class de {
    /** The value, or the default when the value is null. */
    @SuppressWarnings("unchecked")
    static <T> T a(Object value, T defaultValue) {
        return value != null ? (T) value : defaultValue;
    }
}
