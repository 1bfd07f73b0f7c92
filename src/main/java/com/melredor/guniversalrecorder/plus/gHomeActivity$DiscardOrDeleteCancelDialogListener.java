/*
 * Dialog click handler that only cancels the dialog it was clicked in, changing no files or
 * activity state.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and does nothing else.
 */
class gHomeActivity$DiscardOrDeleteCancelDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;

   gHomeActivity$DiscardOrDeleteCancelDialogListener(gHomeActivity activity) {
      this.activity = activity;
   }

   /**
    * Ignores which button was pressed.
    */
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
