package com.melredor.guniversalrecorder.plus;

import java.util.TimerTask;

class gHomeActivity$NewAdTask extends TimerTask {
    final gHomeActivity home;

    gHomeActivity$NewAdTask(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, not the UI thread, each time the task fires.
        this.home.timeToGetNewAd();
    }
}
