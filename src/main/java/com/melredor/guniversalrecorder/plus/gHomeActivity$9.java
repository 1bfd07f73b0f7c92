package com.melredor.guniversalrecorder.plus;

/**
 * Shows a toast for a fixed string resource.
 */
class gHomeActivity$9 implements Runnable {
   final gHomeActivity activity;

   gHomeActivity$9(gHomeActivity activity) {
      this.activity = activity;
   }

   public void run() {
      gHomeActivity.showToast(2131492981);
   }
}
