package com.melredor.guniversalrecorder.plus;

import android.view.View;
import android.widget.AdapterView;

class gHomeActivity$ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final gHomeActivity home;

    gHomeActivity$ListItemLongClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.home.doSelectListRow(position);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
