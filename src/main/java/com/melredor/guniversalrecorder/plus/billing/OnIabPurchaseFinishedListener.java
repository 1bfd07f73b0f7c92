package com.melredor.guniversalrecorder.plus.billing;

/**
 * Listener that's called when a purchase flow finishes.
 */
public interface OnIabPurchaseFinishedListener {
	/**
	 * Receives the flow's result together with the purchase it produced; check the result before
	 * relying on the purchase.
	 */
	void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
