package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$SearchClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$SearchClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // The same button either clears a non-empty search and reloads the full list, or runs the
        // search.
        if (gHomeActivity.searchText.getText().toString().length() > 0) {
            gHomeActivity.searchText.setText("");
            this.home.refreshSearchIcon();
            this.home.populateList();
            return;
        }
        this.home.searchString();
    }
}
