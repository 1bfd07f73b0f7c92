package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$ShowListRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$ShowListRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list form is shown before populateList fills it, and the sort
        // icon is refreshed afterwards.
        this.activity.list_header.setVisibility(View.VISIBLE);
        this.activity.refreshSearchIcon();
        this.activity.list_tab_focus.setBackgroundResource(R.drawable.tab_focus);
        this.activity.main_form_list.setVisibility(View.VISIBLE);
        this.activity.select_all.setVisibility(View.VISIBLE);
        this.activity.upload.setVisibility(View.VISIBLE);
        this.activity.populateList();
        this.activity.refreshSortIcon();
    }
}
