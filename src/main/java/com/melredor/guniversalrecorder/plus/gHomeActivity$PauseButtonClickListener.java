package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$PauseButtonClickListener implements View.OnClickListener {
    final gHomeActivity activity;

    gHomeActivity$PauseButtonClickListener(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        gHomeActivity.instance.closeMenu();
        // A user tap disables the auto-exit check before the pause event is processed.
        gHelper.ok_to_auto_exit = false;
        Action.process(gHomeActivity.instance, Event.PAUSE_RECORD_BUTTON);
    }
}
