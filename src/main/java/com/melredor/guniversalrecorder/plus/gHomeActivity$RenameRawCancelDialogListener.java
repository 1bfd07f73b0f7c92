/*
 * Negative button of the rename dialog that renameFile builds in the LIST_RAW state; cancelling
 * leaves the raw file name unchanged.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and does nothing else.
 */
class gHomeActivity$RenameRawCancelDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;

   gHomeActivity$RenameRawCancelDialogListener(gHomeActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      // Nothing else runs here, so populateList_raw is not called and the raw list stays as drawn.
      dialog.cancel();
   }
}
