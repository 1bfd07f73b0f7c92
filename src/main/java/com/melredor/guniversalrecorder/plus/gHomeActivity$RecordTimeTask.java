package com.melredor.guniversalrecorder.plus;

import java.util.TimerTask;

/**
 * Timer task that advances the shared recording time each time the timer fires.
 */
class gHomeActivity$RecordTimeTask extends TimerTask {
   gHomeActivity$RecordTimeTask() {
   }

   /**
    * Runs on the timer's thread, not the UI thread.
    */
   public void run() {
      gHomeActivity.incrementRecordTime();
   }
}
