package com.melredor.guniversalrecorder.plus;

import android.view.View;
import android.widget.ListView;

class gHomeActivity$PopulateListRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$PopulateListRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.list = (ListView) this.activity.findViewById(R.id.list);
        this.activity.adapter = new gListAdapter(gHomeActivity.instance, gHomeActivity.filesList);
        this.activity.list.setAdapter(this.activity.adapter);
        gHomeActivity.note1.setText(R.string.loading_recordings);
        // Empty list gets its own note. Otherwise the note depends on encodingFileName, where null
        // or empty counts as unset.
        if (gHomeActivity.filesList.size() > 0) {
            if (gHelper.encodingFileName == null || gHelper.encodingFileName.length() <= 0) {
                gHomeActivity.note1.setText(R.string.list_hint);
            } else {
                gHomeActivity.note1.setText(R.string.compressing);
            }
        } else {
            gHomeActivity.note1.setText(R.string.no_recordings);
        }
        this.activity.updateSelectAllCheckbox();
        int selectCount = this.activity.getNumSelected();
        // No selection shows the header. Any selection swaps in the context menu, and rename
        // appears only for exactly one item.
        if (selectCount == 0) {
            this.activity.list_header.setVisibility(View.VISIBLE);
            this.activity.list_context_menu.setVisibility(View.INVISIBLE);
        }
        if (selectCount > 0) {
            this.activity.list_context_menu.setVisibility(View.VISIBLE);
            this.activity.list_header.setVisibility(View.INVISIBLE);
            if (selectCount == 1) {
                this.activity.rename.setVisibility(View.VISIBLE);
            } else if (selectCount > 1) {
                this.activity.rename.setVisibility(View.INVISIBLE);
            }
            this.activity.setLockRecordingMode();
        }
        // The saved scroll position is used once, then cleared, so the next refresh starts at the
        // top.
        this.activity.list.setSelectionFromTop(this.activity.firstVisibleIndex, 0);
        this.activity.firstVisibleIndex = 0;
        gHomeActivity.showToast(this.activity.getString(R.string.list_loaded));
    }
}
