package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$ContextSelectAllClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$ContextSelectAllClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Same toggle as the other select-all button: flip the flag, then select or clear, then
        // redraw.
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
