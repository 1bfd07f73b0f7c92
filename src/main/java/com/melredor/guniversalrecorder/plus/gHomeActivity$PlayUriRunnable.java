package com.melredor.guniversalrecorder.plus;

class gHomeActivity$PlayUriRunnable
        implements Runnable {
    final gHomeActivity home;

    gHomeActivity$PlayUriRunnable(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void run() {
        // Only raises PLAY_URI on the shared instance, not on the held activity reference.
        Action.process(gHomeActivity.instance, Event.PLAY_URI);
    }
}
