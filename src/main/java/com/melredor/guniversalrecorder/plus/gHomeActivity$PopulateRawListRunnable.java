package com.melredor.guniversalrecorder.plus;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

class gHomeActivity$PopulateRawListRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$PopulateRawListRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList list = new RAWManager(gHomeActivity.searchText.getText().toString(), gHomeActivity.orderBy).getPlayList();
        // Sorted in place by the elements' natural order before being stored in filesList_raw and
        // handed to the adapter.
        Collections.sort(list);
        gHomeActivity.filesList_raw = list;
        this.activity.list = (ListView) this.activity.findViewById(R.id.list);
        this.activity.adapter = new gListAdapter(gHomeActivity.instance, gHomeActivity.filesList_raw);
        this.activity.list_raw.setAdapter(this.activity.adapter);
        // Null or empty encodingFileName clears the note.
        if (gHelper.encodingFileName == null || gHelper.encodingFileName.length() <= 0) {
            gHomeActivity.note1.setText("");
        } else {
            gHomeActivity.note1.setText(R.string.compressing);
        }
        // The toast depends only on whether any raw files were found.
        if (gHomeActivity.filesList_raw.size() > 0) {
            gHomeActivity.showToast(this.activity.getString(R.string.raw_found));
        } else {
            gHomeActivity.showToast(this.activity.getString(R.string.raw_none));
        }
    }
}
