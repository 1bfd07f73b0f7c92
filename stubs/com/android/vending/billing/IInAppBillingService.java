// Stand-in for the Play Store billing service (IInAppBillingService, billing API 3), run in-process:
// the real service's calls in plain Java. It sells this app's one product, takes no payment, and
// the user owns nothing unless test code puts a purchase in ownedPurchases.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IInAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final String PACKAGE_NAME = "com.melredor.guniversalrecorder.plus";
    private static final String PRO_SKU = "pro_version";
    private static final String PRO_DETAILS = "{\"productId\":\"pro_version\",\"type\":\"inapp\","
            + "\"price\":\"$2.99\",\"title\":\"Pro version\","
            + "\"description\":\"Password lock, locked recordings, backup and no ads\"}";

    /**
     * Purchase JSON strings ({"productId":..., "developerPayload":..., ...}) of what the user owns.
     * The store never adds to it; only test code does.
     */
    public static final List<String> ownedPurchases = Collections.synchronizedList(new ArrayList<String>());

    private static final IInAppBillingService instance = new IInAppBillingService();

    private IInAppBillingService() {
    }

    public static IInAppBillingService getInstance() {
        return instance;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * DETAILS_LIST holds the details of the SKUs in ITEM_ID_LIST that are sold to packageName.
     * Unlike the real service, a bundle without ITEM_ID_LIST asks for every SKU sold to it.
     */
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<String>();
        if (PACKAGE_NAME.equals(packageName) && "inapp".equals(type)
                && (skus == null || skus.contains(PRO_SKU))) {
            details.add(PRO_DETAILS);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /**
     * The owned "inapp" purchases of packageName (an entry without a packageName counts as this
     * app's). The stand-in signs nothing, so each signature is empty.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if ("inapp".equals(type)) {
            synchronized (ownedPurchases) {
                for (String json : ownedPurchases) {
                    try {
                        JSONObject o = new JSONObject(json);
                        if (!o.optString("packageName", packageName).equals(packageName)) {
                            continue;
                        }
                        items.add(o.optString("productId"));
                        data.add(json);
                        signatures.add("");
                    } catch (JSONException e) {
                        // not a purchase: skipped
                    }
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    /**
     * The real service answers with a buy intent for the store's payment screen. No payment can
     * be made here, so every buy ends as if the user cancelled it.
     */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
        return result;
    }
}
