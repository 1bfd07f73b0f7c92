package com.melredor.guniversalrecorder.plus;

class gHomeActivity$CloseMenuRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$CloseMenuRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Acts on the current instance, not the captured activity.
        gHomeActivity.instance.root.close();
    }
}
