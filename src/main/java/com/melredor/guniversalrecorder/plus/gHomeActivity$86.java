package com.melredor.guniversalrecorder.plus;

import java.util.TimerTask;

/**
 * Timer task that advances the shared recording time each time the timer fires.
 */
class gHomeActivity$86 extends TimerTask {
   gHomeActivity$86() {
   }

   /**
    * Runs on the timer's thread, not the UI thread.
    */
   public void run() {
      gHomeActivity.incrementRecordTime();
   }
}
