package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$SelectNoneClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$SelectNoneClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Always clears the selection, whatever its current state, then redraws the list.
        this.home.selectAll(false);
        this.home.populateList();
    }
}
