package com.melredor.guniversalrecorder.plus;

import android.content.DialogInterface;

/**
 * Sends the upload event to the Action state machine for the current instance.
 */
class gHomeActivity$UploadDialogListener implements DialogInterface.OnClickListener {
   final gHomeActivity activity;

   gHomeActivity$UploadDialogListener(gHomeActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      Action.process(gHomeActivity.instance, Event.UPLOAD_GOOGLE_DRIVE);
   }
}
