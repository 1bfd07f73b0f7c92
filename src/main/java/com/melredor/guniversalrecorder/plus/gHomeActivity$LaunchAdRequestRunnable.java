package com.melredor.guniversalrecorder.plus;

class gHomeActivity$LaunchAdRequestRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$LaunchAdRequestRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wraps launchAdRequest so it can be posted to a handler.
        this.activity.launchAdRequest();
    }
}
