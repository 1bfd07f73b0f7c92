// Stand-in for the Amazon Mobile Ads SDK's AdLayout: an empty view with no ad network behind it;
// no ads are fetched. It hands its context to dx, which reads package and device details from it.
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdLayout extends View {
    public AdLayout(Context context) {
        super(context);
        dx.j().a(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dx.j().a(context);
    }

    /** No ad network here: the request cannot be started. */
    public boolean loadAd() {
        return false;
    }

    /** No ad was ever loaded, so there is nothing to release. */
    public void destroy() {
    }
}
