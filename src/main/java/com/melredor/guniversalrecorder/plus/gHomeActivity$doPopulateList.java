/*
 * Builds the recordings list off the UI thread while a non-cancelable, indeterminate progress
 * dialog covers the screen. The first parameter picks the raw listing for "raw" in any case, and
 * the MP3 listing for anything else, including null.
 */
package com.melredor.guniversalrecorder.plus;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class gHomeActivity$doPopulateList extends AsyncTask<String, Void, String> {
   private ProgressDialog pd;

   protected void onPreExecute() {
      this.pd = new ProgressDialog(gHomeActivity.instance);
      this.pd.setTitle("Processing...");
      this.pd.setMessage("Please wait.");
      this.pd.setCancelable(false);
      this.pd.setIndeterminate(true);
      this.pd.show();
   }

   protected String doInBackground(String... params) {
      try {
         String type = params[0];
         if (type != null && type.equalsIgnoreCase("raw")) {
            gHomeActivity.instance.populateList_raw();
         } else {
            gHomeActivity.instance.populateList_mp3();
         }
      } catch (Exception e) {
         // Any failure, including an empty params array, ends up here as a toast. doInBackground
         // still returns normally, so onPostExecute runs.
         gHomeActivity.showToast("Failed to load files: " + e.getMessage());
      }

      return "";
   }

   protected void onProgressUpdate(Void... values) {
   }

   protected void onPostExecute(String result) {
      // The dialog is dismissed only here, which happens on every normal return from
      // doInBackground.
      this.pd.dismiss();
   }
}
