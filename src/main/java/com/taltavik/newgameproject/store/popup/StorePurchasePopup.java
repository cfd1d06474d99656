/*
 * Confirmation popup for buying a store item, plus the static code that applies each purchased
 * item's effect. On first use, create loads the shared font, atlas, skeleton data and alert
 * callbacks. It then builds the skeleton, the collider and a default question text, and starts the
 * entry animation. Releasing on buybox or cancelbox only plays a press animation. When that
 * animation finishes, BasePopup routes its id to onAction, which either reports too few fruits and
 * closes the overlay, or hands the purchase to StoreCatalog and starts the exit animation. onEvent
 * with id 1 runs grantItem for the item and refreshes the owner screen's items.
 */
package com.taltavik.newgameproject.store.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.GameFont;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TextBlock;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.BonusTimerArea;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.FlowerCheckpoint;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.GenieEnemy;
import com.taltavik.newgameproject.ItemPickup;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MagnetCompanion;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.playerstate.BullianPet;
import com.taltavik.newgameproject.playerstate.GlideState;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.playerstate.SeahorsePetState;
import com.taltavik.newgameproject.store.PowerUpScreenBase;
import com.taltavik.newgameproject.store.ViewStore;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

/**
 * Confirmation popup shown when buying a store item. Also applies the effects of purchased items.
 */

public class StorePurchasePopup extends BasePopup {
    /**
     * Scratch point reused on every draw to place the text boxes.
     */
    private Vector3 position;
    /**
     * Ids of the press animations; onAction compares finished animation ids against them.
     */
    public static final int buyPressId = RandomUtil.stringToId("buyPress");
    public static final int cancelPressId = RandomUtil.stringToId("cancelPress");

    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;
    /**
     * Alert option actions, built once by initCallbacks and shared by all instances. releaseAssets
     * resets the field so it is rebuilt on the next create.
     */
    private static Runnable[] callbacks;
    private TextBlock messageBox;
    private TextBlock extraMessageBox;
    private Bone buttonBone;

    /**
     * Countdown before the text appears; each draw subtracts 16 until it goes below zero.
     */
    private int fadeCounter=100;
    public static void releaseAssets() {
        atlas = null;
        skeletonData = null;
        callbacks = null;
    }

    protected StorePurchasePopup(int itemId, PowerUpScreenBase owner) {
        super(itemId, owner);
    }

    /**
     * Order matters here. Assets must be loaded before the SpineAnimation is built from the static
     * atlas and skeleton data. The skeleton must exist before the collider and setState(0), which
     * starts the entry animation on it.
     */
    public static StorePurchasePopup create(int itemId, PowerUpScreenBase owner)
    {
        try{
            // A failure to build the font is only printed, so creation continues and the font may
            // still be null.
            if(ViewStore.font==null){
                ViewStore.font = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        StorePurchasePopup widget = new StorePurchasePopup(itemId, owner);
        StorePurchasePopup.loadAssets();
        StorePurchasePopup.initCallbacks();
        widget.skeleton = new SpineAnimation(widget, atlas, skeletonData);
        widget.skeleton.spineSkeleton.a(400.0F, 240.0F);

        widget.touchHandler = new SkeletonCollider(widget.skeleton.spineSkeleton);
        widget.setState(0);
        // Default text, which createWithBoxes replaces.
        widget.messageBox=new TextBlock(ViewStore.font,400, 100, "\nAre you sure?", 1.0F);
        widget.messageBox.setHAlign(1);
        widget.messageBox.setVAlign(1);
        // This bone supplies the text scale while the popup is not in its idle loop.
        widget.buttonBone = widget.skeleton.spineSkeleton.a("bone");
        widget.position = new Vector3();
        return widget;
    }

    /**
     * The message box passed in is changed in place: it is resized to 400 by 160, wrapped and
     * centred, and item 209 first gets a smaller font scale of 0.45. The extra box comes from
     * copy() and is then given width 300, wrapped and set to 0.7 font scale, so it must not be
     * null.
     */
    public static StorePurchasePopup createWithBoxes(int itemId, PowerUpScreenBase owner, TextBlock messageBox, TextBlock extraMessageBox) {
        if (itemId == 209)
            messageBox.fontScale = 0.45f;
        StorePurchasePopup widget = create(itemId, owner);
        widget.messageBox = messageBox;
        widget.messageBox.width=400;
        widget.messageBox.height=160;
        widget.messageBox.wrapText();
        widget.messageBox.setHAlign(1);
        widget.messageBox.setVAlign(1);
        widget.extraMessageBox = extraMessageBox.copy();
        widget.extraMessageBox.width=300;
        widget.extraMessageBox.wrapText();
        widget.extraMessageBox.fontScale=0.7f;
        return widget;
    }

    public static void loadAssets() {
        // Only the atlas guards the load, so both static fields are filled together on first use
        // and again only after releaseAssets.
        if (atlas == null) {
            atlas = Assets.loadAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);

            json.a(1.2F);

            skeletonData = json.a(Gdx.e.b("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
    }

    public static void initCallbacks() {
        if (callbacks == null) {
            // Entries follow the order of the Yes and No options passed in onAction: Yes opens the
            // fruit packs screen and No has no action.
            callbacks = new Runnable[]{new Runnable() {
                                           @Override
                                           public void run() {
                                               ViewStore.setScreen(ViewStore.fruitPacksScreen);
                                           }
                                       }, null};
        }
    }


    @Override
    protected void drawContent(PolygonSpriteBatch gb)
    {
        // A tinted rectangle covering the whole 800 by 480 area is drawn first, so the skeleton
        // and text sit above it.
        Bitmap.drawRegionInTint(gb,0,0,800,480,0,0,0,150);
        SpineAnimation.drawSkeleton(gb,skeleton.spineSkeleton);
        // the text is only drawn after a short delay
        if(fadeCounter<0) {
            if(messageBox != null) {
                position.x = 400 - messageBox.width / 2;
                position.y = 100;

                // During the idle loop the scale keeps its last value. During entry, exit or a
                // press animation it follows the button bone.
                if(skeleton.currentAnimation!=stateAnimations[1]){
                    messageBox.scale = buttonBone.h();
                    if (extraMessageBox!=null)
                        extraMessageBox.scale = buttonBone.h();
                }


                // Text is centred on x 400, so a 400 wide box starts at x 0. The 300 wide extra
                // box starts at x 250 and sits one message-box height lower, so with a height of
                // 160 it starts at y 260.
                messageBox.draw(gb, position.x, position.y);
                if(extraMessageBox != null) {
                    position.x = 400 - extraMessageBox.width/2;
                    extraMessageBox.draw(gb, position.x, position.y+messageBox.height);
                }
            }
        } else {
            // From 100 the counter reaches -12 after seven draws (100, 84, 68, 52, 36, 20, 4,
            // -12), so text first shows on the eighth draw.
            fadeCounter -= 16;
        }
    }

    @Override
    protected void updateLogic()
    {
        updateBoxes();

        skeleton.update();
        touchHandler.update();
    }

    private void updateBoxes() {

    }

    @Override
    protected void onPressed(int key, int x, int y) {
    }

    /**
     * The buy and cancel effects wait for the press animation to finish; only cancel plays a click
     * sound here.
     */
    @Override
    protected void onReleased(int key, int x, int y) {
        String name = touchHandler.getAttachmentName(x, y);
        Logger.log("bounding box "+name);
        if ("buybox".equals(name)) {
            skeleton.setAnimation(buyPressId,false);
        } else if ("cancelbox".equals(name)) {
            skeleton.setAnimation(cancelPressId,false);
            GameController.playClickSound();
        }
    }

    @Override
    protected void onDragged(int x, int y, int pointer) {
    }

    @Override
    public void onAction(int id) {

        if (id==buyPressId) {
            // Only failure reason 1 blocks the purchase; any other value goes on to
            // StoreCatalog.purchase.
            if (StoreCatalog.getPurchaseFailureReason(itemId)==1) {
                GameController.playInsufficientSound();
                // On the first run a plain alert is shown. Otherwise the alert offers to open the
                // fruit packs screen through the callbacks.
                if (GameController.firstRun) {
                    RandomUtil.showAlert("Sorry","You don't have enough fruits to buy this item.");
                } else {
                    RandomUtil.showAlertWithOptions("Sorry","You don't have enough fruits to buy this item. Would you like to buy fruits?",new String[]{"Yes","No"},callbacks);
                }
                // The overlay is cleared at once, without the exit animation.
                ViewStore.setOverlay(null);
            } else {

                // The exit animation starts right after the purchase call, and the overlay closes
                // when it ends.
                StoreCatalog.purchase(itemId, this);
                setState(2);
            }
        } else if (id==cancelPressId)
           setState(2);
    }

    @Override
    public void onNotify(int id, float time, String name) {
    }

    @Override
    public void onEvent(int id) {
        switch (id) {
            // Only event 1 grants the item. owner may be null, in which case no screen is
            // refreshed.
            case 1:
                grantItem(itemId);
                if (owner != null)
                    owner.updateItems();
                break;
        }
    }

    // Applies the effect of a purchased store item
    public static void grantItem(int id) {
        // Ids with no case, such as 9 or 214, grant nothing but still play the sound at the end.
        // Skin cases store the skin and, in special mode, set the matching selected flag on the
        // store instance. Items 2, 3, 36, 37 and 40 also raise their own catalog level, while 0
        // and 1 do not.
        switch (id) {

            case 0:
                LevelManager.storePlayerSkin(Player.SkinType.CLASSIC);
                if(GameController.inSpecialMode) ViewStore.instance.classicSelected=true;
                break;

            case 1:
                if(GameController.inSpecialMode) ViewStore.instance.yellowSelected = true;
                LevelManager.storePlayerSkin(Player.SkinType.YELLOW);
                break;

            case 2:
                LevelManager.storePlayerSkin(Player.SkinType.WARRIOR);
                if(GameController.inSpecialMode) ViewStore.instance.warriorSelected=true;
                StoreCatalog.getItem(id).upgrade();
                break;

            case 3:
                LevelManager.storePlayerSkin(Player.SkinType.MUMMY);
                if(GameController.inSpecialMode) ViewStore.instance.mummySelected=true;
                StoreCatalog.getItem(id).upgrade();
                break;

            case 4:
                increasePlayerHp();
                break;
            case 5:
                GlideState.addGlideTime();
                break;

            case 6:
                upgradeMagnetDuration();
                break;
            case 7:
                upgradeGenieTimeAlt();
                break;
            case 8:
                upgradeGenieTime();
                break;
            case 10:
                upgradeImmuneTime();
                break;
            case 11:
                enableUnlimitedWeapons();
                break;
            case 12:
                setEnemyUpgraded();
                break;
            case 13:
                increasePetHp();
                break;
            case 14:
                enablePetSpikeWalk();
                break;
            case 15:
                upgradeSeahorsePet();
                break;
            case 16:
                enableDoubleFruits();
                break;
            case 17:
                addOneLife();
                break;
            case 18:
                addTwoLives();
                break;
            case 19:
                addFiveLives();
                break;
            case 20:
                addStreakEnergy();
                break;
            case 21:
                addMCoinEnergy();
                break;
            case 22:
                addBCoinEnergy();
                break;
            case 23:
                addBonusSeconds();
                break;
            case 24:
                ViewMenu.unlockBossRush();
                break;
            // Sets a static multiplier shared by every StoreItem to 0.5.
            case 25:
                StoreCatalog.StoreItem.priceMultiplier=0.5f;
                break;
            case 26:
                addRefillStock();
                break;

            case 27:
                LevelManager.saveParachuteType(Player.GlideType.LEAF);
                break;
            case 28:
                LevelManager.saveParachuteType(Player.GlideType.BALLOON);
                break;
            case 29:
                LevelManager.saveParachuteType(Player.GlideType.CARPET);
                break;
            case 30:
                LevelManager.saveParachuteType(Player.GlideType.INNERWEAR);
                break;
            case 31:
                LevelManager.saveParachuteType(Player.GlideType.RAINBOW);
                break;
            case 32:
                LevelManager.saveParachuteType(Player.GlideType.SANTAHAT);
                break;

            case 35: //facebook character
                Logger.log("FACEBOOK DEBUG: fullfull"+ StoreCatalog.getItem(id).getLevel());
                // The skin is stored only once the item is at or above its max level. Otherwise
                // the method returns here and skips the sound.
                if(StoreCatalog.getItem(id).getLevel()>=StoreCatalog.getItem(id).getMaxLevel()) {
                    Preferences.saveString("FBSKIN_STORED", "True");
                    if(GameController.inSpecialMode) {
                        Logger.log("FACEBOOK DEBUG: character selected.");
                        ViewStore.instance.facebookSelected = true;
                    }
                    LevelManager.storePlayerSkin(Player.SkinType.FACEBOOK);
                }
                else
                    return;
                break;

            case 36://pirate
                LevelManager.storePlayerSkin(Player.SkinType.PIRATE);
                if(GameController.inSpecialMode) ViewStore.instance.pirateSelected = true;
                StoreCatalog.getItem(id).upgrade();
                break;
            case 37: //zombie
                LevelManager.storePlayerSkin(Player.SkinType.ZOMBIE);
                if(GameController.inSpecialMode) ViewStore.instance.zombieSelected=true;

                StoreCatalog.getItem(id).upgrade();
                break;
            case 38:
                StoreCatalog.getItem(id).upgrade();
                break;
            case 39: //No ads
                StoreCatalog.getItem(id).upgrade();
                removeAds();
                break;
            case 40:
                if(GameController.inSpecialMode) ViewStore.instance.santaSelected =true;

                LevelManager.storePlayerSkin(Player.SkinType.SANTA);
                StoreCatalog.getItem(id).upgrade();
                break;

            // removeAds itself calls upgrade on item 201, so no separate call is made here.
            case 201: //No ads
                removeAds();
                break;

            // Cases 202 to 205 and 210 to 213 each pass a different amount to
            // refreshHudAfterUpgrade and also remove ads. Case 215 passes 15000 without removing
            // ads.
            case 202:
                StoreCatalog.refreshHudAfterUpgrade(5000);
                removeAds();
                break;
            case 203:
                StoreCatalog.refreshHudAfterUpgrade(15000);
                removeAds();
                break;
            case 204:
                StoreCatalog.refreshHudAfterUpgrade(25000);
                removeAds();
                break;

            case 205:
                StoreCatalog.refreshHudAfterUpgrade(50000);
                removeAds();
                break;

            case 206:
                Logger.log("//** showAd fulfill");

                // The event records the launch count and the current fruit count. Any exception is
                // only logged, so the rest of the case still runs.
                try{
                    EventParams params = new EventParams();

                    params.put("LaunchCount ",Preferences.getString("launchCount","Unable To read Launch Count"));
                    params.put("CurrentFruits",PlayerInventory.getFruitCount() + "");
                    Analytics.logEvent("watchAdStore",params,false);
                }catch (Exception e){
                    Logger.log("Error While Creating Analytics watch ad store Event");
                }

                GameController.clearPendingAdScreen();
                break;


            // Bundles 207 to 209 add the bundle contents and then 5, 20 or 50 extra lives. Bundles
            // 208 and 209 add unlimited weapons, and 209 also adds bonus seconds and the boss rush
            // unlock. All three remove ads.
            case 207:
                Logger.log("COMBO pack...");
                grantItemBundle(id);
                GameplayView.addExtraLives(5);
                removeAds();
                break;

            case 208:
                Logger.log("COMBO pack...");
                grantItemBundle(id);
                GameplayView.addExtraLives(20);
                enableUnlimitedWeapons();
                removeAds();
                break;

            case 209:
                Logger.log("COMBO pack...");
                grantItemBundle(id);
                GameplayView.addExtraLives(50);
                enableUnlimitedWeapons();
                addBonusSeconds();
                removeAds();
                ViewMenu.unlockBossRush();
                break;

            case 210:
                StoreCatalog.refreshHudAfterUpgrade(125000);
                removeAds();
                break;

            case 211:
                StoreCatalog.refreshHudAfterUpgrade(300000);
                removeAds();
                break;

            case 212:
                StoreCatalog.refreshHudAfterUpgrade(500000);
                removeAds();
                break;

            case 213:
                StoreCatalog.refreshHudAfterUpgrade(1000000);
                removeAds();
                break;

            case 215:
                StoreCatalog.refreshHudAfterUpgrade(15000);
                break;

        }



        // Item 206 is the only id that skips the sound, apart from the early return in case 35.
        if(id==206)
            Logger.log("//**  Dont play sound");
        else ViewStore.stoneSound.play();
    }

    /**
     * Calls upgrade on item 201, saves the ADS_REMOVED preference as TRUE, and sets the runtime
     * flag in GameController.
     */
    public static void removeAds() {
        StoreCatalog.getItem(201).upgrade();
        Logger.logWithLevel("Removing ads...",(short) 1);
        Preferences.saveString("ADS_REMOVED", "TRUE");
        GameController.adsDisabled = true;
        Logger.logWithLevel("Removing ads..." + GameController.adsDisabled ,(short) 1);
    }

    private static void setEnemyUpgraded() {
        Enemy.setUpgraded(true);
    }

    private static void increasePetHp() {
        BullianPet.increaseHp();
    }

    private static void upgradeSeahorsePet() {
        SeahorsePetState.upgrade();
    }

    private static void enablePetSpikeWalk() {
        BullianPet.markWalkOnSpike();
    }

    private static void addOneLife() {
        GameplayView.addExtraLives(1);
    }

    private static void addTwoLives() {
        GameplayView.addExtraLives(2);
    }

    private static void addFiveLives() {
        GameplayView.addExtraLives(5);
    }

    private static void upgradeMagnetDuration() {
        MagnetCompanion.loadMagnetDuration();
    }

    /**
     * Each energy purchase adds 10 through ItemPickup.addEnergy; the three methods differ only in
     * the first argument: 0, 2 or 3.
     */
    private static void addStreakEnergy() {
        ItemPickup.addEnergy(0, 10);
    }

    private static void addBCoinEnergy() {
        ItemPickup.addEnergy(2, 10);
    }

    private static void addMCoinEnergy() {
        ItemPickup.addEnergy(3, 10);
    }

    private static void addBonusSeconds() {
        BonusTimerArea.addBonusSeconds();
    }

    private static void upgradeGenieTime() {
        GenieEnemy.pickRandomGenieTime();
    }

    private static void upgradeGenieTimeAlt() {
        GenieEnemy.pickRandomGenieTimeAlt();
    }

    private static void upgradeImmuneTime() {
        FlowerCheckpoint.rollImmuneTime();
    }
    private static void increasePlayerHp() {
        Player.incrementPlayerHp();
    }

    private static void enableDoubleFruits() {
        Fruit.enableDoubleFruits();
    }

    /**
     * Sets the unlimited flag in the inventory, then calls PlayerStats.setWeapon(10, 0). Used by
     * item 11 and by bundles 208 and 209.
     */
    private static void enableUnlimitedWeapons() {


        PlayerInventory.setUnlimitedWeapons(true);
        PlayerStats.setWeapon(10, 0);
    }

    private static void addRefillStock() {
        PlayerStats.addRefillStock();
    }



    /**
     * The bundle entry's first value is a fruit count and each later value is an item id to
     * upgrade. An entry of {1000, 4, 6} adds 1000 fruits and calls upgrade on items 4 and 6. The
     * entry is read without a null check, so every id passed needs an entry in bundleContents.
     */
    public static void grantItemBundle(int itemId) {
        Logger.log("ITEM ID:" + StoreCatalog.BundleTable.bundleContents.get(itemId));
        int []values=StoreCatalog.BundleTable.bundleContents.get(itemId);
        PlayerInventory.addFruits(values[0]);
        for(int i=1;i<=values.length-1;i++){
            StoreCatalog.getItem(values[i]).upgrade();
        }


    }



}
