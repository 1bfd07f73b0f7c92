package com.melredor.guniversalrecorder.plus;

import android.graphics.Color;
import android.view.View;

class gHomeActivity$ListTabClickListener implements View.OnClickListener {
    final gHomeActivity activity;

    gHomeActivity$ListTabClickListener(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        gHomeActivity.instance.closeMenu();
        // A user tap disables auto-exit. The tab is highlighted before the event is processed.
        gHelper.ok_to_auto_exit = false;
        this.activity.list_tab_focus.setBackgroundColor(Color.parseColor("#00ccff"));
        Action.process(gHomeActivity.instance, Event.LIST_TAB_PRESSED);
    }
}
