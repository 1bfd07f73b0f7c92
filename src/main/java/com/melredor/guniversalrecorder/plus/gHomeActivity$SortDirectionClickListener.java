package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$SortDirectionClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$SortDirectionClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Flips the shared sort direction, swaps the icon to match, then rebuilds the list in the
        // new order.
        gHomeActivity.isDescending = !gHomeActivity.isDescending;
        if (gHomeActivity.isDescending) {
            this.home.asc_des.setImageResource(R.drawable.ic_sort_desc);
        } else {
            this.home.asc_des.setImageResource(R.drawable.ic_sort_asc);
        }
        this.home.populateList();
    }
}
