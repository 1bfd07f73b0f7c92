package com.melredor.guniversalrecorder.plus;

class gHomeActivity$ShowPlayerRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$ShowPlayerRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The player is shown before the PLAYER_VISIBLE event is processed.
        this.activity.showPlayer();
        Action.process(gHomeActivity.instance, Event.PLAYER_VISIBLE);
    }
}
