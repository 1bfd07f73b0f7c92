package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$LockFilesClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$LockFilesClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // pendingAction must be set before initLock, as in the list lock handler.
        this.home.pendingAction = "lock_files";
        this.home.initLock();
    }
}
