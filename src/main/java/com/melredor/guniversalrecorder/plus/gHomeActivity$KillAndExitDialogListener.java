package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

class gHomeActivity$KillAndExitDialogListener implements DialogInterface.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$KillAndExitDialogListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exits whichever dialog button this listener is attached to.
        this.home.Exit();
    }
}
