/*
 * Shows the fruit-pack page of the store as a row of StoreItemWidget cards placed on named bones
 * of a layout skeleton. The constructor loads the skeleton's atlas and JSON data and the card
 * images, then builds the layout SpineAnimation. onShow calls loadAssets, which reads the bones,
 * creates the palette slot animations and builds packCards, so packCards stays null until the
 * first show. Each frame, update advances the skeleton, scrolls while a keyboard arrow is held,
 * updates every card and snaps the row when no pointer is tracked, and draw paints the skeleton
 * under the cards. The touch handlers share activeTouchId, lastTouchX and dragDistance from
 * PowerUpScreenBase with dragItems and snapItems, and the arrow state lives in static ViewStore
 * fields.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.GameScene;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.StoreCatalog;

public class FruitPackScreen extends PowerUpScreenBase implements GameScene {
    /**
     * Recreated by createSlots on every show from ViewStore's shared palette atlas and skeleton
     * data.
     */
    SpineAnimation slotSkeleton1, slotSkeleton2, slotSkeleton3, slotSkeleton4, slotSkeleton5, slotSkeleton6, slotSkeleton7, slotSkeleton8, slotSkeleton9, slotSkeleton10, slotSkeleton11, slotSkeleton12;
    /**
     * Cards in on-screen order: twelve when ads are on, eleven when GameController.adsDisabled is
     * set. update, draw, the touch handlers and updateItems index it without a null check, so
     * onShow must have run first.
     */
    StoreItemWidget[] packCards;
    /**
     * Non-null once loadSkeleton has run, which makes it the loaded flag for skeletonData too.
     */
    private TextureAtlas atlas;
    private SkeletonData skeletonData;
    /**
     * Anchors looked up by name in loadBones; buildPackCards reads them to place the cards.
     */
    private Bone fruitPack1Bone, fruitPack2Bone, fruitPack3Bone, fruitPack4Bone, fruitPack5Bone, fruitPack6Bone, fruitPack7Bone, fruitPack8Bone, fruitPack9Bone, fruitPack10Bone, fruitPack11Bone, fruitPack12Bone;
    /**
     * Card artwork; watchAdImage only appears on a card when ads are on.
     */
    private Bitmap watchAdImage, fruitPack1Image, fruitPack2Image, fruitPack3Image, fruitPack4Image, fruitPack5Image, fruitPack6Image, fruitPack7Image, fruitPack8Image, comboPack1Image, comboPack2Image, comboPack3Image;
    /**
     * Layout skeleton whose bones give the card positions; created in the constructor from atlas
     * and skeletonData.
     */
    SpineAnimation skeleton;

    /**
     * loadSkeleton must fill atlas and skeletonData before the SpineAnimation is built from them,
     * then the skeleton gets a(400, 240). Bones and cards wait for onShow.
     */
    public FruitPackScreen(int id, ScreenContext context) {
        super(id, context);
        loadSkeleton();
        loadPackImages();
        skeleton = new SpineAnimation(this, atlas, skeletonData);
        skeleton.spineSkeleton.a(400, 240);
    }

    /**
     * Builds one Bitmap per possible card from paths under Images/GUI/products/fruitPacks.
     */
    private void loadPackImages() {
        watchAdImage = new Bitmap("Images/GUI/products/fruitPacks/watchAd.png");
        fruitPack1Image = new Bitmap("Images/GUI/products/fruitPacks/fruitPack1.png");
        fruitPack2Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack2.png");
        fruitPack3Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack3.png");
        fruitPack4Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack4.png");
        fruitPack5Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack5.png");
        fruitPack6Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack6.png");
        fruitPack7Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack7.png");
        fruitPack8Image = new Bitmap("Images/GUI/products/fruitPacks/fruitpack8.png");
        comboPack1Image = new Bitmap("Images/GUI/products/fruitPacks/comboPack1.png");
        comboPack2Image = new Bitmap("Images/GUI/products/fruitPacks/comboPack2.png");
        comboPack3Image = new Bitmap("Images/GUI/products/fruitPacks/comboPack3.png");
    }

    private void loadSkeleton() {
        // The null check makes repeat calls reuse the atlas and data already loaded instead of
        // reading the files again.
        if (this.atlas == null) {
            this.atlas = Assets.loadAtlas("Images/GUI/storeScreen/fruitPacks/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(this.atlas);
            // Scale 1 keeps the skeleton at its authored size, so bone offsets are used unscaled
            // when placing cards.
            json.setScale(1);
            this.skeletonData = json.readSkeletonData(Gdx.files.b("Images/GUI/storeScreen/fruitPacks/skeleton" + ".json"));
        }
    }

    /**
     * Runs on every show through loadAssets, replacing all twelve slot animations each time.
     */
    private void createSlots() {
        slotSkeleton1 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton2 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton3 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton4 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton5 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton6 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton7 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton8 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton9 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton10 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton11 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slotSkeleton12 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
    }

    /**
     * Needs the layout skeleton from the constructor, and each name fruitPack1 to fruitPack12 must
     * exist in the JSON file.
     */
    private void loadBones() {
        fruitPack1Bone = this.skeleton.spineSkeleton.a("fruitPack1");
        fruitPack2Bone = this.skeleton.spineSkeleton.a("fruitPack2");
        fruitPack3Bone = this.skeleton.spineSkeleton.a("fruitPack3");
        fruitPack4Bone = this.skeleton.spineSkeleton.a("fruitPack4");
        fruitPack5Bone = this.skeleton.spineSkeleton.a("fruitPack5");
        fruitPack6Bone = this.skeleton.spineSkeleton.a("fruitPack6");
        fruitPack7Bone = this.skeleton.spineSkeleton.a("fruitPack7");
        fruitPack8Bone = this.skeleton.spineSkeleton.a("fruitPack8");
        fruitPack9Bone = this.skeleton.spineSkeleton.a("fruitPack9");
        fruitPack10Bone = this.skeleton.spineSkeleton.a("fruitPack10");
        fruitPack11Bone = this.skeleton.spineSkeleton.a("fruitPack11");
        fruitPack12Bone = this.skeleton.spineSkeleton.a("fruitPack12");
    }

    /**
     * Entry point from onShow. loadBones runs before buildPackCards because card positions come
     * from the bones. Setting activeTouchId to -999, meaning no tracked pointer, lets update snap
     * the new row right away and lets the next touch-down be tracked.
     */
    public void loadAssets() {
        loadBones();
        createSlots();
        buildPackCards();
        activeTouchId = -999;
    }

    /**
     * Every card's position is built the same way: x is the bone's e() plus the skeleton's m(), y
     * is the negated f() plus n(). With e() 100, f() 50, m() 400 and n() 240 the card goes to
     * (500, 190). The first argument is the item id, the same id passed to
     * StoreCatalog.getItemDescription.
     */
    private void buildPackCards() {
        StoreItemWidget skinWidgetOne;
        StoreItemWidget skinWidgetTwo;
        StoreItemWidget skinWidgetThree;
        StoreItemWidget skinWidgetFour;
        StoreItemWidget skinWidgetFive;
        StoreItemWidget skinWidgetSix;
        StoreItemWidget skinWidgetSeven;
        StoreItemWidget skinWidgetEight;
        StoreItemWidget skinWidgetNine;
        StoreItemWidget skinWidgetTen;
        StoreItemWidget skinWidgetEleven;
        StoreItemWidget skinWidgetTwelve;
                // Logs the first slot animation and the fruitPack1 bone before the cards are
                // built.
                Logger.log("watchadd Skel"+ slotSkeleton1 +" Bone"+ fruitPack1Bone);
        // Ads on: the watch-ad card 206 comes first on bone fruitPack1, then the combo packs 207,
        // 208 and 209 on bones fruitPack10 to 12, then the fruit packs 202 to 205 and 210 to 213
        // on bones fruitPack2 to 9. The watch-ad card passes null for its description.
        if(!GameController.adsDisabled) {
            skinWidgetOne = StoreItemWidget.create(206, fruitPack1Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack1Bone.f() + this.skeleton.spineSkeleton.n(), this, watchAdImage, null, "Free Fruits");
            skinWidgetTwo = StoreItemWidget.create(207, fruitPack10Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack10Bone.f() + this.skeleton.spineSkeleton.n(), this, comboPack1Image, new String[]{StoreCatalog.getItemDescription(207)}, "Novice");
            skinWidgetThree = StoreItemWidget.create(208, fruitPack11Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack11Bone.f() + this.skeleton.spineSkeleton.n(), this, comboPack2Image, new String[]{StoreCatalog.getItemDescription(208)}, " Adventurer");
            skinWidgetFour = StoreItemWidget.create(209, fruitPack12Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack12Bone.f() + this.skeleton.spineSkeleton.n(), this, comboPack3Image, new String[]{StoreCatalog.getItemDescription(209)}, "Master");
            skinWidgetFive = StoreItemWidget.create(202, fruitPack2Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack2Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack1Image, new String[]{StoreCatalog.getItemDescription(202)}, "Handful of Fruits");
            skinWidgetSix = StoreItemWidget.create(203, fruitPack3Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack3Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack2Image, new String[]{StoreCatalog.getItemDescription(203)}, "Bowl of Fruits");
            skinWidgetSeven = StoreItemWidget.create(204, fruitPack4Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack4Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack3Image, new String[]{StoreCatalog.getItemDescription(204)}, "Basket of Fruits");
            skinWidgetEight = StoreItemWidget.create(205, fruitPack5Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack5Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack4Image, new String[]{StoreCatalog.getItemDescription(205)}, "Pile of Fruits");
            skinWidgetNine = StoreItemWidget.create(210, fruitPack6Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack6Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack5Image, new String[]{StoreCatalog.getItemDescription(210)}, "Crate of Fruits");
            skinWidgetTen = StoreItemWidget.create(211, fruitPack7Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack7Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack6Image, new String[]{StoreCatalog.getItemDescription(211)}, "Cart of Fruits");
            skinWidgetEleven = StoreItemWidget.create(212, fruitPack8Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack8Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack7Image, new String[]{StoreCatalog.getItemDescription(212)}, "Garden of Fruits");
            skinWidgetTwelve = StoreItemWidget.create(213, fruitPack9Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack9Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack8Image, new String[]{StoreCatalog.getItemDescription(213)}, "Farm of Fruits ");

            // Indices below follow this array's order: 0 is the watch-ad card and 4 to 9 are packs
            // 202, 203, 204, 205, 210 and 211.
            packCards = new StoreItemWidget[]{skinWidgetOne, skinWidgetTwo, skinWidgetThree, skinWidgetFour, skinWidgetFive, skinWidgetSix, skinWidgetSeven, skinWidgetEight, skinWidgetNine, skinWidgetTen, skinWidgetEleven, skinWidgetTwelve};
            // Only cards 0 and 4 to 9 get priceLabel.layout() here, and only 0 and 4 to 7 get a
            // label; the combo cards and the last two packs keep what create gave them.
            packCards[0].priceLabel.layout();

            packCards[4].priceLabel.layout();
            packCards[5].priceLabel.layout();
            packCards[6].priceLabel.layout();
            packCards[7].priceLabel.layout();
            packCards[8].priceLabel.layout();
            packCards[9].priceLabel.layout();
            packCards[0].label = "watchad";
            packCards[4].label = "fp1";
            packCards[5].label = "fp2";
            packCards[6].label = "fp3";
            packCards[7].label = "fp4";
            layoutItems(packCards);
        } else {
            skinWidgetOne = StoreItemWidget.create(207, fruitPack1Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack1Bone.f() + this.skeleton.spineSkeleton.n(), this, comboPack1Image, new String[]{StoreCatalog.getItemDescription(207)}, "Novice");
            skinWidgetTwo = StoreItemWidget.create(208, fruitPack10Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack10Bone.f() + this.skeleton.spineSkeleton.n(), this, comboPack2Image, new String[]{StoreCatalog.getItemDescription(208)}, " Adventurer");
            skinWidgetThree = StoreItemWidget.create(209, fruitPack11Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack11Bone.f() + this.skeleton.spineSkeleton.n(), this, comboPack3Image, new String[]{StoreCatalog.getItemDescription(209)}, "Master");
            skinWidgetFour = StoreItemWidget.create(202, fruitPack12Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack12Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack1Image, new String[]{StoreCatalog.getItemDescription(202)}, "Handful of Fruits");
            skinWidgetFive = StoreItemWidget.create(203, fruitPack2Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack2Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack2Image, new String[]{StoreCatalog.getItemDescription(203)}, "Bowl of Fruits");
            skinWidgetSix = StoreItemWidget.create(204, fruitPack3Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack3Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack3Image, new String[]{StoreCatalog.getItemDescription(204)}, "Basket of Fruits");
            skinWidgetSeven = StoreItemWidget.create(205, fruitPack4Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack4Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack4Image, new String[]{StoreCatalog.getItemDescription(205)}, "Pile of Fruits");
            skinWidgetEight = StoreItemWidget.create(210, fruitPack5Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack5Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack5Image, new String[]{StoreCatalog.getItemDescription(210)}, "Crate of Fruits");
            skinWidgetNine = StoreItemWidget.create(211, fruitPack6Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack6Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack6Image, new String[]{StoreCatalog.getItemDescription(211)}, "Cart of Fruits");
            skinWidgetTen = StoreItemWidget.create(212, fruitPack7Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack7Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack7Image, new String[]{StoreCatalog.getItemDescription(212)}, "Garden of Fruits");
            skinWidgetEleven = StoreItemWidget.create(213, fruitPack8Bone.e() + this.skeleton.spineSkeleton.m(), -fruitPack8Bone.f() + this.skeleton.spineSkeleton.n(), this, fruitPack8Image, new String[]{StoreCatalog.getItemDescription(213)}, "Farm of Fruits ");

            // Eleven cards here, so each pack sits one index lower than with ads on.
            packCards = new StoreItemWidget[]{skinWidgetOne, skinWidgetTwo, skinWidgetThree, skinWidgetFour, skinWidgetFive, skinWidgetSix, skinWidgetSeven, skinWidgetEight, skinWidgetNine, skinWidgetTen, skinWidgetEleven};
            // Indices 3 to 8 hold the same packs, 202 to 211, that sit at 4 to 9 in the ads
            // branch, and labels fp1 to fp4 land on packs 202 to 205 in both branches.
            packCards[3].priceLabel.layout();
            packCards[4].priceLabel.layout();
            packCards[5].priceLabel.layout();
            packCards[6].priceLabel.layout();
            packCards[7].priceLabel.layout();
            packCards[8].priceLabel.layout();
            packCards[3].label = "fp1";
            packCards[4].label = "fp2";
            packCards[5].label = "fp3";
            packCards[6].label = "fp4";
            layoutItems(packCards);
        }
    }

    /**
     * Scrolling runs before the cards update so they see this frame's offset. Snapping with factor
     * 0.1F runs only while no pointer is tracked, so update does not snap the row during a drag.
     */
    @Override
    protected void update() {
        this.skeleton.updateSkeleton();
        if (GameApplication.instance.platform.hasKeyboard()) {
            updateScroll();
        }
        StoreItemWidget[] items = packCards;
        int count = items.length;

        for(int index = 0; index < count; ++index) {
            StoreItemWidget item = items[index];
            item.update();
        }

        if (activeTouchId == -999) {
            snapItems(this.packCards, 0.1F);
        }

    }

    /**
     * The skeleton is drawn first so every card appears on top of it.
     */
    @Override
    protected void draw(PolygonSpriteBatch batch) {
        SpineAnimation.draw(batch, this.skeleton.spineSkeleton);
        StoreItemWidget[] items = packCards;
        int count = items.length;

        for(int index = 0; index < count; ++index) {
            StoreItemWidget item = items[index];
            item.draw(batch);
        }

    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSelected(int index) {
    }

    /**
     * Every show rebuilds bones, slots and cards from scratch.
     */
    @Override
    public void onShow() {
        loadAssets();
    }

    @Override
    public void onMessage(int eventId, float value, String name) {
    }

    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        // On keyboard platforms a press on an arrow sets its held flag, read each frame by
        // updateScroll, and puts the arrow in state 1; if both arrows contained the point, left
        // would win.
        if (GameApplication.instance.platform.hasKeyboard()) {
            if (ViewStore.leftArrow.contains(x, y)) {
                ViewStore.leftHeld = true;
                ViewStore.leftArrow.state = 1;
            } else if (ViewStore.rightArrow.contains(x, y)) {
                ViewStore.rightHeld = true;
                ViewStore.rightArrow.state = 1;
            }
        }

        // Only the first pointer down is tracked. lastTouchX is set here only on platforms with
        // no keyboard.
        if (activeTouchId == -999) {
            activeTouchId = pointerId;
            if (!GameApplication.instance.platform.hasKeyboard()) {
                lastTouchX = x;
            }
            dragDistance = 0;
        }
        if (activeTouchId == -999) {
            activeTouchId = pointerId;
            lastTouchX = x;
            dragDistance = 0;
        }
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // When the tracked pointer lifts, tracking ends; a drag of more than 10 makes the lift a
        // scroll, so it returns before any tap handling. A dragDistance of 11 returns, 10 goes on.
        // A lift from an untracked pointer is handled as a tap.
        if (activeTouchId == pointerId) {
            activeTouchId = -999;
            if (dragDistance > 10) {
                return;
            }
        }

        // The back button puts the cards into state 3 through resetItems.
        if (ViewStore.backButton.contains(x, y)) {
            resetItems();
        }
        // An arrow is released only if the pointer lifts over it; lifting elsewhere leaves its
        // held flag set.
        if (GameApplication.instance.platform.hasKeyboard()) {
            if (ViewStore.leftArrow.contains(x, y)) {
                ViewStore.leftHeld = false;
                ViewStore.leftArrow.state = 0;
            } else if (ViewStore.rightArrow.contains(x, y)) {
                ViewStore.rightHeld = false;
                ViewStore.rightArrow.state = 0;
            }
        }
        StoreItemWidget[] items = packCards;
        int count = items.length;

        // Every card gets the tap point, and its own onTouch decides whether it was hit.
        for(int index = 0; index < count; ++index) {
            StoreItemWidget item = items[index];
            item.onTouch(x, y);
        }
    }

    @Override
    public void onTouchDrag(int pointerId, int x, int y) {
        // Both branches call dragItems the same way, so drags from any pointer, and the calls from
        // updateScroll, move the cards.
        if (!GameApplication.instance.platform.hasKeyboard() || !ViewStore.leftHeld && !ViewStore.rightHeld) {
            dragItems(x, y, packCards);
        } else {
            dragItems(x, y, packCards);
        }

    }

    @Override
    public void resetItems() {
        // Card 0 stands in for the row: if it is already in state 3 nothing changes, otherwise
        // every card is set to state 3. The click plays in both cases.
        GameController.playClickSound();
        if (packCards[0].getState() != 3) {
            StoreItemWidget[] items = packCards;
            int count = items.length;

            for(int index = 0; index < count; ++index) {
                StoreItemWidget item = items[index];
                item.setState(3);
            }
        }

    }

    @Override
    public void dispose() {
        // Clears the slot, skeleton, card and image references listed; atlas and skeletonData are
        // left set.
        slotSkeleton1 = null;
        slotSkeleton2 = null;
        slotSkeleton3 = null;
        slotSkeleton4 = null;
        slotSkeleton5 = null;
        skeleton = null;
        packCards = null;
        watchAdImage = null;
        fruitPack1Image = null;
        fruitPack2Image = null;
        fruitPack3Image = null;
        fruitPack4Image = null;
    }

    @Override
    public void updateItems() {
        // Has every card refresh its labels.
        StoreItemWidget[] items = packCards;
        int count = items.length;

        for(int index = 0; index < count; ++index) {
            StoreItemWidget item = items[index];
            item.refreshLabels();
        }

    }

    @Override
    public boolean onKeyDown(Button2 key){
        return false;
    }

    @Override
    public boolean onBackPressed(Button2 key){
        // The cast gives the null argument the type PowerUpScreenBase for setScreen; the method
        // then returns false.
        ViewStore.setScreen((PowerUpScreenBase)null);
        return false;
    }

    /**
     * Called each frame from update on keyboard platforms. A held arrow moves
     * ViewStore.scrollOffset by 10 per frame (left +10, right -10) and passes it to onTouchDrag as
     * x with y 0, so 30 frames of left gives +300.
     */
    public void updateScroll () {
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
