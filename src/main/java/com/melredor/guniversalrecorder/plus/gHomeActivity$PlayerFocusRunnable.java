package com.melredor.guniversalrecorder.plus;

import android.graphics.Color;

class gHomeActivity$PlayerFocusRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$PlayerFocusRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // All three tabs go to the same dark colour first, so only the player tab keeps the
        // highlight.
        this.activity.recorder_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.activity.list_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.activity.player_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.activity.player_tab_focus.setBackgroundResource(R.drawable.tab_focus);
    }
}
