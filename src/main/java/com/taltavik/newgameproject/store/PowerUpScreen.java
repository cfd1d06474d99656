/*
 * Runs the power-up page of the store: a Spine skeleton lays out the page and each power-up is a
 * StoreItemWidget placed at one of the skeleton's named bones. The constructor loads the skeleton
 * and the icons. onShow calls loadAssets, which builds the widgets and places them in a horizontal
 * strip. update and draw then advance and render the skeleton and widgets each frame. The touch
 * handlers share activeTouchId, lastTouchX and dragDistance with PowerUpScreenBase to tell a tap
 * from a drag; on desktop and WebGL, held arrow buttons feed synthetic drags through
 * applyHoldScroll.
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
import com.taltavik.debug.Logger;

public class PowerUpScreen extends PowerUpScreenBase implements GameScene {


    Bitmap checkpointHealthIcon;
    Bitmap checkpointInvisibleIcon;
    Bitmap unlimitedStonesIcon;
    Bitmap thrownEnemiesIcon;
    Bitmap doubleFruitIcon;
    /**
     * Filled by createPowerUpItems, so update, draw and the touch handlers need onShow to have run
     * first. Its order is the scroll order, and snapItems treats index 0 and the last index as the
     * strip's edges.
     */
    StoreItemWidget[] powerUpItems;
    private Bone doubleFruitBone;
    TextureAtlas atlas;
    SkeletonData skeletonData;
    SpineAnimation bgSprite1;
    SpineAnimation bgSprite2;
    SpineAnimation bgSprite3;
    SpineAnimation bgSprite4;
    SpineAnimation bgSprite5;
    SpineAnimation bgSprite6;
    SpineAnimation bgSprite7;
    SpineAnimation bgSprite8;
    SpineAnimation bgSprite9;
    Bone healthBone;
    Bone magnetBone;
    Bone maleJinnieBone;
    Bone evaJinnieBone;
    Bone checkpointHealthBone;
    Bone checkpointInvisibleBone;
    Bone unlimitedStonesBone;
    Bone thrownEnemiesBone;
    Bone parachuteBone;
    Bitmap healthIcon;
    Bitmap magnetIcon;
    Bitmap parachuteIcon;
    Bitmap maleGenieIcon;
    Bitmap evaGenieIcon;

    /**
     * Draws the page skeleton; bindBones looks up every item bone on this skeleton.
     */
    SpineAnimation spineActor;

    /**
     * loadSkeleton must come before the SpineAnimation is built, because that constructor takes
     * the atlas and skeletonData it fills in.
     */
    public PowerUpScreen(int id, ScreenContext screenManager) {
        super(id, screenManager);
        this.loadSkeleton();
        this.loadBitmaps();
        this.spineActor = new SpineAnimation(this, atlas, skeletonData);
        spineActor.skeleton.a(400.0F, 240.0F);
    }

    private void loadBitmaps() {
        Logger.log("------inside loadBitmap of PowerUpScreen------");
        this.healthIcon = new Bitmap("Images/GUI/products/powerUp/health.png");
        this.magnetIcon = new Bitmap("Images/GUI/products/powerUp/magnet.png");
        this.parachuteIcon = new Bitmap("Images/GUI/products/powerUp/parachute.png");
        this.maleGenieIcon = new Bitmap("Images/GUI/products/powerUp/maleGenie.png");
        this.evaGenieIcon = new Bitmap("Images/GUI/products/powerUp/evaGenie.png");
        this.checkpointHealthIcon = new Bitmap("Images/GUI/products/powerUp/checkpointHealth.png");
        this.checkpointInvisibleIcon = new Bitmap("Images/GUI/products/powerUp/checkpointInvisible.png");
        this.unlimitedStonesIcon = new Bitmap("Images/GUI/products/powerUp/unlimtedStones.png");
        this.thrownEnemiesIcon = new Bitmap("Images/GUI/products/powerUp/thrownEnemies.png");
        this.doubleFruitIcon = new Bitmap("Images/GUI/products/powerUp/doubleFruit.png");
    }

    /**
     * The null check on atlas makes this load once per instance. The atlas is loaded before the
     * JSON because SkeletonJson is built from it.
     */
    private void loadSkeleton() {
        if (this.atlas == null) {
            this.atlas = Assets.loadAtlas("Images/GUI/storeScreen/powerUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(this.atlas);
            json.a(1.0F);
            this.skeletonData = json.a(Gdx.e.b("Images/GUI/storeScreen/powerUps/skeleton" + ".json"));
            Logger.log("-----inside loadPowerUpScreen-------");
        }
    }

    /**
     * Order matters: bindBones fills the bone fields that createPowerUpItems reads for positions.
     * Resetting activeTouchId to -999 drops any touch left over from a previous showing, so update
     * goes back to snapping items. onShow calls this on every showing, so each showing rebuilds
     * the widgets and their layout.
     */
    public void loadAssets() {


        createSprites();
        bindBones();
        createPowerUpItems();

        activeTouchId = -999;
    }


    /**
     * Each widget gets a numeric id (4 to 12, then 16), a position from its bone, its icon,
     * description text and a title. The description arrays differ in length: one entry for most
     * items, three for checkpoint health and five for invisibility.
     */
    private void createPowerUpItems() {

        String[] states = new String[]{"coming", "default", "going", null};

        // The x value is the bone's e() plus the skeleton's m(). The y value negates the bone's
        // f() before adding the skeleton's n(). Every widget below uses the same pattern with its
        // own bone.
        StoreItemWidget healthWidget = StoreItemWidget.create(4, this.healthBone.e() + this.spineActor.skeleton.m(), -this.healthBone.f() + this.spineActor.skeleton.n(),
                this, this.healthIcon,
                new String[]{"Increase overall health of Addu, makes Addu strong."}, "HEALTH");

        StoreItemWidget glideWidget = StoreItemWidget.create(5, this.parachuteBone.e() + this.spineActor.skeleton.m(), -this.parachuteBone.f() + this.spineActor.skeleton.n(),
                this, this.parachuteIcon,
                new String[]{"Increase gliding duration, so you can fly longer."}, "GLIDE");

        StoreItemWidget magnetWidget = StoreItemWidget.create(6, this.magnetBone.e() + this.spineActor.skeleton.m(), -this.magnetBone.f() + this.spineActor.skeleton.n(),
                this, this.magnetIcon,
                new String[]{"Increase magnet duration, so you can gather more fruits."}, "MAGNET");

        StoreItemWidget maleGenieWidget = StoreItemWidget.create(7, this.maleJinnieBone.e() + this.spineActor.skeleton.m(), -this.maleJinnieBone.f() + this.spineActor.skeleton.n(),
                this, this.maleGenieIcon,
                new String[]{"Increase duration of Bobo jinnie, so he stays with you longer."}, "BOBO");

        StoreItemWidget evaGenieWidget = StoreItemWidget.create(8, this.evaJinnieBone.e() + this.spineActor.skeleton.m(), -this.evaJinnieBone.f() + this.spineActor.skeleton.n(),
                this, this.evaGenieIcon,
                new String[]{"Increase duration of Eva jinnie, so she stays with you longer."}, "EVA");

        StoreItemWidget checkpointHealthWidget = StoreItemWidget.create(9, this.checkpointHealthBone.e() + this.spineActor.skeleton.m(), -this.checkpointHealthBone.f() + this.spineActor.skeleton.n(),
                this, this.checkpointHealthIcon,
                new String[]{"Receive small health everytime you reach checkpoint.",
                        "Receive medium health everytime you reach checkpoint.",
                        "Receive full health everytime you reach checkpoint."}, "CHKPT HEALTH ");

        StoreItemWidget checkpointInvisibleWidget = StoreItemWidget.create(10, this.checkpointInvisibleBone.e() + this.spineActor.skeleton.m(), -this.checkpointInvisibleBone.f() + this.spineActor.skeleton.n(),
                this, this.checkpointInvisibleIcon,
                new String[]{"Become invisible for 5 seconds to enemies everytime you reach checkpoint.",
                        "Become invisible for 8 seconds to enemies everytime you reach checkpoint.",
                        "Become invisible for 12 seconds to enemies everytime you reach checkpoint.",
                        "Become invisible for 15 secs to enemies everytime you reach checkpoint.",
                        "Become invisible for 20 seconds to enemies everytime you reach checkpoint."}, "INVISIBILITY");

        StoreItemWidget unlimitedStonesWidget = StoreItemWidget.create(11, this.unlimitedStonesBone.e() + this.spineActor.skeleton.m(), -this.unlimitedStonesBone.f() + this.spineActor.skeleton.n(),
                this, this.unlimitedStonesIcon,
                new String[]{"Gives you unlimited stones."}, "` STONE");

        StoreItemWidget thrownEnemiesWidget = StoreItemWidget.create(12, this.thrownEnemiesBone.e() + this.spineActor.skeleton.m(), -this.thrownEnemiesBone.f() + this.spineActor.skeleton.n(),
                this, this.thrownEnemiesIcon,
                new String[]{"Thrown enemy will not hurt you."}, "Throw+");

        StoreItemWidget doubleFruitWidget = StoreItemWidget.create(16, this.doubleFruitBone.e() + this.spineActor.skeleton.m(), -this.doubleFruitBone.f() + this.spineActor.skeleton.n(),
                this, this.doubleFruitIcon,
                new String[]{"Gives you 2 fruits for each fruit collected."}, "Double fruits");


        // layoutItems walks this array in order, giving layoutOffset 50 to health, 100 to glide,
        // and so on up to 500 for double fruit.
        this.powerUpItems = new StoreItemWidget[]{healthWidget, glideWidget, magnetWidget, maleGenieWidget, evaGenieWidget, checkpointHealthWidget,
                checkpointInvisibleWidget, unlimitedStonesWidget, thrownEnemiesWidget, doubleFruitWidget};


        // Nine of the ten widgets get a boneKey here; doubleFruitWidget is not given one.
        healthWidget.boneKey = "playerHealth";
        magnetWidget.boneKey = "magnetDuration";
        maleGenieWidget.boneKey = "maleGinei";
        evaGenieWidget.boneKey = "evaGinei";
        checkpointHealthWidget.boneKey = "checkpointHealth";
        checkpointInvisibleWidget.boneKey = "checkptInvisibal";
        unlimitedStonesWidget.boneKey = "unlimitedStone";
        thrownEnemiesWidget.boneKey = "hurtleseeThrowEnemy";
        glideWidget.boneKey = "parachuteResistance";

        // Runs after the array is built, so the layout offsets follow its order.
        layoutItems(this.powerUpItems);

    }

    /**
     * Looks up bones by name on spineActor's skeleton, which the constructor created. The results
     * are only read when the widgets are built.
     */
    private void bindBones() {

        this.healthBone = this.spineActor.skeleton.a("playerHealth");
        this.parachuteBone = this.spineActor.skeleton.a("parachuteResistance");
        this.magnetBone = this.spineActor.skeleton.a("magnetDuration");
        this.maleJinnieBone = this.spineActor.skeleton.a("maleJinnie");
        this.evaJinnieBone = this.spineActor.skeleton.a("evaJinnie");
        this.checkpointHealthBone = this.spineActor.skeleton.a("checkpointHealth");
        this.checkpointInvisibleBone = this.spineActor.skeleton.a("checkpointInvisible");
        this.unlimitedStonesBone = this.spineActor.skeleton.a("unlimitedStones");
        this.thrownEnemiesBone = this.spineActor.skeleton.a("hurtlessThrownEnemies");
        this.doubleFruitBone = this.spineActor.skeleton.a("doubleFruit");


    }

    /**
     * All nine animations share ViewStore's static palette atlas and skeleton data, so those must
     * be loaded before this screen is shown.
     */
    private void createSprites() {

        this.bgSprite1 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        this.bgSprite3 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        this.bgSprite2 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        this.bgSprite4 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        this.bgSprite5 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        this.bgSprite6 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        this.bgSprite7 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        this.bgSprite8 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);
        this.bgSprite9 = new SpineAnimation(this, ViewStore.paletteAtlas, ViewStore.paletteSkeletonData);

    }


    @Override
    protected void update() {

        // Advances the skeleton before the widgets, and before any scrolling moves them this
        // frame.
        this.spineActor.update();
        // Only desktop and WebGL use the arrow buttons, so only they turn a held arrow into drag
        // movement.
        if (GameApplication.instance.platform.isDesktop() || GameApplication.instance.platform.isWebGL()) {
            applyHoldScroll();
        }

        StoreItemWidget[] items = this.powerUpItems;
        int count = items.length;

        for (int index = 0; index < count; index += 1) {
            StoreItemWidget item = items[index];
            item.update();
        }

        // Snapping runs only while no touch is active, so it never works against a finger that is
        // dragging. It uses the gentle factor 0.1; dragItems uses 0.8 on WebGL.
        if (this.activeTouchId == -999) {
            snapItems(this.powerUpItems, 0.1F);
        }

    }


    @Override
    protected void draw(PolygonSpriteBatch glSpriteBatch) {

        // The skeleton is drawn first so the widgets appear on top of it.
        SpineAnimation.drawSkeleton(glSpriteBatch, spineActor.skeleton);

        StoreItemWidget[] items = this.powerUpItems;
        int count = items.length;

        for (int index = 0; index < count; index += 1) {
            StoreItemWidget item = items[index];
            item.draw(glSpriteBatch);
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
    public void onTouchDown(int touchId, int touchX, int touchY) {
        // Only the first touch becomes the active one; later touches cannot drive scrolling until
        // it lifts. dragDistance restarts at 0, so each new gesture is judged on its own.
        if (activeTouchId == -999) {
            activeTouchId = touchId;
            // On desktop and WebGL lastTouchX is left alone, because there dragItems gets x values
            // from applyHoldScroll rather than from the pointer.
            if (GameApplication.instance.platform.isDesktop() || GameApplication.instance.platform.isWebGL()) {
            } else {
                lastTouchX = touchX;
            }
            dragDistance = 0;
        }
        if (GameApplication.instance.platform.isDesktop() || GameApplication.instance.platform.isWebGL()) {
            // Pressing an arrow marks it held, which makes applyHoldScroll scroll every frame, and
            // sets its state to 1.
            if (ViewStore.leftArrow.contains(touchX, touchY)) {
                ViewStore.leftHeld = true;
                ViewStore.leftArrow.state = 1;
            } else if (ViewStore.rightArrow.contains(touchX, touchY)) {
                ViewStore.rightHeld = true;
                ViewStore.rightArrow.state = 1;
            }
        }
    }

    @Override
    public void onTouchUp(int touchId, int touchX, int touchY) {
        // Ending the active touch clears it. If that gesture moved more than 10 in total, for
        // example dragDistance 12, the release counts as a scroll and no button or item reacts.
        // Touches other than the active one skip this check and are handled as taps.
        if (activeTouchId == touchId) {
            activeTouchId = -999;
            if (dragDistance > 10) {
                return;
            }
        }
        // The back button resets the widgets; the fruit button plays a click and switches the
        // store to the fruit packs page.
        if (ViewStore.backButton.contains(touchX, touchY)) {
            resetItems();
        }
        if (ViewStore.fruitButton.contains(touchX, touchY)) {
            GameController.playClickSound();
            ViewStore.setScreen(ViewStore.fruitPacksScreen);
        }

        if (GameApplication.instance.platform.isDesktop() || GameApplication.instance.platform.isWebGL()) {
            // An arrow is released only when the pointer lifts over that same arrow.
            if (ViewStore.leftArrow.contains(touchX, touchY)) {
                ViewStore.leftHeld = false;
                ViewStore.leftArrow.state = 0;
            } else if (ViewStore.rightArrow.contains(touchX, touchY)) {
                ViewStore.rightHeld = false;
                ViewStore.rightArrow.state = 0;
            }
        }

        StoreItemWidget[] items = this.powerUpItems;
        int count = items.length;

        // Every widget gets the tap and decides for itself whether the point hits it.
        for (int index = 0; index < count; index += 1) {
            StoreItemWidget item = items[index];
            item.onTap(touchX, touchY);
        }
    }


    @Override
    public void onTouchDrag(int touchId, int touchX, int touchY) {


        // In both branches, a drag moves the items only when it comes from the active touch.
        if (!(GameApplication.instance.platform.isDesktop() || GameApplication.instance.platform.isWebGL())
                || !ViewStore.leftHeld && !ViewStore.rightHeld) {
            if (activeTouchId == touchId) {
                dragItems(touchX, touchY, powerUpItems);
            }
        } else if (activeTouchId == touchId) {
            dragItems(touchX, touchY, powerUpItems);
        }
    }


    @Override
    public void resetItems() {
        // The click plays on every call. The state change runs only when the first widget is not
        // already in state 3, so the first widget stands in for the whole set.
        GameController.playClickSound();
        if (powerUpItems[0].getState() != 3) {
            StoreItemWidget[] items = this.powerUpItems;
            int count = items.length;

            for (int index = 0; index < count; index += 1) {
                StoreItemWidget item = items[index];
                item.setState(3);
            }
        }
    }

    @Override
    public void dispose() {

        // Only clears references held by this screen; nothing is released through the graphics
        // library here.
        spineActor = null;
        bgSprite1 = null;
        bgSprite2 = null;
        bgSprite3 = null;
        bgSprite4 = null;
        bgSprite5 = null;
        bgSprite6 = null;
        bgSprite7 = null;
        bgSprite8 = null;
        bgSprite9 = null;
        powerUpItems = null;
        healthIcon = null;
        magnetIcon = null;
        parachuteIcon = null;
        maleGenieIcon = null;
        evaGenieIcon = null;
        checkpointHealthIcon = null;
        checkpointInvisibleIcon = null;
        unlimitedStonesIcon = null;
        thrownEnemiesIcon = null;
    }

    @Override
    public void onSelected(int id) {

    }

    @Override
    public void onMessage(int id, float value, String message) {

    }

    @Override
    public boolean onKeyDown(Button2 key) {
        return false;
    }

    @Override
    public boolean onBackPressed(Button2 key) {
        // Hands the store a null page; the cast fixes the argument type for the call. Returning
        // false reports the key as not consumed.
        ViewStore.setScreen((PowerUpScreenBase) null);
        return false;
    }


    /**
     * Scrolls the items while one of the arrow buttons is held down.
     */
    public void applyHoldScroll() {
        // Moves ViewStore.scrollOffset, a separate field from this screen's own scrollOffset, by
        // 10 per frame and passes it to onTouchDrag as the touch x. dragItems measures the change
        // against lastTouchX, which it sets to the previous value, so each frame sees a step of 10
        // (left positive, right negative). Because activeTouchId is passed as the id, the id check
        // in onTouchDrag always passes for these calls.
        if (ViewStore.leftHeld) {
            ViewStore.scrollOffset += 10;
            this.onTouchDrag(activeTouchId, ViewStore.scrollOffset, 0);
        } else if (ViewStore.rightHeld) {
            ViewStore.scrollOffset -= 10;
            this.onTouchDrag(activeTouchId, ViewStore.scrollOffset, 0);
        }
    }

    @Override
    public void updateItems() {
        // Refreshes each widget's text, for example after a purchase changes what it should show.
        for (StoreItemWidget item : this.powerUpItems) {
            item.refreshLabels();
        }
    }

}
