// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: device facts.
package com.amazon.device.ads;

class dg {
    /** The platform's HTTP user agent; null where none is set. */
    static String w() {
        return System.getProperty("http.agent");
    }
}
