package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$DiscardClickListener implements View.OnClickListener {
    final gHomeActivity activity;

    gHomeActivity$DiscardClickListener(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        gHomeActivity.instance.closeMenu();
        // A user tap disables the auto-exit check before the discard confirmation.
        gHelper.ok_to_auto_exit = false;
        this.activity.confirmDiscard();
    }
}
