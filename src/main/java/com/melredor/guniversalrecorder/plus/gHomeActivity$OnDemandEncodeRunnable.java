package com.melredor.guniversalrecorder.plus;

class gHomeActivity$OnDemandEncodeRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$OnDemandEncodeRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Must come first: the toast and the pending-state runnable below both read mRawFile, so
        // they see the on-demand file.
        gHomeActivity.mRawFile = gHomeActivity.mRawFile_onDemand;
        gHomeActivity.playHandler.postDelayed(new gHomeActivity$showToastRunnalbe(gHomeActivity.instance, R.string.compressing), 1000);
        gHomeActivity.playHandler.post(new gHomeActivity$ClearPendingStatesRunnable(gHomeActivity.instance, gHomeActivity.mRawFile.getAbsolutePath(), gHomeActivity.mRawFile.getAbsolutePath(), "PENDING_ENCODING", true));
        this.activity.hideForStateChange();
        this.activity.InitHome();
    }
}
