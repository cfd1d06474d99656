package com.taltavik.newgameproject.store;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.GameTest;
import com.taltavik.core.IAPManager;
import com.taltavik.core.ScrollItem;
import com.taltavik.graphics.Preferences;
import com.taltavik.jungleadventures2_prem.R;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Job 9: the store (508) sells for fruits, grants and saves what it sells, refuses what the player
 * can't pay, and leaves real-money items to billing, which answers unpaid; the in-game shop (409)
 * sells skins likewise.
 * The stand-in skeletons lack the store's named hit boxes and put every store item at one spot, so
 * an item is pressed by starting its clicked state, as a tap on it does, and the popup's Buy by the
 * action its press animation ends in.
 */
public class StoreTest extends GameTest {
    private static final int PARACHUTES = -4, UTILITIES = -5, CARPET = 29, LEAF = 27, ONE_UP = 17, BOSS_RUSH = 24;

    private void openStore(int category) {
        launchToMenu();
        tap(145, 330);
        assertEquals(508, screen().screenId);
        press(ViewStore.instance.categories, category);
    }

    private static void press(ScrollItem[] items, int id) {
        for (ScrollItem item : items) {
            if (item.getId() == id) item.setState(2);
        }
        run(1100);
    }

    private static void pressItem(int id) {
        PowerUpScreenBase page = ViewStore.currentScreen;
        press(page instanceof ParachuteScreen ? ((ParachuteScreen) page).items : ((StorePage) page).items, id);
    }

    private static void buy() {
        ViewStore.instance.activePopup.onAction(StorePurchasePopup.buyPressId);
        run(1100);
    }

    private static String lastDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void fruitItemIsGrantedAndSaved() {
        openStore(PARACHUTES);
        pressItem(CARPET);
        buy();
        assertNull(ViewStore.instance.activePopup);
        assertEquals(350, PlayerInventory.getFruitCount());
        assertEquals("350", Preferences.get("STORE_FRUIT_COUNT", null));
        assertEquals("0", Preferences.get("STORE_ITEM_" + CARPET, null));
        assertEquals("CARPET", Preferences.get("PARACHUTE_TYPE_STORAGE", null));
    }

    /** Plays the first level as the level select starts it and opens the shop as its door does. */
    private InGameShopScreen openInGameShop(int fruits) {
        launchToMenu();
        PlayerInventory.setFruitCount(fruits);
        LevelManager.loadLevel(1, 1, 1);
        GameController.switchScreen(500);
        long start = System.currentTimeMillis();
        while (GameplayView.currentScreen != null && System.currentTimeMillis() < start + 20000) run(16);
        assertNull("the level did not load", GameplayView.currentScreen);
        run(500);
        GameplayView.showNextLevel();
        run(100);
        assertEquals(409, GameplayView.currentScreen.screenId);
        return (InGameShopScreen) GameplayView.currentScreen;
    }

    private static void answerYes() {
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.buttonPanel)).getChildAt(0).performClick();
        run(100);
    }

    @Test
    public void inGameShopSellsASkinForFruits() {
        InGameShopScreen shop = openInGameShop(5000);
        tap(152, 206);
        answerYes();
        int skin = shop.selectedItemId;
        String[] names = {"WARRIOR", "MUMMY", "SANTA"};
        int[] prices = {1000, 2000, 0};
        int i = skin == 2 ? 0 : skin == 3 ? 1 : 2;
        assertEquals(names[i], Preferences.get("PLAYER_SKIN_STORAGE", null));
        assertEquals("0", Preferences.get("STORE_ITEM_" + skin, null));
        assertEquals(5000 - prices[i], PlayerInventory.getFruitCount());
        assertEquals("" + (5000 - prices[i]), Preferences.get("STORE_FRUIT_COUNT", null));
    }

    @Test
    public void tooFewFruitsSaysSoAndGrantsNothing() {
        openStore(PARACHUTES);
        PlayerInventory.setFruitCount(100);
        pressItem(CARPET);
        buy();
        assertEquals("You don't have enough fruits to buy this item.", lastDialogMessage());
        assertNull(ViewStore.instance.activePopup);
        assertEquals(100, PlayerInventory.getFruitCount());
        assertNull(Preferences.get("STORE_ITEM_" + CARPET, null));
        assertNull(Preferences.get("PARACHUTE_TYPE_STORAGE", null));
    }

    @Test
    public void inGameShopSaysWhenFruitsAreTooFew() {
        InGameShopScreen shop = openInGameShop(0);
        tap(152, 206);
        answerYes();
        assertEquals("You don't have enough fruits to buy this item.", lastDialogMessage());
        assertNull(Preferences.get("STORE_ITEM_" + shop.selectedItemId, null));
        assertEquals(0, PlayerInventory.getFruitCount());
    }

    @Test
    public void ownedItemIsEquippedAgainWithoutPaying() {
        openStore(PARACHUTES);
        pressItem(CARPET);
        buy();
        pressItem(LEAF);
        assertEquals("LEAF", Preferences.get("PARACHUTE_TYPE_STORAGE", null));
        pressItem(CARPET);
        assertNull(ViewStore.instance.activePopup);
        assertEquals("CARPET", Preferences.get("PARACHUTE_TYPE_STORAGE", null));
        assertEquals(350, PlayerInventory.getFruitCount());
    }

    @Test
    public void consumableSellsAgainWhileAOneTimeItemSaysItIsOwned() {
        openStore(UTILITIES);
        pressItem(ONE_UP);
        buy();
        pressItem(ONE_UP);
        buy();
        assertEquals("2", Preferences.get("NO_OF_LIVES_TO_ADD", null));
        pressItem(BOSS_RUSH);
        buy();
        assertEquals("true", Preferences.get("BOSS_RUSH_UNLOCKED", null));
        assertEquals(200, PlayerInventory.getFruitCount());
        pressItem(BOSS_RUSH);
        run(200);
        assertNull(ViewStore.instance.activePopup);
        assertEquals("You have already purchased this item.", lastDialogMessage());
        assertEquals(200, PlayerInventory.getFruitCount());
    }

    @Test
    public void realMoneyItemGetsBillingsUnpaidAnswerAndNothingIsGranted() throws InterruptedException {
        openStore(UTILITIES);
        IAPManager.hasPendingError = false;
        StoreCatalog.purchase(StoreCatalog.StoreItems.fruit_bundle1, StorePurchasePopup.create(StoreCatalog.StoreItems.fruit_bundle1, ViewStore.currentScreen));
        for (int i = 0; i < 200 && !IAPManager.hasPendingError; i++) Thread.sleep(10);
        run(200);
        assertEquals(105, IAPManager.responseCode);
        assertNull(IAPManager.purchase);
        assertEquals(500, PlayerInventory.getFruitCount());
        assertEquals(-1, StoreCatalog.getItem(StoreCatalog.StoreItems.fruit_bundle1).getLevel());
    }

    @Test
    public void backButtonLeavesThePageThenTheStoreSavingFruits() {
        openStore(PARACHUTES);
        assertSame(ViewStore.parachutesScreen, ViewStore.currentScreen);
        PlayerInventory.setFruitCount(420);
        tap(32, 32);
        run(1100);
        assertNull(ViewStore.currentScreen);
        assertEquals(508, screen().screenId);
        tap(32, 32);
        assertEquals(501, screen().screenId);
        assertEquals("420", Preferences.get("STORE_FRUIT_COUNT", null));
    }
}
