package com.melredor.guniversalrecorder.plus;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class gHomeActivity$AdMobAdListener extends AdListener {
    final gHomeActivity activity;

    gHomeActivity$AdMobAdListener(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Swaps to AdMob once its ad loads. A failed load leaves the visibility unchanged.
        this.activity.ad_view.setVisibility(View.GONE);
        gHomeActivity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}
