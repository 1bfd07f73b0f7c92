package com.melredor.guniversalrecorder.plus;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs on every layout pass of the window, so the shared static screen size and status bar height
 * stay current.
 */
class gHomeActivity$ActivityRootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final gHomeActivity home;

    gHomeActivity$ActivityRootLayoutListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onGlobalLayout() {
        gHomeActivity.screenWidth = this.home.activityRoot.getRootView().getWidth();
        gHomeActivity.screenHeight = this.home.activityRoot.getRootView().getHeight();
        Rect rect = new Rect();
        this.home.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top edge of the visible display frame is used as the status bar height.
        gHomeActivity.statusBarHeight = rect.top;
        // A large gap between root view and activity root means the soft keyboard is showing
        if (this.home.activityRoot.getRootView().getHeight() - this.home.activityRoot.getHeight() > 100) {
            this.home.footer_note.setVisibility(View.GONE);
        } else {
            this.home.footer_note.setVisibility(View.VISIBLE);
        }
        // The banner height is recomputed on each pass.
        this.home.ad_view.getLayoutParams().height = this.home.detectBannerSize();
    }
}
