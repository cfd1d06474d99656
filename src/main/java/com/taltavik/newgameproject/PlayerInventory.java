/*
 * Holds the player's fruit count, current weapon type and ammo, and the per-weapon ammo caps as
 * static state shared by the whole game. Setters push changes to the HUD containers and clamp ammo
 * to the caps. Fruit is saved to Preferences by saveFruitCount, payFruits and addFruits, while
 * setFruitCount only updates memory and the HUD. loadWeaponState and loadConfig pull values from
 * PlayerStats and stored preferences, and resetInventory restores the defaults.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Display;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.hud.FruitContainer;
import com.taltavik.newgameproject.hud.WeaponContainer;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.debug.Logger;

public class PlayerInventory {
    private static int fruitCount;
    /**
     * -1 means no weapon is held; ItemPickup and loadWeaponState both rely on this value.
     */
    private static int weaponType = -1;
    private static int ammoCount;
    public static int reserve;

    public static int weaponCap0 = 1000;
    public static int weaponCap1 = 1000;
    public static int weaponCap3 = 1000;
    public static int weaponCap2 = 1000;


    public static boolean unlimitedWeapons;

    public static void resetInventory() {
        weaponType = -1;
        fruitCount = 0;
        ammoCount = 0;
        reserve = 0;

        weaponCap0 = 1000;
        weaponCap1 = 1000;
        weaponCap3 = 1000;
        weaponCap2 = 1000;

        unlimitedWeapons = false;
    }

    /**
     * A stored count of zero or less clears the weapon and sets the HUD weapon image. Otherwise
     * type and ammo come from PlayerStats and reserve is zeroed; ammo loaded here is not clamped
     * to the caps.
     */
    public static void loadWeaponState(){
        if(PlayerStats.getWeaponCount()<=0){
            ammoCount = 0;
            weaponType = -1;
            GameplayView.weaponImage = Assets.hudTextRenderer;
        }else{
            ammoCount = PlayerStats.getWeaponCount();
            reserve = 0;
            weaponType = PlayerStats.loadWeaponType();
        }
    }

    public static void drawHud(PolygonSpriteBatch spriteBatch) {

    }
    public static void saveFruitCount() {
        Preferences.saveValue("STORE_FRUIT_COUNT", "" + fruitCount);
    }

    public static void loadFruitCount() {

        // With nothing stored the count starts at 500; a stored value that is not a number throws
        // NumberFormatException.
        fruitCount = Integer.parseInt(Preferences.getValue("STORE_FRUIT_COUNT", "500"));
    }

    public static int getFruitCount() {
        return fruitCount;
    }

    public static void setFruitCount(int value) {

        Logger.log("REWARD USER>>  FRUIT " + fruitCount);
        Logger.log("REWARD USER>>  FRUIT " + fruitCount);
        fruitCount = value;
        // Any value of 5000 or more starts the tracking event, on every such call.
        if (value >= 5000) {
            GameController.startTrackingEvent("CgkI6pDzpLEHEAIQBg");
        }
        // The HUD counter is refreshed unless ViewMenu.treasureReady is set; in that case only
        // screen 500 still refreshes it.
        if(!ViewMenu.treasureReady || (Display.currentScreen!=null && Display.currentScreen.screenId == 500))
        FruitContainer.setCount(fruitCount);


    }

    public static int getWeaponType() {
        return weaponType;
    }

    public static void setWeaponType(int type) {
        weaponType = type;
        // The HUD shows the new type with whatever ammo count is held at this moment.
        WeaponContainer.setWeapon(type,ammoCount);
    }

    public static int getWeaponAmmo() {
        return ammoCount;
    }

    public static boolean hasUnlimitedWeapons() {
        return unlimitedWeapons;
    }

    public static void setUnlimitedWeapons(boolean unlimitedWeapons) {
        PlayerInventory.unlimitedWeapons = unlimitedWeapons;
        Preferences.saveValue("PLAYER_HAS_UNLIMITED_WEAPONS", "" + unlimitedWeapons);
    }

    public static void setWeaponAmmo(int ammoCount) {
        // Clamps only to the cap of the current weaponType; for example, 1200 with type 0 becomes
        // 1000 under the default caps. With type -1 or any other type the amount is stored as
        // given, and negative values are never clamped.
        switch (weaponType){
            case 0:
                if(ammoCount>weaponCap0)
                    ammoCount = weaponCap0;
                break;
            case 1:
                if(ammoCount>weaponCap1)
                    ammoCount = weaponCap1;
                break;
            case 2:
                if(ammoCount>weaponCap2)
                    ammoCount = weaponCap2;
                break;
            case 3:
                if(ammoCount>weaponCap3)
                    ammoCount = weaponCap3;
                break;
        }
        PlayerInventory.ammoCount = ammoCount;
        WeaponContainer.setWeapon(weaponType,PlayerInventory.ammoCount);

    }

    public static boolean hasFruits(int amount) {
        return getFruitCount() >= amount;
    }

    public static boolean hasEnoughFruits(int amount) { return hasFruits(amount); }

    public static void spendFruits(int amount) { payFruits(amount); }

    public static int getFruits() { return fruitCount; }

    public static void updateFruits(int amount) { addFruits(amount); }

    /** The weapon ammo caps from the remote config; the current caps are the defaults. */
    public static void loadConfig() {
        // A stored value that is not an integer throws NumberFormatException and leaves the caps
        // after it unchanged.
        weaponCap0 = Integer.parseInt(Preferences.get("WEAPON_CAP_0", weaponCap0 + ""));
        weaponCap1 = Integer.parseInt(Preferences.get("WEAPON_CAP_1", weaponCap1 + ""));
        weaponCap2 = Integer.parseInt(Preferences.get("WEAPON_CAP_2", weaponCap2 + ""));
        weaponCap3 = Integer.parseInt(Preferences.get("WEAPON_CAP_3", weaponCap3 + ""));
    }

    /**
     * Lowers and saves the count with no check against the balance; hasFruits is the test for
     * that. A failure in the HUD refresh is only logged, so the log line below still runs.
     */
    public static void payFruits(int amount) {
        fruitCount -= amount;
        saveFruitCount();
        try {
            FruitContainer.setCount(fruitCount);
        }catch (Exception e){
            com.taltavik.debug.Logger.debug("Erro fruit taken Event");
            e.printStackTrace();
        }

        com.taltavik.debug.Logger.debug("Remaining fruits " + fruitCount + " after paying " + amount);
    }

    /**
     * Saves at once but, unlike setFruitCount and payFruits, does not refresh the HUD.
     */
    public static void addFruits(int amount) {
        fruitCount += amount;
        saveFruitCount();
    }
}
