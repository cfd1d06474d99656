/*
 * Runs the episode-two level-select map. It loads a tile map and camera and lets the player pan by
 * dragging or, on keyboard and mouse platforms, by holding on-screen arrows that feed synthetic
 * drags. The player can also zoom by pinching or by keys, and tap level nodes to play or buy them.
 * Input callbacks only record state (touch slots, drag deltas, pan flags, dialog flags); update
 * consumes that state once per frame, moves and clamps the camera target, handles the pinch and
 * raises any pending dialog. A tap on a locked node sets purchaseState to 1, onUserSelection
 * charges fruits and stages a result alert, and loadResources must run before update or render.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Logger;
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
import com.taltavik.newgameproject.EntityCreatorJungleAdv2;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PathMover;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.camera.CamNode;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.camera.RectCamNode;
import com.taltavik.newgameproject.store.ViewStore;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

import java.io.IOException;

public class LevelSelectEpisodeTwoView extends ScreenContext {

    public static GameMap levelMap;
    public static RectCamNode levelResources;
    static ObjectList<LevelItem> levelEntities;
    /**
     * Level nodes that are drawn, hit-tested for taps and unlocked by purchase; loadResources
     * replaces this list before the map is loaded, so nodes added before that call are dropped.
     */
    public static ObjectList<LevelNode> levelAnimatedObjects;
    public static Dictionary<String, TextureAtlas> atlasCache;
    public static int[] unlockCosts = {200, 800, 2500, 5000, 10000};
    /**
     * Its scaled width and height bound the camera target in update: the target is kept at least
     * half the rect away from each edge of mapBounds.
     */
    private Rectangle focusRect;//center view with this
    private  boolean isPinching;
    /**
     * Area the camera may show: the map's spatial grid bounds, scaled by 0.8 in loadResources.
     */
    private Rectangle mapBounds;

    private boolean showUnlockPrompt;
    private boolean showPurchaseResult;

    private LevelNode selectedLevel;

    /**
     * 0 until a locked node is tapped, 1 while the unlock prompt awaits an answer, 2 once the
     * result alert has been staged.
     */
    private int purchaseState;
    private int levelCost;

    private Button2 leftArrowButton;
    private Button2 rightArrowButton;
    private Button2 upArrowButton;
    private Button2 downArrowButton;
    private boolean isPanLeft;
    private boolean isPanRight;
    private boolean isPanUp;
    private boolean isPanDown;
    /**
     * Virtual pointer position moved by updatePan while an arrow is held; it serves as both drag
     * start and drag position, so arrow panning reuses the drag path.
     */
    private int panOffsetX;
    private int panOffsetY;
    private Bitmap bananaImage;
    PathMover cameraController;
    CamNode levelSelector;
    public GameFont headingFont;
    private int selectedLevelNumber;
    private int dragTouchId;
    private int dragStartX;
    private int dragStartY;
    /**
     * Absolute screen-pixel movement summed over one drag. Above 10 on either axis the release is
     * not a tap, and pinching forces both to 500 so a release after a pinch is never a tap.
     */
    private int totalDragX;
    private int totalDragY;
    /**
     * World-unit camera movement from the latest drag event, applied and zeroed by the next
     * update.
     */
    private float dragDeltaX;
    private float dragDeltaY;
    private Button2 homeButton;
    private Button2 backButton;
    /**
     * Two touch slots, -1 when free; both filled on a touch device means a pinch. A third finger
     * gets no slot.
     */
    private int[] touchIds;
    private Vector3[] touchPoints;
    private Vector3 pinchCenter;
    /**
     * Finger distance when the pinch began; -1 means the next pinching frame must measure it.
     */
    private float pinchStartDistance;
    /**
     * fullViewRect is the base that every pinch zoom scales; viewRect holds the zoomed, clamped
     * result.
     */
    private Rectangle fullViewRect;
    private Rectangle viewRect;
    private String purchaseMessage = "";
    private String purchaseTitle = "";


    /**
     * Star bitmaps are static on LevelNode, so each construction replaces the images every node
     * draws its stars with.
     */
    public LevelSelectEpisodeTwoView() {
        super("ViewLevelSelectEpisodeTwo");
        screenId = 510;
        LevelNode.starEmpty = new Bitmap("Images/GUI/stars/starEmpty");
        LevelNode.starFull = new Bitmap("Images/GUI/stars/starFull");
        LevelNode.starHalf = new Bitmap("Images/GUI/stars/starHalf");
        Bitmap.resetCaches();
        loadResources();
    }

    /**
     * Returns the statics to a fresh state: map and resource node cleared, node list and atlas
     * cache empty, costs at their defaults; levelEntities is left as it is.
     */
    public static void resetStatics() {
        levelMap = null;
        levelResources = null;
        levelAnimatedObjects = new ObjectList<>();
        atlasCache = new Dictionary<>();
        unlockCosts = new int[]{200, 800, 2500, 5000, 10000};
    }

    /**
     * Builds everything the screen reads: persisted unlock state, music, images, the map and its
     * camera, buttons, touch state and fonts.
     */
    public void loadResources() {
        Bitmap.resetCaches();
        // The episode's first level is always playable: if its key was never stored, it is marked
        // DONE and made the latest unlocked level.
        if (Preferences.getString("E2S1", null) == null) {
            Preferences.setString("E2S1", "DONE");
            Preferences.setString("LatestUnlockedEpisode2", "E2S1");
        }
        // Starts track 3 only when nothing is playing, so music already running is not restarted.
        if (MusicManager.current == null) {
            MusicManager.playTrack(3);
        }
        ViewLevelSelectEpisodeOne.lockImage = new Bitmap("Images/GUI/levelSelect/lock.png");
        ViewLevelSelectEpisodeOne.unlockImage = new Bitmap("Images/GUI/levelSelect/unlock.png");
        EpisodeSelectView.cachedFont = new Bitmap("Images/GUI/levelSelect/tick.png");
        atlasCache = new Dictionary<>();
        levelEntities = new ObjectList<>();
        levelAnimatedObjects = new ObjectList<>();
        bananaImage = new Bitmap("Images/GUI/pause/banana");

        // Existing arrow buttons are kept; deallocate nulls only the left and right ones, so the
        // up and down buttons survive a reload.
        if (leftArrowButton == null) {
            leftArrowButton = Button2.create(0, 48, 240, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/left.png"), new Bitmap("Images/GUI/storeScreen/buttons/leftPressed.png")});
        }
        if (rightArrowButton == null) {
            rightArrowButton = Button2.create(0, 744, 240, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/right.png"), new Bitmap("Images/GUI/storeScreen/buttons/rightPressed.png")});
        }
        if (upArrowButton == null) {
            upArrowButton = Button2.create(0, 400, 57, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/up.png"), new Bitmap("Images/GUI/storeScreen/buttons/upPressed.png")});
        }
        if (downArrowButton == null) {
            downArrowButton = Button2.create(0, 400, 446, new Bitmap[]{new Bitmap("Images/GUI/storeScreen/buttons/down.png"), new Bitmap("Images/GUI/storeScreen/buttons/downPressed.png")});
        }
        // The map is built before CameraManager.init, which takes it as its argument. The
        // PathMover then becomes the camera target at the camera centre, so drags move this mover
        // rather than the camera directly.
        CameraManager.resetNodeList();
        CameraManager.isLoadingLevel = true;
        levelMap = new GameMap("maps/levelSelectEpisode2/levelSelect.map", null, ".tex", "gameData", new EntityCreatorJungleAdv2());
        CameraManager.init(levelMap);
        CameraManager.isLoadingLevel = true;
        cameraController = new PathMover(CameraManager.getCenterX(), CameraManager.getCenterY());
        CameraManager.setTarget(cameraController);
        // -999 means no finger is currently dragging the map
        dragTouchId = -999;
        levelSelector = CameraManager.getCurrentNode();
        Bitmap homeIcon = new Bitmap("Images/GUI/levelSelect/homeButton.png");
        homeButton = Button2.create(0, 760.0f, 32.0f, homeIcon, (float)homeIcon.getWidth() * 2f, (float)homeIcon.getHeight() * 2f);
        Bitmap backIcon = new Bitmap("Images/GUI/HUD/back.png");
        backButton = Button2.create(1, backIcon.getWidth() / 2, backIcon.getHeight() / 2, backIcon, (float)backIcon.getWidth() * 2f, (float)backIcon.getHeight() * 2f);
        touchPoints = new Vector3[]{new Vector3(), new Vector3()};
        pinchCenter = new Vector3();
        touchIds = new int[]{-1, -1};
        viewRect = new Rectangle(0.0f, 0.0f, 800.0f, 480.0f);
        fullViewRect = viewRect.copy();
        isPinching = false;
        mapBounds = new Rectangle(levelMap.spatialGrid.originX, levelMap.spatialGrid.originY, levelMap.spatialGrid.width, levelMap.spatialGrid.height);
        mapBounds.setScale2(0.8f, 0.8f);
        focusRect = new Rectangle();
        // Load failures here are only printed and the screen continues; fields later in the block
        // are not assigned once one load throws.
        try {
            ViewStore.font = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.stoneSound = new SoundEffect(100, "audio/pickUps/stoneTaken.ogg", 1);
            headingFont = new GameFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew3");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Per-frame step: turns held arrows into drag events, applies the pending drag to the camera
     * target and clamps it. It then runs the pinch or the normal camera update, and finally
     * exactly one of: prompt, alert or map update.
     */
    @Override
    public void update() {
        if (GameApplication.instance.platform.hasKeyboard() || GameApplication.instance.platform.isMouseDevice()) {
            updatePan();
        }
        // These deltas are already in world units, divided by the display scale in
        // onPointerDragged.
        cameraController.position.x += dragDeltaX;
        cameraController.position.y += dragDeltaY;

        // Example: with mapBounds left at 0 and focusRect 960 wide, a target at x 300 moves to 480
        // so the view's left edge sits on the bound. The right and top tests run after the left
        // and bottom ones, so they win when the view is larger than the bounds.
        cameraController.position.x = cameraController.position.x - focusRect.getScaledWidth() / 2 < mapBounds.getLeft() ? mapBounds.getLeft() + focusRect.getScaledWidth() / 2 : cameraController.position.x;
        cameraController.position.x = cameraController.position.x + focusRect.getScaledWidth() / 2 > mapBounds.getRight() ? mapBounds.getRight() - focusRect.getScaledWidth() / 2 : cameraController.position.x;

        cameraController.position.y = cameraController.position.y - focusRect.getScaledHeight() / 2 < mapBounds.getBottom() ? mapBounds.getBottom() + focusRect.getScaledHeight() / 2 : cameraController.position.y;
        cameraController.position.y = cameraController.position.y + focusRect.getScaledHeight() / 2 > mapBounds.getTop() ? mapBounds.getTop() - focusRect.getScaledHeight() / 2 : cameraController.position.y;


        // Each drag delta is consumed once; without zeroing, the camera would keep sliding after
        // the finger stops.
        dragDeltaX = 0;
        dragDeltaY = 0;
        // Keyboard and mouse platforms never pinch; elsewhere a pinch means both touch slots are
        // occupied, and this is recomputed every frame.
        if (GameApplication.instance.platform.hasKeyboard() || GameApplication.instance.platform.isMouseDevice()) {
            isPinching = false;
        } else {
            isPinching = touchIds[0] != -1 && touchIds[1] != -1;
        }
        if (this.isPinching) {
            float dx = this.touchPoints[0].x - this.touchPoints[1].x;
            float dy = this.touchPoints[0].y - this.touchPoints[1].y;
            float dist = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
            // The first pinching frame records the finger distance and passes fullViewRect to
            // CameraManager.applyRect; later frames scale against that distance.
            if (this.pinchStartDistance == -1.0f) {
                this.pinchStartDistance = dist;
                CameraManager.applyRect(this.fullViewRect);
            } else {
                // Start distance divided by current distance: fingers spreading from 100 to 200
                // pixels give 0.5, a smaller view, while pinching together gives a value above 1.
                // The midpoint between the fingers becomes the pivot, in world coordinates.
                float zoom = this.pinchStartDistance / dist;
                this.pinchCenter.x = GeometryUtils.average(this.touchPoints[0].x, this.touchPoints[1].x);
                this.pinchCenter.y = GeometryUtils.average(this.touchPoints[0].y, this.touchPoints[1].y);
                this.pinchCenter.x = GeometryUtils.screenToWorldX(this.pinchCenter.x);
                this.pinchCenter.y = GeometryUtils.screenToWorldY(this.pinchCenter.y);
                applyZoom(zoom, this.pinchCenter);
            }
        } else {
            // Reset so the next pinch measures its own start distance.
            this.pinchStartDistance = -1F;
            CameraManager.update();
        }
        // focusRect goes through CameraManager.applyRect after the camera step, and its size is
        // what the next frame's clamp uses.
        CameraManager.applyRect(focusRect);
        // Dialogs are raised here rather than in the callbacks that request them, and
        // levelMap.update is skipped on a frame that shows one. The Yes/No answer arrives in
        // onUserSelection with Yes as index 0.
        if (showUnlockPrompt) {
            showUnlockPrompt = false;
            RandomUtil.showDialog("Unlock Level ", "Do you want to unlock this Level for " + levelCost + " Fruits", new String[]{"Yes", "No"});
        } else if (showPurchaseResult) {
            showPurchaseResult = false;
            RandomUtil.showAlert(purchaseTitle, purchaseMessage);
        } else {
            levelMap.update();
        }
    }

    /**
     * Scales fullViewRect by zoom around the pivot, limited so the resulting width stays between
     * 1.2 and 2.5 times 800, that is 960 to 2000 units. Example: a 1000-wide fullViewRect gives
     * scaleFactor 1.25; a requested 0.5 gives 0.625, below 1.2, so zoom becomes 0.96 and the width
     * 960. The result is clamped to mapBounds and becomes the camera rect.
     */
    public void applyZoom(float zoom, Vector3 pinchCenter) {
        float scaleFactor = this.fullViewRect.getScaledWidth() / 800.0f;
        if (zoom * scaleFactor > 2.5f) {
            zoom = 2.5f / scaleFactor;
        }
        if (zoom * scaleFactor < 1.2f) {
            zoom = 1.2f / scaleFactor;
        }
        float scaledLeft = GeometryUtils.rotateScaledX(pinchCenter.x, pinchCenter.y, this.fullViewRect.left, this.fullViewRect.bottom, 0.0f, zoom, zoom);
        float scaledBottom = GeometryUtils.rotateScaledY(pinchCenter.x, pinchCenter.y, this.fullViewRect.left, this.fullViewRect.bottom, 0.0f, zoom, zoom);
        float scaledWidth = this.fullViewRect.getScaledWidth() * zoom;
        float scaledHeight = this.fullViewRect.getScaledHeight() * zoom;
        this.viewRect.setBounds(scaledLeft, scaledBottom, scaledWidth, scaledHeight);
        clampToBounds(this.viewRect);
        CameraManager.setCameraRect(this.viewRect);
    }

    /**
     * Moves the rectangle without resizing it so its edges lie inside mapBounds. Left and bottom
     * are fixed first and right and top afterwards, so a rectangle wider or taller than the bounds
     * ends up aligned to the right or top edge.
     */
    private void clampToBounds(Rectangle viewRect) {
        if (viewRect.getLeft() < mapBounds.getLeft()) {
            viewRect.setX(mapBounds.getLeft());
        }
        if (viewRect.getRight() > mapBounds.getRight()) {
            viewRect.setX(mapBounds.getRight() - viewRect.getScaledWidth());
        }
        if (viewRect.getBottom() < mapBounds.getBottom()) {
            viewRect.setY(mapBounds.getBottom());
        }
        if (viewRect.getTop() > mapBounds.getTop()) {
            viewRect.setY(mapBounds.getTop() - viewRect.getScaledHeight());
        }
    }

    /**
     * World pass: paints the map and camera nodes, then each level node with its stars; the cost
     * is drawn only while the node is locked.
     */
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float v) {
        Bitmap.clearColorBuffer();
        levelMap.paint(polygonSpriteBatch);
        CameraManager.drawNodes(polygonSpriteBatch, levelMap.cameraPosition);
        for (int i = 0; i < levelAnimatedObjects.size(); i++) {
            levelAnimatedObjects.get(i).draw(polygonSpriteBatch, levelMap.cameraPosition);
            levelAnimatedObjects.get(i).drawStars(polygonSpriteBatch, levelMap.cameraPosition);
            if (!levelAnimatedObjects.get(i).unlocked) {
                levelAnimatedObjects.get(i).drawCost(polygonSpriteBatch, levelMap.cameraPosition);
            }
        }
    }

    /**
     * Screen-space pass over the world: entities, the home and back buttons and the fruit counter.
     * The pan arrows are drawn only on keyboard or mouse platforms, the same test that decides
     * whether they react to presses.
     */
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        levelMap.paintEntities(polygonSpriteBatch);
        homeButton.draw(polygonSpriteBatch);
        backButton.draw(polygonSpriteBatch);
        PlayerStats.drawFruitHud(polygonSpriteBatch, headingFont, bananaImage);
        if (GameApplication.instance.platform.hasKeyboard() || GameApplication.instance.platform.isMouseDevice()) {
            leftArrowButton.draw(polygonSpriteBatch);
            rightArrowButton.draw(polygonSpriteBatch);
            upArrowButton.draw(polygonSpriteBatch);
            downArrowButton.draw(polygonSpriteBatch);
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    /**
     * Key code 107 requests 1/(scale - 0.1) and 108 requests 1/(scale + 0.1), pivoting on the
     * camera centre. With scale 1.0 these give about 1.11 and 0.91, and applyZoom raises both to
     * its 1.2 floor when fullViewRect is 800 wide.
     */
    @Override
    public void onKeyPressed(int i) {
        switch (i) {
            case 107: {
                applyZoom(1f / (Display.viewSetup.scale - .1f), new Vector3(CameraManager.getCenterX(), CameraManager.getCenterY()));
                break;
            }
            case 108: {
                applyZoom(1f / (Display.viewSetup.scale + .1f), new Vector3(CameraManager.getCenterX(), CameraManager.getCenterY()));
                break;
            }
        }
    }

    @Override
    public void onKeyReleased(int i) {

    }

    /**
     * On keyboard or mouse platforms, a press on an arrow starts panning that way and shows the
     * pressed image. The pointer then takes the first free touch slot and its position is stored.
     * It becomes the dragging pointer only when no pinch or drag is already active.
     */
    @Override
    public void onPointerPressed(int id, int x, int y) {
        if (GameApplication.instance.platform.hasKeyboard() || GameApplication.instance.platform.isMouseDevice()) {
            if (leftArrowButton.containsPoint(x, y)) {
                isPanLeft = true;
                leftArrowButton.state = 1;
            } else if (rightArrowButton.containsPoint(x, y)) {
                isPanRight = true;
                rightArrowButton.state = 1;
            } else if (upArrowButton.containsPoint(x, y)) {
                isPanUp = true;
                upArrowButton.state = 1;
            } else if (downArrowButton.containsPoint(x, y)) {
                isPanDown = true;
                downArrowButton.state = 1;
            }
        }
        if (touchIds[0] == -1) {
            touchIds[0] = id;
        } else if (touchIds[1] == -1) {
            touchIds[1] = id;
        }
        for (int i = 0; i < touchIds.length; i++) {
            if (touchIds[i] == id) {
                touchPoints[i].x = (float) x;
                touchPoints[i].y = (float) y;
            }
        }
        if (isPinching || dragTouchId != -999) {
            return;
        }
        dragTouchId = id;
        // While an arrow is held, the drag starts at the virtual pan offset, so the first
        // synthetic drag from updatePan gives a delta of exactly 35 pixels.
        if (isPanLeft || isPanRight || isPanUp || isPanDown) {
            dragStartX = panOffsetX;
            dragStartY = panOffsetY;
        } else {
            dragStartX = x;
            dragStartY = y;
        }
        // Totals restart with each drag, so the tap test on release reflects only this gesture.
        totalDragX = totalDragY = 0;
    }

    /**
     * Frees the touch slot, then either ends arrow panning or, for touch input, finishes a pinch
     * or drag. A short, still gesture counts as a tap on the home button, the back button or a
     * level node.
     */
    @Override
    public void onPointerReleased(int touchId, int x, int y) {
        if (touchIds[0] == touchId) {
            touchIds[0] = -1;
        } else if (touchIds[1] == touchId) {
            touchIds[1] = -1;
        }
        // Releasing any pointer while panning clears all four directions at once and skips tap
        // handling.
        if ((GameApplication.instance.platform.hasKeyboard() || GameApplication.instance.platform.isMouseDevice()) && (isPanLeft || isPanRight || isPanUp || isPanDown)) {
            isPanLeft = false;
            leftArrowButton.state = 0;
            isPanRight = false;
            rightArrowButton.state = 0;
            isPanUp = false;
            upArrowButton.state = 0;
            isPanDown = false;
            downArrowButton.state = 0;
            if (touchId == dragTouchId) {
                dragTouchId = -999;
            }
        } else {
            // Lifting one of two pinching fingers keeps the zoomed view.
            if (isPinching && (touchIds[0] == -1 || touchIds[1] == -1)) {
                snapCameraToView();
            }
            if (touchId == dragTouchId) {
                // a real drag is not treated as a tap
                if (totalDragX > 10 || totalDragY > 10) {
                    dragTouchId = -999;
                    return;
                }
                dragTouchId = -999;
            }
            // Pinching forces the totals to 500, so this test stops a release after a pinch from
            // acting as a tap.
            if (totalDragX <= 400) {
                if (homeButton.containsPoint(x, y)) {
                    levelSelector.enterNode(CameraManager.getCurrentNode());
                } else if (backButton.containsPoint(x, y)) {
                    GameController.playClickSound();
                    GameController.switchScreen(509);
                    return;
                } else {
                    // Hit-testing uses world coordinates; the first node in list order that
                    // contains the point wins.
                    float checkX = GeometryUtils.screenToWorldX(x);
                    float checkY = GeometryUtils.screenToWorldY(y);
                    for (int i = 0; i < levelAnimatedObjects.size(); i++) {
                        LevelNode levelObject = levelAnimatedObjects.get(i);
                        if (levelObject.contains(checkX, checkY)) {
                            if (levelObject.unlocked) {
                                Logger.log("Selected levelAnimatedObject : " + levelObject.levelId);
                                GameController.playClickSound();
                                // Playing a level records it as the episode's latest unlocked
                                // level.
                                Preferences.setString("LatestUnlockedEpisode2", levelObject.levelId);
                                openLevel(levelObject.levelId);
                                return;
                            }
                            GameController.playClickSound();
                            // Only flags are set here: update shows the prompt on its next frame,
                            // and onUserSelection acts on the answer using selectedLevel and
                            // levelCost.
                            showUnlockPrompt = true;
                            purchaseState = 1;
                            selectedLevel = levelObject;
                            levelCost = selectedLevel.cost;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the text after the first S in the level id as the stage number, so E2S1 gives 1. A
     * tail that is not an integer makes Integer.parseInt throw NumberFormatException. The stage is
     * loaded for the current episode before switching to screen 500.
     */
    public void openLevel(String keyString) {
        selectedLevelNumber = Integer.parseInt("" + keyString.substring(keyString.indexOf("S") + 1, keyString.length()));
        LevelManager.loadStage(selectedLevelNumber, 0, EpisodeSelectView.currentEpisode, null);
        GameplayView.commitExtraLives();
        GameController.switchScreen(500);
    }

    /**
     * Makes the zoomed viewRect the camera rect and moves the camera target to its centre, so the
     * next update's clamp and camera step continue from the zoomed view instead of jumping back.
     */
    private void snapCameraToView() {
        CameraManager.setCameraRect(viewRect);
        cameraController.position.x = viewRect.getCenterX();
        cameraController.position.y = viewRect.getCenterY();
        isPinching = false;
    }

    /**
     * Both branches follow the same rules. While pinching, the moved finger's position is updated
     * for the zoom and the drag totals are forced to 500. Otherwise only the dragging pointer
     * counts, and its movement since the last event becomes the camera delta.
     */
    @Override
    public void onPointerDragged(int touchId, int x, int y) {
        if ((!GameApplication.instance.platform.hasKeyboard() && !GameApplication.instance.platform.isMouseDevice()) || (!isPanLeft && !isPanRight && !isPanUp && !isPanDown)) {
            if (isPinching) {
                for (int i = 0; i < touchIds.length; i++) {
                    if (touchId == touchIds[i]) {
                        touchPoints[i].x = (float) x;
                        touchPoints[i].y = (float) y;
                    }
                }
                totalDragX = totalDragY = 500;
            } else if (dragTouchId == touchId) {
                // The delta is previous minus current position, so the map follows the finger.
                // Example: x moving from 300 to 280 with scale 2 adds 20 to totalDragX and sets
                // dragDeltaX to 10 world units.
                dragDeltaX = (float) (dragStartX - x);
                dragDeltaY = (float) (dragStartY - y);
                dragStartX = x;
                dragStartY = y;
                totalDragX = totalDragX + ((int) (Math.abs(dragDeltaX)));
                totalDragY = totalDragY + ((int) (Math.abs(dragDeltaY)));
                dragDeltaX = dragDeltaX / Display.viewSetup.scale;
                dragDeltaY = dragDeltaY / Display.viewSetup.scale;
            }
        } else if (isPinching) {
            for (int i = 0; i < touchIds.length; i++) {
                if (touchId == touchIds[i]) {
                    touchPoints[i].x = (float) x;
                    touchPoints[i].y = (float) y;
                }
            }
            totalDragX = totalDragY = 500;
        } else if (dragTouchId == touchId) {
            dragDeltaX = (float) (dragStartX - x);
            dragDeltaY = (float) (dragStartY - y);
            dragStartX = x;
            dragStartY = y;
            totalDragX = totalDragX + ((int) (Math.abs(dragDeltaX)));
            totalDragY = totalDragY + ((int) (Math.abs(dragDeltaY)));
            dragDeltaX = dragDeltaX / Display.viewSetup.scale;
            dragDeltaY = dragDeltaY / Display.viewSetup.scale;
        }

    }

    /**
     * The back key leaves for screen 501, while the on-screen back button goes to 509.
     */
    @Override
    public void onBackKey() {
        GameController.switchScreen(501);
    }

    @Override
    public void onSwipe(int i, int i1) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * Releases bitmaps, assets, star images and the map, then nulls the static lists and the map;
     * addEntity, addAnimatedObject and render must not run again until loadResources rebuilds
     * them.
     */
    @Override
    public void deallocate() {
        ObjectList list = new ObjectList<LevelItem>();
        list.add(list);
        Bitmap.unloadAllPackages();
        Assets.deallocate();
        LevelNode.clearStarImages();
        if (levelMap != null) {
            levelMap.dispose();
        }
        levelMap = null;
        bananaImage = null;

        levelResources = null;
        levelEntities = null;
        levelAnimatedObjects = null;
        atlasCache = null;
        leftArrowButton = null;
        rightArrowButton = null;
    }

    @Override
    public void onMessage(String s) {

    }

    /**
     * Handles the answer to the dialog raised in update. With the prompt pending, choice 0 logs an
     * analytics event inside a catch, so a failure there does not block the purchase. It then
     * either charges levelCost and unlocks and persists the node, or builds a shortfall message,
     * and stages the alert either way; other choices leave purchaseState at 1.
     */
    @Override
    public void onUserSelection(int i) {
        if (purchaseState == 1) {
            if (i == 0) {
                try {
                    EventParams parms = new EventParams();
                    parms.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
                    parms.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
                    parms.put("LevelToUnlock", "" + selectedLevel.levelId);
                    parms.put("purchaseStatus", "" + PlayerInventory.hasFruits(levelCost));
                    Analytics.logEvent("LevelPurchase", parms, false);
                } catch (Exception ex) {
                    Logger.log("Error While Creating Analytics store view Event");
                }
                boolean canBuy = PlayerInventory.hasFruits(levelCost);
                if (canBuy) {
                    PlayerInventory.payFruits(levelCost);
                    selectedLevel.unlocked = true;
                    // Stored as DONE under the level id, the same form loadResources uses for
                    // E2S1.
                    Preferences.setString(selectedLevel.levelId, "DONE");
                    Preferences.setString("LatestUnlockedEpisode2", selectedLevel.levelId);
                    purchaseTitle = "Thank You";
                    purchaseMessage = "Thank You For Your Purchase";
                    ViewStore.stoneSound.play();
                } else {
                    purchaseTitle = "Sorry";
                    // Shortfall shown in the message: a cost of 800 with 500 fruits gives 300.
                    int diff = levelCost - PlayerInventory.getFruitCount();
                    if (GameController.firstRun) {
                        purchaseMessage = "You Don't Have Enough Fruits";
                    } else {
                        purchaseMessage = "Sorry you don't have sufficient Fruits need more " + diff;
                    }
                    GameController.playInsufficientSound();
                }
                purchaseState = 2;
                showPurchaseResult = true;
            }
        } else if (purchaseState == 2) {
            showPurchaseResult = false;
        }
    }

    @Override
    public void onNotice(String s) {

    }

    @Override
    public void onUserInput(String s) {

    }

    /**
     * Static so nodes can be registered without a reference to the view; the target list must
     * already exist, that is, loadResources has run and deallocate has not.
     */
    public static void addEntity(LevelItem levelEntity) {
        levelEntities.add(levelEntity);
    }

    public static void addAnimatedObject(LevelNode animatedObject) {
        levelAnimatedObjects.add(animatedObject);
    }

    @Override
    public int getId() {
        return 1;
    }

    /**
     * Runs each frame on keyboard or mouse platforms. It moves the virtual pointer 35 pixels for
     * the held arrow (left first, then right, up, down) and feeds it to onPointerDragged under the
     * current drag id. Holding left therefore lowers the camera x by 35 divided by the display
     * scale each frame.
     */
    private void updatePan() {
        if (isPanLeft) {
            panOffsetX += 35;
            onPointerDragged(dragTouchId, panOffsetX, panOffsetY);
        } else if (isPanRight) {
            panOffsetX -= 35;
            onPointerDragged(dragTouchId, panOffsetX, panOffsetY);
        } else if (isPanUp) {
            panOffsetY += 35;
            onPointerDragged(dragTouchId, panOffsetX, panOffsetY);
        } else if (isPanDown) {
            panOffsetY -= 35;
            onPointerDragged(dragTouchId, panOffsetX, panOffsetY);
        }
    }
}
