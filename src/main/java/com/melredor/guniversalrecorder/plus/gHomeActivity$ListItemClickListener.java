package com.melredor.guniversalrecorder.plus;

import android.view.View;
import android.widget.AdapterView;

class gHomeActivity$ListItemClickListener implements AdapterView.OnItemClickListener {
    final gHomeActivity home;

    gHomeActivity$ListItemClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first visible row is saved before playback starts.
        this.home.firstVisibleIndex = this.home.list.getFirstVisiblePosition();
        Action.process(gHomeActivity.instance, Event.PLAY_BUTTON);
        this.home.startPlayer();
        // The clicked row position is used directly as the file index.
        this.home.playSong(position);
        this.home.currentFileIndex = position;
    }
}
