package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$HideTopAdRunnable
        implements Runnable {
    @Override
    public void run() {
        // Holds no activity reference and reaches the ad view through the static instance.
        gHomeActivity.instance.ad_top.setVisibility(View.GONE);
    }
}
