package com.melredor.guniversalrecorder.plus;

class gHomeActivity$5 implements Runnable {
    gHomeActivity$5() {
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
