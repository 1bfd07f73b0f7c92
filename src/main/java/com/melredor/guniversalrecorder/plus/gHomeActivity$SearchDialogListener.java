package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Applies the typed search text, then refreshes the search icon and the list so both match it.
 */
class gHomeActivity$SearchDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;
   private final EditText input;

   gHomeActivity$SearchDialogListener(gHomeActivity activity, EditText input) {
      this.activity = activity;
      this.input = input;
   }

   public void onClick(DialogInterface dialog, int which) {
      gHomeActivity.searchText.setText(this.input.getEditableText().toString());
      this.activity.refreshSearchIcon();
      this.activity.populateList();
   }
}
