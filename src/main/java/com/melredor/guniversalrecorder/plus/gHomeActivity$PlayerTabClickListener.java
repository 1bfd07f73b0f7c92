package com.melredor.guniversalrecorder.plus;

import android.graphics.Color;
import android.view.View;

class gHomeActivity$PlayerTabClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$PlayerTabClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        gHomeActivity.instance.closeMenu();
        // Clearing ok_to_auto_exit is repeated in every player control handler.
        gHelper.ok_to_auto_exit = false;
        // The player tab is highlighted before the event is processed.
        this.home.player_tab_focus.setBackgroundColor(Color.parseColor("#00ccff"));
        Action.process(gHomeActivity.instance, Event.PLAYER_TAB_PRESSED);
    }
}
