package com.melredor.guniversalrecorder.plus.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchases.
 */
public class Inventory {
	/**
	 * Both maps are keyed by SKU, so a later entry with the same SKU replaces the earlier one.
	 */
	Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	/**
	 * Package-private, so only code in this package can build and fill an inventory.
	 */
	Inventory() {
	}
	
	/** Returns the listing details for an in-app product. */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetailsMap.get(sku);
	}
	
	/** Returns the purchase information for a given product */
	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	public boolean hasSkuDetails(String sku) {
		return skuDetailsMap.containsKey(sku);
	}
	
	/**
	 * Erasing a SKU that is not present does nothing.
	 */
	public void erasePurchase(String sku) {
		if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);		
	}

	/**
	 * Returns a list of all owned product IDs.
	 */
	List<String> getAllOwnedSkus() {
		// Returns a new list, so callers can change it without touching the inventory.
		return new ArrayList<String>(purchaseMap.keySet());
	}
	
	/**
	 * Returns a list of all owned product IDs of a given type
	 */
	List<String> getOwnedSkusOfType(String itemType) {
		// May be empty. Order follows HashMap iteration, so it is unspecified.
		List<String> result = new ArrayList<String>();
		for (Purchase p : purchaseMap.values()) {
			if (p.getItemType().equals(itemType)) result.add(p.getSku());
		}
		return result;
	}

	/** Returns a list of all owned products. */
	List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchaseMap.values());
	}

	void addSkuDetails(SkuDetails d) {
		skuDetailsMap.put(d.getProductId(), d);
	}

	void addPurchase(Purchase p) {
		purchaseMap.put(p.getSku(), p);
	}
}
