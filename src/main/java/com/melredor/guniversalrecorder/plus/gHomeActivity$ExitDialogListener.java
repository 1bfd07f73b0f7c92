package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

/**
 * Confirming this dialog button closes the app through the activity's Exit().
 */
class gHomeActivity$ExitDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;

   gHomeActivity$ExitDialogListener(gHomeActivity activity) {
      this.activity = activity;
   }

   /**
    * The button index is ignored; any button wired to this listener exits.
    */
   public void onClick(DialogInterface dialog, int which) {
      this.activity.Exit();
   }
}
