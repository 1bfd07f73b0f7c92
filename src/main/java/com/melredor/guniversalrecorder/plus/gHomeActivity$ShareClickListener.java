package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$ShareClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$ShareClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // createShareIntent is static, so this handler does not use its activity reference.
        gHomeActivity.createShareIntent();
    }
}
