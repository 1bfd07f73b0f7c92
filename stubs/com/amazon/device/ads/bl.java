// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: the context of one ad
// request, that is the user's targeting details and whether ad tracking is limited.
package com.amazon.device.ads;

class bl {
    private final Targeting targeting;
    private final AdId adId;

    /** An age below 0 means none was given. */
    bl(int age, boolean limitAdTracking) {
        targeting = new Targeting(age);
        adId = new AdId(limitAdTracking);
    }

    Targeting b() {
        return targeting;
    }

    AdId d() {
        return adId;
    }

    static class Targeting {
        private final int age;

        Targeting(int age) {
            this.age = age;
        }

        /** Whether an age was given. */
        boolean g() {
            return age >= 0;
        }

        int f() {
            return age;
        }
    }

    static class AdId {
        private final boolean limitAdTracking;

        AdId(boolean limitAdTracking) {
            this.limitAdTracking = limitAdTracking;
        }

        /** True when the user limits ad tracking, so no device ids may be sent. */
        boolean c() {
            return limitAdTracking;
        }
    }
}
