package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

class gHomeActivity$82 implements DialogInterface.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$82(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exits whichever dialog button this listener is attached to.
        this.home.Exit();
    }
}
