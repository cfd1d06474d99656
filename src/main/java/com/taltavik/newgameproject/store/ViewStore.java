/*
 * Runs the store screen: a scrolling row of category widgets placed on bones of a Spine shop
 * skeleton, with one sub-screen per category that takes over once a category is chosen. The
 * constructor loads the skeletons, builds the sub-screens, the shop animation, its bones and then
 * the category widgets, in that order because each step reads what the step before set. While
 * currentScreen is null, the category list is updated, drawn and dragged through defaultScreen's
 * touch state. Otherwise each frame and pointer event goes to that sub-screen, and a popup set
 * through setOverlay or the menu dialog handles input ahead of it. Most assets and screens sit in
 * static fields, so they outlive a single instance until deallocate or releaseStatics clears them.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.GameFont;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.ScrollItem;
import com.taltavik.core.Vector3;
import com.taltavik.download.ResourceLoader;
import com.taltavik.graphics.AssetManager;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.GameScene;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.store.popup.BasePopup;
import com.taltavik.newgameproject.store.popup.StoreItemButton;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;

import java.io.IOException;

/**
 * Acts as the listener for its own category widgets, so a chosen category arrives in onKeyDown and
 * is mapped there to a sub-screen.
 */
public class ViewStore extends ScreenContext implements GameInputListener, GameScene {

    /**
     * Assigned only at the end of a constructor that got through every loading step;
     * setScreen(null) dereferences it and setOverlay ignores calls while it is null.
     */
    public static ViewStore instance = null;
    /**
     * Built once by createSkinViews and reused by later instances, because each skin is only
     * created while its field is still null.
     */
    public static SpineAnimation classicSkin;
    public static SpineAnimation yellowSkin;
    public static SpineAnimation warriorSkin;
    public static SpineAnimation mummySkin;
    public static SpineAnimation santaSkin;
    public static SpineAnimation pirateSkin;
    public static SpineAnimation zombieSkin;
    public static SpineAnimation facebookSkin;

    public static GameFont font;
    public static SoundEffect stoneSound;
    /**
     * Checked first in update: the next frame clears it, switches to screen 501 and skips
     * everything else in that frame.
     */
    public static boolean exitPending = false;
    public static Bitmap background;

    /**
     * Rebuilt by each constructor, unlike the arrows, which are only built when null.
     */
    public static Button2 backButton;
    public static Button2 fruitButton;
    public static Button2 leftArrow, rightArrow;
    /**
     * Set when a press lands on an arrow and both cleared on any release; while one is held,
     * update shifts scrollOffset by 10 each frame.
     */
    public static boolean leftHeld, rightHeld;
    /**
     * Not reset in this class, so repeated arrow holds keep adding to or subtracting from the same
     * running value, which update passes as the x of a synthetic drag.
     */
    public static int scrollOffset;

    /**
     * Loaded once by loadShopSkeleton and cleared by deallocate and releaseStatics, so the next
     * constructor loads it again.
     */
    public static TextureAtlas shopAtlas;
    public static SkeletonData shopSkeletonData;

    public static TextureAtlas paletteAtlas;
    public static SkeletonData paletteSkeletonData;

    /**
     * Null means the category list is showing; any other value is the sub-screen that receives
     * update, render and input.
     */
    public static PowerUpScreenBase currentScreen;
    public static PowerUpScreenBase charactersScreen;
    public static PowerUpScreenBase powerUpsScreen;
    public static PowerUpScreenBase petsScreen;
    public static PowerUpScreenBase parachutesScreen;
    public static PowerUpScreenBase utilitiesScreen;
    public static PowerUpScreenBase fruitPacksScreen;
    /**
     * Never shown through setScreen in this class; it only holds the list's drag state
     * (activeTouchId, lastTouchX, dragDistance) and provides the drag and snap helpers for the
     * categories.
     */
    public static PowerUpScreenBase defaultScreen;
    /**
     * Ids worked out once, when the class loads, from the animation names through
     * RandomUtil.stringToId.
     */
    public static final int comingAnim = RandomUtil.stringToId("coming");
    public static final int defaultAnim = RandomUtil.stringToId("default");
    public static final int default2Anim = RandomUtil.stringToId("default2");

    public static final int goingAnim = RandomUtil.stringToId("going");
    public static final String[] animationNames = {"coming","default","going",null};
    Bone parachutesBone;
    Bone utilitiesBone;
    Bone fruitPacksBone;
    SpineAnimation firstPalette;
    SpineAnimation secondPalette;
    SpineAnimation thirdPalette;
    SpineAnimation fourthPalette;
    SpineAnimation fifthPalette;
    SpineAnimation sixthPalette;

    /**
     * Holds five widgets on a first run and six otherwise; the same array is laid out, updated,
     * painted, tapped, dragged and snapped.
     */
    ScrollItem[] categories;
    /**
     * Changed only through setOverlay; while set, it is updated each frame and gets pointer events
     * before currentScreen.
     */
    BasePopup activePopup;

    /**
     * In special mode, only the first true flag in update's fixed order (classic, yellow, warrior,
     * mummy, santa, facebook, pirate, zombie) drives its skin, and any true flag blocks pointer
     * presses and releases.
     */
    public boolean  classicSelected;
    public boolean  yellowSelected;
    public boolean  warriorSelected;
    public boolean  mummySelected;
    public boolean  santaSelected;
    public boolean  pirateSelected;
    public boolean  zombieSelected;
    public boolean  facebookSelected;

    private Bitmap backBitmap;
    private Bitmap charactersImage;
    private Bitmap powerUpsImage;
    private Bitmap utilitiesImage;
    private Bitmap petsImage;
    private Bitmap fruitPacksImage;
    private Bitmap parachutesImage;
    /**
     * One counter shared by all eight skins; it grows by 8 or 7 per frame in special mode and is
     * not reset when that mode ends.
     */
    int scrollAmount = 0;
    Bitmap bananaImage;
    Bitmap fruitPlusImage;
    Bitmap fruitPlusBarImage;

    Bone charactersBone;
    Bone powerUpsBone;
    Bone petsBone;

    /**
     * The two try blocks are independent: an IOException in the first leaves the arrows or images
     * unset but still runs the second, while any exception in the second stops the remaining
     * steps, leaving instance null.
     */
    public ViewStore() {
        super(ViewStore.class.getSimpleName());


        Logger.log("View store const");
        screenId = 508;
        try {
            // The font is static and is replaced on every construction.
            font = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            bananaImage = new Bitmap("Images/GUI/pause/banana");
            fruitPlusImage = new Bitmap("Images/GUI/products/fruitplus");
            fruitPlusBarImage = new Bitmap("Images/GUI/products/fruitplus_bar");


            // The arrows survive from an earlier instance unless deallocate has nulled them.
            if (leftArrow == null) {
                leftArrow = Button2.create(0, 48, 432,new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/left.png"), new Bitmap("Images/GUI/storeScreen/buttons/leftPressed.png")});
            }
            if (rightArrow == null) {
                rightArrow = Button2.create(0, 744, 432, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/right.png"), new Bitmap("Images/GUI/storeScreen/buttons/rightPressed.png")});
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        try {

            // Music is started only when nothing is playing yet.
            if (MusicManager.current == null) {
                MusicManager.load(3);
            }

            // The background is chosen once, from the special-mode flag as it stands at
            // construction time.
            if (!GameController.inSpecialMode) {
                background = new Bitmap("Images/GUI/storeScreen/background.png");
            } else {
                background = new Bitmap("Images/GUI/Menu/menubg.png");
            }
            // Must come before createSpineViews and the shop animation, which read the static
            // atlases and skeleton data it fills.
            loadSkeletons();
            createScreens();

            // findBones and createCategories later read bones and positions from this animation.
            viewSpine = new SpineAnimation(this, shopAtlas, shopSkeletonData);

            viewSpine.skeleton.a(400.0f, 240.0f);
            loadCategoryImages();
            // Depends on loadCategoryImages having loaded backBitmap just before.
            backButton = Button2.create(7, backBitmap.getWidth() / 2, backBitmap.getHeight() / 2, backBitmap, backBitmap.getWidth() * 2.0f, backBitmap.getHeight() * 2.0f);

            fruitButton = Button2.create(8, 760.0f, 33.0f, fruitPlusImage);


            // findBones has to run before createCategories, which places each widget from a bone
            // it looks up.
            createSpineViews();
            findBones();
            createCategories();
            PowerUpScreenBase.loadPopUpAssets();
            // Only skins that are still null are created, so on later constructions this reuses
            // the existing animations.
            createSkinViews();
            ResourceLoader.startLoading("start");
            stoneSound = new SoundEffect(100, "audio/pickUps/stoneTaken.ogg", 1);



            // Reached only when all the loading above succeeded.
            instance = this;
            // -999 means no pointer is currently scrolling the category list
            defaultScreen.activeTouchId = -999;


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Must run before the back button and category widgets are created, since both use these
     * bitmaps.
     */
    private void loadCategoryImages() {
        Logger.log("--------inside ViewStore initBitmap-------------");
        backBitmap = new Bitmap("Images/GUI/HUD/back.png");

        charactersImage = new Bitmap("Images/GUI/products/category/Characters.png");
        powerUpsImage = new Bitmap("Images/GUI/products/category/powerUps.png");
        utilitiesImage = new Bitmap("Images/GUI/products/category/Utilities.png");
        petsImage = new Bitmap("Images/GUI/products/category/pet.png");
        fruitPacksImage = new Bitmap("Images/GUI/products/category/FruitsPacks.png");
        parachutesImage = new Bitmap("Images/GUI/products/category/Parachutes.png");


    }

    /**
     * Each skin is created only when its field is null, so they are kept across screen rebuilds
     * until deallocate or releaseStatics clears them.
     */
    private void createSkinViews() {
        if(classicSkin == null)     classicSkin = createSkin(Player.SkinType.CLASSIC);
        if(yellowSkin == null)        yellowSkin = createSkin(Player.SkinType.YELLOW);
        if(warriorSkin == null)        warriorSkin = createSkin(Player.SkinType.WARRIOR);
        if(mummySkin == null)        mummySkin = createSkin(Player.SkinType.MUMMY);
        if(santaSkin == null)        santaSkin = createSkin(Player.SkinType.SANTA);
        if(facebookSkin == null)        facebookSkin = createSkin(Player.SkinType.FACEBOOK);
        if(pirateSkin == null)        pirateSkin = createSkin(Player.SkinType.PIRATE);
        if(zombieSkin == null)        zombieSkin = createSkin(Player.SkinType.ZOMBIE);

    }

    /**
     * Builds one skin from its base path: for a path P it loads the atlas P.atlas and the binary
     * skeleton P.skel at scale 0.085. The local names say classic, but this is used for every skin
     * type.
     */
    private SpineAnimation createSkin(Player.SkinType skin) {
        String skinName = Assets.getSkinPath(skin);

        TextureAtlas classicAtlas = Assets.loadAtlas(skinName + ".atlas");
        SkeletonBinary binary = new SkeletonBinary(classicAtlas);
        binary.setScale(0.085f);
        SkeletonData classicSkeletonData = binary.a(Gdx.e.b(skinName + ".skel"));

        return new SpineAnimation(this, classicAtlas, classicSkeletonData);
    }

    /**
     * Sub-screens get ids 1 to 6 and defaultScreen gets -1; on a first run the fruit pack screen
     * is not built and fruitPacksScreen stays null.
     */
    private void createScreens() {
        Logger.log("------------start   inside ViewStore LoadScreen---------");
        charactersScreen = new SkinSelectScreen(1, this);
        powerUpsScreen = new PowerUpScreen(2, this);
        petsScreen = new PetScreen(3, this);
        parachutesScreen = new ParachuteScreen(4, this);
        utilitiesScreen = new StorePage(5, this);
        if (!GameController.firstRun) {
            fruitPacksScreen = new FruitPackScreen(6, this);
        }
        defaultScreen = new SkinSelectScreen(-1, this);
        Logger.log("------------end  inside ViewStore LoadScreen---------");

    }


    /**
     * Each widget's position comes from a named bone of the shop skeleton combined with values
     * from that skeleton, so findBones must run first; the ids -1 to -6 match the cases in
     * onKeyDown.
     */
    private void createCategories() {
        StoreItemWidget charactersButton = StoreItemWidget.create(-1, charactersBone.e() + viewSpine.skeleton.m(), -charactersBone.f() + viewSpine.skeleton.n(), null, charactersImage, null, "Characters");
        StoreItemWidget powerUpsButton = StoreItemWidget.create(-2, powerUpsBone.e() + viewSpine.skeleton.m(), -powerUpsBone.f() + viewSpine.skeleton.n(), null, powerUpsImage, null, "Power Ups");
        StoreItemWidget petsButton = StoreItemWidget.create(-3, petsBone.e() + viewSpine.skeleton.m(), -petsBone.f() + viewSpine.skeleton.n(), null, petsImage, null, "Pets");
        StoreItemWidget parachutesButton = StoreItemWidget.create(-4, parachutesBone.e() + viewSpine.skeleton.m(), -parachutesBone.f() + viewSpine.skeleton.n(), null, parachutesImage, null, "Parachutes");
        StoreItemWidget utilitiesButton = StoreItemWidget.create(-5, utilitiesBone.e() + viewSpine.skeleton.m(), -utilitiesBone.f() + viewSpine.skeleton.n(), null, utilitiesImage, null, "Utilities");
        StoreItemWidget fruitPacksButton = StoreItemWidget.create(-6, fruitPacksBone.e() + viewSpine.skeleton.m(), -fruitPacksBone.f() + viewSpine.skeleton.n(), null, fruitPacksImage, null, "Fruit Packs");
        charactersButton.setListener(this);
        powerUpsButton.setListener(this);
        petsButton.setListener(this);
        parachutesButton.setListener(this);
        utilitiesButton.setListener(this);
        fruitPacksButton.setListener(this);

        charactersButton.imageOffset.y = 50;
        powerUpsButton.imageOffset.y = 40;
        petsButton.imageOffset.y = 40;
        parachutesButton.imageOffset.y = 30;
        utilitiesButton.imageOffset.y = 40;
        fruitPacksButton.imageOffset.y = 40;

        // The delays are symmetric from the ends inward: 10 for the outer pair, 100 for the next
        // pair and 200 for the middle pair.
        charactersButton.appearDelay = 10.0f;
        powerUpsButton.appearDelay = 100.0f;
        petsButton.appearDelay = 200.0f;
        parachutesButton.appearDelay = 200.0f;
        utilitiesButton.appearDelay = 100.0f;
        fruitPacksButton.appearDelay = 10.0f;

        charactersButton.categoryKey = "character";
        powerUpsButton.categoryKey = "power";
        petsButton.categoryKey = "pets";
        parachutesButton.categoryKey = "parachutes";
        utilitiesButton.categoryKey = "utilities";
        fruitPacksButton.categoryKey = "fruitPacks";

        // A first run leaves out the fruit pack widget, matching the fruit pack screen that
        // createScreens did not build.
        if (GameController.firstRun) {
            categories = new ScrollItem[]{charactersButton, powerUpsButton, petsButton, parachutesButton, utilitiesButton};

        } else {
            categories = new ScrollItem[]{charactersButton, powerUpsButton, petsButton, parachutesButton, utilitiesButton, fruitPacksButton};

        }

        // Lays out whichever array was chosen, so the positions reflect five or six entries.
        PowerUpScreenBase.layoutItems(categories);

    }

    /**
     * Looks up bones by name in the shop skeleton; these names must exist in its JSON for
     * createCategories to place the widgets.
     */
    private void findBones() {
        charactersBone = viewSpine.skeleton.a("characters");
        powerUpsBone = viewSpine.skeleton.a("powerUps");
        petsBone = viewSpine.skeleton.a("pets");
        parachutesBone = viewSpine.skeleton.a("parachutes");
        utilitiesBone = viewSpine.skeleton.a("utilities");
        fruitPacksBone = viewSpine.skeleton.a("fruitPacks");
    }

    /**
     * The shop animation, updated and drawn only while no sub-screen is open.
     */
    SpineAnimation viewSpine;

    /**
     * All six palette animations share one atlas and one skeleton data, so loadPaletteSkeleton
     * must have run first.
     */
    private void createSpineViews() {
        firstPalette = new SpineAnimation(this, paletteAtlas, paletteSkeletonData);
        secondPalette = new SpineAnimation(this, paletteAtlas, paletteSkeletonData);
        thirdPalette = new SpineAnimation(this, paletteAtlas, paletteSkeletonData);
        sixthPalette = new SpineAnimation(this, paletteAtlas, paletteSkeletonData);
        fourthPalette = new SpineAnimation(this, paletteAtlas, paletteSkeletonData);
        fifthPalette = new SpineAnimation(this, paletteAtlas, paletteSkeletonData);


    }


    /**
     * Each loader checks its atlas for null, so repeat constructions reuse what earlier ones
     * loaded.
     */
    private static void loadSkeletons() {
        loadPaletteSkeleton();
        loadShopSkeleton();
    }

    /**
     * Loads the palette skeleton from JSON at scale 1, only when paletteAtlas is still null.
     */
    public static void loadPaletteSkeleton() {
        if (paletteAtlas == null) {
            paletteAtlas = Assets.loadAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(paletteAtlas);
            json.setScale(1.0f);
            paletteSkeletonData = json.a(Gdx.e.b("Images/GUI/storeScreen/palette/skeleton" + ".json"));
        }
    }

    public static void loadShopSkeleton() {
        if (shopAtlas == null) {
            shopAtlas = Assets.loadAtlas("Images/GUI/storeScreen/shop/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(shopAtlas);
            json.setScale(1.0f);
            shopSkeletonData = json.a(Gdx.e.b("Images/GUI/storeScreen/shop/skeleton" + ".json"));
        }
    }


    /**
     * Each frame handles a pending exit first, then the popup, then either the open sub-screen or
     * the category list, and finally snaps the list when no pointer is dragging it.
     */
    @Override
    public void update() {

        if (exitPending) {
            exitPending = false;
            GameController.switchScreen(501);
            return;
        }

        // The popup is updated alongside the screen underneath it, not instead of it.
        if (activePopup != null) {

            activePopup.update();
        }
        if (currentScreen != null) {

            currentScreen.update();

            // The menu dialog is dropped once it reports finished, but this check only runs while
            // a sub-screen is open.
            if (ViewMenu.dialogHandler != null && ViewMenu.dialogHandler.isFinished()) {
                ViewMenu.dialogHandler = null;
            }

            // Only the first selected flag in this chain advances its skin. Classic through mummy
            // step by 8 and the rest by 7: with yellowSelected and scrollAmount 0, the first frame
            // passes 0 and leaves 8, the next passes 8 and leaves 16.
            if(GameController.inSpecialMode && currentScreen == charactersScreen) {
                if(classicSelected) {
                    classicSkin.skeleton.h().a(scrollAmount);
                    scrollAmount +=8;
                } else if(yellowSelected) {
                    yellowSkin.skeleton.h().a(scrollAmount);
                    scrollAmount +=8;
                }
                else if(warriorSelected) {
                    warriorSkin.skeleton.h().a(scrollAmount);
                    scrollAmount +=8;
                }
                else if(mummySelected) {
                    mummySkin.skeleton.h().a(scrollAmount);
                    scrollAmount +=8;
                }
                else if(santaSelected) {
                    santaSkin.skeleton.h().a(scrollAmount);
                    scrollAmount +=7;
                }
                else if(facebookSelected) {
                    facebookSkin.skeleton.h().a(scrollAmount);
                    scrollAmount +=7;
                }
                else if(pirateSelected) {
                    pirateSkin.skeleton.h().a(scrollAmount);
                    scrollAmount +=7;
                }
                else if(zombieSelected) {
                    zombieSkin.skeleton.h().a(scrollAmount);
                    scrollAmount +=7;
                }
                // Every skin is tested, not just the selected one, against its own limit (800, 700
                // for warrior, 650 for mummy, 550 for santa); the first hit ends special mode,
                // clears all flags and switches to screen 509.
                if (classicSkin.skeleton.h().e() >= 800 || yellowSkin.skeleton.h().e() >= 800||warriorSkin.skeleton.h().e() >= 700|| mummySkin.skeleton.h().e() >= 650|| santaSkin.skeleton.h().e() >= 550 || facebookSkin.skeleton.h().e() >= 800|| pirateSkin.skeleton.h().e() >= 800 || zombieSkin.skeleton.h().e() >= 800 ) {
                    GameController.inSpecialMode = false;
                    classicSelected = false;
                    mummySelected = false;
                    warriorSelected = false;
                    yellowSelected = false;
                    santaSelected = false;
                    facebookSelected = false;

                    pirateSelected = false;
                    zombieSelected = false;

                    GameController.switchScreen(509);
                    return;
                }
            }
        } else {
            // List mode: the shop animation and each category widget advance every frame.
            viewSpine.update();

            for (ScrollItem category : categories) {
                category.update();
            }
            // A held arrow moves scrollOffset by 10 per frame and replays it as a drag using the
            // pointer id already stored. Starting from 0, holding left for three frames drags at x
            // 10, 20 and 30.
            if (GameApplication.instance.platform.hasKeyboard()) {
                if (leftHeld) {
                    scrollOffset += 10;
                    onPointerDragged(defaultScreen.activeTouchId, scrollOffset, 0);
                } else if (rightHeld) {
                    scrollOffset -= 10;
                    onPointerDragged(defaultScreen.activeTouchId, scrollOffset, 0);
                }
            }

        }
        // Runs in both modes, whenever no pointer holds the list, easing the categories with a
        // factor of 0.1.
        if (defaultScreen.activeTouchId == -999) {
            defaultScreen.snapItems(categories, 0.1f);
        }
    }

    /**
     * Clears the shared statics so a new ViewStore reloads them; the arrows, held flags and
     * scrollOffset are left as they are.
     */
    public static void releaseStatics() {
        background = null;
        shopAtlas = null;
        shopSkeletonData = null;
        paletteAtlas = null;
        paletteSkeletonData = null;
        currentScreen = null;
        charactersScreen = null;
        powerUpsScreen =null;
        petsScreen =null;
        parachutesScreen =null;
        utilitiesScreen =null;
        fruitPacksScreen = null;
        defaultScreen=null;

        backButton=null;
        fruitButton=null;
        instance=null;
        classicSkin=null;
        yellowSkin=null;
        warriorSkin=null;
        mummySkin=null;
        santaSkin=null;
        pirateSkin=null;
        zombieSkin=null;
        facebookSkin=null;
        font=null;
        stoneSound=null;
        exitPending =false;
    }

    /**
     * Drawing happens in the single-argument overload; this one does nothing.
     */
    @Override
    public void render(PolygonSpriteBatch g, float factor) {

    }

    /**
     * Draws from back to front: background, back button, sub-screen or list, popup, fruit HUD,
     * arrows, and the menu dialog last, so it ends up on top.
     */
    @Override
    public void render(PolygonSpriteBatch g) {
        Bitmap.drawAt(g, background, 0.0f, 0.0f);

        backButton.paint(g);
        if (currentScreen != null) {
            currentScreen.render(g);
            // In special mode all eight skins are drawn over the sub-screen, whichever is
            // selected, with classic drawn last.
            if(GameController.inSpecialMode){

                SpineAnimation.draw(g, mummySkin.skeleton);
                SpineAnimation.draw(g, warriorSkin.skeleton);
                SpineAnimation.draw(g, yellowSkin.skeleton);
                SpineAnimation.draw(g, facebookSkin.skeleton);
                SpineAnimation.draw(g, pirateSkin.skeleton);
                SpineAnimation.draw(g, zombieSkin.skeleton);
                SpineAnimation.draw(g, santaSkin.skeleton);
                SpineAnimation.draw(g, classicSkin.skeleton);

            }
        } else {
            SpineAnimation.draw(g, viewSpine.skeleton);

            for (ScrollItem category : categories) {
                category.paint(g);
            }
        }
        if (activePopup != null) {
            activePopup.draw(g);
        }
        // The fruit bar and button are hidden on the fruit pack screen; on the list they are
        // always drawn, and on the other sub-screens only after the first run. The bar is centred
        // at (612, 33.6): a bar 200 wide is drawn from x 512.
        if (!GameController.inSpecialMode) {
            if (currentScreen != fruitPacksScreen) {

                if (currentScreen == null) {
                    Bitmap.drawAt(g, fruitPlusBarImage, ((int) (612.0f - fruitPlusBarImage.getWidth() / 2)), (int) (33.6f - fruitPlusBarImage.getHeight() / 2));
                    fruitButton.paint(g);
                } else if (currentScreen != fruitPacksScreen) {
                    if (!GameController.firstRun) {
                        Bitmap.drawAt(g, fruitPlusBarImage, ((int) (612.0f - fruitPlusBarImage.getWidth() / 2)), (int) (33.6f - fruitPlusBarImage.getHeight() / 2));
                        fruitButton.paint(g);
                    }
                }

            }
            // The fruit counter is drawn whenever special mode is off, including on the fruit pack
            // screen.
            PlayerStats.drawFruitHudAt(g, font, bananaImage, 0.8f, 1.3f);

        }
        if (GameApplication.instance.platform.hasKeyboard()) {
            leftArrow.paint(g);
            rightArrow.paint(g);
        }
        if (ViewMenu.dialogHandler != null) {
            ViewMenu.dialogHandler.draw(g, Vector3.ZERO);
        }
    }

    @Override
    public void render3D(ModelBatch g) {

    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    /**
     * The arrows are checked before the early return below, so their held state is set even while
     * the dialog or a special-mode selection blocks the rest.
     */
    @Override
    public void onPointerPressed(int id, int x, int y) {
        if (GameApplication.instance.platform.hasKeyboard()) {
            if (leftArrow.handleTap(x, y)) {
                leftHeld = true;
                leftArrow.state = 1;
            } else if (rightArrow.handleTap(x, y)) {
                rightHeld = true;
                rightArrow.state = 1;
            }
        }

        if(ViewMenu.dialogHandler != null || (GameController.inSpecialMode && (classicSelected || mummySelected || warriorSelected ||yellowSelected ||santaSelected ||facebookSelected || pirateSelected || zombieSelected))){
            return;
        }else  if (activePopup != null) {
            activePopup.onTouchDown(id, x, y);
        } else if (currentScreen != null) {
            currentScreen.onTouchDown(id, x, y);
        } else {
            // Only the first pointer claims the list; other pointers are ignored until it is
            // released. lastTouchX is left alone on keyboard platforms, where update drives the
            // drag x from scrollOffset.
            if (defaultScreen.activeTouchId == -999) {
                defaultScreen.activeTouchId = id;
                if (!GameApplication.instance.platform.hasKeyboard())
                    defaultScreen.lastTouchX = x;
                defaultScreen.dragDistance = 0;
            }
        }

    }

    /**
     * The old screen is hidden before the new one is shown, and currentScreen changes only
     * afterwards, so both callbacks still see the old value. Passing null returns to the list and
     * needs instance to be set.
     */
    public static void setScreen(PowerUpScreenBase screen) {
        if (currentScreen != null) {
            currentScreen.onHide();
        }
        if (screen != null) {
            screen.onShow();
        } else {

            instance.resetCategories();
        }
        currentScreen = screen;

    }

    /**
     * Puts each widget back to state 0 and updates it at once, so it looks right without waiting
     * for the next frame.
     */
    public void resetCategories() {
        for (ScrollItem category : categories) {
            category.setState(0);
            category.update();
        }

    }

    /**
     * A release first clears both arrows regardless of pointer, then lets the dialog take it, then
     * ignores it during a special-mode selection.
     */
    @Override
    public void onPointerReleased(int id, int x, int y) {
        if (GameApplication.instance.platform.hasKeyboard()) {
            if (leftHeld || rightHeld) {
                leftHeld = false;
                leftArrow.state = 0;
                rightHeld = false;
                rightArrow.state = 0;
            }
        }
        if (ViewMenu.dialogHandler != null) {
            ViewMenu.dialogHandler.onRelease(x, y);
            return;
        }
        if (GameController.inSpecialMode && (classicSelected || mummySelected || warriorSelected || yellowSelected || santaSelected ||facebookSelected || pirateSelected || zombieSelected)) {
            return;
        }

        // Releasing the pointer that owned the list ends the drag; if it moved more than 10 it
        // counts as a scroll, not a tap. With dragDistance 25 nothing else happens, and with 4 the
        // tap goes on to the handlers below. This runs even while a popup or sub-screen is open.
        if (defaultScreen.activeTouchId == id) {
            defaultScreen.activeTouchId = -999;
            if (defaultScreen.dragDistance > 10)
                return;
        }
        if (activePopup != null) {
            activePopup.onTouchUp(id, x, y);
        } else if (currentScreen != null) {
            currentScreen.onTouchUp(id, x, y);
        } else {
            // The back button saves the fruit count before leaving for screen 501.
            if (backButton.handleTap(x, y)) {
                PlayerInventory.saveFruitCount();
                GameController.playClickSound();
                GameController.switchScreen(501);
            }
            else {
                // There is no else here, so the categories are also tested after a fruit button
                // hit.
                if(fruitButton.handleTap(x,y)) {
                    GameController.playClickSound();
                    setScreen(fruitPacksScreen);
                }
                // Each widget gets the tap coordinates and decides for itself whether it was hit.
                for(ScrollItem item : categories) {
                    item.handleTap(x,y);
                }
            }
        }
    }

    /**
     * Both branches route the same way: popup, then sub-screen, then the list, which moves only
     * for the pointer that claimed it. The first branch is the path the keyboard scrolling in
     * update takes.
     */
    @Override
    public void onPointerDragged(int id, int x, int y) {
        if (GameApplication.instance.platform.hasKeyboard() && (leftHeld || rightHeld)) {
            if (activePopup != null) {
                activePopup.onTouchDrag(id, x, y);
            } else if (currentScreen != null) {
                currentScreen.onTouchDrag(id, x, y);
            } else {
                if (defaultScreen.activeTouchId == id)
                    defaultScreen.dragItems(x, y, categories);
            }
        }
        else {
            if (activePopup != null) {
                activePopup.onTouchDrag(id, x, y);
            } else if (currentScreen != null) {
                currentScreen.onTouchDrag(id, x, y);
            } else {
                if (defaultScreen.activeTouchId == id)
                    defaultScreen.dragItems(x, y, categories);
            }
        }
    }

    @Override
    public void onSwipe(int x, int y) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * A sub-screen handles the back key itself, given the back button; on the list it saves fruit
     * and leaves for screen 501, just as tapping back does.
     */
    @Override
    public void onBackKey() {
        if (currentScreen != null) {
            currentScreen.onBackPressed(backButton);
        } else {
            PlayerInventory.saveFruitCount();
            GameController.switchScreen(501);
        }
    }

    /**
     * Releases this screen's assets, clears the cached atlases and skeletons of this class and its
     * popup and widget classes, and disposes every screen that exists. Unlike releaseStatics it
     * also nulls the arrows, so the next constructor rebuilds them.
     */
    @Override
    public void deallocate() {
        AssetManager.release(this, null, false);
        PowerUpScreenBase.popUpAtlas=null;
        PowerUpScreenBase.popUpSkeletonData=null;

        StoreItemWidget.storeAtlas=null;
        StoreItemWidget.skeletonData=null;
        Assets.cachedAtlas = null;
        Assets.cachedSkeletonData = null;
        background=null;
        shopAtlas=null;
        shopSkeletonData=null;
        paletteAtlas=null;
        paletteSkeletonData=null;
        if(currentScreen!=null) {
            currentScreen.dispose();
        }
        if(charactersScreen!=null) {
            charactersScreen.dispose();
        }
        if(powerUpsScreen!=null) {
            powerUpsScreen.dispose();
        }
        if(petsScreen!=null) {
            petsScreen.dispose();
        }
        if(parachutesScreen!=null) {
            parachutesScreen.dispose();
        }
        if(utilitiesScreen!=null) {
            utilitiesScreen.dispose();
        }
        if(fruitPacksScreen!=null) {
            fruitPacksScreen.dispose();
        }
        if(defaultScreen!=null) {
            defaultScreen.dispose();
        }
        defaultScreen=null;
        fruitPacksScreen=null;
        utilitiesScreen=null;
        parachutesScreen=null;
        petsScreen=null;
        powerUpsScreen=null;
        charactersScreen=null;
        currentScreen=null;

        backButton=null;
        bananaImage=null;
        instance=null;
        mummySkin=null;
        warriorSkin=null;
        yellowSkin=null;
        classicSkin=null;
        santaSkin=null;
        pirateSkin=null;
        zombieSkin=null;
        facebookSkin=null;
        StorePurchasePopup.atlas =null;
        StorePurchasePopup.skeletonData =null;
        StoreItemButton.atlas = null;
        StoreItemButton.skeletonData = null;
        leftArrow = null;
        rightArrow=null;

    }


    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onUserSelection(int button) {

    }

    @Override
    public void onNotice(String uniqueKey) {

    }

    @Override
    public void onUserInput(String uniqueKey) {

    }

    @Override
    public void onSelected(int itemId) {

    }

    @Override
    public void onMessage(int msgId, float value, String msg) {

    }

    /**
     * Maps ids -1 to -6 to their sub-screens and ignores others, always returning true. On a first
     * run, -6 passes a null fruitPacksScreen, which takes setScreen back to the category list.
     */
    @Override
    public boolean onKeyDown(Button2 button) {
        Logger.log("Clicked " + button.toString());
        switch (button.getId()) {
            case -1:
                setScreen(charactersScreen);

                break;
            case -2:
                setScreen(powerUpsScreen);
                break;
            case -3:
                setScreen(petsScreen);
                break;
            case -4:
                setScreen(parachutesScreen);
                break;
            case -5:
                setScreen(utilitiesScreen);
                break;
            case -6:
                setScreen(fruitPacksScreen);
                break;

        }
        return true;
    }

    /**
     * Always false; back handling goes through onBackKey.
     */
    @Override
    public boolean onBackPressed(Button2 button) {
        return false;
    }

    /**
     * Ignored while no instance exists; passing null removes the current popup.
     */
    public static void setOverlay(BasePopup popup) {
        if (instance != null) {
            instance.activePopup = popup;
        }
    }

}
