package com.melredor.guniversalrecorder.plus;

import java.util.TimerTask;

/**
 * Timer task that runs the activity's silence detection on each tick.
 */
class gHomeActivity$87 extends TimerTask {
   gHomeActivity$87() {
   }

   /**
    * Runs on the timer's thread, not the UI thread.
    */
   public void run() {
      gHomeActivity.detectSilence();
   }
}
