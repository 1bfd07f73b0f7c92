package com.melredor.guniversalrecorder.plus.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned or just bought product, as the store's purchase JSON describes it.
 */
public class Purchase {
	String mItemType;
	String mOrderId;
	String mSku;
	int mPurchaseState;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	/**
	 * Throws only for malformed JSON; a missing field becomes an empty string, or 0 for the state.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature)
			throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getItemType() {
		return mItemType;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
