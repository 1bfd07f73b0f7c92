package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$SortSizeClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$SortSizeClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Sets the shared sort key, closes the sort panel, updates the icon, then rebuilds the
        // list.
        gHomeActivity.orderBy = OrderBy.Size;
        this.home.list_header.setVisibility(View.VISIBLE);
        this.home.orderby.setVisibility(View.INVISIBLE);
        this.home.refreshSortIcon();
        this.home.populateList();
    }
}
