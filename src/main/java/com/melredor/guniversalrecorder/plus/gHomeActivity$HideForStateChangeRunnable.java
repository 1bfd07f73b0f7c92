package com.melredor.guniversalrecorder.plus;

import android.graphics.Color;
import android.view.View;

/**
 * Resets the screen to a blank state. It hides every form, header and focus marker, resets the
 * player buttons and clears the texts. INVISIBLE keeps layout space and GONE removes it.
 */
class gHomeActivity$HideForStateChangeRunnable
        implements Runnable {
    final gHomeActivity home;

    gHomeActivity$HideForStateChangeRunnable(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void run() {
        this.home.header_title.setVisibility(View.INVISIBLE);
        this.home.list_header.setVisibility(View.INVISIBLE);
        this.home.recorder_focus.setVisibility(View.GONE);
        this.home.main_form_home.setVisibility(View.INVISIBLE);
        this.home.main_form_recorder.setVisibility(View.INVISIBLE);
        // All three tabs return to the same dark colour, so no tab looks selected.
        this.home.recorder_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.home.list_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.home.player_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
        this.home.orderby.setVisibility(View.INVISIBLE);
        this.home.list_focus.setVisibility(View.GONE);
        this.home.main_form_list.setVisibility(View.INVISIBLE);
        this.home.main_form_list_converter.setVisibility(View.INVISIBLE);
        this.home.list_context_menu.setVisibility(View.INVISIBLE);
        this.home.player_focus.setVisibility(View.GONE);
        this.home.main_form_player.setVisibility(View.INVISIBLE);
        this.home.pauseButton.setImageResource(R.drawable.ic_pause);
        this.home.stopButton.setImageResource(R.drawable.ic_stop);
        this.home.time.setText(R.string.time_zero);
        // The texts are emptied rather than hidden.
        gHomeActivity.status_msg.setText("");
        gHomeActivity.note1.setText("");
        gHomeActivity.note2.setText("");
        gHomeActivity.footer_ad.setVisibility(View.GONE);
    }
}
