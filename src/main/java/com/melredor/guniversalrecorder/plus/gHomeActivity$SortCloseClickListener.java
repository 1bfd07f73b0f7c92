package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$SortCloseClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$SortCloseClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Undoes the sort panel opener: the header shows again and the options hide.
        this.home.list_header.setVisibility(View.VISIBLE);
        this.home.orderby.setVisibility(View.INVISIBLE);
    }
}
