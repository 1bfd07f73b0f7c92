/*
 * Billing-setup callback: whether setup succeeded or not, it calls fixGoogleBug on the owning
 * activity, then starts an asynchronous inventory query answered by that activity's
 * mGotInventoryListener.
 */
package com.melredor.guniversalrecorder.plus;

import android.util.Log;

import com.melredor.guniversalrecorder.plus.billing.IabResult;
import com.melredor.guniversalrecorder.plus.billing.OnIabSetupFinishedListener;

class gHomeActivity$78 implements OnIabSetupFinishedListener {
    final gHomeActivity home;

    gHomeActivity$78(gHomeActivity activity) {
        this.home = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // A failed setup is only logged, and the inventory query below still runs.
        if (!result.isSuccess()) {
            Log.d("mHelper", "Problem setting up In-app Billing: " + result);
        }
        this.home.fixGoogleBug();
        gHomeActivity.mHelper.queryInventoryAsync(this.home.mGotInventoryListener);
    }
}
