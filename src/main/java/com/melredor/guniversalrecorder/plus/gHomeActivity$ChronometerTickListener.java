package com.melredor.guniversalrecorder.plus;

import android.widget.Chronometer;

class gHomeActivity$ChronometerTickListener implements Chronometer.OnChronometerTickListener {
    final gHomeActivity activity;

    gHomeActivity$ChronometerTickListener(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // The text comes from countUp, not from the chronometer's own elapsed time.
        this.activity.time.setText(this.activity.getDurationString(gHomeActivity.countUp));
    }
}
