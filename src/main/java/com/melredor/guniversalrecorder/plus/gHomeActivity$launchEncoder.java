/*
 * Carries out a recording's pending state in the background, using parameters raw path, MP3 path,
 * state and final-segment flag. For encoding, it copies the raw audio not yet encoded into a
 * timestamped segment file and encodes that into the MP3. On success it advances the activity's
 * encodedUpto offset. On the final segment it also broadcasts an encoding-done intent, resets
 * countUp, deletes the raw file and destroys the encoder. For deletion it removes both files and
 * posts a delayed toast.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;
import java.util.Objects;

class gHomeActivity$launchEncoder extends AsyncTask<String, Void, String> {
   protected void onPreExecute() {
   }

   protected String doInBackground(String... params) {
      try {
         String rawPath = params[0];
         // Lets callers pass the raw path here; "rec.raw" becomes "rec.mp3".
         String mp3Path = params[1].replace(".raw", ".mp3");
         String pendingState = params[2];
         // Only "true", ignoring case, gives true; anything else means not final.
         boolean finalSegment = Boolean.parseBoolean(params[3]);
         if (pendingState.equals("PENDING_ENCODING")) {
            // copy the part not encoded yet into its own segment file
            String segmentPath = gHomeActivity.internalStorageRoot + System.currentTimeMillis() + ".raw";
            // Copying starts at encodedUpto, so each segment begins where the last encoded one
            // ended.
            Utilities.copyFile(rawPath, segmentPath, gHomeActivity.instance.encodedUpto);
            // Only a return of 0 counts as success. Otherwise encodedUpto stays put, so the next
            // call copies the same bytes again.
            if (gHomeActivity.encodeSegment(segmentPath, mp3Path) == 0) {
               // Example: with encodedUpto at 0 and a 48000-byte segment, the offset becomes
               // 48000, so the next copy starts there.
               gHomeActivity.instance.encodedUpto += (new File(segmentPath)).length();
               if (finalSegment) {
                  Intent intent = new Intent(gHomeActivity.instance, EncoderReceiver.class);
                  intent.setAction("com.melredor.gcallrecorder.intent.action.ENCODING_DONE");
                  intent.addCategory("android.intent.category.DEFAULT");
                  intent.putExtra("ENCODED_FILE_NAME", mp3Path);
                  intent.putExtra("ON_DEMAND_UPLOAD", "");
                  gHomeActivity.instance.sendBroadcast(intent);
                  gHomeActivity.countUp = 0L;
                  new File(rawPath).delete();
                  gHomeActivity.instance.destroyEncoder();
               }

               new File(segmentPath).delete();
            }
         } else if (pendingState.equals("PENDING_DELETE")) {
            new File(mp3Path.replace(".raw", ".mp3")).delete();
            File rawFile = new File(rawPath);
            if (rawFile != null && rawFile.exists()) {
               rawFile.delete();
            }

            gHomeActivity.playHandler.postDelayed(new gHomeActivity$showToastRunnalbe(Objects.requireNonNull(gHomeActivity.instance), R.string.recording_deleted), 1000L);
            gHomeActivity.countUp = 0L;
         }
      } catch (Exception e) {
         // Also catches missing parameters and a null state.
         gHomeActivity.showToast("Failed to load files: " + e.getMessage());
      }

      return "";
   }

   protected void onProgressUpdate(Void... values) {
   }

   protected void onPostExecute(String result) {
   }
}
