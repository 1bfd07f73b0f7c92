package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$NextButtonClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$NextButtonClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        gHomeActivity.instance.closeMenu();
        gHelper.ok_to_auto_exit = false;
        // With no files only a note is shown, and currentFileIndex is left unchanged.
        if (gHomeActivity.filesList.size() == 0) {
            gHomeActivity.note1.setText(R.string.no_recordings_to_play);
        } else if (this.home.currentFileIndex < gHomeActivity.filesList.size() - 1) {
            this.home.playSong(this.home.currentFileIndex + 1);
            // The index is updated only after playSong has been called.
            this.home.currentFileIndex = this.home.currentFileIndex + 1;
        } else {
            // Wrap around to the first file
            this.home.playSong(0);
            this.home.currentFileIndex = 0;
        }
    }
}
