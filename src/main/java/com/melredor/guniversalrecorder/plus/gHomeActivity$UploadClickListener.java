package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$UploadClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$UploadClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // An upload needs at least one selected file; with none, only a status message is shown.
        if (this.home.getNumSelected() > 0) {
            this.home.confirmUploadSelectedFiles();
            return;
        }
        gHomeActivity.status_msg.setText(R.string.select_to_upload);
    }
}
