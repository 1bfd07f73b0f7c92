/*
 * Click handler that hands the tapped view to doSlideMenu; unlike the other control taps, it
 * neither calls closeMenu nor touches ok_to_auto_exit.
 */
package com.melredor.guniversalrecorder.plus;

import android.view.View;

class gHomeActivity$MenuButtonClickListener implements View.OnClickListener {
    final gHomeActivity home;

    gHomeActivity$MenuButtonClickListener(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes the clicked view through to doSlideMenu.
        this.home.doSlideMenu(view);
    }
}
