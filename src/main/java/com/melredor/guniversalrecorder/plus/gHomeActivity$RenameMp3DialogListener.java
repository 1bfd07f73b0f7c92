package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Renames an mp3 recording to the typed name with ".mp3" appended.
 */
class gHomeActivity$RenameMp3DialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;
   private final gListItem record;
   private final EditText input;

   gHomeActivity$RenameMp3DialogListener(gHomeActivity activity, gListItem record, EditText input) {
      this.activity = activity;
      this.record = record;
      this.input = input;
   }

   public void onClick(DialogInterface dialog, int which) {
      String path = this.record.Path;
      int titleIndex = this.record.Path.indexOf(this.record.Title);
      String folder = path.substring(0, titleIndex);
      // Blank or whitespace-only input leaves everything unchanged.
      if (this.input.getText().toString().trim().length() != 0) {
         boolean renamed = Utilities.renameFile(folder, this.record.Title, this.input.getText().toString() + ".mp3");
         // The data source is updated only if the file rename succeeded; the recording entry and
         // list are refreshed either way.
         if (renamed) {
            gHomeActivity.datasource.RenameFile(this.record.Title, this.input.getText().toString() + ".mp3");
         }

         this.activity.UpdateRecording(this.record.Title, this.input.getText().toString() + ".mp3");
         this.activity.populateList();
      }

   }
}
