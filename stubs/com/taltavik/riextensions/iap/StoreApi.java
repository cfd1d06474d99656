// Stand-in for the maker's store: lists the asked-for products, none of them bought.
package com.taltavik.riextensions.iap;

import android.util.Log;

/** Looks up store products and consumes their purchases. */
public class StoreApi {
    public static StoreProduct[] getProducts(String[] productIds) {
        StoreProduct[] products = new StoreProduct[productIds.length];
        for (int i = 0; i < productIds.length; i++)
            products[i] = new StoreProduct(productIds[i]);
        return products;
    }

    public static void consume(Purchase purchase) {
        Log.i("IAP", "consume: nothing bought, state " + purchase.state);
    }
}
