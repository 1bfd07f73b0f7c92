package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$PlayButtonClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$PlayButtonClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        gHomeActivity.instance.closeMenu();
        gHelper.ok_to_auto_exit = false;
        // An empty list is loaded first, here and not in the background (populateList), so the
        // play event sees any files that exist.
        if (gHomeActivity.filesList.size() == 0) {
            this.home.populateList_mp3();
        }
        Action.process(gHomeActivity.instance, Event.PLAY_BUTTON);
    }
}
