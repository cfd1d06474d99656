/*
 * Runs the level-select screen: it loads a scrollable map of level nodes and moves a camera target
 * over it by drag, by on-screen arrow buttons or by pinch zoom, kept inside shrunken map bounds.
 * Taps on nodes either open a level or ask to unlock it for fruits. Pointer callbacks only record
 * touch slots, positions and drag deltas. update() applies those deltas to the camera, clamps it,
 * computes the pinch zoom and shows any dialog the pointer handlers flagged. The player's answer
 * comes back through onUserSelection, routed by dialogState (1 unlock offer, 2 result, 4 buy
 * episode).
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Button2;
import com.taltavik.core.Display;
import com.taltavik.core.GameFont;
import com.taltavik.core.GameMap;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.EntityCreatorJungleAdv2;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PathMover;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.camera.CamNode;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.camera.RectCamNode;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.store.ViewStore;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.debug.Logger;

import java.io.IOException;

public class ViewLevelSelectEpisodeOne extends ScreenContext {
    public static GameMap levelMap;
    public static RectCamNode scene;
    static ObjectList<LevelItem> overlays;
    public static ObjectList<LevelNode> levelNodes;
    public static Dictionary<String, TextureAtlas> atlasCache;
    public static Bitmap lockImage;
    public static Bitmap unlockImage;
    /**
     * Indexed by the world digit minus one, so a level in world 3 costs unlockPrices[2] = 2500;
     * scaleUnlockPrices divides these in place and resetStatics restores them.
     */
    public static int[] unlockPrices = new int[]{200, 800, 2500, 5000, 10000};
    private Button2 scrollLeftButton;
    private Button2 scrollRightButton;
    private Button2 scrollUpButton;
    private Button2 scrollDownButton;
    /**
     * Each pan flag is set while its arrow button is held; any pointer release clears all four.
     */
    private boolean panLeft;
    private boolean panRight;
    private boolean panUp;
    private boolean panDown;
    /**
     * Synthetic pointer coordinates that applyPanning moves by 30 per frame and feeds to
     * onPointerDragged.
     */
    private int panX;
    private int panY;
    /**
     * Two pointer slots, -1 meaning empty; while both are filled on a touch platform the screen is
     * pinching.
     */
    private int[] touchIds;
    private Vector3[] touchPoints;
    private Vector3 dragDelta;
    /**
     * -1 means no pinch baseline yet; the first pinch frame stores the finger distance here.
     */
    private float pinchBaseDistance;
    /**
     * Camera rectangle captured when a pinch starts; each zoom frame scales from this snapshot, so
     * the factor is relative to the pinch start rather than compounding frame by frame.
     */
    private Rectangle viewRect;
    private boolean pinching;
    /**
     * Result of the last zoom; restoreCamera hands it back to CameraManager when the pinch ends.
     */
    private Rectangle visibleRect;
    private Rectangle cameraRect;
    private Rectangle mapBounds;
    private boolean buyFullGamePrompt;
    private boolean unlockPrompt;
    private boolean resultPrompt;
    private String dialogMessage = "";
    private String dialogTitle = "";
    private LevelNode selectedLevel;
    /**
     * Selects what onUserSelection does with the answer: 1 unlock offer, 2 result notice, 4
     * buy-episode offer.
     */
    private int dialogState;
    private int unlockCost;
    private Bitmap bananaTexture;
    PathMover camera;
    CamNode worldState;
    public GameFont headingFont;
    private int worldNum;
    private int stageNum;
    private int levelNum;
    /**
     * -999 means no pointer currently owns the drag.
     */
    private int dragPointer;
    private int lastX;
    private int lastY;
    /**
     * Total absolute screen movement of the drag pointer in pixels; a release compares it against
     * 10 to tell a tap from a drag, and a pinch forces it to 500.
     */
    private int dragDistX;
    private int dragDistY;
    /**
     * World-space camera offset for the next update, which applies it once and zeroes it.
     */
    private float deltaX;
    private float deltaY;
    private Button2 homeButton;
    private Button2 backButton;
    public int activePointer;
    /**
     * Index of the first locked node, -1 if none; only this node gets its price drawn, and a
     * successful unlock advances it by one.
     */
    int firstLockedIndex = -1;

    /**
     * Clears the bitmap caches and then loads everything at once, so constructing the screen
     * performs the whole load.
     */
    public ViewLevelSelectEpisodeOne() {
        super("ViewLevelSelectEpisodeOne");
        Bitmap.resetCaches();

        loadAssets();
    }

    /**
     * Drops the map and images and gives fresh empty lists and the unscaled price table.
     */
    public static void resetStatics() {
        levelMap = null;
        scene = null;
        levelNodes = new ObjectList<>();
        atlasCache = new Dictionary<>();
        lockImage = null;
        unlockImage = null;
        unlockPrices = new int[]{200, 800, 2500, 5000, 10000};
    }

    /**
     * Builds all screen state; any exception is printed and the remaining steps are skipped,
     * leaving later fields null.
     */
    public void loadAssets() {
        try {
            // On first launch the first level is marked "DONE" and recorded as latest unlocked,
            // the same markers a purchased unlock writes.
            if (Preferences.getString("W1L1P1", null) == null) {
                Preferences.putString("W1L1P1", "DONE");
                Preferences.putString("LatestUnlocked", "W1L1P1");
            }
            // Starts music track 3 only when nothing is already playing.
            if (MusicManager.current == null) {
                MusicManager.play(3);
            }
            lockImage = new Bitmap("Images/GUI/levelSelect/lock.png");
            unlockImage = new Bitmap("Images/GUI/levelSelect/unlock.png");
            EpisodeSelectView.cachedFont = new Bitmap("Images/GUI/levelSelect/tick.png");
            // The lists are recreated before the map is constructed below, so anything added
            // through addLevelNode or addOverlay during that construction lands in these fresh
            // lists.
            atlasCache = new Dictionary<>();
            overlays = new ObjectList<>();
            levelNodes = new ObjectList<>();
            bananaTexture = new Bitmap("Images/GUI/pause/banana");
            // Arrow buttons are only built when missing, so a second loadAssets on the same
            // instance reuses them.
            if (this.scrollLeftButton == null) {
                this.scrollLeftButton = Button2.create(0, 48, 240, new Bitmap[]{
                        new Bitmap("Images/GUI/storeScreen/buttons/" + "left.png"), new Bitmap("Images/GUI/storeScreen/buttons/" + "leftPressed.png")});
            }
            if (this.scrollRightButton == null) {
                this.scrollRightButton = Button2.create(0, 744, 240, new Bitmap[]{
                        new Bitmap("Images/GUI/storeScreen/buttons/" + "right.png"), new Bitmap("Images/GUI/storeScreen/buttons/" + "rightPressed.png")});
            }
            if (this.scrollUpButton == null) {
                this.scrollUpButton = Button2.create(0, 400, 57, new Bitmap[]{
                        new Bitmap("Images/GUI/storeScreen/buttons/" + "up.png"), new Bitmap("Images/GUI/storeScreen/buttons/" + "upPressed.png")});
            }
            if (this.scrollDownButton == null) {
                this.scrollDownButton = Button2.create(0, 400, 446, new Bitmap[]{
                        new Bitmap("Images/GUI/storeScreen/buttons/" + "down.png"), new Bitmap("Images/GUI/storeScreen/buttons/" + "downPressed.png")});
            }
            // Node list is reset and the loading flag set before the map is built; the flag is set
            // again after CameraManager.init.
            CameraManager.resetNodeList();
            CameraManager.isLoadingLevel = true;
            levelMap = new GameMap("maps/levelSelect/levelSelect.map", null, ".tex", "gameData", new EntityCreatorJungleAdv2());

            CameraManager.init(levelMap);
            CameraManager.isLoadingLevel = true;

            // The camera follows this mover, which starts at the map's center; drags and clamps
            // change its position directly.
            camera = new PathMover(CameraManager.getCenterX(), CameraManager.getCenterY());
            CameraManager.setTarget(camera);
            dragPointer = -999;
            worldState = CameraManager.getCurrentNode();

            Bitmap b = new Bitmap("Images/GUI/levelSelect/homeButton.png");
            // Both buttons are given twice the bitmap's width and height.
            homeButton = Button2.create(0, 760.0f, 32.0f, b, b.getWidth() * 2.0f, b.getHeight() * 2.0f);
            b = new Bitmap("Images/GUI/HUD/back.png");
            backButton = Button2.create(1, b.getWidth() / 2, b.getHeight() / 2, b, b.getWidth() * 2.0f, b.getHeight() * 2.0f);


            touchPoints = new Vector3[]{new Vector3(), new Vector3()};
            dragDelta = new Vector3();
            touchIds = new int[]{-1, -1};
            // Starts as an 800 by 480 rectangle; viewRect starts as a copy of it.
            visibleRect = new Rectangle(0.0f, 0.0f, 800.0f, 480.0f);
            viewRect = visibleRect.copy();
            pinching = false;

            // CONSTRUCT MAP BOUNDS
            mapBounds = new Rectangle(
                levelMap.spatialGrid.originX, 
                levelMap.spatialGrid.originY, 
                levelMap.spatialGrid.cellWidth * levelMap.spatialGrid.columns, 
                levelMap.spatialGrid.cellHeight * levelMap.spatialGrid.rows
            );
            // Scales the grid-derived bounds by 0.8 on both axes; every clamp uses the edges of
            // this scaled rectangle.
            mapBounds.setScale2(0.8f, 0.8f);

            cameraRect = new Rectangle();
            headingFont = new GameFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew");

            // Stays -1 when the list is empty or every node is unlocked.
            for (int i = 0; i < levelNodes.size(); i++) {
                if (!levelNodes.get(i).unlocked) {
                    firstLockedIndex = i;
                    break;
                }
            }
            // Store font and stone sound have their own catch so an IOException here is printed
            // separately; the sound is played after a successful unlock.
            try {
                ViewStore.font = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
                ViewStore.stoneSound = new SoundEffect(100, "audio/pickUps/stoneTaken.ogg", 1);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Integer division in place, so each call divides again; with a divisor of 2, 200 becomes 100
     * and a second call makes it 50.
     */
    public static void scaleUnlockPrices() {
        for (int i = 0; i < unlockPrices.length; i++) {
            unlockPrices[i] /= AnimIds.mS;
        }
    }

    @Override
    public void update() {

        // On keyboard platforms held arrow buttons produce drag deltas before they are applied
        // below.
        if (GameApplication.instance.platform.hasKeyboard()) {
            applyPanning();
        }

        camera.position.x += deltaX;
        camera.position.y += deltaY;

        // Clamp camera bounds
        camera.position.x = camera.position.x - cameraRect.getScaledWidth()/2 < mapBounds.getLeft()  ? mapBounds.getLeft() + cameraRect.getScaledWidth()/2   : camera.position.x;
        // Each test keeps half the camera size inside the bounds; with a right edge of 2000, a
        // scaled width of 800 and x = 1700, 1700 + 400 > 2000, so x becomes 1600.
        camera.position.x = camera.position.x + cameraRect.getScaledWidth()/2 > mapBounds.getRight()  ? mapBounds.getRight() - cameraRect.getScaledWidth()/2   : camera.position.x;
        camera.position.y = camera.position.y - cameraRect.getScaledHeight()/2 < mapBounds.getBottom()  ? mapBounds.getBottom() + cameraRect.getScaledHeight()/2   : camera.position.y;
        camera.position.y = camera.position.y + cameraRect.getScaledHeight()/2 > mapBounds.getTop()     ? mapBounds.getTop() - cameraRect.getScaledHeight()/2      : camera.position.y;

        // Deltas are consumed once per frame; a drag event that arrives later adds the next move.
        deltaX = 0;
        deltaY = 0;

        // Pinch is only possible on touch platforms and only while both slots hold a pointer.
        if (GameApplication.instance.platform.hasKeyboard()) {
            pinching = false;
        } else {
            pinching = touchIds[0] != -1 && touchIds[1] != -1;
        }

        if (pinching) {
            float dx = touchPoints[0].x - touchPoints[1].x;
            float dy = touchPoints[0].y - touchPoints[1].y;

            float dist = (float) Math.sqrt(dx * dx + dy * dy);

            // First pinch frame: the baseline distance is stored and the current camera rect is
            // copied into viewRect for zooming.
            if (pinchBaseDistance == -1) {
                pinchBaseDistance = dist;

                CameraManager.applyRect(viewRect);
            } else {
                // Baseline over current distance: fingers from 200 apart to 100 apart give 2,
                // doubling the rect and zooming out; spreading them gives less than 1.
                float diff = pinchBaseDistance / dist;

                // Zoom centers on the midpoint of the two fingers, converted to world coordinates.
                dragDelta.x = GeometryUtils.average(touchPoints[0].x, touchPoints[1].x);
                dragDelta.y = GeometryUtils.average(touchPoints[0].y, touchPoints[1].y);

                dragDelta.x = GeometryUtils.screenToWorldX(dragDelta.x);
                dragDelta.y = GeometryUtils.screenToWorldY(dragDelta.y);

                zoomTo(diff, dragDelta);
            }
        } else {
            // Baseline reset so the next pinch starts fresh; outside a pinch CameraManager follows
            // its target.
            pinchBaseDistance = -1;

            CameraManager.update();
        }

        // cameraRect is refreshed every frame so the clamps in the next update use the current
        // zoomed size.
        CameraManager.applyRect(cameraRect);
        // The buy prompt is only shown once purchaseRestored is true; until then the flag stays
        // set and is shown on a later frame.
        if (GameController.purchaseRestored && buyFullGamePrompt) {
            buyFullGamePrompt = false;
            RandomUtil.showDialog("Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[]{"Yes", "No"});
        }
        // At most one dialog is raised per frame, and the map itself is only updated on frames
        // that raise none.
        if (unlockPrompt) {
            unlockPrompt = false;
            RandomUtil.showDialog("Unlock Level ", "Do you want to unlock this Level for " + unlockCost + " Fruits?", new String[]{"Yes", "No"});

        } else if (resultPrompt) {
            resultPrompt = false;
            RandomUtil.showAlert(dialogTitle, dialogMessage);

        } else {
            levelMap.update();
        }
    }

    /**
     * The combined factor scale * ratio is held between 1.2 and 2.5 of the 800 base width: with
     * viewRect 800 wide, scale 3 becomes 2.5 (width 2000) and scale 1 becomes 1.2 (width 960). The
     * rect corner is scaled about the center with no rotation, width and height are multiplied,
     * and the result is clamped and handed to CameraManager.
     */
    public void zoomTo(float scale, Vector3 center) {
        float ratio = viewRect.getScaledWidth() / 800.0f;

        if (scale * ratio > 2.5f) { // Checking if the user zoomed out beyond a treshold.
            scale = 2.5f / ratio;
        }
        if (scale * ratio < 1.2f) {
            scale = 1.2f / ratio;
        }

        // Scale the view rectangle around the given center
        float x = GeometryUtils.rotateScaledX(center.x, center.y, viewRect.left, viewRect.top, 0, scale, scale);
        float y = GeometryUtils.rotateScaledY(center.x, center.y, viewRect.left, viewRect.top, 0, scale, scale);
        float w = viewRect.getScaledWidth() * scale;
        float h = viewRect.getScaledHeight() * scale;

        visibleRect.setBounds(x, y, w, h);
        clampToBounds(visibleRect);
        CameraManager.setCameraRect(visibleRect);
    }

    /**
     * Shifts the rectangle without resizing it; when it is larger than the bounds the right and
     * top tests run last, so its right and top edges end up aligned with the bounds.
     */
    private void clampToBounds(Rectangle r) {
        if (r.getLeft() < mapBounds.getLeft()) {
            r.setX(mapBounds.getLeft());
        }
        if (r.getRight() > mapBounds.getRight()) {
            r.setX(mapBounds.getRight() - r.getScaledWidth());
        }
        if (r.getBottom() < mapBounds.getBottom()) {
            r.setY(mapBounds.getBottom());
        }
        if (r.getTop() > mapBounds.getTop()) {
            r.setY(mapBounds.getTop() - r.getScaledHeight());
        }
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float alpha) {
        Bitmap.clearColorBuffer();
        levelMap.paint(polygonSpriteBatch);
        CameraManager.drawNodes(polygonSpriteBatch, levelMap.cameraPosition);
        for (int i = 0; i < levelNodes.size(); i++) {
            levelNodes.get(i).draw(polygonSpriteBatch, levelMap.cameraPosition);
            if (i == firstLockedIndex) {
                levelNodes.get(i).drawCost(polygonSpriteBatch, levelMap.cameraPosition);
            }
        }
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        levelMap.paintEntities(polygonSpriteBatch);
        homeButton.draw(polygonSpriteBatch);
        backButton.draw(polygonSpriteBatch);
        PlayerStats.drawFruitHud(polygonSpriteBatch, headingFont, bananaTexture);
        if (GameApplication.instance.platform.hasKeyboard()) {
            this.scrollLeftButton.draw(polygonSpriteBatch);
            this.scrollRightButton.draw(polygonSpriteBatch);
            this.scrollUpButton.draw(polygonSpriteBatch);
            this.scrollDownButton.draw(polygonSpriteBatch);
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onKeyPressed(int keyCode) {
        switch (keyCode) {
        	case 107:
                zoomTo(1f / (Display.viewSetup.scale - 0.1f), new Vector3(CameraManager.getCenterX(), CameraManager.getCenterY()));
                break;

            case 108:
                zoomTo(1f / (Display.viewSetup.scale + 0.1f), new Vector3(CameraManager.getCenterX(), CameraManager.getCenterY()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
    }

    @Override
    public void onPointerPressed(int pointer, int x, int y) {
        if (touchIds[0] == -1) {
            touchIds[0] = pointer;
        } else if (touchIds[1] == -1) {
            touchIds[1] = pointer;
        }

        for (int i = 0; i < touchIds.length; i++) {
            if (touchIds[i] == pointer) {
                touchPoints[i].x = x;
                touchPoints[i].y = y;
            }
        }


        // Arrow buttons and drag ownership are only claimed outside a pinch; only the first arrow
        // hit is taken.
        if (!pinching) {
            if (GameApplication.instance.platform.hasKeyboard()) {
                if (this.scrollLeftButton.hitTest(x, y)) {
                    this.panLeft = true;
                    this.scrollLeftButton.state = 1;
                } else if (this.scrollRightButton.hitTest(x, y)) {
                    this.panRight = true;
                    this.scrollRightButton.state = 1;
                } else if (this.scrollUpButton.hitTest(x, y)) {
                    this.panUp = true;
                    this.scrollUpButton.state = 1;
                } else if (this.scrollDownButton.hitTest(x, y)) {
                    this.panDown = true;
                    this.scrollDownButton.state = 1;
                }
            }
            // A drag is only claimed when no pointer holds it; lastX and lastY are seeded only on
            // touch platforms, and the distance counters restart.
            if (dragPointer == -999) {
                dragPointer = pointer;
                if (!GameApplication.instance.platform.hasKeyboard()) {
                    lastX = x;
                    lastY = y;
                }
                dragDistX = 0;
                dragDistY = 0;
            }
        }
    }

    @Override
    public void onPointerReleased(int pointer, int x, int y) {
        StoreCatalog.getUpgradeLevel(38);

        // Frees the slot of the released pointer, which ends pinching on the next update.
        if (touchIds[0] == pointer) {
            touchIds[0] = -1;
        } else if (touchIds[1] == pointer) {
            touchIds[1] = -1;
        }

        // Any release stops every arrow, not only the one under the pointer.
        if (GameApplication.instance.platform.hasKeyboard() && (this.panLeft || this.panRight || this.panUp || this.panDown)) {
            this.panLeft = false;
            this.scrollLeftButton.state = 0;
            this.panRight = false;
            this.scrollRightButton.state = 0;
            this.panUp = false;
            this.scrollUpButton.state = 0;
            this.panDown = false;
            this.scrollDownButton.state = 0;
        }

        // When either pinch finger lifts, the zoomed rect is made the camera view.
        if (pinching) {
            if (touchIds[0] == -1 || touchIds[1] == -1) {
                restoreCamera();
            }
        }
        // A release of the drag pointer that moved more than 10 pixels on either axis is a drag
        // and is consumed; 12 pixels sideways gives dragDistX 12, so no tap.
        if (pointer == dragPointer) {
            if (dragDistX > 10 || dragDistY > 10) {//TOLERANCE APLIED IN PIXELS
                dragPointer = -999;
                return;
            }
            dragPointer = -999;
        }
        // After a pinch the counters hold 500, so releases are ignored until a new drag claim
        // resets them.
        if (dragDistX > 400) {
            return;
        } else {
            // Home button re-enters the current camera node through worldState.
            if (homeButton.hitTest(x, y)) {
                worldState.enterNode(CameraManager.getCurrentNode());
            } else {
                // Tap is mapped to world space and the first node containing it handles it; the
                // method returns after that node whatever the outcome.
                if (!backButton.hitTest(x, y)) {
                    float worldX = GeometryUtils.screenToWorldX(x);
                    float worldY = GeometryUtils.screenToWorldY(y);

                    for (int i = 0; i < levelNodes.size(); i++) {
                        LevelNode it = levelNodes.get(i);

                        if (it.contains(worldX, worldY)) {
                            // Unlocked nodes open directly, except when purchases are restored,
                            // upgrade 39 reads -1 and the node is w2L2P1, which raises the buy
                            // prompt instead.
                            if (it.unlocked) {
                                Logger.log("Selected levelAnimatedObject : " + it.levelId);
                                GameController.playClickSound();
                                if (GameController.purchaseRestored) {
                                    boolean episodeNotPurchased = (StoreCatalog.getUpgradeLevel(39) == -1) ? true : false;
                                    if (it.levelId.equalsIgnoreCase("w2L2P1") && episodeNotPurchased) {
                                        buyFullGamePrompt = true;
                                        dialogState = 4;//buy episode two id
                                        return;
                                    }
                                    openLevel(it.levelId);
                                } else {
                                    openLevel(it.levelId);
                                }
                            } else {
                                // A locked node is only offered for unlocking when the node before
                                // it in the list is unlocked, so unlocks go in list order.
                                if (levelNodes.get(i - 1).unlocked) {
                                    GameController.playClickSound();
                                    if (GameController.purchaseRestored) {
                                        boolean episodeNotPurchased = (StoreCatalog.getUpgradeLevel(39) == -1) ? true : false;
                                        if ((it.levelId.equalsIgnoreCase("w2L2P1") || it.levelId.equalsIgnoreCase("w2L3P1")) && episodeNotPurchased) {
                                            buyFullGamePrompt = true;
                                            dialogState = 4;//buy episode two id
                                            return;
                                        }
                                        unlockPrompt = true;
                                        dialogState = 1;
                                        selectedLevel = it;
                                        // The world digit is the second character: "W3L2P1" gives
                                        // '3', index 2, cost 2500.
                                        String worldChar = selectedLevel.levelId.charAt(1) + "";
                                        int worldIndex = Integer.parseInt(worldChar);
                                        unlockCost = unlockPrices[worldIndex - 1];
                                    } else {
                                        unlockPrompt = true;
                                        dialogState = 1;
                                        selectedLevel = it;
                                        String worldChar = selectedLevel.levelId.charAt(1) + "";
                                        int worldIndex = Integer.parseInt(worldChar);
                                        unlockCost = unlockPrices[worldIndex - 1];
                                    }
                                }
                            }
                            return;
                        }
                    }
                } else {
                    GameController.playClickSound();
                    GameController.switchScreen(509);
                }
            }
        }
    }

    /**
     * Each part is one digit at a fixed position: "W2L3P1" gives world 2, stage 3, level 1; the
     * level is loaded and lives committed before switching to screen 506.
     */
    public void openLevel(String levelId) {
        worldNum = Integer.parseInt(levelId.charAt(1) + "");
        stageNum = Integer.parseInt(levelId.charAt(3) + "");
        levelNum = Integer.parseInt(levelId.charAt(5) + "");
        LevelManager.loadLevel(worldNum, stageNum, levelNum);
        GameplayView.commitExtraLives();

        GameController.switchScreen(506);
    }

    /**
     * Makes the last zoomed rect the camera view and places the camera target at its center.
     */
    private void restoreCamera() {
        CameraManager.setCameraRect(visibleRect);

        camera.position.x = visibleRect.getCenterX();
        camera.position.y = visibleRect.getCenterY();

        pinching = false;
    }

    @Override
    public void onPointerDragged(int pointer, int x, int y) {
        this.activePointer = pointer;
        if ((GameApplication.instance.platform.hasKeyboard() && (this.panLeft || this.panRight || this.panUp || this.panDown))) {
            // During a pinch only finger positions update, and the 500 distance marks the gesture
            // as a drag so its release is not treated as a tap.
            if (pinching) {
                for (int i = 0; i < touchIds.length; i++) {
                    if (pointer == touchIds[i]) {
                        touchPoints[i].x = x;
                        touchPoints[i].y = y;
                    }
                }
                dragDistX = 500;
                dragDistY = 500;
            } else {
                if (dragPointer == pointer) {
                    // Delta is last minus current, so the map follows the finger; at display scale
                    // 2, a move 20 pixels right gives deltaX = -20 / 2 = -10 world units.
                    deltaX = (lastX - x);
                    deltaY = (lastY - y);
                    lastX = x;
                    lastY = y;
                    dragDistX += Math.abs(deltaX);
                    dragDistY += Math.abs(deltaY);

                    deltaX /= Display.viewSetup.scale;
                    deltaY /= Display.viewSetup.scale;
                }
            }
            return;
        }
        if (pinching) {
            for (int i = 0; i < touchIds.length; i++) {
                if (pointer == touchIds[i]) {
                    touchPoints[i].x = x;
                    touchPoints[i].y = y;
                }
            }
            dragDistX = 500;
            dragDistY = 500;
        } else {
            if (dragPointer == pointer) {
                deltaX = (lastX - x);
                deltaY = (lastY - y);
                lastX = x;
                lastY = y;

                dragDistX += Math.abs(deltaX);
                dragDistY += Math.abs(deltaY);

                deltaX /= Display.viewSetup.scale;
                deltaY /= Display.viewSetup.scale;
            }
        }
    }
    
    @Override
    public void onBackKey() {
        // Goes to screen 509, the same target as the back button.
        GameController.switchScreen(509);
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

    @Override
    public void deallocate() {
        //  Deallocate/dispose of our resources.
        new ObjectList<>().add(unlockPrices);

        Bitmap.unloadAllPackages();
        Assets.deallocate();

        LevelNode.clearStarImages();

        if (levelMap != null) {
            levelMap.dispose();
        }

        levelMap = null;
        bananaTexture = null;
        scene = null;
        overlays = null;
        levelNodes = null;
        atlasCache = null;
        scrollLeftButton = null;
        scrollRightButton = null;
    }

    @Override
    public void onMessage(String event) {

    }

    @Override
    public void onUserSelection(int choice) {

        if (dialogState == 4) {
            if (choice == 0) {
                // Requests the purchase of upgrade 39 with a popup for it; dialogState stays 4.
                StoreCatalog.requestPurchase(39, StorePurchasePopup.create(39, null));
                return;
            }
        } else if (dialogState == 1) {
            if (choice == 0) {
                // Analytics failure is only logged so it never blocks the unlock.
                try {
                    EventParams eventParams = new EventParams();
                    eventParams.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
                    eventParams.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
                    eventParams.put("LevelToUnlock", "" + selectedLevel.levelId);
                    eventParams.put("purchaseStatus", "" + PlayerInventory.hasFruits(unlockCost));
                    Analytics.logEvent("LevelPurchase", eventParams, false);
                } catch (Exception ex) {
                    Logger.log("Error While Creating Analytics store view Event");
                }
                // The result alert is raised on the next update whichever branch runs.
                resultPrompt = true;
                // On success the fruits are paid, the node unlocked, "DONE" and LatestUnlocked
                // saved, the price marker moved to the next node and the sound played.
                if (PlayerInventory.hasFruits(unlockCost)) {
                    PlayerInventory.payFruits(unlockCost);
                    selectedLevel.unlocked = true;
                    Preferences.putString(selectedLevel.levelId, "DONE");
                    Preferences.putString("LatestUnlocked", selectedLevel.levelId);
                    firstLockedIndex++;
                    dialogTitle = "Thank You";
                    dialogMessage = "Thank You For Your Purchase";
                    ViewStore.stoneSound.play();
                } else {
                    dialogTitle = "Sorry";
                    // Shortfall is cost minus fruits held: cost 800 with 500 fruits reports 300
                    // more needed, except on first run, which shows the shorter message.
                    int moneyNeeded = unlockCost - PlayerInventory.getFruitCount();
                    if (GameController.firstRun) {
                        dialogMessage = "You Don't Have Enough Fruits";
                    } else {
                        dialogMessage = "Sorry you don't have sufficient Fruits need more " + moneyNeeded;
                    }
                    GameController.playInsufficientSound();
                    
                }
                dialogState = 2;
            }
        } else if (dialogState == 2) {
            // Closing the result notice clears the flag, which update already clears when it shows
            // the alert.
            resultPrompt = false;
        }
    }

    @Override
    public void onUserInput(String text) {
    }

    @Override
    public void onNotice(String text) {
    }

    /**
     * Appends to the static overlay list; it needs loadAssets to have created the list.
     */
    public static void addOverlay(LevelItem overlay) {
        overlays.add(overlay);
    }

    /**
     * Appends to the static node list that drawing, tap handling and firstLockedIndex scan in list
     * order.
     */
    public static void addLevelNode(LevelNode node) {
        levelNodes.add(node);
    }

    @Override
    public int getId() {
        return 1;
    }

    private void applyPanning() {
        // The on-screen arrow buttons pan the map by simulating a drag
        if (this.panLeft) {
            // Each frame moves the synthetic pointer 30 pixels; raising panX makes lastX minus
            // panX negative, so the camera moves left, and the opposite for the other directions.
            this.panX += 30;
            this.onPointerDragged(this.dragPointer, this.panX, this.panY);
        } else if (this.panRight) {
            this.panX -= 30;
            this.onPointerDragged(this.dragPointer, this.panX, this.panY);
        } else if (this.panUp) {
            this.panY += 30;
            this.onPointerDragged(this.dragPointer, this.panX, this.panY);
        } else if (this.panDown) {
            this.panY -= 30;
            this.onPointerDragged(this.dragPointer, this.panX, this.panY);
        }
    }
}
