package com.melredor.guniversalrecorder.plus;

class gHomeActivity$VolumeEventRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$VolumeEventRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The volume event is processed only while gHelper.fireOrForget is set.
        if (gHelper.fireOrForget) {
            Action.process(gHomeActivity.instance, Event.VOLUME_UP_DOWN);
        }
    }
}
