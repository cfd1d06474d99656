/*
 * Static store for persistent player numbers and the in-game health refill. Lives, weapon count,
 * weapon type and refill stock are saved to Preferences whenever they change, and read back by
 * loadConfig and loadWeaponType. resetStats zeroes them in memory and restores the base shop
 * prices. logRefillAnalytics is the refill entry point. It logs an event; then, when health is
 * below max, it spends a stored refill, or buys one with fruits at the scaled price, or shows a
 * shortage message and may open a purchase dialog. At full health it reports that instead. The
 * draw methods render the fruit count HUD, and scaleFruitCosts divides the shop prices in place.
 */
package com.taltavik.newgameproject.playerstate;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameFont;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.ItemPickup;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

public class PlayerStats {
    private static int lives;
    public static int weaponCount;
    private static int lastWeaponType;
    private static int refillStock;
    public static int pickupCount;
    private static int weaponType2;

    public static void resetStats() {
        lives = 0;
        weaponCount = 0;
        lastWeaponType = 0;
        refillStock = 0;
        weaponType2 = 0;
        pickupCount = 0;
        // scaleFruitCosts divides these in place on every start, so a new run begins from the unscaled prices.
        AnimIds.healthRefillPrice = 1000;
        AnimIds.secondaryPrice = 500;
        AnimIds.itemPrices = new int[]{500, 1000, 1500};
    }

    /**
     * Both values are saved as strings, but only the count is kept in memory; the type is read
     * back through loadWeaponType.
     */
    public static void setWeapon(int newWeaponCount, int weaponType) {
        Preferences.save("NO_OF_WEAPON", "" + newWeaponCount);
        Preferences.save("TYPE_OF_WEAPON", "" + weaponType);
        weaponCount = newWeaponCount;
    }

    /**
     * Also copies the value into Player.lives, so the running game sees the new count immediately.
     */
    public static void setLives(int newLives) {
        Preferences.save("NO_OF_LIFE", "" + newLives);
        lives = newLives;
        Player.lives = lives;
    }

    public static void setWeaponCount(int newWeaponCount) {
        Preferences.save("NO_OF_WEAPON", "" + newWeaponCount);
            // The saved type comes from PlayerInventory, not from a parameter.
            Preferences.save("TYPE_OF_WEAPON", "" + PlayerInventory.getWeaponType());
        weaponCount = newWeaponCount;
    }

    public static int getLives() {
        return lives;
    }

    public static int getWeaponCount() {
        return weaponCount;
    }

    public static int loadWeaponType() {
        // Integer.parseInt throws NumberFormatException if the stored text is not a number.
        weaponType2 = Integer.parseInt(Preferences.load("TYPE_OF_WEAPON", "0"));
        applyWeaponSprite(weaponType2);
        return weaponType2;
    }

    public static void loadConfig() {
        // The fallback values are a weapon count of -1 and 5 lives.
        weaponCount = Integer.parseInt(Preferences.load("NO_OF_WEAPON", "-1"));
        lives = Integer.parseInt(Preferences.load("NO_OF_LIFE", "5"));
        // The refill fallback is the current in-memory stock, so a missing key leaves it
        // unchanged.
        refillStock = Integer.parseInt(Preferences.load("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillStock +""));
    }

    public static void applyWeaponSprite(int i) {
        // Type 1 and any unlisted value leave GameplayView.weaponImage unchanged.
        switch (i) {
            case 0:
                GameplayView.weaponImage = Assets.weaponAsset0;
                return;
            case 1:
            default:
                return;
            case 2:
                GameplayView.weaponImage = Assets.weaponAsset2;
                return;
            case 3:
                GameplayView.weaponImage = Assets.weaponAsset3;
                return;
        }
    }

    public static void addRefillStock() {
        refillStock++;
        Preferences.save("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillStock + "");
    }

    public static int getRefillStock() {
        return refillStock;
    }

    /**
     * Consumes one stored refill; the caller checks that the stock is above zero first. The text
     * is shown at the player's screen position, health is healed by 1.0, and the new stock is
     * saved.
     */
    public static void useRefill() {
        GameplayView.map.particles.addText("Health Refilled", 2500, new Vector3(GeometryUtils.worldToScreenX(GameplayView.player.position.x), GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0.0f, -1.0f), 255, 255, 255, 0.75f);
        ItemPickup.healPlayer(1.0f);
        refillStock--;
        Preferences.save("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillStock + "");
    }

    public static void showRefillCostMessage() {
        int twidth = Assets.messageFont.getTextWidth("Health Refilled");
        // When the text would start past the left edge, it is moved in; e.g. width 120 with the
        // player at x 40 gives 40 - 60 ≤ 0, so the text is placed at x 65.
        if (GeometryUtils.worldToScreenX(GameplayView.player.position.x) - (twidth / 2) <= 0.0f) {
            GameplayView.map.particles.addText("Health Refilled", 2500, new Vector3((twidth / 2) + 5, GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0.0f, -1.0f), 0, 255, 0, 0.75f);
        } else {
            GameplayView.map.particles.addText("Health Refilled", 2500, new Vector3(GeometryUtils.worldToScreenX(GameplayView.player.position.x), GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0.0f, -1.0f), 0, 255, 0, 0.75f);
        }
        // The fruit price is priceMultiplier × (healthRefillPrice / priceDivisor), e.g. 1.0 ×
        // (1000 / 2) = 500; the same value is deducted from the fruit count below.
        GameplayView.map.particles.addText("-" + ((int) (StoreCatalog.StoreItem.priceMultiplier * (AnimIds.healthRefillPrice / AnimIds.priceDivisor))) + " Fruits", 2000, new Vector3(96.0f, 216.0f), new Vector3(0.0f, -1.0f), 255, 0, 0, 0.75f);
        ItemPickup.healPlayer(1.0f);
        PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() - ((int) (StoreCatalog.StoreItem.priceMultiplier * (AnimIds.healthRefillPrice / AnimIds.priceDivisor))));
    }

    public static void logRefillAnalytics() {
        // A failure in building or sending the event is only logged, so the refill logic below
        // still runs.
        try {
            EventParams eventParams = new EventParams();
            eventParams.put("Current Level ", LevelManager.getLevelName());
            eventParams.put("Lives ", "" + Player.lives);
            eventParams.put("Launch Count ", Preferences.load("launchCount", "Unable To read Launch Count"));
            eventParams.put("UnlockedLevels", Preferences.load("LatestUnlocked", "Unable To read LatestUnlocked"));
            eventParams.put("Current Fruits", "" + PlayerInventory.getFruitCount());
            // The player's position is floored to an 800×480 cell, e.g. (1700, 500) becomes
            // (1600.0 , 480.0); the int cast truncates toward zero for negative coordinates.
            eventParams.put("screenPosition", "("+((float) ((int) (GameplayView.player.position.x / 800.0f) * 800))+ " , "+ ((float) ((int) (GameplayView.player.position.y / 480.0f) * 480))+")");
            eventParams.put("PlayerPosition", "("+GameplayView.player.position.x+ " , "+ GameplayView.player.position.y+")");
            Analytics.logEvent("IngameRefillHealth", eventParams, false);
        } catch (Exception e) {
            Logger.log("Error While Creating Analytics in game health refill Event");
        }
        if (GameplayView.player.health < AnimIds.maxHealth) {
            int refillPrice = (int) (StoreCatalog.StoreItem.priceMultiplier * (AnimIds.healthRefillPrice / AnimIds.priceDivisor));
            // Stored refills are used before fruits are spent.
            if (getRefillStock() > 0) {
                SoundManager.playSound(AnimIds.refillSound.intValue());
                useRefill();
            } else if (PlayerInventory.getFruitCount() >= refillPrice) {
                SoundManager.playSound(AnimIds.refillSound.intValue());
                showRefillCostMessage();
            } else {
                GameController.playInsufficientSound();
                int twidth = Assets.messageFont.getTextWidth("Need " + refillPrice + " Fruits to Buy");
                // The shortage text appears only when no screen is open. Outside the first run,
                // screen 409 opens the health dialog and any other screen, or none, opens the
                // fruit dialog.
                if (GameplayView.currentScreen == null) {
                    if (GeometryUtils.worldToScreenX(GameplayView.player.position.x) - (twidth / 2) <= 0.0f) {
                        GameplayView.map.particles.addText("Need " + refillPrice + " Fruits to Buy", 2000, new Vector3((twidth / 2) + 5, GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0.0f, -1.0f), 255, 255, 255, 0.75f);
                    } else {
                        GameplayView.map.particles.addText("Need " + refillPrice + " Fruits to Buy", 2000, new Vector3(GeometryUtils.worldToScreenX(GameplayView.player.position.x), GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0.0f, -1.0f), 255, 255, 255, 0.75f);
                    }
                }
                GameplayView.analyticsSelectionPending = true;
                if (!GameController.firstRun) {
                    if (GameplayView.currentScreen == null || GameplayView.currentScreen.screenId != 409) {
                        GameplayView.showBuyFruitsDialog();
                    } else {
                        GameplayView.showBuyHealthDialog();
                    }
                }
            }
        } else {
            GameController.playInsufficientSound();
            int twidth2 = Assets.messageFont.getTextWidth("Health Already Full");
            // At full health, screen 409 gets an alert instead of floating text; otherwise the
            // text is placed with the same left-edge clamp.
            if (GameplayView.currentScreen != null && GameplayView.currentScreen.screenId == 409) {
                RandomUtil.showAlert("Health", " Health Already Full");
            } else if (GeometryUtils.worldToScreenX(GameplayView.player.position.x) - (twidth2 / 2) <= 0.0f) {
                GameplayView.map.particles.addText("Health Already Full", 2000, new Vector3((twidth2 / 2) + 5, GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0.0f, -1.0f), 255, 255, 255, 0.75f);
            } else {
                GameplayView.map.particles.addText("Health Already Full", 2000, new Vector3(GeometryUtils.worldToScreenX(GameplayView.player.position.x), GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0.0f, -1.0f), 255, 255, 255, 0.75f);
            }
        }
    }

    public static void drawFruitHud(PolygonSpriteBatch polygonSpriteBatch, GameFont gameFont, Bitmap bitmap) {
        drawFruitHudScaled(polygonSpriteBatch, gameFont, bitmap, 0.8f);
    }

    /**
     * The layout scales with the icon's size: a 40×40 bitmap puts the icon at x 8, y 420 and the
     * count text at x 48.
     */
    public static void drawFruitHudScaled(PolygonSpriteBatch polygonSpriteBatch, GameFont gameFont, Bitmap bitmap, float textScale) {
        String fruitText = " "+PlayerInventory.getFruitCount();
        Bitmap.drawScaled(polygonSpriteBatch, bitmap, bitmap.getWidth() * 0.2f, 480.0f - (bitmap.getHeight() * 1.5f), 0, 0, 0, 1.2f, 1.2f);
        gameFont.drawString(fruitText, polygonSpriteBatch, bitmap.getWidth() * 1.2f, 480.0f - (bitmap.getHeight() * 1.5f), 255, 255, 255, 255, textScale);
    }

    public static void drawFruitHudAt(PolygonSpriteBatch polygonSpriteBatch, GameFont gameFont, Bitmap bitmap, float textScale, float paddingY) {
        String fruitText = " "+PlayerInventory.getFruitCount();
        // Fixed coordinates with a 1.5 icon scale; only textScale affects the text.
        Bitmap.drawScaled(polygonSpriteBatch, bitmap, 504.0f, 19.199999f, 0, 0, 0, 1.5f, 1.5f);
        gameFont.drawString(fruitText, polygonSpriteBatch, 532.0f, 20.16f, 255, 255, 255, 255, textScale);
    }

    /**
     * Each call divides again, e.g. 1000 with a divisor of 2 becomes 500, then 250 on a second
     * call, until resetStats restores the base values.
     */
    public static void scaleFruitCosts() {
        AnimIds.healthRefillPrice /= AnimIds.priceDivisor;
        AnimIds.secondaryPrice /= AnimIds.priceDivisor;
        for (int i = 0; i < AnimIds.itemPrices.length; i++) {
            AnimIds.itemPrices[i] /= AnimIds.priceDivisor;
        }
    }
}
