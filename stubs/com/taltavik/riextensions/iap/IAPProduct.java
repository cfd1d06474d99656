// Stand-in for the maker's bought-product record: the stand-in billing never makes one.
package com.taltavik.riextensions.iap;

/** The product a purchase request bought. */
public class IAPProduct extends Purchase {
    public String productId;
}
