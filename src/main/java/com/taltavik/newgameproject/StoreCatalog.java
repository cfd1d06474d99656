/*
 * Keeps the game's store as static state: a map from integer item ids to StoreItem records, whose
 * levels are saved in Preferences under "STORE_ITEM_<id>", plus two maps pairing ids with the
 * product strings sent to IAPManager. resetStore empties that state, and populateItems fills it
 * again, sets the shared price multiplier and registers bundle contents through
 * BundleTable.initBundles. purchase settles fruit-priced items at once by spending fruits and
 * raising the level. Real-money items go through requestPurchase, which remembers the listener
 * that onPurchaseSuccess later notifies. useItem and applyItemEffect work the other way, lowering
 * a level and undoing an item's effect, with bundles expanding into the ids they contain.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.core.IAPManager;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.FruitContainer;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.store.popup.BasePopup;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;

public class StoreCatalog {
    /**
     * Keyed by StoreItems id. Lookups here have no null check, so an id must be registered by
     * populateItems before any method below is called with it.
     */
    private static Dictionary<Integer, StoreItem> items = new Dictionary<>();
    /**
     * Maps a store product string to its item id. Every entry has its reverse in productIdById,
     * and the same strings are hard-coded in requestPurchase, so all three must change together.
     */
    public static Dictionary<String, Integer> idByProductId = new Dictionary<>();
    /**
     * Reverse of idByProductId. Its values also serve as Preferences keys, under which
     * getPriceText and getItemDescription read the raw store listing for an item.
     */
    public static Dictionary<Integer, String> productIdById = new Dictionary<>();
    public static final String[] purchaseStatusNames = {"CAN_BUY", "INSUFFICIENT_FUNDS", "PURCHASED"};

    public static final String[] upgradeStatusNames={"ONE_TIME","CONSUMABLE","UPGRADABLE"};

    public static final String[] equipStatusNames={"NON_EQUIPPABLE","EQUIPPED","READY_TO_EQUIP"};
    /**
     * Listener for the real-money purchase in flight. requestPurchase sets it and
     * onPurchaseSuccess notifies it, so a later request replaces it before an earlier one reports
     * back.
     */
    public static BasePopup purchaseListener;

    /**
     * Swaps in empty maps and rebuilds the three bundle arrays with their starting values.
     * bundleContents stays empty until BundleTable.initBundles runs again from populateItems.
     * StoreItem.priceMultiplier is left as it was.
     */
    public static void resetStore() {
        items = new Dictionary<>();
        idByProductId = new Dictionary<>();
        productIdById = new Dictionary<>();
        purchaseListener = null;
        //default BundleTable
        BundleTable.levelCostsA = new int[]{11000, 1, StoreItems.life3,StoreItems.innerwear};
        // Same layout as in BundleTable: index 0 is the fruit amount removed when the bundle is
        // used, and every later entry is passed to useItem.
        BundleTable.levelCostsB = new int[]{40000,3, StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.rainbow_cloud,StoreItems.unlimited_weapons};
        BundleTable.levelCostsC = new int[]{70000,3, StoreItems.skin2, StoreItems.skin3  , StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3 ,StoreItems.rainbow_cloud,StoreItems.santa_hat,StoreItems.balloon_cloud,StoreItems.full_respawn,StoreItems.small_boom,StoreItems.unlimited_weapons,StoreItems.boss_rush_challenge,StoreItems.time_extender};
        BundleTable.bundleContents = new Dictionary<>();
    }
    /**
     * Each StoreItem constructor reads its saved level, so entries come back with the player's
     * progress. The trailing int arguments are the fruit cost of each level, with index 0 being
     * the first purchase. An item must be put before getItem(...).upgrade() is called on it.
     */
    public static void populateItems() {
        items.put(StoreItems.skin1, new StoreItem(StoreItems.skin1, false, 0));
        // Marks the first skin as owned: the unsaved level -1 becomes 0 and is saved, and since
        // maxLevel is 1, getUpgradeCost then returns -1. Running this on every start moves the
        // saved level up once more, clamped at 1.
        StoreCatalog.getItem(StoreItems.skin1).upgrade();
        items.put(StoreItems.skin2, new StoreItem(StoreItems.skin2, false, 5000));
                // On a first run, skins 3 to 7 cost fruits (skinCost, doubled for 4 to 7) and
                // skin8 is granted at once. Otherwise skins 3 to 7 are real-money items with a
                // single zero fruit cost, and skin8 is a fruit item left unowned.
                if(!GameController.firstRun) {
                    items.put(StoreItems.skin3, new StoreItem(StoreItems.skin3, false, true, 0));
                    items.put(StoreItems.skin4, new StoreItem(StoreItems.skin4, false, true, 0));
                    items.put(StoreItems.skin5, new StoreItem(StoreItems.skin5, false,true, 0));
                    items.put(StoreItems.skin6, new StoreItem(StoreItems.skin6, false, true, 0));
                    items.put(StoreItems.skin7, new StoreItem(StoreItems.skin7, false, true, 0));
                    items.put(StoreItems.skin8, new StoreItem(StoreItems.skin8, false, 0));
                }else{
                    items.put(StoreItems.skin3, new StoreItem(StoreItems.skin3, false, AnimIds.skinCost));
                    items.put(StoreItems.skin4, new StoreItem(StoreItems.skin4, false, AnimIds.skinCost * 2));
                    items.put(StoreItems.skin5, new StoreItem(StoreItems.skin5, false,AnimIds.skinCost * 2));
                    items.put(StoreItems.skin6, new StoreItem(StoreItems.skin6, false, AnimIds.skinCost * 2));
                    items.put(StoreItems.skin7, new StoreItem(StoreItems.skin7, false, AnimIds.skinCost * 2));
                    items.put(StoreItems.skin8, new StoreItem(StoreItems.skin8, false, 0));
                    getItem(StoreItems.skin8).upgrade();
                }
        // flower_pot lists ten level costs, so maxLevel is 10 and levels 0 to 9 can be bought one
        // after another. The last six steps all cost 10000 before the multiplier.
        items.put(StoreItems.flower_pot, new StoreItem(StoreItems.flower_pot, false,250, 1000, 2500, 5000, 10000,10000,10000,10000,10000,10000));
        items.put(StoreItems.magnet, new StoreItem(StoreItems.magnet, false,300,400,600, 800, 1200));
        items.put(StoreItems.cloud, new StoreItem(StoreItems.cloud, false,400, 1000, 3000, 6000,10000));
        items.put(StoreItems.cloud1, new StoreItem(StoreItems.cloud1, false, 500, 1000, 5000, 6000,10000));
        items.put(StoreItems.balloon, new StoreItem(StoreItems.balloon, false, 600, 2000, 10000, 12000,20000));
        items.put(StoreItems.rainbow, new StoreItem(StoreItems.rainbow, false,1000, 3500, 10000));
        items.put(StoreItems.intval, new StoreItem(StoreItems.intval, false,300, 1000, 2000, 5000,8000));
        items.put(StoreItems.unlimited_weapons, new StoreItem(StoreItems.unlimited_weapons, false,10000));
        items.put(StoreItems.small_boom, new StoreItem(StoreItems.small_boom, false,1000));
        items.put(StoreItems.maxq_totems, new StoreItem(StoreItems.maxq_totems, false,300,800, 1200, 2000, 5000, 8000, 10000));
        items.put(StoreItems.time_freeze, new StoreItem(StoreItems.time_freeze, false,300,800, 1200, 5000, 8000));
        items.put(StoreItems.invisibility_cloak, new StoreItem(StoreItems.invisibility_cloak, false,2500));
        items.put(StoreItems.full_respawn, new StoreItem(StoreItems.full_respawn, false,10000));
        items.put(StoreItems.boss_rush_challenge, new StoreItem(StoreItems.boss_rush_challenge, false,ViewMenu.defaultCost));
        items.put(StoreItems.time_extender, new StoreItem(StoreItems.time_extender, false,2500));
        items.put(StoreItems.dynamite, new StoreItem(StoreItems.dynamite, false,10000));

        
        // Consumables: the second argument makes them permanent, so upgrade and downgrade leave
        // their level at -1. getUpgradeCost keeps returning the first cost, which lets them be
        // bought again and again.
        items.put(StoreItems.life1, new StoreItem(StoreItems.life1, true,500));
        items.put(StoreItems.life2, new StoreItem(StoreItems.life2, true,900));
        items.put(StoreItems.life3, new StoreItem(StoreItems.life3, true,2000));

        items.put(StoreItems.multi1, new StoreItem(StoreItems.multi1, true,100));
        items.put(StoreItems.multi2, new StoreItem(StoreItems.multi2, true,150));
        items.put(StoreItems.multi3, new StoreItem(StoreItems.multi3, true,150));
        //default parachute, owned from the start
        items.put(StoreItems.leaf, new StoreItem(StoreItems.leaf, false,0));
        // Owned by default, the same way as skin1, so it always has a level of at least 0.
        getItem(StoreItems.leaf).upgrade();

        items.put(StoreItems.balloon_cloud, new StoreItem(StoreItems.balloon_cloud, false,2000));
        items.put(StoreItems.carpet, new StoreItem(StoreItems.carpet, false,1500));
        items.put(StoreItems.innerwear, new StoreItem(StoreItems.innerwear, false,2000));
        items.put(StoreItems.rainbow_cloud, new StoreItem(StoreItems.rainbow_cloud, false,1500));
        items.put(StoreItems.santa_hat, new StoreItem(StoreItems.santa_hat, false,1500));

        items.put(StoreItems.boss_wall, new StoreItem(StoreItems.boss_wall, true,200));

        //real money items
        items.put(StoreItems.remove_ads, new StoreItem(StoreItems.remove_ads, false, true,0));
        // Real-money entries pass hiddenFlag true, which is what isRealMoney reports, so purchase
        // sends them through requestPurchase. Their single zero cost gives maxLevel 1.
        items.put(StoreItems.fruit_bundle1, new StoreItem(StoreItems.fruit_bundle1, true, true,0));
        items.put(StoreItems.fruit_bundle2, new StoreItem(StoreItems.fruit_bundle2, true, true,0));
        items.put(StoreItems.fruit_bundle3, new StoreItem(StoreItems.fruit_bundle3, true, true,0));

        items.put(StoreItems.fruit_bundle4, new StoreItem(StoreItems.fruit_bundle4, true, true,0));
        items.put(StoreItems.fruit_bundle5, new StoreItem(StoreItems.fruit_bundle5, true, true,0));

        items.put(StoreItems.fruit_bundle6, new StoreItem(StoreItems.fruit_bundle6, true, true,0));
        items.put(StoreItems.fruit_bundle7, new StoreItem(StoreItems.fruit_bundle7, true, true,0));
        items.put(StoreItems.fruit_bundle11, new StoreItem(StoreItems.fruit_bundle11, true, true,0));
        items.put(StoreItems.quick_fruit_pack, new StoreItem(StoreItems.quick_fruit_pack, true, true,0));
        items.put(StoreItems.fruit_bundle8, new StoreItem(StoreItems.fruit_bundle8, true, true,0));
        items.put(StoreItems.fruit_bundle9, new StoreItem(StoreItems.fruit_bundle9, true, true,0));
        items.put(StoreItems.fruit_bundle10, new StoreItem(StoreItems.fruit_bundle10, true, true,0));
        // These two pass hiddenFlag false, so they are fruit items with a zero cost. getPriceText
        // shows "Free" and a blank in place of that cost.
        items.put(StoreItems.free_item, new StoreItem(StoreItems.free_item, true, false,0));
        items.put(StoreItems.no_price_item, new StoreItem(StoreItems.no_price_item, true, false,0));


        //identifiers for locking and unlocking the full game
        items.put(StoreItems.lock_full_game, new StoreItem(StoreItems.lock_full_game, false, true,0));
        items.put(StoreItems.unlock_full_game, new StoreItem(StoreItems.unlock_full_game, false, true,0));

        //for fruitBundle purchases
        idByProductId.put("bundle_pack_1",StoreItems.fruit_bundle8);
        idByProductId.put("bundle_pack_2",StoreItems.fruit_bundle9);
        idByProductId.put("bundle_pack_3",StoreItems.fruit_bundle10);

        //for fruit pack purchases
        idByProductId.put("fruit_pack_1",StoreItems.fruit_bundle1);
        idByProductId.put("fruit_pack_2",StoreItems.fruit_bundle2);
        idByProductId.put("fruit_pack_3",StoreItems.fruit_bundle3);
        idByProductId.put("fruit_pack_4",StoreItems.fruit_bundle4);
        idByProductId.put("fruit_pack_5",StoreItems.fruit_bundle5);
        idByProductId.put("fruit_pack_6",StoreItems.fruit_bundle6);
        idByProductId.put("fruit_pack_7",StoreItems.fruit_bundle7);
        idByProductId.put("fruit_pack_8",StoreItems.fruit_bundle11);
        idByProductId.put("quick_fruit_pack2",StoreItems.quick_fruit_pack);


        //ads, skins and full game
        idByProductId.put("remove_ads", StoreItems.remove_ads);
        idByProductId.put("skin_warrior", StoreItems.skin3);
        idByProductId.put("skin_santa", StoreItems.skin5);
        idByProductId.put("skin_mummy", StoreItems.skin4);
        idByProductId.put("skin_pirate", StoreItems.skin6);
        idByProductId.put("skin_zombi", StoreItems.skin7);
        idByProductId.put("ID_LOCK_GAME", StoreItems.lock_full_game);
        idByProductId.put("full_game", StoreItems.unlock_full_game);





        //id product for fruitBundle purchases
        productIdById.put(StoreItems.fruit_bundle8,"bundle_pack_1");
        productIdById.put(StoreItems.fruit_bundle9,"bundle_pack_2");
        productIdById.put(StoreItems.fruit_bundle10,"bundle_pack_3");
        productIdById.put(StoreItems.fruit_bundle1,"fruit_pack_1");
        productIdById.put(StoreItems.fruit_bundle2,"fruit_pack_2");
        productIdById.put(StoreItems.fruit_bundle3,"fruit_pack_3");
        productIdById.put(StoreItems.fruit_bundle4,"fruit_pack_4");
        productIdById.put(StoreItems.fruit_bundle5,"fruit_pack_5");
        productIdById.put(StoreItems.fruit_bundle6,"fruit_pack_6");
        productIdById.put(StoreItems.fruit_bundle7,"fruit_pack_7");
        productIdById.put(StoreItems.fruit_bundle11,"fruit_pack_8");
        productIdById.put(StoreItems.quick_fruit_pack,"quick_fruit_pack2");


        productIdById.put(StoreItems.skin3, "skin_warrior");
        productIdById.put(StoreItems.skin5, "skin_santa");
        productIdById.put(StoreItems.skin4, "skin_mummy");
        productIdById.put(StoreItems.skin6, "skin_pirate");
        productIdById.put(StoreItems.skin7, "skin_zombi");

        productIdById.put(StoreItems.remove_ads, "remove_ads");
        productIdById.put(StoreItems.lock_full_game, "ID_LOCK_GAME");
        productIdById.put(StoreItems.unlock_full_game, "full_game");



        // Must come after dynamite is registered, since getUpgradeLevel reads it without a null
        // check. Level 0 means dynamite was bought once, and then every getUpgradeCost halves its
        // price; magnet's first step of 300 becomes 150, for example. getUpgradeCost reads the
        // multiplier on each call, so items built above are affected too.
        if(StoreCatalog.getUpgradeLevel(StoreItems.dynamite)==0)StoreItem.priceMultiplier=.5f;
        if(!GameController.firstRun) {
            formatPrice("Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@desc@\u20b9\u00a060.00@INR");
        }
                // Registers the three bundle arrays under their item ids. applyItemEffect needs
                // this to have run before any bundle is used.
                BundleTable.initBundles();
           if(GameController.introDone)StorePurchasePopup.removeAds();


    }

    /**
     * Routes by isRealMoney. Real-money ids start a store request and return at once, and the
     * result arrives later through onPurchaseSuccess. Fruit items are settled right away by
     * completePurchase. The id must be registered, since the item is used without a null check.
     */
    public static void purchase(int itemId, BasePopup purchaseListener) {
        Logger.log("In Purchase IAP ", (short) 1);
        StoreItem item = items.get(itemId);

        Logger.log("In Purchase IAP " + itemId, (short) 1);
        if (item.isRealMoney()) {
            Logger.print("in real money purchase");
            requestPurchase(itemId, purchaseListener);
        } else {
            completePurchase(itemId, purchaseListener);
        }
    }

    public static StoreItem getItem(int id) {
        return items.get(id);
    }

    /**
     * Asks getPurchaseStatus first, so fruits are spent only when the code is 1. The listener gets
     * the code in every case: 1 for bought, -2 for too few fruits, -1 for an item already at its
     * top level. Example with multiplier 1: magnet at level -1, with at least 300 fruits, spends
     * 300 and moves to level 0.
     */
    public static void completePurchase(int id, BasePopup purchaseListener) {
        Logger.print("Purchasing  item id = " + id);

        int status = StoreCatalog.getPurchaseStatus(id);
        StoreItem item = items.get(id);
        if (status == 1) {
            // The cost is read before upgrade, because upgrade changes the level that
            // getUpgradeCost uses as its index.
            PlayerInventory.spendFruits(item.getUpgradeCost());
            item.upgrade();
        }
        if (purchaseListener != null) {
            purchaseListener.onEvent(status);
        }

        StatsDebugView.showMessage("purchase event : ID - " + id + " status - " + status, 2000);

    }

    /**
     * Stores the listener in the static field; the parameter shadows the field, hence the
     * qualified name. The id is then mapped to its product string for IAPManager, with the item's
     * isPermanent flag as the third argument. An id without a case only replaces the listener.
     */
    public static void requestPurchase(int itemId, BasePopup purchaseListener) {


        //if another popup Listener is launched before purchase, change the listener to that
        StoreCatalog.purchaseListener = purchaseListener;

        //product ids requested from the store

        switch ( itemId ) {
            case StoreItems.remove_ads:
                Logger.log("in remove Ads", (short) 1);
                // Each case uses the same product string that productIdById holds for that id, so
                // a new real-money item needs a case here as well as both map entries.
                IAPManager.requestPurchase("remove_ads","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.skin3:
                IAPManager.requestPurchase("skin_warrior","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.skin5:
                IAPManager.requestPurchase("skin_santa","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.skin4:
                IAPManager.requestPurchase("skin_mummy","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.skin6:
                IAPManager.requestPurchase("skin_pirate","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.skin7:
                IAPManager.requestPurchase("skin_zombi","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.lock_full_game:
                IAPManager.requestPurchase("ID_LOCK_GAME","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.unlock_full_game:
                IAPManager.requestPurchase("full_game","", StoreCatalog.getItem(itemId).isPermanent);
                break;



            case StoreItems.fruit_bundle8:
                IAPManager.requestPurchase("bundle_pack_1","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.fruit_bundle9:
                IAPManager.requestPurchase("bundle_pack_2","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.fruit_bundle10:
                IAPManager.requestPurchase("bundle_pack_3","", StoreCatalog.getItem(itemId).isPermanent);
                break;

              case StoreItems.fruit_bundle1:
                IAPManager.requestPurchase("fruit_pack_1","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.fruit_bundle2:
                IAPManager.requestPurchase("fruit_pack_2","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.fruit_bundle3:
                IAPManager.requestPurchase("fruit_pack_3","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.fruit_bundle4:
                IAPManager.requestPurchase("fruit_pack_4","", StoreCatalog.getItem(itemId).isPermanent);
                break;

            case StoreItems.fruit_bundle5:
                IAPManager.requestPurchase("fruit_pack_5","", StoreCatalog.getItem(itemId).isPermanent);
                break;
            case StoreItems.fruit_bundle6:
                IAPManager.requestPurchase("fruit_pack_6","", StoreCatalog.getItem(itemId).isPermanent);
                break;
            case StoreItems.fruit_bundle7:
                IAPManager.requestPurchase("fruit_pack_7","", StoreCatalog.getItem(itemId).isPermanent);
                break;
            case StoreItems.fruit_bundle11:
                IAPManager.requestPurchase("fruit_pack_8","", StoreCatalog.getItem(itemId).isPermanent);
                break;
            case StoreItems.quick_fruit_pack:
                IAPManager.requestPurchase("quick_fruit_pack2","", StoreCatalog.getItem(itemId).isPermanent);
                break;


        }


    }

    /**
     * Checks the top level before funds, so an item at its top level returns -1 even when the
     * player has enough fruits. Consumables never reach -1 because their level doesn't move.
     * Example: rainbow, with costs 1000, 3500 and 10000, asks for 10000 (index 2) at level 1 and
     * returns -1 at level 2.
     */
    public static int getPurchaseStatus(int itemID) {
        int cost = StoreCatalog.items.get(itemID).getUpgradeCost();

        //no further upgrade available
        if (cost < 0) {
            Logger.print("Can't upgrade further" + itemID);
            return -1;
        }
        //can update, can not afford
        else if (!PlayerInventory.hasEnoughFruits(cost)) {
            Logger.print("insufficient Fruits");
            return -2;
        }
        return 1;
    }

    /**
     * Changes the fruit count first, then copies the new total to the HUD. A failure while
     * updating the HUD is logged and swallowed, so the inventory change still stands. The callers
     * in applyItemEffect pass negative amounts.
     */
    public static void refreshHudAfterUpgrade(int changeInInventory) {
        PlayerInventory.updateFruits(changeInInventory);
        try {
            FruitContainer.setCount(PlayerInventory.getFruits());
        } catch (Exception e) {
            Logger.print("Error While updating HUD");
        }
    }

    /**
     * Gives -1 for an item never bought; otherwise it gives the saved level.
     */
    public static int getUpgradeLevel(int id) {
        return StoreCatalog.items.get(id).getLevel();
    }

    /**
     * Real-money items show the store listing saved in Preferences under their product id, run
     * through formatPrice, or an empty string when nothing is saved. "-1" marks one at its top
     * level. Fruit items show their current cost, so a fruit item at its top level also yields
     * "-1".
     */
    public static String getPriceText(int id) {
        StoreItem item = items.get(id);
        String costString="";
        if (item.isRealMoney()) {
            // With maxLevel 1, this holds only once the level is 0 or higher. Consumable bundles
            // stay at -1 and always show a price.
            if(getItem(id).currentLevel+1>=getItem(id).maxLevel){costString="-1";}
            else {
                String temp=Preferences.get(StoreCatalog.productIdById.get(id), null);
                costString=temp==null?"":formatPrice(temp);
            }
        } else {
            if(id==StoreItems.free_item||id==StoreItems.skin8)costString="Free";
            else if(id==StoreItems.no_price_item)costString=" ";
            else costString= ""+item.getUpgradeCost();
        }

        return costString;
    }

    /*
    builds the display price from a raw "title@productId@description@price@currencyCode" string
    * */
    private static String formatPrice(String remote){

        // Takes field 3 as the price and field 4 as the currency, so the input needs at least five
        // @-separated fields. Everything before the first digit, such as a currency symbol, is
        // dropped; if there is no digit at all, start stays 0 and the whole price is kept.
        // Example: price "$4.50" with currency "USD" gives "4.50", trimmed to "4.5", giving "4.5
        // USD".
        String[] parts= remote.split("@");
        String price=parts[3];
        String currency=parts[4];
        int start=0;
        for(int i=0;i<price.length();i++){
            if(Character.isDigit(price.charAt(i))){start=i;break;}
        }
        String value=price.substring(start,price.length());
        value=trimTrailingZeros(value);
        value+=" "+currency;
        return value+"";
    }

    /**
     * Walks back from the end to the first non-zero character after the point, and drops the point
     * as well when only zeros follow it. Examples: "4.50" becomes "4.5", "60.00" becomes "60", and
     * "1000" is unchanged because it has no point.
     */
    private static String trimTrailingZeros(String value) {
        int dotIndex=value.indexOf(".");
        //without a decimal point there is nothing to trim
        if(dotIndex<0)return value;
        for(int i=value.length()-1;i>dotIndex;i--){
            if(value.charAt(i)!='0')return value.substring(0, i+1);
        }
        return value.substring(0, dotIndex);

    }


    /**
     * Reads the same saved listing as getPriceText and returns its third @-separated field, or an
     * empty string when nothing is saved for the product id.
     */
    public static String getItemDescription(int id) {
        String itemData=Preferences.get(StoreCatalog.productIdById.get(id), null);
        return itemData==null?"":itemData.split("@")[2];
    }

    /**
     * Reports every id as not blocked, whatever its state.
     */
    public static boolean isBlocked(int id) {
        return false;
    }

    //shown in alert for failed purchases
    public static int getPurchaseFailureReason(int id) {
        //failed because of insufficient Currency
        int status=getPurchaseStatus(id);
        // Turns status codes into alert reasons: -2 (too few fruits) gives 1, -1 (top level) gives
        // 2, and 1 (can buy) gives 0.
        if(status==-2)return 1;
        else if(status==-1)return 2;
        return 0;
    }
    /**
     * Permanent items give 1 whatever their level. Other items give 0 when they have a single
     * level and 2 when they have several. Example: magnet, with five costs, gives 2; skin2, with
     * one cost, gives 0.
     */
    public static int getEquipState(int id){

        StoreItem temp=items.get(id);
        if(temp.isPermanent){
                return 1;
        }
        else{
            if(temp.getMaxLevel()==1)return 0;
            return 2;
        }


    }
    /**
     * The literal ids tested below are the skin ids (0 to 3, 35 to 37 and 40) and the parachute
     * ids (27 to 32) from StoreItems. For these, a matching selected skin or parachute gives 1,
     * then an item at its top level gives 2, and anything else, including too few fruits, gives 0.
     * Every other id gives 0.
     */
    public static int getItemState(int id) {
        /*return if item can be bought,equipped or locked
         *ITEM STATE:
         * 0-CAN_BUY/ACTIVATE
         * 1-EQUIPPED|ACTIVATED
         * 2-BLOCKED
         * */
        if(id ==0||id==1||id==3||id==2||id==40||id==35
                ||id==36||id==37||id==27||id==32||id==31||id==28||id==29||id==30) {
            //for all dynamic Items
            switch ( LevelManager.getPlayerSkin() ) {
                // Each case returns only when the id is the selected skin; otherwise it breaks so
                // the parachute and top-level checks still run. Example: skin3 (id 2) owned at
                // level 0 with MUMMY selected passes both switches and, being at its top level,
                // gives 2.
                case SANTA:
                    if (id == 40)return 1;
                    break;
                case CLASSIC:
                    if (id == 0) return 1;
                    break;

                case MUMMY:
                    if (id == 3) return 1;
                    break;

                case WARRIOR:
                    if (id == 2) return 1;
                    break;

                case YELLOW:
                    if (id == 1) return 1;
                    break;
                default:
                    break;
            }
            switch(LevelManager.getParachuteType()) {
                case LEAF:
                    if (id == 27) return 1;
                    break;
                case BALLOON:
                    if (id == 28) return 1;
                    break;

                case CARPET:
                    if (id == 29) return 1;
                    break;

                case INNERWEAR:
                    if (id == 30) return 1;
                    break;

                case SANTAHAT:
                    if (id == 32) return 1;
                    break;

                case RAINBOW:
                    if (id == 31) return 1;
                    break;
                default:
                    break;
            }
            //return if item is locked and it is dynamic Item
            if(getPurchaseStatus(id)==-1)return 2;
        }
        return 0;
    }





    /**
     * Expects productSKU to be in idByProductId, since the log line unboxes that lookup. Also
     * expects purchaseListener to have been set by an earlier requestPurchase. The listener gets
     * 1, the same code completePurchase sends for a successful buy. For a restore that comes with
     * a record, the record is passed on to PurchaseHandler.handle.
     */
    public static void onPurchaseSuccess(String productSKU,com.taltavik.riextensions.iap.Purchase purchaseHistoryRecord,boolean isRestore) {

        Logger.print("productId " + productSKU + " " + idByProductId.get(productSKU).intValue());

        purchaseListener.onEvent(1);
        Logger.print("Success for " + productSKU);

        if (isRestore && purchaseHistoryRecord != null)
            com.taltavik.riextensions.iap.PurchaseHandler.handle(purchaseHistoryRecord);
    }

    /**
     * Lowers a fruit-priced item's level by one (not below -1, and not at all for permanent items)
     * before undoing its effect. Real-money items skip the downgrade here, which is why
     * applyItemEffect lowers remove_ads itself.
     */
    public static void useItem(int itemId) {
        StoreItem item = items.get(itemId);
        if (!item.isRealMoney()) {
            item.downgrade();
        }

        StoreCatalog.applyItemEffect(itemId);

    }
    //applies the side effect of using up an item
    public static void applyItemEffect(int id) {
        // Ids without a case, such as skin6, skin7 or the multi items, do nothing here. Skins put
        // the player back on the CLASSIC skin and parachutes back on LEAF, while lives and fruits
        // are taken back as negative amounts.
        switch ( id ) {
            case StoreItems.skin2:
            case StoreItems.skin3:
            case StoreItems.skin4:
            case StoreItems.skin8:
            case StoreItems.skin5:
                LevelManager.storePlayerSkin(Player.SkinType.CLASSIC);
                break;

            case StoreItems.unlimited_weapons:
                PlayerInventory.setUnlimitedWeapons(false);
                break;
            case StoreItems.small_boom:
                Enemy.setUpgraded(false);
                break;
            case StoreItems.full_respawn:
                Fruit.enableSingleFruit();
                break;

            case StoreItems.life1:
                GameplayView.addExtraLives(-1);
                break;

            case StoreItems.life2:
                GameplayView.addExtraLives(-2);
                break;
            case StoreItems.life3:
                GameplayView.addExtraLives(-5);
                break;

            case StoreItems.time_extender:
                BonusTimerArea.removeBonusSeconds();
                break;
            case StoreItems.boss_rush_challenge:
                ViewMenu.lockBossRush();
                break;
            case StoreItems.rainbow_cloud:
            case StoreItems.carpet:
            case StoreItems.balloon_cloud:
            case StoreItems.innerwear:
            case StoreItems.santa_hat:
                LevelManager.setParachuteType(Player.GlideType.LEAF);
                break;

            case StoreItems.remove_ads:
                // Writes the ads flag back as "false" and lowers the level directly, because
                // useItem does not downgrade real-money items.
                Preferences.put("ADS_REMOVED", "false");
                items.get(id).downgrade();
                break;

            case StoreItems.fruit_bundle1:
                // Each fruit pack takes back its fruit amount through refreshHudAfterUpgrade, so
                // the HUD count follows the inventory.
                refreshHudAfterUpgrade(-5000);
                break;
            case StoreItems.fruit_bundle2:
                refreshHudAfterUpgrade(-15000);
                break;
            case StoreItems.fruit_bundle3:
                refreshHudAfterUpgrade(-25000);
                break;
            case StoreItems.fruit_bundle4:
                refreshHudAfterUpgrade(-50000);
                break;





            case StoreItems.fruit_bundle5:
                refreshHudAfterUpgrade(-125000);
                break;
            case StoreItems.fruit_bundle6:
                refreshHudAfterUpgrade(-300000);
                break;

            case StoreItems.fruit_bundle7:
                refreshHudAfterUpgrade(-500000);
                break;
            case StoreItems.fruit_bundle11:
                refreshHudAfterUpgrade(-1000000);
                break;


            case StoreItems.fruit_bundle8:
            case StoreItems.fruit_bundle9:
            case StoreItems.fruit_bundle10:
                //BUNDLE is treated as an item which contain other items
                int[] levelCost=BundleTable.bundleContents.get(id);
                refreshHudAfterUpgrade(-levelCost[0]);
                // Starts at index 1 because index 0 holds the fruit amount. No array contains a
                // bundle id, so the nested useItem calls go only one level deep.
                for (int j = 1; j < levelCost.length; j++) useItem(levelCost[j]);
                break;

        }
    }



    /**
     * The ids are not contiguous: skins use 0 to 3, 35 to 37 and 40, and real-money items start at
     * 201. Each value is also the suffix of the Preferences key "STORE_ITEM_<id>" and is matched
     * as a literal in getItemState, so renumbering one loses its saved level and its state check.
     */
    public static class StoreItems {
        //skins
        public final static int skin1=0;
        public final static int skin2=1;
        public final static int skin3=2;
        public final static int skin4=3;
        public final static int skin5=40;
        public final static int skin6=36;
        public final static int skin7=37;
        public final static int skin8=35;

        public final static int flower_pot = 4;
        public final static int magnet = 5;
        public final static int cloud = 6;
        public final static int cloud1 = 7;
        public final static int balloon = 8;
        public final static int rainbow = 9;

        public final static int intval = 10;
        public final static int unlimited_weapons = 11;
        public final static int small_boom = 12;
        public final static int maxq_totems = 13;
        public final static int invisibility_cloak = 14;
        public final static int time_freeze = 15;
        public final static int full_respawn = 16;

        public final static int life1 = 17;
        public final static int life2 = 18;
        public final static int life3 = 19;
        public final static int multi1 = 20;
        public final static int multi2 = 21;
        public final static int multi3 = 22;

        public final static int time_extender = 23;
        public final static int boss_rush_challenge = 24;
        public final static int dynamite = 25;
        public final static int boss_wall=26;

        //for parachute
        public final static int leaf=27;
        public final static int balloon_cloud = 28;
        public final static int carpet = 29;
        public final static int innerwear = 30;
        public final static int rainbow_cloud = 31;
        public final static int santa_hat = 32;

        //for full Game Purchase
        public final static int lock_full_game = 38;
        public final static int unlock_full_game = 39;

        // for unlocking purchase
        public static final int remove_ads = 201;

        public final static int fruit_bundle1 = 202;
        public final static int fruit_bundle2 = 203;
        public final static int fruit_bundle3 = 204;
        public final static int fruit_bundle4 = 205;
        public final static int free_item = 206;

        //bundles
        public final static int fruit_bundle8 = 207;
        public final static int fruit_bundle9 = 208;
        public final static int fruit_bundle10 = 209;

        public final static int fruit_bundle5 = 210;
        public final static int fruit_bundle6 = 211;
        public final static int fruit_bundle7 = 212;
        public final static int fruit_bundle11 = 213;
        public final static int no_price_item = 214;
        public final static int quick_fruit_pack = 215;
    }


    /*
    Handles Upgradeable and non Upgradeable Items
     */

    public static class StoreItem {
        public int itemId;
        /**
         * The saved level: -1 before the first purchase and 0 after it. getUpgradeCost charges the
         * cost at index currentLevel+1.
         */
        public int currentLevel;
        /**
         * The number of cost entries. upgrade caps currentLevel at this value, although
         * getUpgradeCost already returns -1 once currentLevel reaches maxLevel-1.
         */
        public int maxLevel;
        private int[] upgradeCosts;
        /**
         * Set only by the four-argument constructor and returned by isRealMoney; true marks an
         * item bought with real money.
         */
        private boolean hiddenFlag =false;
        /**
         * Permanent items keep their level through upgrade and downgrade, and getEquipState
         * reports 1 for them.
         */
        public boolean isPermanent;
        /**
         * Shared by every item and read on each getUpgradeCost call. populateItems may set it to
         * .5, and resetStore leaves it unchanged.
         */
        public static float priceMultiplier =1;

        /**
         * itemId is assigned before refresh because refresh builds the Preferences key from it.
         * islocked becomes isPermanent.
         */
        public StoreItem(int id, boolean islocked, int... upgradeCosts) {
            this.itemId = id;
            this.upgradeCosts = upgradeCosts;
            refresh();
            maxLevel = upgradeCosts.length;

            isPermanent = islocked;
        }

        //flag check for Real money Items
        public StoreItem(int id, boolean islocked,boolean hiddenFlag, int... upgradeCosts) {
            this(id,islocked,upgradeCosts);
            // Written after delegating, because the three-argument constructor leaves this flag
            // false.
            this.hiddenFlag =hiddenFlag;
        }

        //returns -1 when no further upgrade is available
        public int getUpgradeCost() {
            // Example: flower_pot at level 2 asks for index 3, which costs 5000, or 2500 when the
            // multiplier is .5. On a first run, that result is then divided by
            // AnimIds.costDivisor.
            if ((currentLevel + 1) >= maxLevel) {
                Logger.print("apply upgrade" + currentLevel + maxLevel + "   " + itemId);
                return -1; //can not upgrade
            } else {
                if(!GameController.firstRun)return (int) ( upgradeCosts[currentLevel+1] *priceMultiplier);
                else return (int) ( upgradeCosts[currentLevel+1]*priceMultiplier)/AnimIds.costDivisor;
            }

        }

        /**
         * Saves each change at once under "STORE_ITEM_<id>" so refresh finds it on the next start.
         * The cap lets the level reach maxLevel, one past the last cost index.
         */
        public void upgrade() {
            if (!isPermanent) {
                currentLevel++;
                if (currentLevel >= maxLevel) currentLevel = maxLevel;
                Preferences.put("STORE_ITEM_" + itemId, "" + currentLevel);
            }
        }

        /**
         * Floors at -1, the unowned level, and saves it the same way upgrade does. Example:
         * innerwear at level 0 drops to -1 and can then be bought again.
         */
        public void downgrade() {
            //permanent items will not be downgraded at all
            if (!isPermanent) {
                currentLevel--;
                if (currentLevel <= -1) currentLevel = -1;
                Preferences.put("STORE_ITEM_" + itemId, "" + currentLevel);


            }
        }

        public int getLevel() {
            return currentLevel;
        }

        /** Reads the saved level again. */
        public void refresh() {
            // Parses the stored text, using -1 when nothing is saved. The constructor relies on
            // this to start each item at the player's saved progress.
            currentLevel = Integer.parseInt(Preferences.get("STORE_ITEM_" + itemId, "-1"));
        }

        public boolean isRealMoney() {
            return hiddenFlag;
        }

        public int getMaxLevel() {
            return maxLevel;
        }
    }


    /*
    * Bundle contents keyed by bundle store id: the first entry is the fruit amount,
    * the remaining entries are store item ids that get used when the bundle is applied.
    * */
    public static class BundleTable{

        /**
         * Three bundle layouts; resetStore assigns the same values again. Index 0 is the fruit
         * amount, and each later entry goes to useItem.
         */
        public static int[] levelCostsA = new int[]{11000, 1, StoreItems.life3,StoreItems.innerwear};
        public static int[] levelCostsB = new int[]{40000,3, StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.rainbow_cloud,StoreItems.unlimited_weapons};
        public static int[] levelCostsC = new int[]{70000,3, StoreItems.skin2, StoreItems.skin3  , StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3,StoreItems.life3 ,StoreItems.rainbow_cloud,StoreItems.santa_hat,StoreItems.balloon_cloud,StoreItems.full_respawn,StoreItems.small_boom,StoreItems.unlimited_weapons,StoreItems.boss_rush_challenge,StoreItems.time_extender};
        /**
         * Filled only by initBundles and emptied by resetStore. applyItemEffect reads it for
         * fruit_bundle8 to 10.
         */
        public static Dictionary<Integer,int[]> bundleContents=new Dictionary<>();

        /**
         * Maps fruit_bundle8, 9 and 10 to arrays A, B and C. The arrays are stored by reference,
         * so a later assignment to levelCostsA to C, as in resetStore, leaves existing entries
         * pointing at the older arrays until this runs again.
         */
        public static void initBundles(){
            StoreCatalog.BundleTable.bundleContents.put(StoreCatalog.StoreItems.fruit_bundle8,levelCostsA );

            StoreCatalog.BundleTable.bundleContents.put(StoreCatalog.StoreItems.fruit_bundle9,levelCostsB );

            StoreCatalog.BundleTable.bundleContents.put(StoreCatalog.StoreItems.fruit_bundle10,levelCostsC );


        }
    }

}
