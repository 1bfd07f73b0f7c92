package com.melredor.guniversalrecorder.plus;

class gHomeActivity$20 implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$20(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        this.activity.finishRecording(true);
        // Reset after finishRecording so the chronometer tick shows zero for the next recording.
        gHomeActivity.countUp = 0;
        this.activity.hideForStateChange();
        this.activity.InitHome();
    }
}
