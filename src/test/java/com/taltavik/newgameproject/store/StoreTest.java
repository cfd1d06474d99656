package com.taltavik.newgameproject.store;

import com.taltavik.GameTest;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.playerstate.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The store (508) sells for fruits, grants and saves what it sells and refuses what the
 * player can't pay; boss rush bought there starts from the menu. Categories stand in a row at
 * y 240 (parachutes x 555, utilities x 710); parachutes stand in a row at y 240 (leaf x 90, carpet
 * x 214); utilities in two rows (1Up at 90, 175; Boss Rush at 400, 325); the purchase popup's Buy
 * is at (280, 396).
 */
public class StoreTest extends GameTest {
    private static final int PARACHUTES = 555, UTILITIES = 710, CARPET = 29;

    /** Menu, Store, then a tap on the category at x. */
    private void openStore(int categoryX) {
        launchToMenu();
        tap(145, 330);
        assertEquals(508, screen().screenId);
        tap(categoryX, 240);
        run(500);
    }

    /** Taps the item at x, y and, on the popup it opens, Buy. */
    private void buy(int x, int y) {
        tap(x, y);
        run(500);
        assertNotNull(ViewStore.instance.activePopup);
        tap(280, 396);
        run(800);
    }

    @Test
    public void fruitItemIsGrantedAndSaved() {
        openStore(PARACHUTES);
        buy(214, 240);
        assertNull(ViewStore.instance.activePopup);
        assertEquals(350, PlayerInventory.getFruitCount());
        assertEquals("350", Preferences.get("STORE_FRUIT_COUNT", null));
        assertEquals("0", Preferences.get("STORE_ITEM_" + CARPET, null));
        assertEquals("CARPET", Preferences.get("PARACHUTE_TYPE_STORAGE", null));
    }

    @Test
    public void tooFewFruitsSaysSoAndGrantsNothing() {
        openStore(PARACHUTES);
        PlayerInventory.setFruitCount(100);
        buy(214, 240);
        assertEquals("You don't have enough fruits to buy this item.", dialogMessage());
        assertNull(ViewStore.instance.activePopup);
        assertEquals(100, PlayerInventory.getFruitCount());
        assertNull(Preferences.get("STORE_ITEM_" + CARPET, null));
        assertNull(Preferences.get("PARACHUTE_TYPE_STORAGE", null));
    }

    @Test
    public void ownedItemIsEquippedAgainWithoutPaying() {
        openStore(PARACHUTES);
        buy(214, 240);
        tap(90, 240);
        run(500);
        assertEquals("LEAF", Preferences.get("PARACHUTE_TYPE_STORAGE", null));
        tap(214, 240);
        run(500);
        assertNull(ViewStore.instance.activePopup);
        assertEquals("CARPET", Preferences.get("PARACHUTE_TYPE_STORAGE", null));
        assertEquals(350, PlayerInventory.getFruitCount());
    }

    @Test
    public void consumableSellsAgainWhileBossRushSellsOnceAndThenStartsFromTheMenu() {
        openStore(UTILITIES);
        buy(90, 175);
        buy(90, 175);
        assertEquals("2", Preferences.get("NO_OF_LIVES_TO_ADD", null));
        buy(400, 325);
        assertEquals("true", Preferences.get("BOSS_RUSH_UNLOCKED", null));
        assertEquals(200, PlayerInventory.getFruitCount());
        tap(400, 325);
        run(500);
        assertNull(ViewStore.instance.activePopup);
        assertEquals("You have already purchased this item.", dialogMessage());
        assertEquals(200, PlayerInventory.getFruitCount());
        answer(0);

        tap(32, 32);
        run(500);
        tap(32, 32);
        assertEquals(501, screen().screenId);
        tap(655, 330);
        waitForBossLevel();
        assertEquals(1, Player.lives);
    }

    @Test
    public void backButtonLeavesThePageThenTheStoreSavingFruits() {
        openStore(PARACHUTES);
        assertSame(ViewStore.parachutesScreen, ViewStore.currentScreen);
        PlayerInventory.setFruitCount(420);
        tap(32, 32);
        run(500);
        assertNull(ViewStore.currentScreen);
        assertEquals(508, screen().screenId);
        tap(32, 32);
        assertEquals(501, screen().screenId);
        assertEquals("420", Preferences.get("STORE_FRUIT_COUNT", null));
    }
}
