package com.melredor.guniversalrecorder.plus.billing;

/**
 * Listener that's called when we finish querying the items and subscriptions we own
 */
public interface OnQueryInventoryFinishedListener {
	/**
	 * Receives the query result along with the inventory of listings and purchases that was
	 * gathered.
	 */
	public void onQueryInventoryFinished(IabResult result, Inventory inv);
}
