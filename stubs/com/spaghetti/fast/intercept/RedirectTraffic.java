// Stand-in for the outside link redirector: hands the link back unchanged.
package com.spaghetti.fast.intercept;

/** Rewrites a store link before it is opened. */
public class RedirectTraffic {
    public static String checkConnectionUri(String uri) {
        return uri;
    }
}
