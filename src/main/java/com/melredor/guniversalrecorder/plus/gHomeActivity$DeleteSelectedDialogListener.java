package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes every selected item in the given list, then reloads the list.
 */
class gHomeActivity$DeleteSelectedDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;
   private final ArrayList filesList;

   gHomeActivity$DeleteSelectedDialogListener(gHomeActivity activity, ArrayList filesList) {
      this.activity = activity;
      this.filesList = filesList;
   }

   public void onClick(DialogInterface dialog, int which) {
      Iterator iterator = this.filesList.iterator();

      while(iterator.hasNext()) {
         gListItem item = (gListItem)iterator.next();
         // Unselected items are kept; the result of each delete is not checked.
         if (item.selected) {
            (new File(item.Path)).delete();
         }
      }

      this.activity.populateList();
   }
}
