/*
 * Store page that lists three pet upgrades as StoreItemWidget entries placed on named bones of a
 * Spine skeleton, scrolled by touch drag or, on keyboard platforms, by holding ViewStore's arrows.
 * The constructor loads the skeleton and images and builds petView. onShow runs loadAssets to
 * create slots, read bones and build the widgets that update, draw and the touch handlers need. A
 * single touch is tracked through the base class's activeTouchId, and a PetEffect, when set, is
 * updated with the screen and drawn over the items.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.GameScene;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;

public class PetScreen extends PowerUpScreenBase implements GameScene {


    TextureAtlas atlas;
    SkeletonData skeletonData;

    StoreItemWidget[] items;


    SpineAnimation slot1;
    SpineAnimation slot2;
    SpineAnimation slot3;

    /**
     * The fields are filled in lookupBones from the skeleton's bone names, which differ from these
     * field names.
     */
    Bone ironLegsBone, bullianHealthBone, seahorseHealthBone;

    private PetEffect petEffect;
    private Bitmap bullianHealthImage;
    private Bitmap walkOnSpikesImage;
    private Bitmap seahorseHealthImage;

    /**
     * loadSkeleton must run before petView is created, because the view is built from the atlas
     * and skeletonData it fills.
     */
    public PetScreen(int stateId, ScreenContext context) {
        super(stateId, context);
        loadSkeleton();
        loadImages();
        petView = new SpineAnimation(this, atlas, skeletonData);

        petView.skeleton.a(400, 240);
    }


    SpineAnimation petView;

    private void loadImages() {
        bullianHealthImage = new Bitmap("Images/GUI/products/pet/bullHealth.png");
        seahorseHealthImage = new Bitmap("Images/GUI/products/pet/seahorseHealth.png");
        walkOnSpikesImage = new Bitmap("Images/GUI/products/pet/bullianWalkOnSpikes.png");

    }

    /**
     * The null check skips reloading once an atlas is set; SkeletonJson resolves the JSON's
     * attachments against that atlas.
     */
    private void loadSkeleton() {
        if (atlas == null) {

            atlas = Assets.loadAtlas("Images/GUI/storeScreen/pets/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.a(1);
            skeletonData = json.a(Gdx.e.b("Images/GUI/storeScreen/pets/skeleton" + ".json"));

        }
    }

    /**
     * All three slots share ViewStore.paletteAtlas and paletteSkeletonData, which must be loaded
     * before onShow.
     */
    private void createSlots() {

        slot1 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot2 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot3 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);

    }

    /**
     * createItems dereferences these bones, so this lookup must run first.
     */
    private void lookupBones() {
        bullianHealthBone = petView.skeleton.a("bullionHealth");
        ironLegsBone = petView.skeleton.a("bullianWalkOnSpikes");
        seahorseHealthBone = petView.skeleton.a("seahorseHealth");

    }

    private void createItems() {

        String[] states = new String[]{"coming", "default", "going", null};

        // Each position uses x = e() + m() and y = -f() + n(); a bone whose e() is 120 on a
        // skeleton whose m() is 400 gives x = 520.
        StoreItemWidget ironLegs = StoreItemWidget.create(14, ironLegsBone.e() + petView.skeleton.m(), -ironLegsBone.f() + petView.skeleton.n(), this, walkOnSpikesImage, new String[]{"Makes Bullain walk on spikes without getting hurt."}, "Iron legs");
        StoreItemWidget bullianHealth = StoreItemWidget.create(13, bullianHealthBone.e() + petView.skeleton.m(), -bullianHealthBone.f() + petView.skeleton.n(), this, bullianHealthImage, new String[]{"Increase overall health of Bullian, makes Bullian stronger."}, "Bullian Health");
        StoreItemWidget seaHorseHealth = StoreItemWidget.create(15, seahorseHealthBone.e() + petView.skeleton.m(), -seahorseHealthBone.f() + petView.skeleton.n(), this, seahorseHealthImage, new String[]{"Increase overall health of Coco, makes Coco stronger."}, "Coco Health");

        // The order differs from creation order: bullianHealth is items[0], the entry resetItems
        // checks, and layoutItems receives Bullian Health, Coco Health, Iron legs.
        items = new StoreItemWidget[]{bullianHealth, seaHorseHealth,ironLegs};


        // Unlike the bone lookups, these keys are product names, not bone names.
        ironLegs.productKey = "petBullian_Walk_On_spike";
        bullianHealth.productKey = "petBullianHealth";
        seaHorseHealth.productKey = "petSeaHourseHealth";

        layoutItems(items);

    }

    /**
     * Runs on every show, rebuilding slots, bones and widgets, and resets the touch id last so no
     * earlier touch stays tracked.
     */
    public void loadAssets() {
        createSlots();
        lookupBones();
        createItems();
        // -999 marks that no touch is being tracked
        activeTouchId = -999;
    }

    @Override
    protected void update() {
        // petEffect is null-checked here and in draw, so the screen works without one.
        if (petEffect != null) {
            petEffect.update();
        }

        if (GameApplication.instance.platform.hasKeyboard()){
                updateDrag();
        }
        for (StoreItemWidget item : items) {
            item.update();
        }

        // Snapping with 0.1f runs only while no touch is tracked, leaving an active drag alone.
        if (activeTouchId == -999) {
            snapItems(items, 0.1f);
        }


    }

    @Override
    protected void draw(PolygonSpriteBatch batch) {
        SpineAnimation.draw(batch, petView.skeleton);

        for (StoreItemWidget item : items) {
            item.draw(batch);
        }
        // The effect is drawn last, above the skeleton and every widget.
        if (petEffect != null) {
            petEffect.draw(batch);
        }

    }

    @Override
    public void onHide() {

    }


    @Override
    public void onShow() {
        loadAssets();
    }


    @Override
    public void onTouchDown(int id, int pX, int pY) {

        // Only a touch arriving while none is tracked is claimed; on keyboard platforms lastTouchX
        // is left as is, since drags there come from updateDrag.
        if (activeTouchId == -999) {
            activeTouchId = id;
            if(!GameApplication.instance.platform.hasKeyboard()){
                lastTouchX = pX;
            }
            dragDistance = 0;
        }

        if(GameApplication.instance.platform.hasKeyboard()){
            if (ViewStore.leftArrow.contains(pX,pY)){
                ViewStore.leftHeld = true;
                ViewStore.leftArrow.state = 1;

            } else if (ViewStore.rightArrow.contains(pX,pY)){
                ViewStore.rightHeld = true;
                ViewStore.rightArrow.state = 1;
            }
        }

    }

    @Override
    public void onTouchUp(int id, int pX, int pY) {

        // A tracked release that moved more than 10 is treated as a drag and skips the buttons and
        // items below; untracked releases fall through.
        if (activeTouchId == id) {
            activeTouchId = -999;
            if (dragDistance > 10) {
                return;
            }
        }

        if (ViewStore.backButton.contains(pX, pY)) {
            resetItems();
        }
        if (ViewStore.fruitButton.contains(pX, pY)) {
            GameController.playClickSound();
            ViewStore.setScreen(ViewStore.fruitPacksScreen);
        }
        if(GameApplication.instance.platform.hasKeyboard()){
            // An arrow's held flag and state reset only when the release lands on that arrow.
            if (ViewStore.leftArrow.contains(pX,pY)){
                ViewStore.leftHeld = false;
                ViewStore.leftArrow.state = 0;

            } else if (ViewStore.rightArrow.contains(pX,pY)){
                ViewStore.rightHeld = false;
                ViewStore.rightArrow.state = 0;
            }
        }

        for (StoreItemWidget item : items) {
            item.onTouch(pX, pY);
        }

    }

    @Override
    public void onTouchDrag(int id, int pX, int pY) {
        // && binds tighter than ||, so the first branch covers platforms without a keyboard or no
        // arrow held, and the else covers a held arrow on a keyboard platform; both move items
        // only for the tracked touch.
        if (!GameApplication.instance.platform.hasKeyboard() || !ViewStore.leftHeld && !ViewStore.rightHeld){
            if (activeTouchId == id) {
                dragItems(pX, pY, items);
            }

        }else if (activeTouchId == id) {
            dragItems(pX, pY, items);
        }

    }


    /**
     * Plays a click and, unless items[0] already reports state 3, sets every widget to state 3.
     */
    @Override
    public void resetItems() {
        GameController.playClickSound();

        if (items[0].getState() == 3)
            return;

        for (StoreItemWidget item : items) {
            item.setState(3);
        }
    }

    /**
     * Disposes widgets if they exist, then drops references; update, draw and touch handling need
     * another onShow afterwards.
     */
    @Override
    public void dispose() {

        if (items != null) {
            for (StoreItemWidget item : items) {
                item.dispose();
            }
        }
        items = null;

        slot1 = null;
        slot2 = null;
        slot3 = null;



        bullianHealthBone = null;
        ironLegsBone = null;
        seahorseHealthBone = null;

    }


    @Override
    public void onSelected(int itemId) {

    }


    @Override
    public void onMessage(int a, float b, String c) {

    }

    @Override
    public boolean onKeyDown(Button2 button) {
        return true;
    }


    @Override
    public void updateItems() {
        for (StoreItemWidget item : items) {
            item.refreshLabels();
        }
    }

    /**
     * Passes a null screen to ViewStore.setScreen and returns false.
     */
    @Override
    public boolean onBackPressed(Button2 button) {
        ViewStore.setScreen((PowerUpScreenBase)null);
        return false;
    }

    /**
     * A held left arrow adds 10 to scrollOffset each call and a held right arrow subtracts 10, and
     * the new value is replayed as a drag of the tracked touch at y = 0.
     */
    public void updateDrag(){

        if(ViewStore.leftHeld){
            ViewStore.scrollOffset += 10;
            onTouchDrag(activeTouchId,ViewStore.scrollOffset,0);

        }else if (ViewStore.rightHeld){
            ViewStore.scrollOffset -= 10;
            onTouchDrag(activeTouchId,ViewStore.scrollOffset,0);

        }

    }
}
