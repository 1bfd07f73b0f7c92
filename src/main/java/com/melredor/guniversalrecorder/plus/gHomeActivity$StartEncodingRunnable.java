package com.melredor.guniversalrecorder.plus;

class gHomeActivity$StartEncodingRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$StartEncodingRunnable(gHomeActivity activity) {
        this.activity = activity;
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
