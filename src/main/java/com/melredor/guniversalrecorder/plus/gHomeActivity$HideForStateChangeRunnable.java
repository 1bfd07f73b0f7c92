package com.melredor.guniversalrecorder.plus;

import android.graphics.Color;

/**
 * Resets the screen to a blank state. It hides every form, header and focus marker, resets the
 * player buttons and clears the texts. The value 4 keeps layout space and 8 removes it.
 */
class gHomeActivity$HideForStateChangeRunnable
        implements Runnable {
    final gHomeActivity home;

    gHomeActivity$HideForStateChangeRunnable(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void run() {
        this.home.header_title.setVisibility(4);
        this.home.list_header.setVisibility(4);
        this.home.recorder_focus.setVisibility(8);
        this.home.main_form_home.setVisibility(4);
        this.home.main_form_recorder.setVisibility(4);
        // All three tabs return to the same dark colour, so no tab looks selected.
        this.home.recorder_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.home.list_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.home.player_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.home.orderby.setVisibility(4);
        this.home.list_focus.setVisibility(8);
        this.home.main_form_list.setVisibility(4);
        this.home.main_form_list_converter.setVisibility(4);
        this.home.list_context_menu.setVisibility(4);
        this.home.player_focus.setVisibility(8);
        this.home.main_form_player.setVisibility(4);
        this.home.pauseButton.setImageResource(R.drawable.ic_pause);
        this.home.stopButton.setImageResource(R.drawable.ic_stop);
        this.home.time.setText(R.string.time_zero);
        // The texts are emptied rather than hidden.
        gHomeActivity.status_msg.setText("");
        gHomeActivity.note1.setText("");
        gHomeActivity.note2.setText("");
        gHomeActivity.footer_ad.setVisibility(8);
    }
}
