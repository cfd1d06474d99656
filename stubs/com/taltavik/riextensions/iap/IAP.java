// Stand-in for the maker's billing: every purchase answers unpaid (no product, RESPONSE_FAILED).
package com.taltavik.riextensions.iap;

import android.util.Log;

/** Buys a product from the store and reports the store's response code. */
public class IAP {
    private static final int RESPONSE_FAILED = 105;

    public static IAPProduct purchase(String productId, String developerPayload) {
        Log.i("IAP", "purchase " + productId + ": no store, not paid");
        return null;
    }

    public static int getResponseCode() {
        return RESPONSE_FAILED;
    }
}
