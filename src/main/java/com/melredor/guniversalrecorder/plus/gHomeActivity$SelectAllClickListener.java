package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$SelectAllClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$SelectAllClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag flips first, so the branch below reads the new state; both paths then redraw
        // the list.
        this.home.selectAll = !this.home.selectAll;
        if (this.home.selectAll) {
            this.home.selectAll(true);
            this.home.populateList();
            return;
        }
        this.home.selectAll(false);
        this.home.populateList();
    }
}
