package com.melredor.guniversalrecorder.plus;

class gHomeActivity$StopAdRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$StopAdRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wraps stopAd so it can be posted to a handler.
        gHomeActivity.stopAd();
    }
}
