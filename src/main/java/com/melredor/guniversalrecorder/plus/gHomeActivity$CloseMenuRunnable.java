package com.melredor.guniversalrecorder.plus;

class gHomeActivity$CloseMenuRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$CloseMenuRunnable(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // Acts on the current instance, not the captured activity.
        gHomeActivity.instance.root.close();
    }
}
