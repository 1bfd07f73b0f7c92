package com.melredor.guniversalrecorder.plus;

import android.graphics.Rect;
import android.view.View;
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
      // The footer always ends in the visibility it had before.
      if (visibility == View.GONE) {
         this.activity.footer_note.setVisibility(View.VISIBLE);
         this.activity.footer_note.setVisibility(View.GONE);
      } else {
         this.activity.footer_note.setVisibility(View.GONE);
         this.activity.footer_note.setVisibility(visibility);
      }

   }
}
