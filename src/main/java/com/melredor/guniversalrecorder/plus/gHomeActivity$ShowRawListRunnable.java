package com.melredor.guniversalrecorder.plus;

class gHomeActivity$ShowRawListRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$ShowRawListRunnable(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        this.activity.list_header.setVisibility(0);
        this.activity.refreshSearchIcon();
        this.activity.list_tab_focus.setBackgroundResource(R.drawable.tab_focus);
        // Raw-file view: the normal list, select-all and upload are hidden (4 is View.INVISIBLE)
        // while the converter list shows.
        this.activity.main_form_list.setVisibility(4);
        this.activity.main_form_list_converter.setVisibility(0);
        this.activity.select_all.setVisibility(4);
        this.activity.upload.setVisibility(4);
        this.activity.populateList_raw();
    }
}
