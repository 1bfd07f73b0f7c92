package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$SortClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$SortClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // The value 4 is INVISIBLE, so the header keeps its space while the sort options show.
        this.home.list_header.setVisibility(4);
        this.home.orderby.setVisibility(0);
    }
}
