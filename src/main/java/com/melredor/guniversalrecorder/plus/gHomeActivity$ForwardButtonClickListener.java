package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$ForwardButtonClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$ForwardButtonClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        gHomeActivity.instance.closeMenu();
        gHelper.ok_to_auto_exit = false;
        int currentPosition = this.home.mp.getCurrentPosition();
        // Clamps to the duration. At 58000 ms of a 60000 ms clip with a 5000 ms step, it seeks to
        // 60000.
        if (currentPosition + this.home.seekForwardTime <= this.home.mp.getDuration()) {
            this.home.mp.seekTo(currentPosition + this.home.seekForwardTime);
            return;
        }
        this.home.mp.seekTo(this.home.mp.getDuration());
    }
}
