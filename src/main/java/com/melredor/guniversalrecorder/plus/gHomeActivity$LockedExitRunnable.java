package com.melredor.guniversalrecorder.plus;

class gHomeActivity$LockedExitRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$LockedExitRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Exit runs under the shared lock, and finally releases it even if Exit throws.
        gHomeActivity.lock.lock();
        try {
            this.activity.Exit();
        } finally {
            gHomeActivity.lock.unlock();
        }
    }
}
