package com.melredor.guniversalrecorder.plus;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * Keeps the cached window size in LayoutMessure in step with the root view on every layout pass.
 */
class gHomeActivity$WindowSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final gHomeActivity activity;

   gHomeActivity$WindowSizeLayoutListener(gHomeActivity activity) {
      this.activity = activity;
   }

   public void onGlobalLayout() {
      int width = this.activity.activityRoot.getRootView().getWidth();
      int height = this.activity.activityRoot.getRootView().getHeight();
      // The cache is written only when the root view's width or height differs from the stored
      // values.
      if (LayoutMessure.windowW != width || LayoutMessure.windowH != height) {
         LayoutMessure.windowW = width;
         LayoutMessure.windowH = height;
         Rect rect = new Rect();
         this.activity.activityRoot.getWindowVisibleDisplayFrame(rect);
      }

      // toggle the footer back and forth to force it to be laid out again
      int visibility = this.activity.footer_note.getVisibility();
      // 8 is View.GONE and 0 is View.VISIBLE; the footer always ends in the visibility it had
      // before.
      if (visibility == 8) {
         this.activity.footer_note.setVisibility(0);
         this.activity.footer_note.setVisibility(8);
      } else {
         this.activity.footer_note.setVisibility(8);
         this.activity.footer_note.setVisibility(visibility);
      }

   }
}
