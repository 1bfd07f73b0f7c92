/*
 * Carries out a recording's pending state when run. For an encoding state it starts the Encoder
 * service with the raw path, MP3 path and final-segment flag. For a delete state it removes both
 * files, posts a deletion toast one second later and resets the shared countUp counter. Any other
 * state does nothing.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.Intent;

import java.io.File;
import java.util.Objects;

class gHomeActivity$ClearPendingStatesRunnable implements Runnable {
   final gHomeActivity activity;
   private String pendingState;
   private String rawPath;
   private boolean finalSegment;
   private String finalMP3Path;

   public gHomeActivity$ClearPendingStatesRunnable(gHomeActivity activity, String rawPath, String finalMP3Path, String pendingState, boolean finalSegment) {
      this.activity = activity;
      this.pendingState = "";
      this.finalSegment = false;
      this.rawPath = rawPath;
      this.finalMP3Path = finalMP3Path;
      this.pendingState = pendingState;
      this.finalSegment = finalSegment;
   }

   public void run() {
      Intent intent;
      // pendingState must be non-null, since equals is called on it.
      if (this.pendingState.equals("PENDING_ENCODING")) {
         intent = new Intent(gHomeActivity.instance, Encoder.class);
         intent.putExtra("ServiceStartedEncodingTask", this.rawPath);
         intent.putExtra("mp3Path", this.finalMP3Path);
         intent.putExtra("mp3FinalSegment", this.finalSegment);
         gHomeActivity.instance.startService(intent);
      } else if (this.pendingState.equals("PENDING_DELETE")) {
         // The .raw-to-.mp3 swap means a raw-style path still deletes the MP3, for example "a.raw"
         // becomes "a.mp3".
         new File(this.finalMP3Path.replace(".raw", ".mp3")).delete();
         File rawFile = new File(this.rawPath);
         if (rawFile != null && rawFile.exists()) {
            rawFile.delete();
         }

         gHomeActivity.playHandler.postDelayed(new gHomeActivity$showToastRunnalbe(Objects.requireNonNull(gHomeActivity.instance), R.string.recording_deleted), 1000L);
         gHomeActivity.countUp = 0L;
      }

   }
}
