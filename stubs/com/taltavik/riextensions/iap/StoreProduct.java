// Stand-in for the maker's store product: the details the game registered, never bought.
package com.taltavik.riextensions.iap;

import com.taltavik.graphics.Preferences;

/** A store product with its purchase. */
public class StoreProduct {
    public final String productId;
    public final Purchase purchase = new Purchase();

    StoreProduct(String productId) {
        this.productId = productId;
    }

    /** name@id@description@price@currency, as the game registered it under the product id. */
    public String getDescription() {
        return Preferences.get(productId, productId);
    }
}
