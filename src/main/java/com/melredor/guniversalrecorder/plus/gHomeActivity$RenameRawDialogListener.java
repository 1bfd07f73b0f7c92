package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Renames a raw recording to the typed name with ".raw" appended, then reloads the raw list.
 */
class gHomeActivity$RenameRawDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;
   private final gListItem record;
   private final EditText input;

   gHomeActivity$RenameRawDialogListener(gHomeActivity activity, gListItem record, EditText input) {
      this.activity = activity;
      this.record = record;
      this.input = input;
   }

   public void onClick(DialogInterface dialog, int which) {
      String path = this.record.Path;
      // The folder is the path before the first occurrence of the title: "/rec/a.raw" with title
      // "a.raw" gives "/rec/".
      int titleIndex = this.record.Path.indexOf(this.record.Title);
      String folder = path.substring(0, titleIndex);
      // Blank or whitespace-only input leaves everything unchanged.
      if (this.input.getText().toString().trim().length() != 0) {
         Utilities.renameFile(folder, this.record.Title, this.input.getText().toString() + ".raw");
         this.activity.populateList_raw();
      }
   }
}
