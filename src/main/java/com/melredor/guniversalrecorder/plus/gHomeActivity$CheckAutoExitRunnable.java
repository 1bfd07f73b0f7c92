package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.telephony.TelephonyManager;

class gHomeActivity$CheckAutoExitRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$CheckAutoExitRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (gHelper.ok_to_auto_exit) {
            TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
            // A call-started recording stops at CALL_STATE_IDLE, once the call
            // ends.
            if (Action.state == State.RECORDER_RECORDING && gHelper.initByCall && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                Action.process(gHomeActivity.instance, Event.STOP_RECORD_BUTTON);
            }
            // Any activity resets the countdown to 5. Idle checks then go 5 to 35 to Exit, about
            // 60 s later.
            if (Action.state != State.HOME_IDLE || Action.PENDING_ENCODE || gHelper.encodingFileName.length() != 0 || Action.isUploading) {
                gHomeActivity.auto_exit_time = 5;
            } else if (gHomeActivity.auto_exit_time == 0) {
                gHomeActivity.auto_exit_time = 5;
            } else if (gHomeActivity.auto_exit_time == 5) {
                gHomeActivity.auto_exit_time = 35;
            } else if (gHomeActivity.auto_exit_time == 35) {
                this.activity.Exit();
            }
            // Reposts only while ok_to_auto_exit holds; any control tap clears it.
            gHomeActivity.playHandler.postDelayed(this.activity.checkAutoExit, 30000);
        }
    }
}
