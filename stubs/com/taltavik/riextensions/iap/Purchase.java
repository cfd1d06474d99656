// Stand-in for the maker's purchase record: the stand-in store never marks one as bought.
package com.taltavik.riextensions.iap;

/** A product's purchase; state 2 or 102 means bought. */
public class Purchase {
    public int state;
}
