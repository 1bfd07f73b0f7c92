package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$ShowUriPlayerRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$ShowUriPlayerRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.header_title.setVisibility(View.VISIBLE);
        this.activity.player_tab_focus.setBackgroundResource(R.drawable.tab_focus);
        this.activity.main_form_player.setVisibility(View.VISIBLE);
        // Next and previous stay hidden in this player view.
        this.activity.btnNext.setVisibility(View.INVISIBLE);
        this.activity.btnPrevious.setVisibility(View.INVISIBLE);
        // Null or empty encodingFileName picks the player note. Any name picks the message the
        // list screens also use.
        if (gHelper.encodingFileName == null || gHelper.encodingFileName.length() <= 0) {
            gHomeActivity.note1.setText(R.string.playing_file);
        } else {
            gHomeActivity.note1.setText(R.string.compressing);
        }
    }
}
