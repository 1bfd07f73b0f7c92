package com.melredor.guniversalrecorder.plus;

import android.widget.ListView;

class gHomeActivity$InitMenuRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$InitMenuRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.menu_list = (ListView) this.activity.findViewById(R.id.menu_list);
        if (this.activity.menuAdapter != null) {
            this.activity.menuAdapter = null;
        }
        // A fresh adapter replaces any previous one each run. It is set before
        // notifyDataSetChanged so the menu redraws.
        this.activity.menuAdapter = new MenuAdapter(gHomeActivity.instance);
        this.activity.menu_list.setAdapter(this.activity.menuAdapter);
        this.activity.menuAdapter.notifyDataSetChanged();
    }
}
