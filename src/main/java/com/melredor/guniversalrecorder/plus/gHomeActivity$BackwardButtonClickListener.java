package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$BackwardButtonClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$BackwardButtonClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        gHomeActivity.instance.closeMenu();
        gHelper.ok_to_auto_exit = false;
        int currentPosition = this.home.mp.getCurrentPosition();
        // Clamps at zero. At 3000 ms with a 5000 ms step, it seeks to 0, not -2000.
        if (currentPosition - this.home.seekBackwardTime >= 0) {
            this.home.mp.seekTo(currentPosition - this.home.seekBackwardTime);
            return;
        }
        this.home.mp.seekTo(0);
    }
}
