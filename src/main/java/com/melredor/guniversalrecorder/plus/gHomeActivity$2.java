/*
 * Receives the outcome of an in-app purchase for the home activity. A failed result shows an error
 * toast, and a purchase of the activity's own SKU sets its pro flag from payload verification.
 * Once that flag is set, it requests an ad and announces the upgrade.
 */
package com.melredor.guniversalrecorder.plus;

import com.melredor.guniversalrecorder.plus.billing.IabResult;
import com.melredor.guniversalrecorder.plus.billing.OnIabPurchaseFinishedListener;
import com.melredor.guniversalrecorder.plus.billing.Purchase;

class gHomeActivity$2 implements OnIabPurchaseFinishedListener {
    final gHomeActivity activity;

    gHomeActivity$2(gHomeActivity gHomeActivity) {
        this.activity = gHomeActivity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Runs before the failure check, so it happens for every result.
        this.activity.fixGoogleBug();
        if (result.isFailure()) {
            gHomeActivity.showToast("Error purchasing: " + result);
            return;
        }
        // Purchases of any other SKU leave isPro untouched.
        if (purchase.getSku().equals(this.activity.getSKU())) {
            gHomeActivity home = this.activity;
            boolean verified = purchase != null && this.activity.verifyDeveloperPayload(purchase);
            // The flag is overwritten rather than only raised, so a purchase that fails
            // verification clears an earlier true value.
            home.isPro = verified;
            if (this.activity.isPro) {
                this.activity.launchAdRequest();
                gHomeActivity.showToast("Successfully upgraded to PRO version.");
            }
        }
    }
}
