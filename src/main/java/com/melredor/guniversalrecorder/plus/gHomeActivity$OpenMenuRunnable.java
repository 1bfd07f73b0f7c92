package com.melredor.guniversalrecorder.plus;

class gHomeActivity$OpenMenuRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$OpenMenuRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Acts on the current instance, not the captured activity.
        gHomeActivity.instance.root.open();
    }
}
