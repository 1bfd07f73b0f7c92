package com.melredor.guniversalrecorder.plus;

class gHomeActivity$MinimizeRunnable implements Runnable {
    gHomeActivity$MinimizeRunnable() {
    }

    @Override
    public void run() {
        // Flag set first; true moves the task back even from a non-root activity.
        gHelper.IsMinimized = true;
        gHomeActivity.instance.moveTaskToBack(true);
    }
}
