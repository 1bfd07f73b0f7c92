package com.melredor.guniversalrecorder.plus;

class gHomeActivity$OnDemandEncodeRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$OnDemandEncodeRunnable(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // Must come first: the toast and the pending-state runnable below both read mRawFile, so
        // they see the on-demand file.
        gHomeActivity.mRawFile = gHomeActivity.mRawFile_onDemand;
        gHomeActivity$showToastRunnalbe toastRunnable = new gHomeActivity$showToastRunnalbe(gHomeActivity.instance, R.string.compressing);
        gHomeActivity.playHandler.postDelayed(toastRunnable, 1000);
        gHomeActivity$ClearPendingStatesRunnable clearPendingStatesRunnable = new gHomeActivity$ClearPendingStatesRunnable(gHomeActivity.instance, gHomeActivity.mRawFile.getAbsolutePath(), gHomeActivity.mRawFile.getAbsolutePath(), "PENDING_ENCODING", true);
        gHomeActivity.playHandler.post(clearPendingStatesRunnable);
        this.activity.hideForStateChange();
        this.activity.InitHome();
    }
}
