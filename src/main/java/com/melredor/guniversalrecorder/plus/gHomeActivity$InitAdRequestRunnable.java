package com.melredor.guniversalrecorder.plus;

import android.view.View;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;

class gHomeActivity$InitAdRequestRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$InitAdRequestRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Views are looked up once and cached. Any exception, including a missing view, is
        // swallowed here.
        try {
            if (gHomeActivity.adView == null) {
                gHomeActivity.adView = (AdView) this.activity.findViewById(R.id.adview);
            }
            if (this.activity.ad_view == null) {
                this.activity.ad_view = (AdLayout) this.activity.findViewById(R.id.ad_view);
            }
            // The Amazon layout is shown and the AdMob view is hidden.
            this.activity.ad_view.setVisibility(View.VISIBLE);
            gHomeActivity.adView.setVisibility(View.GONE);
            this.activity.sendAmazonAdRequest(null);
        } catch (Exception e) {
        }
    }
}
