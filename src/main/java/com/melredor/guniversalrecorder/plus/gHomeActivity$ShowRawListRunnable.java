/*
 * Switches the list area to the raw-file converter list and fills it. startList_raw posts it after
 * the hide and list-focus runnables, so all three run on the main thread in that order.
 */
package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$ShowRawListRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$ShowRawListRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.list_header.setVisibility(View.VISIBLE);
        this.activity.refreshSearchIcon();
        this.activity.list_tab_focus.setBackgroundResource(R.drawable.tab_focus);
        // Raw-file view: the normal list, select-all and upload are hidden
        // while the converter list shows.
        this.activity.main_form_list.setVisibility(View.INVISIBLE);
        this.activity.main_form_list_converter.setVisibility(View.VISIBLE);
        this.activity.select_all.setVisibility(View.INVISIBLE);
        this.activity.upload.setVisibility(View.INVISIBLE);
        // populateList_raw only posts the raw population runnable, so rows appear on a later
        // main-thread pass.
        this.activity.populateList_raw();
    }
}
