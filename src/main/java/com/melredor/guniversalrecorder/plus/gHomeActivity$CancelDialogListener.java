package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

class gHomeActivity$CancelDialogListener implements DialogInterface.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$CancelDialogListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog; nothing else changes.
        dialog.cancel();
    }
}
