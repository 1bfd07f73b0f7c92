// Stand-in for the AdMob SDK's AdRequest: an empty request, since nothing is ever sent.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
