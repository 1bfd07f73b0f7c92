package com.melredor.guniversalrecorder.plus;

class gHomeActivity$StartUriPlayerRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$StartUriPlayerRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The hide and show steps are queued in this order; playSong is called directly.
        gHomeActivity.playHandler.post(this.activity.startHideForStateChange);
        gHomeActivity.playHandler.post(this.activity.startshowUriPlayer);
        this.activity.playSong(this.activity.getFileUri().toString());
    }
}
