package com.melredor.guniversalrecorder.plus;

class gHomeActivity$39 implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$39(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // Acts on the current instance, not the captured activity.
        gHomeActivity.instance.root.open();
    }
}
