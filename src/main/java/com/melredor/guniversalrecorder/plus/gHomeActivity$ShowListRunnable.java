package com.melredor.guniversalrecorder.plus;

class gHomeActivity$ShowListRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$ShowListRunnable(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE. The list form is shown before populateList fills it, and the sort
        // icon is refreshed afterwards.
        this.activity.list_header.setVisibility(0);
        this.activity.refreshSearchIcon();
        this.activity.list_tab_focus.setBackgroundResource(R.drawable.tab_focus);
        this.activity.main_form_list.setVisibility(0);
        this.activity.select_all.setVisibility(0);
        this.activity.upload.setVisibility(0);
        this.activity.populateList();
        this.activity.refreshSortIcon();
    }
}
