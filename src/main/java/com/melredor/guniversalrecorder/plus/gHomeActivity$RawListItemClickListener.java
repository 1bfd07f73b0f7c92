package com.melredor.guniversalrecorder.plus;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class gHomeActivity$RawListItemClickListener implements AdapterView.OnItemClickListener {
    final gHomeActivity home;

    gHomeActivity$RawListItemClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes filesList_raw, and the static file must be set before
        // compressSelectedFile is called.
        gHomeActivity.mRawFile_onDemand = new File(gHomeActivity.filesList_raw.get(position).Path);
        this.home.compressSelectedFile();
    }
}
