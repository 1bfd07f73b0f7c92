package com.melredor.guniversalrecorder.plus;

class gHomeActivity$LoadPickedPhoneNumbersRunnable implements Runnable {
    gHomeActivity$LoadPickedPhoneNumbersRunnable() {
    }

    @Override
    public void run() {
        // Reopened only when missing or closed, so an open data source is reused.
        if (gHomeActivity.datasource == null || (gHomeActivity.datasource != null && !gHomeActivity.datasource.isOpen())) {
            gHomeActivity.datasource = new gFileAttDataSource(gHomeActivity.instance);
            gHomeActivity.datasource.open();
        }
        gHomeActivity.loadPhoneNumbers();
    }
}
