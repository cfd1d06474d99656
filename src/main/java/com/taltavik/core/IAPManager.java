/*
 * Starts store purchases on a background thread and routes their results to the store catalog.
 * requestPurchase keeps the returned purchase and response code in static fields. It hands
 * matching or not-yet-consumed purchases to StoreCatalog.onPurchaseSuccess, raises hasPendingError
 * for the not-consumed and failed codes, and resets Display.purchaseInProgress when the worker
 * finishes. describeResponse turns the IAP response code into a readable name for logging, and
 * isAdsRemoved reads the ad-removal flag from preferences.
 */
package com.taltavik.core;

import com.taltavik.debug.Logger;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;

public class IAPManager {
    /**
     * Written by the purchase worker thread; it holds the last result and is null when the store
     * returned none.
     */
    public static IAPProduct purchase;
    public static int responseCode = 0;
    public static boolean hasPendingError = false;
    /**
     * Not read within this class.
     */
    public static String[] productIds = new String[]
            {
                    "skin_warrior", "skin_santa", "skin_mummy", "skin_pirate", "skin_zombi", "remove_ads", "ID_LOCK_GAME","full_game",
            };

    public static void requestPurchase(final String productId, final String developerPayload, final boolean isConsumable) {
        Logger.log("IAP request made : " + productId, (short) 1);
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the worker thread, so requestPurchase returns at once; the
                    // result and code stay in the static fields for other code to read later.
                    purchase = IAP.purchase(productId, developerPayload);
                    responseCode = IAP.getResponseCode();
                    // A purchase counts as a success only when its product ID matches the one
                    // requested.
                    if (purchase != null && purchase.productId.equals(productId)) {
                        Logger.log("IAPManager Success for " + productId + " response code " + describeResponse() + "  IAP Response " + responseCode, (short) 1);

                        // A purchase of quick_fruit_pack2 is credited under the fruit_pack_1
                        // catalog entry; every other ID is passed through unchanged.
                        if (productId.equals("quick_fruit_pack2"))
                            StoreCatalog.onPurchaseSuccess("fruit_pack_1", purchase, isConsumable);
                        else
                            StoreCatalog.onPurchaseSuccess(productId, purchase, isConsumable);
                    } else if (purchase != null && responseCode == 103) {
                        // Code 103 is RESPONSE_NOT_CONSUMED in describeResponse; the purchase is
                        // still fulfilled here, and the pending-error flag is raised as well.
                        hasPendingError = true;
                        try {
                            if (productId.equals("quick_fruit_pack2"))
                                StoreCatalog.onPurchaseSuccess("fruit_pack_1", purchase, isConsumable);
                            else
                                StoreCatalog.onPurchaseSuccess(productId, purchase, isConsumable);
                        } catch (Exception e) {
                            // A fulfilment failure is logged and swallowed, so this branch still
                            // reaches the reset of purchaseInProgress.
                            try {
                                Logger.error("Error while Fullfilling");
                            } catch (Exception ae) {
                                ae.printStackTrace();
                                Logger.error("Error in Consume");
                            }
                        }
                    } else if (responseCode == 105) {
                        // Code 105 is RESPONSE_FAILED; nothing is fulfilled and only the flag is
                        // set.
                        hasPendingError = true;
                    }
                    Display.purchaseInProgress = false;
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Display.purchaseInProgress = false;
        } catch (Error e) {
            e.printStackTrace();
            Display.purchaseInProgress = false;
        } catch (Throwable e) {
            e.printStackTrace();
            Display.purchaseInProgress = false;
        }
    }

    public static boolean isAdsRemoved() {
        String path = Preferences.getString("ADS_REMOVED", null);
        Logger.log(path, (short) 1);
        // A missing preference becomes an empty string so the comparison below cannot throw; only
        // the exact value TRUE counts as ads removed.
        if (path == null)
            path = "";

        Logger.log("isIAPDone" + path.equals("TRUE") + path, (short) 1);
        return path.equals("TRUE") ? true : false;
    }

    public static String describeResponse() {
        String str = "Unknown";
        // Queries the IAP module again instead of using the cached responseCode field.
        switch (IAP.getResponseCode()) {
            case 101:
                str = "RESPONSE_OK";
                break;
            case 102:
                str = "RESPONSE_USER_CANCELLED";
                break;
            case 103:
                str = "RESPONSE_NOT_CONSUMED";
                break;
            case 104:
                str = "RESPONSE_NOT_OWNED";
                break;
            case 105:
                str = "RESPONSE_FAILED";
                break;
            default:
                // Unlisted codes keep their number in the text, so 110 becomes "Unknown response :
                // 110".
                str = "Unknown response : " + IAP.getResponseCode();
        }
        return str;
    }
}
