package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$InitHomeRunnable implements Runnable {
    final gHomeActivity home;

    gHomeActivity$InitHomeRunnable(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void run() {
        this.home.header_title.setVisibility(View.VISIBLE);
        this.home.recorder_tab_focus.setBackgroundResource(R.drawable.tab_focus);
        this.home.main_form_home.setVisibility(View.VISIBLE);
        // While encoding is under way, only the encoding status is shown and storage is not
        // checked.
        if (!Action.isEncoding) {
            long remainingStorage = Utilities.remainingExternalStorage();
            gHomeActivity.status_msg.setText(this.home.getString(R.string.ready));
            if ((gHelper.encodingFileName == null) || (gHelper.encodingFileName.length() <= 0)) {
                // Remaining recording time estimated at one minute per MB
                long remainingTime = remainingStorage / 1048576L * 60000L;
                gHomeActivity.note1.setText(this.home.getString(R.string.time_left_prefix) + Utilities.milliSecondsToHour(remainingTime));
            } else {
                gHomeActivity.note1.setText(R.string.compressing);
            }
            // Below 60 MB, about an hour at this rate, the storage alert is shown.
            if (remainingStorage / 1048576L < 60L) {
                this.home.showStorageAlert();
            }
        } else {
            gHomeActivity.status_msg.setText(this.home.getString(R.string.compressing));
        }
    }
}
