package com.melredor.guniversalrecorder.plus;

/**
 * Shows a toast for a fixed string resource.
 */
class gHomeActivity$ReadyToastRunnable implements Runnable {
   final gHomeActivity activity;

   gHomeActivity$ReadyToastRunnable(gHomeActivity activity) {
      this.activity = activity;
   }

   public void run() {
      gHomeActivity.showToast(R.string.ready);
   }
}
