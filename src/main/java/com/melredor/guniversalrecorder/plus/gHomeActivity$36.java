package com.melredor.guniversalrecorder.plus;

class gHomeActivity$36 implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$36(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // Passes a string resource id rather than literal text.
        gHomeActivity.showToast((int) 2131493001);
    }
}
