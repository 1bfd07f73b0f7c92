package com.melredor.guniversalrecorder.plus;

class gHomeActivity$UpdateTimeRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$UpdateTimeRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reschedules itself every 100 ms while playing. Once mp is null or stopped the loop ends
        // and must be posted again.
        if (this.activity.mp != null && this.activity.mp.isPlaying()) {
            long totalDuration = this.activity.mp.getDuration();
            long currentDuration = this.activity.mp.getCurrentPosition();
            // Clamped so the position never shows beyond the total.
            if (currentDuration > totalDuration) {
                totalDuration = currentDuration;
            }
            this.activity.songTotalDurationLabel.setText(Utilities.milliSecondsToTimer(totalDuration));
            this.activity.songCurrentDurationLabel.setText(Utilities.milliSecondsToTimer(currentDuration));
            this.activity.songProgressBar.setProgress(Utilities.getProgressPercentage(currentDuration, totalDuration));
            gHomeActivity.playHandler.postDelayed(this, 100);
        }
    }
}
