// Stand-in for the maker's restore handler: logs the restored purchase.
package com.taltavik.riextensions.iap;

import android.util.Log;

/** Finishes a restored purchase with the store. */
public class PurchaseHandler {
    public static void handle(Purchase purchase) {
        Log.i("IAP", "restore handled, state " + purchase.state);
    }
}
