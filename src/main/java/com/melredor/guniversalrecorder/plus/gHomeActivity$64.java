package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$64 implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$64(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to deleteSelectedFiles; this handler passes it no file list.
        this.home.deleteSelectedFiles();
    }
}
