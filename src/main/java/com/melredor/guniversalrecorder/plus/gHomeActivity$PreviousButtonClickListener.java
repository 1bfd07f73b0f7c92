package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$PreviousButtonClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$PreviousButtonClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        gHomeActivity.instance.closeMenu();
        gHelper.ok_to_auto_exit = false;
        // With no files only a note is shown, and the index is untouched.
        if (gHomeActivity.filesList.size() == 0) {
            gHomeActivity.note1.setText(R.string.no_recordings_to_play);
        } else if (this.home.currentFileIndex > 0) {
            this.home.playSong(this.home.currentFileIndex - 1);
            this.home.currentFileIndex = this.home.currentFileIndex - 1;
        } else {
            // Wrap around to the last file
            this.home.playSong(gHomeActivity.filesList.size() - 1);
            this.home.currentFileIndex = gHomeActivity.filesList.size() - 1;
        }
    }
}
