package com.melredor.guniversalrecorder.plus;

class gHomeActivity$40 implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$40(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // Acts on the current instance, not the captured activity.
        gHomeActivity.instance.root.close();
    }
}
