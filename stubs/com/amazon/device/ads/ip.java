// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: the SDK version.
package com.amazon.device.ads;

class ip {
    private static final String VERSION = "stand-in-1.0";

    static String b() {
        return "amznAdSDK-android-" + VERSION;
    }
}
