package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

class gHomeActivity$83 implements DialogInterface.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$83(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog; nothing else changes.
        dialog.cancel();
    }
}
