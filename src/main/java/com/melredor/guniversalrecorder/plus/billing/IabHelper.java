package com.melredor.guniversalrecorder.plus.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's side of in-app billing (API 3). Only one async operation runs at a time, and every
 * listener is called on the Looper of the thread that started the operation.
 */
public class IabHelper {
	static final String ITEM_TYPE_INAPP = "inapp";

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	// The helper's own errors are negative so they never clash with the store's codes.
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_UNKNOWN_ERROR = -1008;

	private static final int API_VERSION = 3;
	private static final String[] RESPONSE_DESC = { "OK", "User Canceled",
			"Unknown", "Billing Unavailable", "Item unavailable",
			"Developer Error", "Error", "Item Already Owned", "Item not owned" };

	private String mPackageName;
	private IInAppBillingService mService;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";

	/**
	 * The key checks the store's signatures on purchases. The in-process store signs nothing, so
	 * it is not used.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mPackageName = ctx.getPackageName();
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		Handler handler = callerHandler();
		IabResult result;
		if (mDisposed) {
			result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IabHelper was disposed of.");
		} else {
			IInAppBillingService service = IInAppBillingService.getInstance();
			int response = service.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Error checking for billing v3 support. ("
						+ getResponseDesc(response) + ")");
			} else {
				mService = service;
				mSetupDone = true;
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
			}
		}
		postSetupFinished(handler, listener, result);
	}

	/**
	 * Owned "inapp" purchases plus the details of every product the store offers this package,
	 * read on a worker thread.
	 */
	public void queryInventoryAsync(final OnQueryInventoryFinishedListener listener) {
		final Handler handler = callerHandler();
		IabResult refused = flagStartAsync("refresh inventory");
		if (refused != null) {
			postInventoryFinished(handler, listener, refused, null);
			return;
		}
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				IabResult result = queryInventory(service, inv);
				flagEndAsync();
				postInventoryFinished(handler, listener, result, result.isSuccess() ? inv : null);
			}
		}).start();
	}

	/**
	 * Asks the store to sell sku, with extraData as developer payload. The in-process store
	 * answers at once, so the result comes in its reply and not through act's onActivityResult;
	 * act and requestCode are kept for the real flow's signature.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		Handler handler = callerHandler();
		IabResult refused = flagStartAsync("launchPurchaseFlow");
		if (refused != null) {
			postPurchaseFinished(handler, listener, refused, null);
			return;
		}
		IabResult result;
		Purchase purchase = null;
		Bundle buy = mService.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, extraData);
		int response = buy.getInt("RESPONSE_CODE");
		String data = buy.getString("INAPP_PURCHASE_DATA");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Unable to buy item (" + getResponseDesc(response) + ")");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "The store returned no purchase data.");
		} else {
			try {
				purchase = new Purchase(ITEM_TYPE_INAPP, data, buy.getString("INAPP_DATA_SIGNATURE"));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		flagEndAsync();
		postPurchaseFinished(handler, listener, result, purchase);
	}

	/**
	 * Clears the async flag, so a new async operation can start even if the last one never ended.
	 */
	public synchronized void flagEndAsync() {
		mAsyncInProgress = false;
		mAsyncOperation = "";
	}

	/**
	 * After this no listener is called any more and every new operation fails.
	 */
	public synchronized void dispose() {
		mDisposed = true;
		mSetupDone = false;
		mService = null;
		flagEndAsync();
	}

	/**
	 * Sets the async flag, or returns why the operation may not start.
	 */
	private synchronized IabResult flagStartAsync(String operation) {
		if (mDisposed) {
			return new IabResult(IABHELPER_UNKNOWN_ERROR, "IabHelper was disposed of.");
		}
		if (!mSetupDone) {
			return new IabResult(IABHELPER_UNKNOWN_ERROR, "IabHelper is not set up. Can't perform operation: "
					+ operation);
		}
		if (mAsyncInProgress) {
			return new IabResult(IABHELPER_UNKNOWN_ERROR, "Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncInProgress = true;
		mAsyncOperation = operation;
		return null;
	}

	private IabResult queryInventory(IInAppBillingService service, Inventory inv) {
		Bundle owned = service.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, null);
		int response = owned.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new IabResult(response, "Error refreshing inventory (querying owned items). ("
					+ getResponseDesc(response) + ")");
		}
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		if (data == null || signatures == null || data.size() != signatures.size()) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bad response from the store for owned items.");
		}

		// no ITEM_ID_LIST: the store lists every product it sells to this package
		Bundle details = service.getSkuDetails(API_VERSION, mPackageName, ITEM_TYPE_INAPP, new Bundle());
		response = details.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new IabResult(response, "Error refreshing inventory (querying prices of items). ("
					+ getResponseDesc(response) + ")");
		}
		ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
		if (detailsList == null) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bad response from the store for item details.");
		}

		try {
			for (int i = 0; i < data.size(); i++) {
				inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
			}
			for (String json : detailsList) {
				inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
			}
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	private static String getResponseDesc(int code) {
		if (code >= 0 && code < RESPONSE_DESC.length) {
			return RESPONSE_DESC[code];
		}
		return code + ":Unknown";
	}

	private static Handler callerHandler() {
		Looper looper = Looper.myLooper();
		return new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	private synchronized boolean isDisposed() {
		return mDisposed;
	}

	private void postSetupFinished(Handler handler, final OnIabSetupFinishedListener listener,
			final IabResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !isDisposed()) {
					listener.onIabSetupFinished(result);
				}
			}
		});
	}

	private void postInventoryFinished(Handler handler, final OnQueryInventoryFinishedListener listener,
			final IabResult result, final Inventory inv) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !isDisposed()) {
					listener.onQueryInventoryFinished(result, inv);
				}
			}
		});
	}

	private void postPurchaseFinished(Handler handler, final OnIabPurchaseFinishedListener listener,
			final IabResult result, final Purchase purchase) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !isDisposed()) {
					listener.onIabPurchaseFinished(result, purchase);
				}
			}
		});
	}
}
