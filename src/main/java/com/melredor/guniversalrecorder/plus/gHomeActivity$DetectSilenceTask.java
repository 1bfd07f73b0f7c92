package com.melredor.guniversalrecorder.plus;

import java.util.TimerTask;

/**
 * Timer task that runs the activity's silence detection on each tick.
 */
class gHomeActivity$DetectSilenceTask extends TimerTask {
   gHomeActivity$DetectSilenceTask() {
   }

   /**
    * Runs on the timer's thread, not the UI thread.
    */
   public void run() {
      gHomeActivity.detectSilence();
   }
}
