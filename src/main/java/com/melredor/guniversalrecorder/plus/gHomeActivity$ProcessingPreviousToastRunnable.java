package com.melredor.guniversalrecorder.plus;

class gHomeActivity$ProcessingPreviousToastRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$ProcessingPreviousToastRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Passes a string resource id rather than literal text.
        gHomeActivity.showToast(R.string.processing_previous);
    }
}
