package com.melredor.guniversalrecorder.plus.billing;

/**
 * Callback for setup process.
 */
public interface OnIabSetupFinishedListener {
	/**
	 * Receives the outcome of setup as a single result, with no other data.
	 */
	void onIabSetupFinished(IabResult result);
}
