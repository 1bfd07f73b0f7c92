package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$LockedListClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$LockedListClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // pendingAction is set before initLock runs.
        this.home.pendingAction = "populateList";
        this.home.initLock();
        // A user who is already authenticated is signed out here and the list is reloaded.
        if (this.home.is_authenticated_user) {
            this.home.is_authenticated_user = false;
            this.home.locked_list.setImageResource(R.drawable.ic_lock_closed);
            this.home.populateList();
        }
    }
}
