package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$RawButtonClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$RawButtonClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Only raises the event on the shared instance; Action.process handles the rest.
        Action.process(gHomeActivity.instance, Event.SHOW_RAW_FILES_LIST);
    }
}
