/*
 * Store page that shows six parachute products as StoreItemWidget entries placed over named bones
 * of a Spine skeleton. The player scrolls them by touch drag or, on keyboard platforms, by holding
 * ViewStore's on-screen arrows. The constructor loads the skeleton and images. onShow then runs
 * loadAssets, which builds palette slots, reads bones and creates the widgets, so update, draw and
 * the touch handlers depend on onShow having run. One touch at a time is tracked through the base
 * class fields activeTouchId, lastTouchX and dragDistance, while ViewStore's held flags, arrows
 * and scrollOffset are shared with other store screens.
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

public class ParachuteScreen extends PowerUpScreenBase implements GameScene {


    /**
     * Each image is handed to exactly one widget in createItems.
     */
    Bitmap balloonsImage;
    Bitmap carpetImage;
    Bitmap innerWearImage;
    Bitmap santaHatImage;
    Bitmap leafImage;
    Bitmap rainbowImage;


    /**
     * Palette animations built from ViewStore's shared atlas and skeleton data; createSlots
     * assigns slot1 to slot8 and dispose clears all ten.
     */
    SpineAnimation slot1;
    SpineAnimation slot2;
    SpineAnimation slot3;
    SpineAnimation slot4;
    SpineAnimation slot5;
    SpineAnimation slot6;
    SpineAnimation slot7;
    SpineAnimation slot8;
    SpineAnimation slot9;
    SpineAnimation slot10;

    /**
     * Bones read by name from skeletonView; glide1Bone to glide6Bone supply the six widget
     * positions.
     */
    Bone glide1Bone, glide2Bone, glide3Bone, glide4Bone, glide5Bone, glide6Bone,
            glide7Bone, glide8Bone, spareBone1, spareBone2;


    /**
     * Rebuilt by createItems on every onShow; this order is what layoutItems receives, and
     * items[0] is the entry resetItems checks.
     */
    StoreItemWidget[] items;

    /**
     * loadSkeleton must come before the SpineAnimation is built, because the view is created from
     * the atlas and skeletonData it fills; a(400, 240) is then called on the new skeleton.
     */
    public ParachuteScreen(int screenId, ScreenContext context) {
        super(screenId, context);
        loadSkeleton();
        loadImages();
        skeletonView = new SpineAnimation(this, atlas, skeletonData);

        skeletonView.skeleton.a(400, 240);
    }

    private void loadImages() {
        balloonsImage = new Bitmap("Images/GUI/products/glide/balloons");
        carpetImage = new Bitmap("Images/GUI/products/glide/carpet");
        innerWearImage = new Bitmap("Images/GUI/products/glide/innerWear");
        santaHatImage = new Bitmap("Images/GUI/products/glide/santaHat");
        leafImage = new Bitmap("Images/GUI/products/glide/leaf");
        rainbowImage = new Bitmap("Images/GUI/products/glide/rainbow");

    }

    SpineAnimation skeletonView;
    SkeletonData skeletonData;
    TextureAtlas atlas;

    /**
     * The null check skips reloading once an atlas is set; SkeletonJson is given that atlas so the
     * JSON's attachments can be resolved against it.
     */
    private void loadSkeleton() {
        if (atlas == null) {
            atlas = Assets.loadAtlas("Images/GUI/storeScreen/parachutes/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.a(1);

            skeletonData = json.a(Gdx.e.b("Images/GUI/storeScreen/parachutes/skeleton" + ".json"));
        }
    }


    /**
     * All eight slots share ViewStore.paletteAtlas and paletteSkeletonData, so ViewStore must have
     * loaded those before onShow.
     */
    private void createSlots() {

        slot1 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot2 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot3 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot4 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot5 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot6 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot7 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        slot8 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
    }

    /**
     * createItems dereferences glide1Bone to glide6Bone, so this lookup must run before it.
     */
    private void lookupBones() {
        glide1Bone = skeletonView.skeleton.a("glide1");
        glide2Bone = skeletonView.skeleton.a("glide2");
        glide3Bone = skeletonView.skeleton.a("glide3");
        glide4Bone = skeletonView.skeleton.a("glide4");
        glide5Bone = skeletonView.skeleton.a("glide5");
        glide6Bone = skeletonView.skeleton.a("glide6");

        glide7Bone = skeletonView.skeleton.a("glide7");
        glide8Bone = skeletonView.skeleton.a("glide8");

    }

    /**
     * Each widget gets a product number, a position from its glide bone, this screen, its image, a
     * text array (null for Leaf) and a name.
     */
    private void createItems() {

        String[] states = new String[]{"coming", "default", "going", null};

        // x is the bone's e() plus the skeleton's m(); y is the negated f() plus n(), so a bone
        // whose f() is 50 on a skeleton whose n() is 240 gives y = 190.
        StoreItemWidget leaf = StoreItemWidget.create(27, glide1Bone.e() + skeletonView.skeleton.m(), -glide1Bone.f() + skeletonView.skeleton.n(), this, leafImage, null, "Leaf");
        StoreItemWidget carpet = StoreItemWidget.create(29, glide2Bone.e() + skeletonView.skeleton.m(), -glide2Bone.f() + skeletonView.skeleton.n(), this, carpetImage, new String[]{"Buy Carpet parachute."}, "Carpet");
        StoreItemWidget innerwear = StoreItemWidget.create(30, glide3Bone.e() + skeletonView.skeleton.m(), -glide3Bone.f() + skeletonView.skeleton.n(), this, innerWearImage, new String[]{"Buy Innerwear parachute."}, "Innerwear");
        StoreItemWidget santaHat = StoreItemWidget.create(32, glide4Bone.e() + skeletonView.skeleton.m(), -glide4Bone.f() + skeletonView.skeleton.n(), this, santaHatImage, new String[]{"Buy Santa Hat parachute."}, "Santa Hat");
        StoreItemWidget rainbow = StoreItemWidget.create(31, glide5Bone.e() + skeletonView.skeleton.m(), -glide5Bone.f() + skeletonView.skeleton.n(), this, rainbowImage, new String[]{"Buy Rainbow parachute."}, "Rainbow");
        StoreItemWidget balloon = StoreItemWidget.create(28, glide6Bone.e() + skeletonView.skeleton.m(), -glide6Bone.f() + skeletonView.skeleton.n(), this, balloonsImage, new String[]{"Buy Balloon parachute."}, "Balloon");

        items = new StoreItemWidget[]{leaf, carpet, innerwear, santaHat, rainbow, balloon};


        // Each productKey repeats the name of the bone its widget is placed on.
        leaf.productKey = "glide1";
        carpet.productKey = "glide2";
        innerwear.productKey = "glide3";
        santaHat.productKey = "glide4";
        rainbow.productKey = "glide5";
        balloon.productKey = "glide6";


        layoutItems(items);

    }

    /**
     * Runs on every show, so slots, bones and widgets are rebuilt each time; the touch id is reset
     * last so no touch from before the show stays tracked.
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
        // On keyboard platforms a held arrow scrolls the list through updateDrag before the
        // widgets update this frame.
        if (GameApplication.instance.platform.hasKeyboard()){
                updateDrag();
        }
        for (StoreItemWidget item : items) {
            item.update();
        }

        // Snapping with 0.1f happens only while no touch is tracked, so it does not pull items
        // back during a drag.
        if (activeTouchId == -999) {
            snapItems(items, 0.1f);
        }


    }

    @Override
    protected void draw(PolygonSpriteBatch batch) {
        // Skeleton first, then widgets, so the items render above it.
        SpineAnimation.draw(batch, skeletonView.skeleton);

        for (StoreItemWidget item : items) {
            item.draw(batch);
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

        // Only a touch arriving while none is tracked is claimed; later fingers still reach the
        // arrow check below but never drag.
        if (activeTouchId == -999) {
            activeTouchId = id;
            // On keyboard platforms lastTouchX keeps its prior value, since drag positions there
            // come from updateDrag's scrollOffset.
            if(!GameApplication.instance.platform.hasKeyboard()){
                lastTouchX = pX;
            }
            dragDistance = 0;
        }

        if(GameApplication.instance.platform.hasKeyboard()){
            // Pressing an arrow sets its held flag and state 1; onTouchUp clears them only if the
            // release lands on that same arrow.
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

        // Releasing the tracked touch frees it, and if dragDistance (zeroed on touch-down) exceeds
        // 10 the release counts as a drag and skips every button and item below. A release from an
        // untracked finger always falls through.
        if (activeTouchId == id) {
            activeTouchId = -999;
            if (dragDistance > 10) {
                return;
            }
        }

        // The back button resets the items rather than leaving the screen; the hardware back goes
        // through onBackPressed.
        if (ViewStore.backButton.contains(pX, pY)) {
            resetItems();
        }
        if (ViewStore.fruitButton.contains(pX, pY)) {
            GameController.playClickSound();
            ViewStore.setScreen(ViewStore.fruitPacksScreen);
        }
        if(GameApplication.instance.platform.hasKeyboard()){
            if (ViewStore.leftArrow.contains(pX,pY)){
                ViewStore.leftHeld = false;
                ViewStore.leftArrow.state = 0;

            } else if (ViewStore.rightArrow.contains(pX,pY)){
                ViewStore.rightHeld = false;
                ViewStore.rightArrow.state = 0;
            }
        }

        // Every widget receives the release point and decides for itself whether it was hit.
        for (StoreItemWidget item : items) {
            item.onTouch(pX, pY);
        }


    }

    @Override
    public void onTouchDrag(int id, int pX, int pY) {

        // Both branches move items only for the tracked touch; updateDrag reaches here with
        // activeTouchId and scrollOffset as x.
        if(ViewStore.leftHeld || ViewStore.rightHeld){
            if (activeTouchId == id) {
                dragItems(pX, pY, items);
            }
        }
        else if (activeTouchId == id) {
            dragItems(pX, pY, items);
        }


    }


    /**
     * Plays a click, then, unless items[0] already reports state 3, puts every widget into state
     * 3; checking one entry relies on this loop always setting them together.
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
     * Disposes the widgets if they were created, then drops references; afterwards update, draw
     * and the touch handlers need another onShow to rebuild items.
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
        slot4 = null;
        slot5 = null;
        slot6 = null;
        slot7 = null;
        slot8 = null;
        slot9 = null;
        slot10 = null;

        glide1Bone = null;
        glide2Bone = null;
        glide3Bone = null;
        glide4Bone = null;
        glide5Bone = null;
        glide6Bone = null;
        glide7Bone = null;
        glide8Bone = null;
        spareBone1 = null;
        spareBone2 = null;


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


    /**
     * Needs items built by onShow, as it iterates without a null check.
     */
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
     * While an arrow is held, each call shifts scrollOffset by 10 and replays it as a drag of the
     * tracked touch at x = scrollOffset, y = 0; from 0, three frames holding left give 10, 20, 30.
     * Left wins if both are held.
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
