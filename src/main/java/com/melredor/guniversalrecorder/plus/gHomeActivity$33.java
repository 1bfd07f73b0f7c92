package com.melredor.guniversalrecorder.plus;

class gHomeActivity$33 implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$33(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // Wraps launchAdRequest so it can be posted to a handler.
        this.activity.launchAdRequest();
    }
}
