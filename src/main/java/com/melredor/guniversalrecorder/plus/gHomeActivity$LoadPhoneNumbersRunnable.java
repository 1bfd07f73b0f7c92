/*
 * Runnable that builds a data source on the current instance, opens it, stores it in the shared
 * static field, then loads phone numbers; unlike the picked-numbers variant, it never reuses an
 * open source.
 */
package com.melredor.guniversalrecorder.plus;

class gHomeActivity$LoadPhoneNumbersRunnable implements Runnable {
    final gHomeActivity activity;

    gHomeActivity$LoadPhoneNumbersRunnable(gHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Always replaces datasource with a newly opened one before loadPhoneNumbers.
        gHomeActivity.datasource = new gFileAttDataSource(gHomeActivity.instance);
        gHomeActivity.datasource.open();
        gHomeActivity.loadPhoneNumbers();
    }
}
