/*
 * Negative button of the search dialog opened by searchString; cancelling keeps the old
 * searchText.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and does nothing else.
 */
class gHomeActivity$SearchCancelDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;

   gHomeActivity$SearchCancelDialogListener(gHomeActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      // Because searchText is untouched, the search icon and the list keep matching the previous
      // filter.
      dialog.cancel();
   }
}
