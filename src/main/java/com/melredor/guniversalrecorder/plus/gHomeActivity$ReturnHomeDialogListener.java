package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

/**
 * Leaves the current state: hides the state-specific views, rebuilds the home screen, then
 * dismisses the dialog.
 */
class gHomeActivity$ReturnHomeDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;

   gHomeActivity$ReturnHomeDialogListener(gHomeActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.activity.hideForStateChange();
      this.activity.InitHome();
      dialog.cancel();
   }
}
