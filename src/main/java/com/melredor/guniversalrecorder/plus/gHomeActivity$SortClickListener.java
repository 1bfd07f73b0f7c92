package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$SortClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$SortClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // INVISIBLE, not GONE: the header keeps its space while the sort options show.
        this.home.list_header.setVisibility(View.INVISIBLE);
        this.home.orderby.setVisibility(View.VISIBLE);
    }
}
