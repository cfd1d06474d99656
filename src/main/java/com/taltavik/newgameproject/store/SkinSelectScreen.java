/*
 * Shows the avatar skin page of the store as seven or eight StoreItemWidget cards placed on named
 * bones of a layout skeleton read from a binary .skel file. The constructor loads that data and
 * builds the layout SpineAnimation; each onShow calls buildSkins, which creates palette slots,
 * reads the bones, builds the cards, labels them, marks the stored player skin as owned and lays
 * the row out. GameController.pendingRestore chooses the card set, while
 * GameController.inSpecialMode draws a title, blocks the fruit button and makes back set
 * ViewStore.exitPending instead of resetting the cards. Scrolling, snapping and taps share
 * activeTouchId, lastTouchX and dragDistance with PowerUpScreenBase, and the arrow state lives in
 * static ViewStore fields.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.GameScene;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.store.popup.BasePopup;

public class SkinSelectScreen extends PowerUpScreenBase implements GameScene {
    /**
     * Passed with the skeleton to SpineAnimation.draw each frame.
     */
    Vector3 background = new Vector3();
    public SpineAnimation slotSkeleton1, slotSkeleton2, slotSkeleton3, slotSkeleton4, slotSkeleton5, slotSkeleton6;
    /**
     * Looked up by name in loadBones; buildSkins reads them to place the cards.
     */
    public Bone adduBone, padduBone, warriorBone, mummyBone, santaBone, facebookBone, pirateBone, zombieBone;
    /**
     * Eight cards normally, seven when GameController.pendingRestore is set; null until the first
     * show.
     */
    StoreItemWidget[] skins;
    private TextureAtlas atlas;
    private SkeletonData skeletonData;
    /**
     * When non-null, gets each touch-down after the arrow check.
     */
    private BasePopup activeSubScreen;
    /**
     * Static, so shared by every instance; resetAvatarFlag sets it back to 0.
     */
    public static int avatarSelectFlag;
    public SpineAnimation skeleton;

    /**
     * loadAssets must fill atlas and skeletonData before the SpineAnimation is built from them;
     * the skeleton then gets a(400, 240).
     */
    public SkinSelectScreen(int id, ScreenContext context) {
        super(id, context);
        loadAssets();
        skeleton = new SpineAnimation(this, atlas, skeletonData);
        skeleton.spineSkeleton.a(400, 240);
    }

    /**
     * Needs the layout skeleton from the constructor, and each name must exist in the .skel file.
     */
    private void loadBones() {
        adduBone = this.skeleton.spineSkeleton.a("addu");
        padduBone = this.skeleton.spineSkeleton.a("paddu");
        warriorBone = this.skeleton.spineSkeleton.a("warrior");
        mummyBone = this.skeleton.spineSkeleton.a("mummy");
        santaBone = this.skeleton.spineSkeleton.a("santa");
        facebookBone = this.skeleton.spineSkeleton.a("facebook");
        zombieBone = this.skeleton.spineSkeleton.a("zombie");
        pirateBone = this.skeleton.spineSkeleton.a("pirate");

    }

    private void createSlots() {
        slotSkeleton1 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton2 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton3 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton4 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton5 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton6 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
    }

    public void loadAssets() {
        // The null atlas check makes repeat calls reuse the loaded data. The data is read with
        // SkeletonBinary from the .skel file at scale 1.
        if (atlas == null) {
            atlas = Assets.loadAtlas("Images/GUI/storeScreen/characters/skeleton" + ".atlas");
            SkeletonBinary json = new SkeletonBinary(atlas);
            json.setScale(1);
            skeletonData = json.readSkeletonData(Gdx.files.b("Images/GUI/storeScreen/characters/skeleton" + ".skel"));
        }
    }

    //________________created item animations and bones
    public void buildSkins() {
        // Slots and bones must exist before the cards are built, since each card's x is its bone's
        // e() plus the skeleton's m() and its y is the negated f() plus n(). With e() 50, f() 20,
        // m() 400 and n() 240 a card sits at (450, 220).
        StoreItemWidget skinWidgetOne;
        StoreItemWidget skinWidgetTwo;
        StoreItemWidget skinWidgetThree;
        StoreItemWidget skinWidgetFour;
        StoreItemWidget skinWidgetFive;
        StoreItemWidget skinWidgetSix;
        StoreItemWidget skinWidgetSeven;
        StoreItemWidget skinWidgetEight = null;
        StoreItemWidget[] tempArray;
        createSlots();
        loadBones();
        // Normal set of eight: Addu 0, Cerulean 35 on the santa bone, Paddu 1, Warrior 2, Mummy 3,
        // Santa 40 on the facebook bone, Pirate 36 and Zombi 37. Cerulean passes null for its
        // description.
        if (!GameController.pendingRestore) {
            tempArray = new StoreItemWidget[8];
            skinWidgetOne = StoreItemWidget.create(0, adduBone.e() + skeleton.spineSkeleton.m(), -adduBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.classicSkin, AnimIds.idleAnim, new String[] { "Addu" }, "Addu");
            skinWidgetTwo = StoreItemWidget.create(35, santaBone.e() + skeleton.spineSkeleton.m(), -santaBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.facebookSkin, AnimIds.idleAnim, null, "Cerulean");
            skinWidgetThree = StoreItemWidget.create(1, padduBone.e() + skeleton.spineSkeleton.m(), -padduBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.yellowSkin, AnimIds.idleAnim, new String[] { "Play as Addu's brother, Paddu." }, "Paddu");
            skinWidgetFour = StoreItemWidget.create(2, warriorBone.e() + skeleton.spineSkeleton.m(), -warriorBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.warriorSkin, AnimIds.idleAnim, new String[] { "Play as Warrior Addu." }, "Warrior");
            skinWidgetFive = StoreItemWidget.create(3, mummyBone.e() + skeleton.spineSkeleton.m(), -mummyBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.mummySkin, AnimIds.idleAnim, new String[] { "Play as Mummy Addu." }, "Mummy");
            skinWidgetSix = StoreItemWidget.create(40, facebookBone.e() + skeleton.spineSkeleton.m(), -facebookBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.santaSkin, AnimIds.idleAnim, new String[] { "Play as Santa" }, "Santa");
            skinWidgetSeven = StoreItemWidget.create(36, pirateBone.e() + skeleton.spineSkeleton.m(), -pirateBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.pirateSkin, AnimIds.idleAnim, new String[] { "Play as Pirate" }, "Pirate");
            skinWidgetEight = StoreItemWidget.create(37, zombieBone.e() + skeleton.spineSkeleton.m(), -zombieBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.zombieSkin, AnimIds.idleAnim, new String[] { "Play as Zombi" }, "Zombi");
        } else {
            tempArray = new StoreItemWidget[7];
            skinWidgetOne = StoreItemWidget.create(0, adduBone.e() + skeleton.spineSkeleton.m(), -adduBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.classicSkin, AnimIds.idleAnim, new String[] { "Addu" }, "Addu");
            skinWidgetTwo = StoreItemWidget.create(1, mummyBone.e() + skeleton.spineSkeleton.m(), -mummyBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.yellowSkin, AnimIds.idleAnim, new String[] { "Play as Addu's brother, Paddu." }, "Paddu");
            skinWidgetThree = StoreItemWidget.create(2, padduBone.e() + skeleton.spineSkeleton.m(), -padduBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.warriorSkin, AnimIds.idleAnim, new String[] { "Play as Warrior Addu." }, "Warrior");
            skinWidgetFour = StoreItemWidget.create(3, warriorBone.e() + skeleton.spineSkeleton.m(), -warriorBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.mummySkin, AnimIds.idleAnim, new String[] { "Play as Mummy Addu." }, "Mummy");
            skinWidgetFive = StoreItemWidget.create(40, facebookBone.e() + skeleton.spineSkeleton.m(), -facebookBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.santaSkin, AnimIds.idleAnim, new String[] { "Play as Santa" }, "Santa");
            skinWidgetSix = StoreItemWidget.create(36, santaBone.e() + skeleton.spineSkeleton.m(), -santaBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.pirateSkin, AnimIds.idleAnim, new String[] { "Play as Pirate" }, "Pirate");
            skinWidgetSeven = StoreItemWidget.create(37, pirateBone.e() + skeleton.spineSkeleton.m(), -pirateBone.f() + skeleton.spineSkeleton.n(), this, ViewStore.zombieSkin, AnimIds.idleAnim, new String[] { "Play as Zombi" }, "Zombi");
        }

        tempArray[0] = skinWidgetOne;
        tempArray[1] = skinWidgetTwo;
        tempArray[2] = skinWidgetThree;
        tempArray[3] = skinWidgetFour;
        tempArray[4] = skinWidgetFive;
        tempArray[5] = skinWidgetSix;
        tempArray[6] = skinWidgetSeven;
        // Index 7 exists only in the eight-slot array, so this write must stay under the same
        // condition as the array size.
        if (!GameController.pendingRestore) {
            tempArray[7] = skinWidgetEight;
        }

        skins = tempArray;
        // Only the Addu, Paddu, Warrior and Mummy cards get a label here; the other cards keep
        // whatever create gave them.
        int offset = GameController.pendingRestore ? 0 : 1;
        skins[0].label = "ADDU SKIN";
        skins[1 + offset].label = "PADDU SKIN";
        skins[2 + offset].label = "WORRIOR SKIN";
        skins[3 + offset].label = "MUMMY SKIN";
        // Needs skins assigned first, and uses the same offset as the labels.
        markUnlockedSkins();
        layoutItems(skins);
        // -999 marks no tracked pointer, so the new row starts snapping at once and the next
        // touch-down is tracked.
        activeTouchId = -999;
    }

    /**
     * Sets isOwned on the Addu, Paddu, Warrior and Mummy cards from the stored player skin
     * (CLASSIC, YELLOW, WARRIOR, MUMMY). At most one of the four is true, and each rebuild clears
     * the rest. Other cards are left alone.
     */
    private void markUnlockedSkins() {
        // Read once per rebuild; each comparison below sets one card's flag.
        Player.SkinType selectedSkin = LevelManager.getStoredPlayerSkin();

        int offset = GameController.pendingRestore ? 0 : 1;
        skins[0].isOwned = selectedSkin == Player.SkinType.CLASSIC;
        skins[1 + offset].isOwned = selectedSkin == Player.SkinType.YELLOW;
        skins[2 + offset].isOwned = selectedSkin == Player.SkinType.WARRIOR;
        skins[3 + offset].isOwned = selectedSkin == Player.SkinType.MUMMY;
    }

    /**
     * Cards update before the keyboard scroll here. Snapping with factor 0.1F runs only while no
     * pointer is tracked.
     */
    @Override
    protected void update() {
        skeleton.updateSkeleton();
        StoreItemWidget[] items = skins;
        int count = items.length;
        for (int index = 0; index < count; ++index) {
            StoreItemWidget item = items[index];
            item.update();
        }
        // On keyboard platforms, a held arrow keeps scrolling the cards every frame until
        // it is released.
        if (GameApplication.instance.platform.hasKeyboard()) {
            continueScroll();
        }
        if (activeTouchId == -999) {
            snapItems(skins, 0.1F);
        }

    }

    @Override
    protected void draw(PolygonSpriteBatch batch) {
        // The skeleton is drawn first, so every card appears on top of it.
        SpineAnimation.draw(batch, this.skeleton.spineSkeleton, background);
        StoreItemWidget[] items = skins;
        int count = items.length;
        for (int index = 0; index < count; ++index) {
            StoreItemWidget item = items[index];
            item.draw(batch);
        }
        if (GameController.inSpecialMode) {

            // Centres the title on 400: x is 400 minus half of the text's width,
            // made positive. A width of 200 gives |100 - 400| = 300. y works the same way: a text
            // height of 20 gives |10 - 38.4| = 28.4, cast to 28.
            int xPos = (int) Math.abs(ViewStore.font.getStringWidth("Select Avatar") / 2 - 400);
            int yPos = (int) ((int) Math.abs(ViewStore.font.getLineHeight() / 2 - 38.4F));
            ViewStore.font.drawString("Select Avatar", batch, xPos, yPos, 255, 255, 255, 255, 1);
        }
    }

    /**
     * Leaving the page clears special mode, so the next show starts in normal mode unless it is
     * set again.
     */
    @Override
    public void onHide() {
        GameController.inSpecialMode = false;
    }

    @Override
    public void onSelected(int index) {
    }

    /**
     * Every show rebuilds the cards, so the owned flags follow the stored skin at that moment.
     */
    @Override
    public void onShow() {
        buildSkins();
    }

    @Override
    public void onMessage(int eventId, float value, String name) {
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // Arrow presses on keyboard platforms set the held flag read by continueScroll and put the
        // arrow in state 1; left wins if both contain the point.
        if (GameApplication.instance.platform.hasKeyboard()) {
            if (ViewStore.leftArrow.contains(x, y)) {
                ViewStore.leftHeld = true;
                ViewStore.leftArrow.state = 1;
            } else if (ViewStore.rightArrow.contains(x, y)) {
                ViewStore.rightHeld = true;
                ViewStore.rightArrow.state = 1;
            }
        }

        if (this.activeSubScreen != null) {
            this.activeSubScreen.onTouchDown(pointerId, x, y);
        }
        // Only the first pointer down is tracked; later pointers are ignored until it lifts.
        // lastTouchX is set here only on platforms with no keyboard.
        if (activeTouchId == -999) {
            activeTouchId = pointerId;
            if (!GameApplication.instance.platform.hasKeyboard()) {
                lastTouchX = x;
            }
            dragDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // Lifting the tracked pointer after more than 10 of drag counts as a scroll and returns
        // before any tap handling; 11 returns, 10 goes on. Lifts from other pointers are handled
        // as taps.
        if (activeTouchId == pointerId) {
            activeTouchId = -999;
            if (dragDistance > 10) {
                return;
            }
        }

        if (ViewStore.backButton.contains(x, y)) {
            resetItems();
        }
        // In special mode taps on the fruit button do nothing; otherwise they play the click and
        // switch to the fruit-pack page.
        if (ViewStore.fruitButton.contains(x, y) && !GameController.inSpecialMode) {
            GameController.playClickSound();
            ViewStore.setScreen(ViewStore.fruitPacksScreen);
        }
        // An arrow is released only when the pointer lifts over it.
        if (GameApplication.instance.platform.hasKeyboard()) {
            if (ViewStore.leftArrow.contains(x, y)) {
                ViewStore.leftHeld = false;
                ViewStore.leftArrow.state = 0;
            } else if (ViewStore.rightArrow.contains(x, y)) {
                ViewStore.rightHeld = false;
                ViewStore.rightArrow.state = 0;
            }
        }
        StoreItemWidget[] items = skins;
        int count = items.length;
        // Every card gets the tap point and decides for itself whether it was hit.
        for (int index = 0; index < count; ++index) {
            StoreItemWidget item = items[index];
            item.onTouch(x, y);
        }
    }


    /**
     * Both branches apply the same pointer check, so only the tracked pointer's drags move the
     * cards.
     */
    @Override
    public void onTouchDrag(int pointerId, int x, int y) {
        if (!GameApplication.instance.platform.hasKeyboard()
                || !ViewStore.leftHeld && !ViewStore.rightHeld) {
            if (activeTouchId == pointerId) {
                dragItems(x, y, skins);
            }
        } else if (activeTouchId == pointerId) {
            dragItems(x, y, skins);
        }
    }

    public static void resetAvatarFlag() {
        avatarSelectFlag = 0;
    }

    @Override
    public void resetItems() {
        // In special mode back only sets ViewStore.exitPending and leaves the cards alone.
        // Otherwise the click plays and, unless card 0 is already in state 3, every card goes to
        // state 3.
        if(GameController.inSpecialMode) {
            ViewStore.exitPending = true;
        } else {
            GameController.playClickSound();
            if (skins[0].getState() != 3) {
                StoreItemWidget[] items = skins;
                int count = items.length;
                for (int index = 0; index < count; ++index) {
                    StoreItemWidget item = items[index];
                    item.setState(3);
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Clears the slot, skeleton and card references listed; atlas and skeletonData stay set.
        slotSkeleton1 = null;
        slotSkeleton2 = null;
        slotSkeleton3 = null;
        slotSkeleton4 = null;
        skeleton = null;
        skins = null;
    }

    @Override
    public void updateItems() {
        // The null check lets this run before the first show has built the cards.
        if (skins != null) {
            StoreItemWidget[] items = skins;
            int count = items.length;
            for (int index = 0; index < count; ++index) {
                StoreItemWidget item = items[index];
                item.refreshLabels();
            }
        }
    }

    @Override
    public boolean onKeyDown(Button2 button){
        return false;
    }

    @Override
    public boolean onBackPressed(Button2 button){
        // The cast gives the null argument the type PowerUpScreenBase for setScreen; the method
        // then returns false.
        ViewStore.setScreen((PowerUpScreenBase) null);
        return false;
    }

    /**
     * Called each frame from update on keyboard platforms. A held arrow moves
     * ViewStore.scrollOffset by 10 per frame (left +10, right -10) and passes it to onTouchDrag as
     * x, with y 0; 30 frames of left gives +300. Passing activeTouchId as the pointer lets the
     * pointer check in onTouchDrag pass, even when it is -999.
     */
    public void continueScroll () {
        // Left is checked first, so with both flags set the row scrolls left.
        if (ViewStore.leftHeld) {
            ViewStore.scrollOffset += 10;
            onTouchDrag(activeTouchId, ViewStore.scrollOffset, 0);
        } else if (ViewStore.rightHeld) {
            ViewStore.scrollOffset -= 10;
            onTouchDrag(activeTouchId, ViewStore.scrollOffset, 0);
        }
    }
}
