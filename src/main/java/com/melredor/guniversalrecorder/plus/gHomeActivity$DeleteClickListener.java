package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$DeleteClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$DeleteClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to deleteSelectedFiles; this handler passes it no file list.
        this.home.deleteSelectedFiles();
    }
}
