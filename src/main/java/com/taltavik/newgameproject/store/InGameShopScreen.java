/*
 * Runs the in-game shop screen: it draws a background, wooden planks, ropes, item slots, looping
 * star animations and a preview image of one skin, and turns taps on the planks into yes/no
 * dialogs. The constructor builds everything in a fixed order: slot buttons, then plank buttons,
 * then the star skeletons that read the plank coordinates, then the candidate skin list and the
 * preview. Each tap on a plank sets one pending flag before its dialog opens, and onDialogResult
 * reads and clears that flag to decide what the answer buys. Per frame, onUpdate advances the
 * stars and onDraw paints the layers back to front.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.screens.BaseScreen;
import com.taltavik.newgameproject.screens.PauseScreen2;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;

public class InGameShopScreen extends BaseScreen {

    /**
     * These plank and rope buttons are static, so every instance shares them, and each new screen
     * replaces them in loadPanels; code that reads them elsewhere sees whichever screen was built
     * last.
     */
    public static Button2 panelButton;
    public static Button2 healthPlank;
    public static Button2 lifePlank;
    public static Button2 quickPackPlank;
    public static Button2 skinPlank;
    public static Button2 stonesPlank;
    public static Button2 ropeBig;
    public static Button2 ropeBig1;
    public static Button2 ropeBig2;
    public static Button2 ropeSmall;
    public static Button2 ropeSmall1;
    public static Button2 backButton;
    /**
     * Cleared only by resetFlags; nothing in this class sets it to true.
     */
    private static boolean dialogShown = false;
    /**
     * Each pending flag is set when its dialog opens and cleared when onDialogResult handles the
     * answer, so a second tap cannot stack another dialog of the same kind while one is waiting.
     */
    public boolean stonesDialogPending;
    public boolean healthDialogPending;
    private Bitmap backgroundImage2 = new Bitmap("Images/GUI/storeScreen/InGameShop/INGAME_SHOP_BG.png");
    private Bitmap panelImage;
    private Bitmap santaImage;
    private Bitmap warriorImage;
    private Bitmap mummyImage;
    private Bitmap pirateImage;
    private Bitmap zombieImage;
    public Button2 skinSlot;
    public Button2 fruitSlot;
    public Button2 lifeSlot;
    public Button2 quickPackButton;
    protected SpineAnimation healthStars;
    protected SpineAnimation stonesStars;
    protected SpineAnimation skinStars;
    protected SpineAnimation lifeStars;
    protected SpineAnimation quickPackStars;
    public boolean skinDialogPending;
    public boolean fruitPackDialogPending;
    public boolean lifeDialogPending;
    /**
     * Array copy of itemList, filled by copyItemsToArray and used to seed itemCursor.
     */
    Integer[] itemIds;
    private ObjectList<Integer> itemList;
    private Vector3 itemPosition;
    /**
     * Chooses the skin id shown in the preview; it is built from itemIds, so it needs
     * copyItemsToArray to have run first.
     */
    private ShuffleBag<Integer> itemCursor;
    /**
     * The id that purchaseSelected buys and getTextureForItem draws; it is picked once in the
     * constructor and kept for the life of the screen.
     */
    int selectedItemId;
    private Bitmap selectedTexture;


    public InGameShopScreen(int id, ScreenContext screenContext) {
        super(id, screenContext);
        // Shop data and weapon state are loaded here, before the slot buttons read their icons.
        createButtons2();
        loadPanels();
        // Must follow loadPanels, because it reads the coordinates of the static planks created
        // there.
        createSkeletons();
        // buildItemList fills the field itself and also returns it, so this assignment stores the
        // same list again.
        itemList = buildItemList();
        copyItemsToArray();
        // Loaded before getTextureForItem is called below; without this the preview fields would
        // still be null and nothing would be drawn.
        loadSkinImages();
        itemPosition = new Vector3(83, 84);
        itemCursor = new ShuffleBag<Integer>(itemIds);
        selectedItemId = itemCursor.next();
        selectedTexture = getTextureForItem(selectedItemId);
    }

    private void loadSkinImages() {

        santaImage = new Bitmap("Images/GUI/storeScreen/skinBitmaps/santa");
        warriorImage = new Bitmap("Images/GUI/storeScreen/skinBitmaps/warrior");
        mummyImage = new Bitmap("Images/GUI/storeScreen/skinBitmaps/mummy");
        zombieImage = new Bitmap("Images/GUI/storeScreen/skinBitmaps/zombie");
        pirateImage = new Bitmap("Images/GUI/storeScreen/skinBitmaps/pirate");
    }

    /**
     * Static so that other screens can clear the flag without holding an instance.
     */
    public static void resetFlags() {
        dialogShown = false;
    }

    public void loadPanels() {
        panelImage = new Bitmap("Images/GUI/HUD/back.png");
        // The back button sits at half the image's width and height, so its top-left corner lands
        // at the origin if the position is its centre, and it is passed twice the image size, as
        // the other buttons are not.
        backButton = Button2.create(7, panelImage.getWidth() / 2, panelImage.getHeight() / 2, panelImage, 2.0f * panelImage.getWidth(), 2.0f * panelImage.getHeight());
        panelButton = Button2.create(0, 256, 240, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/Panel.png")});
        quickPackButton = Button2.create(0, 152, 441, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/Quick_pack.png")});
        healthPlank = Button2.create(0, 384, 115, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankHealth.png")});
        lifePlank = Button2.create(0, 384, 412, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankLIfe.png")});
        stonesPlank = Button2.create(0, 384, 264, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankStones.png")});
        quickPackPlank = Button2.create(0, 156, 436, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankQuickPack.png")});
        skinPlank = Button2.create(0, 152, 206, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/plankSkin.png")});
        ropeBig = Button2.create(0, 381, 38, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeBig.png")});
        ropeBig1 = Button2.create(0, 381, 189, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeBig1.png")});
        ropeBig2 = Button2.create(0, 381, 336, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeBig2.png")});
        ropeSmall = Button2.create(0, 152, 384, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeSmall.png")});
        ropeSmall1 = Button2.create(0, 151, 28, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/InGameShop/ropeSmall1.png")});

    }


    /**
     * Builds five identical star animations from the shared UI atlas, one per plank, and starts
     * the looping "stars" animation on each; Assets.ensureLoaded runs first so that the atlas and
     * skeleton data exist.
     */
    public void createSkeletons() {

        Assets.ensureLoaded();
        healthStars = new SpineAnimation(this, Assets.uiAtlas, Assets.uiSkeletonData);
        stonesStars = new SpineAnimation(this, Assets.uiAtlas, Assets.uiSkeletonData);
        lifeStars = new SpineAnimation(this, Assets.uiAtlas, Assets.uiSkeletonData);
        skinStars = new SpineAnimation(this, Assets.uiAtlas, Assets.uiSkeletonData);
        quickPackStars = new SpineAnimation(this, Assets.uiAtlas, Assets.uiSkeletonData);
        healthStars.skeleton.a(healthPlank.getX(), healthPlank.getY());
        stonesStars.skeleton.a(stonesPlank.getX(), stonesPlank.getY());
        lifeStars.skeleton.a(lifePlank.getX(), lifePlank.getY());
        // The skin stars take the skin plank's Y minus 45 rather than the plank's own Y as the
        // other four do.
        skinStars.skeleton.a(skinPlank.getX(), skinPlank.getY() - 45);
        quickPackStars.skeleton.a(quickPackPlank.getX(), quickPackPlank.getY());
        healthStars.setAnimation("stars", true);
        stonesStars.setAnimation("stars", true);
        lifeStars.setAnimation("stars", true);
        skinStars.setAnimation("stars", true);
        quickPackStars.setAnimation("stars", true);

    }

    @Override
    public void createButtons() {

    }

    @Override
    protected void onUpdate() {
        // The stars are advanced first, then applyScale passes its factor to them, on every
        // update.
        updateSkeletons();
        applyScale();
    }

    @Override
    protected void onRender(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    protected void onDraw(PolygonSpriteBatch polygonSpriteBatch) {

        Bitmap.drawAt(polygonSpriteBatch, backgroundImage2, 0.0f, 0.0f);
        skinPlank.draw(polygonSpriteBatch);
        quickPackPlank.draw(polygonSpriteBatch);
        healthPlank.draw(polygonSpriteBatch);
        stonesPlank.draw(polygonSpriteBatch);
        lifePlank.draw(polygonSpriteBatch);
        drawSkeletons(polygonSpriteBatch);
        fruitSlot.draw(polygonSpriteBatch);
        lifeSlot.draw(polygonSpriteBatch);
        skinSlot.draw(polygonSpriteBatch);
        // Quick-pack visuals are hidden on the first run; drawSkeletons and updateSkeletons skip
        // its stars under the same condition, and onTouchDown ignores its plank.
        if (!GameController.firstRun) {
            quickPackButton.draw(polygonSpriteBatch);
        }
        ropeBig.draw(polygonSpriteBatch);
        ropeBig1.draw(polygonSpriteBatch);
        ropeBig2.draw(polygonSpriteBatch);
        ropeSmall.draw(polygonSpriteBatch);
        ropeSmall1.draw(polygonSpriteBatch);
        backButton.draw(polygonSpriteBatch);
        // Null only when getTextureForItem returned an image field that was never loaded.
        if (selectedTexture != null) {
            Bitmap.drawAt(polygonSpriteBatch, selectedTexture, itemPosition.x, itemPosition.y);
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onAnimationComplete(int action) {

    }

    @Override
    public void onKeyUp(int eventCode) {

    }

    @Override
    public void onTouchDown(int touchID, int touchX, int touchY) {

        // Hit tests run in this order and only the first match acts, so where regions overlap the
        // back button wins, then health, stones, life, quick pack and skin.
        if (backButton.containsPoint(touchX, touchY)) {
            onRestart();
        } else if (healthPlank.containsPoint(touchX, touchY)) {
            if (!healthDialogPending) {
                healthDialogPending = true;
                showBuyPlayerHealthDialog();
            }
        } else if (stonesPlank.containsPoint(touchX, touchY)) {
            if (!stonesDialogPending) {
                stonesDialogPending = true;
                showBuyStonesDialog();
            }
        } else if (lifePlank.containsPoint(touchX, touchY)) {
            Logger.log("clicked for 1 up", (short) 1);
            if (!lifeDialogPending) {
                lifeDialogPending = true;
                showBuyLifeDialog();
            }
        } else if (!GameController.firstRun && quickPackPlank.containsPoint(touchX, touchY)) {
            if (!fruitPackDialogPending) {
                fruitPackDialogPending = true;
                showBuyFruitPackDialog();
            }
        } else if (skinPlank.containsPoint(touchX, touchY)) {
            // Unlike the other planks, the skin plank sets its flag and opens a dialog on every
            // tap, without checking whether one is already pending.
            skinDialogPending = true;
            showBuySkinDialog();

        }

    }

    /**
     * These helpers are static and only show a titled two-button dialog; the answer comes back
     * later through onDialogResult on the screen.
     */
    public static void showBuySkinDialog() {
        RandomUtil.showDialog("Buy Skin ", "Do you want to buy skin?", new String[]{"Yes", "No"});
    }

    public static void showBuyFruitPackDialog() {
        RandomUtil.showDialog("Buy fruitPack ", "Do you want to buy fruitPack?  ", new String[]{"Yes", "No"});
    }

    public static void showBuyLifeDialog() {
        RandomUtil.showDialog("Buy Life ", "Do you want to buy life for 500 fruits?   ", new String[]{"Yes", "No"});
    }

    public static void showBuyStonesDialog() {
        RandomUtil.showDialog("Buy Stones ", "Do you want to buy stones for 100 fruits? ", new String[]{"Yes", "No"});
    }

    public static void showBuyPlayerHealthDialog() {
        RandomUtil.showDialog("Buy Life ", "Do you want to buy player  health  for 500 fruits?  ", new String[]{"Yes", "No"});
    }

    @Override
    public void onTouchDragged(int touchID, int touchX, int touchY) {

    }

    @Override
    public void onTouchUp(int touchID, int touchX, int touchY) {

    }

    @Override
    public void onRestart() {
        // Input is unlocked before leaving for the menu, and the player's blinking is switched off
        // as the last step.
        SceneManager.unlockInput();
        PauseScreen2.exitToMenu();
        GameplayView.player.isBlinking = false;

    }

    @Override
    public void onDialogResult(int index) {

        // Flags are tested in a fixed order and only the first one set is handled and cleared; if
        // two were set, the other stays pending for the next answer.
        if (skinDialogPending) {
            skinDialogPending = false;
            // Index 0 is treated as acceptance; every dialog here lists "Yes" as its first option.
            if (index == 0) {
                purchaseSelected();

            }

        } else if (fruitPackDialogPending) {
            fruitPackDialogPending = false;
            if (index == 0) {
                // The quick pack goes through StoreCatalog.requestPurchase under id 215, with a
                // popup created for the same id and no listener.
                StoreCatalog.requestPurchase(215, StorePurchasePopup.create(215, null));
            }
        } else if (lifeDialogPending) {
            lifeDialogPending = false;

            if (index == 0) {
                GameplayView.player.reportLevelClearAnalytics();
            }

        } else if (stonesDialogPending) {
            stonesDialogPending = false;
            if (index == 0) {
                GameplayView.player.reportWeaponAnalytics();

            }
        } else if (healthDialogPending) {
            healthDialogPending = false;

            if (index == 0) {
                PlayerStats.logRefillAnalytics();

            }
        }


    }

    @Override
    public void onMessage(String text) {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onAnimationEvent(int id, float value, String extra) {

    }

    public void createButtons2() {
        // Shop assets are loaded first because the slot icons below come from Assets.
        Assets.loadShopData();
        PlayerInventory.loadWeaponState();
        // Ids 101 to 103 identify the three slot buttons, which sit in one column at x 384 with y
        // 120, 264 and 408.
        fruitSlot = Button2.create(101, 384.0f, 120.0f, Assets.coinSlotIcon);
        lifeSlot = Button2.create(102, 384.0f, 264.0f, GameplayView.weaponImage);
        skinSlot = Button2.create(103, 384.0f, 408.0f, Assets.skinSlotIcon);

    }

    /**
     * Collects the skin ids 3, 2 and 40 that are still below their maximum level. The last check
     * adds 3 when item 40 is maxed, so the list always holds at least one id; for example, with 3
     * and 40 both maxed and 2 not, it becomes [2, 3].
     */
    public ObjectList<Integer> buildItemList() {
        itemList = new ObjectList<Integer>();
        if (StoreCatalog.getItem(3).getLevel() < StoreCatalog.getItem(3).getMaxLevel()) {
            itemList.add(3);
        }
        if (StoreCatalog.getItem(2).getLevel() < StoreCatalog.getItem(2).getMaxLevel()) {
            itemList.add(2);
        }
        if (StoreCatalog.getItem(40).getLevel() < StoreCatalog.getItem(40).getMaxLevel()) {
            itemList.add(40);
        }
        else
        {
            itemList.add(3);
        }

        return itemList;
    }

    /**
     * Copies the list element by element into an Integer array, because toArray here returns
     * Object[] and ShuffleBag takes itemIds.
     */
    public void copyItemsToArray() {
        Object[] objectArray = itemList.toArray();
        itemIds = new Integer[objectArray.length];
        for (int i = 0; i < objectArray.length; i++) {
            itemIds[i] = (Integer) objectArray[i];
        }
    }

    public void updateSkeletons() {
        healthStars.update();
        stonesStars.update();
        lifeStars.update();
        // The quick-pack stars are not advanced on the first run, which matches drawSkeletons
        // leaving them undrawn.
        if (!GameController.firstRun) {
            quickPackStars.update();
        }
        skinStars.update();
    }

    /**
     * Passes 0.6f to four of the star skeletons on every update; skinStars is not included.
     */
    public void applyScale() {
        healthStars.skeleton.h().f(0.6f);
        stonesStars.skeleton.h().f(0.6f);
        lifeStars.skeleton.h().f(0.6f);
        quickPackStars.skeleton.h().f(0.6f);
    }

    public void drawSkeletons(PolygonSpriteBatch polygonSpriteBatch) {
        SpineAnimation.drawSkeleton(polygonSpriteBatch, healthStars.skeleton);
        SpineAnimation.drawSkeleton(polygonSpriteBatch, stonesStars.skeleton);
        SpineAnimation.drawSkeleton(polygonSpriteBatch, lifeStars.skeleton);
        SpineAnimation.drawSkeleton(polygonSpriteBatch, skinStars.skeleton);
        if (!GameController.firstRun) {
            SpineAnimation.drawSkeleton(polygonSpriteBatch, quickPackStars.skeleton);
        }
    }

    /**
     * On a first run the purchase is settled in this class by checking the catalog's failure
     * reason and paying a fixed fruit amount. Otherwise it goes through
     * StoreCatalog.requestPurchase with a popup, and only ids 2, 3 and 40 do anything.
     */
    public void purchaseSelected() {
        if (GameController.firstRun) {
            // Reason 1 gives the not-enough-fruits message and reason 2 the already-purchased
            // dialog; any other value grants the item. The catalog is queried a second time for
            // the else-if.
            if (StoreCatalog.getPurchaseFailureReason(selectedItemId) == 1) {
                GameController.playInsufficientSound();
                RandomUtil.showMessage("Sorry", "You don't have enough fruits to buy this item.");

            } else if (StoreCatalog.getPurchaseFailureReason(selectedItemId) == 2) {
                RandomUtil.showDialog("Hurray!!!", "You have already purchased this item.", new String[]{"OK"});
            } else {
                // The item is granted before its price is taken: 1000 for id 2, 2000 for id 3 and
                // 0 for id 40.
                switch (selectedItemId) {
                    case 2:
                        StorePurchasePopup.grantItem(2);
                        PlayerInventory.payFruits(1000);
                        break;
                    case 3:
                        StorePurchasePopup.grantItem(3);
                        PlayerInventory.payFruits(2000);
                        break;
                    case 40:
                        StorePurchasePopup.grantItem(40);
                        PlayerInventory.payFruits(0);
                        break;
                }

            }
        } else {
            switch (selectedItemId) {
                case 2:
                    StoreCatalog.requestPurchase(2, StorePurchasePopup.create(2, null));
                    break;
                case 3:
                    StoreCatalog.requestPurchase(3, StorePurchasePopup.create(3, null));
                    break;
                case 40:
                    StoreCatalog.requestPurchase(40, StorePurchasePopup.create(40, null));
                    break;
            }
        }
    }

    /**
     * Maps a skin id to its preloaded image; for example, 2 gives the warrior image and 40 the
     * santa image. Ids 36 and 37 map to the pirate and zombie images, although buildItemList never
     * produces them.
     */
    public Bitmap getTextureForItem(int id) {
        Bitmap bitmap;
        switch (id) {
            case 40:
                bitmap = santaImage;
                break;
            case 36:
                bitmap = pirateImage;
                break;
            case 37:
                bitmap = zombieImage;
                break;
            case 2:
                bitmap = warriorImage;
                break;
            case 3:
                bitmap = mummyImage;
                break;
            // Any unknown id falls back to the mummy image, the same one used for id 3.
            default:
                bitmap = mummyImage;
                break;
        }
        return bitmap;
    }

}
