package com.melredor.guniversalrecorder.plus;

class gHomeActivity$4 implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$4(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void run() {
        // Always replaces datasource with a newly opened one before loadPhoneNumbers.
        gHomeActivity.datasource = new gFileAttDataSource(gHomeActivity.instance);
        gHomeActivity.datasource.open();
        gHomeActivity.loadPhoneNumbers();
    }
}
