/*
 * Shows a toast with a string resource's text when run, so callers can post the message, possibly
 * delayed, through a Handler.
 */
package com.melredor.guniversalrecorder.plus;

class gHomeActivity$showToastRunnalbe implements Runnable {
   final gHomeActivity activity;
   private int resId;

   public gHomeActivity$showToastRunnalbe(gHomeActivity activity, int resId) {
      this.activity = activity;
      this.resId = resId;
   }

   public void run() {
      gHomeActivity.showToast(gHomeActivity.instance.getString(this.resId));
   }
}
