/*
 * Inventory-query callback that sets the owning activity's isPro flag from the purchase for its
 * SKU, then launches the ad request, offers the upgrade at the listed price, or shows an
 * unavailable toast.
 */
package com.melredor.guniversalrecorder.plus;

import com.melredor.guniversalrecorder.plus.billing.IabResult;
import com.melredor.guniversalrecorder.plus.billing.Inventory;
import com.melredor.guniversalrecorder.plus.billing.OnQueryInventoryFinishedListener;
import com.melredor.guniversalrecorder.plus.billing.Purchase;

class gHomeActivity$79 implements OnQueryInventoryFinishedListener {
    final gHomeActivity home;

    gHomeActivity$79(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        this.home.fixGoogleBug();
        // On a failed query nothing happens, and isPro keeps its previous value.
        if (!result.isFailure()) {
            Purchase purchase = inventory.getPurchase(this.home.getSKU());
            // A missing purchase, or one rejected by verifyDeveloperPayload, yields false.
            this.home.isPro = purchase != null && this.home.verifyDeveloperPayload(purchase);
            if (this.home.isPro) {
                this.home.launchAdRequest();
                return;
            }
            if (inventory.getSkuDetails(this.home.getSKU()) != null) {
                String price = inventory.getSkuDetails(this.home.getSKU()).getPrice();
                this.home.inAppPro(price);
                return;
            }
            // Reached only on a successful query with no verified purchase and no SKU details.
            gHomeActivity.showToast("Premium Upgrade currently not available.");
        }
    }
}
