/*
 * Click handler that finishes the guide activity it was given, through that activity's
 * self-reference field.
 */
package com.melredor.guniversalrecorder.plus.guide;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

    final CirclesStyledLayout activity;
    
    CloseButtonListener(CirclesStyledLayout a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
    	activity.activity.finish();
    }
}
