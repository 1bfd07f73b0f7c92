package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$RenameClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$RenameClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to renameFile; the clicked view is not used.
        this.home.renameFile();
    }
}
