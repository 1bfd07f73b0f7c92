package com.melredor.guniversalrecorder.plus;

import android.util.Log;

class gHomeActivity$ForceClearPendingStatesRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$ForceClearPendingStatesRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Forces fileReady on the current raw file only while an encode or delete is still
        // pending.
        if (Action.PENDING_ENCODE || Action.PENDING_DELETE) {
            Log.d("gHomeActivity", "FORCE clearPendingStates");
            this.activity.fileReady(gHomeActivity.mRawFile.getAbsolutePath());
        }
    }
}
