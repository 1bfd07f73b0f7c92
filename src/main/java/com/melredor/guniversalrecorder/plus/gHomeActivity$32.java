package com.melredor.guniversalrecorder.plus;

class gHomeActivity$32 implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$32(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // Wraps stopAd so it can be posted to a handler.
        gHomeActivity.stopAd();
    }
}
