/*
 * Runs the episode-three level select map: it loads the map and its level nodes, lets the player
 * pan by dragging, zoom by pinching or scroll with on-screen arrows, and turns a tap on a node
 * into either a level launch or a fruit purchase. The touch handlers only record state (finger
 * slots, drag deltas, prompt flags). Each frame, update applies that state: it moves and clamps
 * the camera target, computes the pinch zoom and shows at most one pending dialog. A locked node's
 * purchase moves through purchaseStep 1 (confirm) and 2 (result) across onUserSelection and later
 * update calls. deallocate clears the shared statics, so loadResources must run again before nodes
 * are added.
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
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.store.ViewStore;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

import java.io.IOException;

public class LevelSelectEpisodeThree extends ScreenContext {
    public static int[] starThresholds = new int[]{200, 800, 2500, 5000, 10000};

    /**
     * Filled through addLevelItem. It is recreated by loadResources and set to null by deallocate,
     * so adding an item before loadResources or after deallocate fails.
     */
    static ObjectList<LevelItem> levelItems;
    /**
     * Nodes that are hit-tested on tap and drawn each frame. addLevelNode appends here, so the
     * list must be non-null; loadResources and clearStatics ensure that, and deallocate undoes it.
     */
    public static ObjectList<LevelNode> levelNodes;
    public static Dictionary<String, TextureAtlas> atlasCache;
    public static GameMap levelMap;
    public static RectCamNode selectState;
    public GameFont headingFont;
    private Button2 homeButton;
    private Button2 backButton;
    PathMover camera;
    CamNode navigator;
    private Rectangle cursorRect;
    /**
     * Pointer ids of up to two tracked fingers. -1 marks a free slot, and a pinch is only active
     * while both slots hold an id.
     */
    private int[] touchIds;
    private Vector3[] touchPoints;
    private Vector3 pinchCenter;
    /**
     * Finger spacing when the current pinch began, or -1 when no pinch is in progress, so update
     * records a new baseline on the next pinch frame.
     */
    private float pinchStartDistance;
    private boolean pinching;
    /**
     * Camera rectangle captured at pinch start. Every pinch frame scales this baseline rather than
     * the previous frame's result, so the zoom does not compound.
     */
    private Rectangle zoomStartRect;
    /**
     * Result of the latest pinch frame; resetCamera commits it as the camera view when a pinch
     * finger lifts.
     */
    private Rectangle zoomRect;
    /**
     * Map grid extent scaled by 0.8. It is used both to clamp the camera target in update and to
     * keep zoomRect inside the map in clampToBounds.
     */
    private Rectangle mapBounds;
    private boolean showUnlockPrompt;
    private boolean showResultMessage;
    private String resultMessage = "";
    private String resultTitle = "";
    private LevelNode selectedNode;
    /**
     * 1 while the unlock confirmation is pending, 2 once the result alert has been queued;
     * onUserSelection branches on it.
     */
    private int purchaseStep;
    private int unlockCost;
    private Button2 leftArrow;
    private Button2 rightArrow;
    private Button2 upArrow;
    private Button2 downArrow;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean upPressed;
    private boolean downPressed;
    /**
     * Virtual pointer position that scrollWithArrows feeds to onPointerDragged; it moves 35 pixels
     * per frame while an arrow is held.
     */
    private int offsetX;
    private int offsetY;
    private Bitmap bananaImage;
    //Code for smooth drag drop start here
    private int currentLevel;
    /**
     * Pointer id driving the current drag, or -999 when there is none; only this pointer's moves
     * produce drag deltas.
     */
    private int dragTouchId;
    private int dragStartX;
    private int dragStartY;
    /**
     * Accumulated absolute screen movement of the drag pointer, used on release to tell a drag
     * from a tap. Pinch moves set these to 500 to block taps.
     */
    private int dragDistanceX;
    private int dragDistanceY;
    /**
     * World-space camera offset from the latest drag move; the next update adds it to the camera
     * target and then zeroes it.
     */
    private float dragDeltaX;
    private float dragDeltaY;

    public LevelSelectEpisodeThree() {
        super("ViewLevelSelectEpisodeThree");
        // Star images are assigned to LevelNode statics here. deallocate and clearStatics clear
        // them through LevelNode.clearStarImages, so a fresh screen instance loads them again.
        screenId = 513;

        LevelNode.starEmpty = new Bitmap("Images/GUI/stars/starEmpty");
        LevelNode.starFull = new Bitmap("Images/GUI/stars/starFull");
        LevelNode.starHalf = new Bitmap("Images/GUI/stars/starHalf");

        Bitmap.resetCaches();
        loadResources();
    }

    public static void clearStatics() {
        LevelNode.clearStarImages();

        levelMap = null;
        selectState = null;
        levelNodes = new ObjectList<LevelNode>();
        atlasCache = new Dictionary<String, TextureAtlas>();
    }

    public void loadResources() {
        Bitmap.resetCaches();

        //Initialization For LevelUnlocking
        if (Preferences.getString("E3L1", null) == null) {
            Preferences.setString("E3L1", "DONE");
            Preferences.setString("LatestUnlockedEpisode3", "E3L1");
        }
        if (MusicManager.current == null) {
            MusicManager.loadWorld(3);
        }
        ViewLevelSelectEpisodeOne.lockImage = new Bitmap("Images/GUI/levelSelect/lock.png");
        ViewLevelSelectEpisodeOne.unlockImage = new Bitmap("Images/GUI/levelSelect/unlock.png");
        EpisodeSelectView.cachedFont = new Bitmap("Images/GUI/levelSelect/tick.png");
        // The shared lists are recreated before the map is loaded below, so anything added through
        // addLevelNode or addLevelItem from this point goes into empty lists.
        atlasCache = new Dictionary<String, TextureAtlas>();
        levelItems = new ObjectList<LevelItem>();
        levelNodes = new ObjectList<LevelNode>();
        bananaImage = new Bitmap("Images/GUI/pause/banana");
        // Arrow buttons are built only when null. deallocate nulls them, so a reload after
        // deallocate recreates them, while a repeated loadResources on a live screen keeps the
        // existing ones.
        if (leftArrow == null) {
            Bitmap ignored[] = new Bitmap[2];
            ignored[0] = new Bitmap("Images/GUI/storeScreen/buttons/left.png");
            ignored[1] = new Bitmap("Images/GUI/storeScreen/buttons/leftPressed.png");
            leftArrow = Button2.create(0, 48, 240, ignored);
        }
        if (rightArrow == null) {
            Bitmap ignored[] = new Bitmap[2];
            ignored[0] = new Bitmap("Images/GUI/storeScreen/buttons/right.png");
            ignored[1] = new Bitmap("Images/GUI/storeScreen/buttons/rightPressed.png");
            rightArrow = Button2.create(0, 744, 240, ignored);
        }
        if (upArrow == null) {
            Bitmap ignored[] = new Bitmap[2];
            ignored[0] = new Bitmap("Images/GUI/storeScreen/buttons/up.png");
            ignored[1] = new Bitmap("Images/GUI/storeScreen/buttons/upPressed.png");
            upArrow = Button2.create(0, 400, 57, ignored);
        }
        if (downArrow == null) {
            Bitmap ignored[] = new Bitmap[2];
            ignored[0] = new Bitmap("Images/GUI/storeScreen/buttons/down.png");
            ignored[1] = new Bitmap("Images/GUI/storeScreen/buttons/downPressed.png");
            downArrow = Button2.create(0, 400, 446, ignored);
        }
        CameraManager.resetNodeList();
        CameraManager.isLoadingLevel = true;
        levelMap = new GameMap("maps/levelSelectEpisode3/levelSelect.map", null, ".tex", "gameData", new EntityCreatorJungleAdv2());
        CameraManager.init(levelMap);
        CameraManager.isLoadingLevel = true;
        // The camera manager follows this mover; drags and arrow scrolling move its position, and
        // update clamps it to mapBounds.
        camera = new PathMover(CameraManager.getCenterX(), CameraManager.getCenterY());
        CameraManager.setTarget(camera);
        dragTouchId = -999;

        navigator = CameraManager.getCurrentNode();


        Bitmap homeIcon = new Bitmap("Images/GUI/levelSelect/homeButton.png");
        homeButton = Button2.create(0, 760, 32, homeIcon, homeIcon.getWidth() * 2, homeIcon.getHeight() * 2);

        Bitmap backIcon = new Bitmap("Images/GUI/HUD/back.png");
        backButton = Button2.create(1, backIcon.getWidth() / 2, backIcon.getHeight() / 2, backIcon, backIcon.getWidth() * 2, backIcon.getHeight() * 2);

        touchPoints = new Vector3[2];
        touchPoints[0] = new Vector3();
        touchPoints[1] = new Vector3();
        pinchCenter = new Vector3();

        touchIds = new int[2];
        touchIds[0] = -1;
        touchIds[1] = -1;

        // Starts as an 800 by 480 view at the origin; pinches replace it.
        zoomRect = new Rectangle(0, 0, 800, 480);
        zoomStartRect = zoomRect.copy();

        pinching = false;

        //Sets the safezone for camera.
        mapBounds = new Rectangle(levelMap.spatialGrid.originX, levelMap.spatialGrid.originY,
                levelMap.spatialGrid.cellWidth * levelMap.spatialGrid.columns, levelMap.spatialGrid.cellHeight * levelMap.spatialGrid.rows);
        // The grid-derived limits are scaled by 0.8 before any clamping uses them.
        mapBounds.setScale2(0.8f, 0.8f);

        cursorRect = new Rectangle();

        // A load failure is only printed, and any assignment after the failing line is skipped, so
        // headingFont can stay null.
        try {
            ViewStore.font = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.stoneSound = new SoundEffect(100, "audio/pickUps/stoneTaken.ogg", 1);
            headingFont = new GameFont("Images/GUI/LoadingScreen/fonts", "HeadingFontNew2");
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void update() {
        // Arrow scrolling runs only while the platform reports a dialog or loading state. That is
        // the same condition under which the arrows are drawn and accept presses.
        if (GameApplication.instance.platform.isDialogShowing() || GameApplication.instance.platform.isLoading()) {
            scrollWithArrows();
        }
        // Drag deltas from onPointerDragged are applied here. The target is then clamped so that
        // half of cursorRect (the camera rectangle captured at the end of the previous update)
        // fits inside mapBounds on each side. Example: a mapBounds left edge of 0 and a cursorRect
        // width of 800 keep x at 400 or more.
        camera.position.x += dragDeltaX;
        camera.position.y += dragDeltaY;
        camera.position.x = ((camera.position.x - cursorRect.getScaledWidth() / 2) < mapBounds.getLeft()) ? mapBounds.getLeft() + cursorRect.getScaledWidth() / 2 : camera.position.x;
        camera.position.x = ((camera.position.x + cursorRect.getScaledWidth() / 2) > mapBounds.getRight()) ? mapBounds.getRight() - cursorRect.getScaledWidth() / 2 : camera.position.x;
        camera.position.y = ((camera.position.y - cursorRect.getScaledHeight() / 2) < mapBounds.getBottom()) ? mapBounds.getBottom() + cursorRect.getScaledHeight() / 2 : camera.position.y;
        camera.position.y = ((camera.position.y + cursorRect.getScaledHeight() / 2) > mapBounds.getTop()) ? mapBounds.getTop() - cursorRect.getScaledHeight() / 2 : camera.position.y;
        // Zeroing makes each drag move count exactly once, even if several frames pass before the
        // next move.
        dragDeltaX = 0;
        dragDeltaY = 0;
        // Pinching is recomputed every frame from the two finger slots, and it is forced off while
        // a dialog or loading state is up.
        if (GameApplication.instance.platform.isDialogShowing() || GameApplication.instance.platform.isLoading()) {
            pinching = false;
        } else {
            pinching = (touchIds[0] != -1) && (touchIds[1] != -1);
        }
        if (pinching) {
            float deltaX = touchPoints[0].x - touchPoints[1].x;// getting two tips
            float deltaY = touchPoints[0].y - touchPoints[1].y;// getting two tips
            float distance = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));

            // On the first pinch frame, the finger spacing becomes the baseline and the current
            // camera rectangle is copied into zoomStartRect.
            if (pinchStartDistance == -1) {
                pinchStartDistance = distance;
                CameraManager.applyRect(zoomStartRect);
            } else {
                // Baseline spacing over current spacing. Spreading the fingers from 200 to 400
                // pixels gives 0.5, which halves the view size and zooms in; pinching them
                // together gives values above 1.
                float scale = pinchStartDistance / distance;// applying scale

                // The pinch point is the midpoint of the two fingers, converted from screen to
                // world coordinates, so the zoom centres on what lies between them.
                pinchCenter.x = GeometryUtils.average(touchPoints[0].x, touchPoints[1].x);// Setting up pinch center
                pinchCenter.y = GeometryUtils.average(touchPoints[0].y, touchPoints[1].y);
                pinchCenter.x = GeometryUtils.screenToWorldX(pinchCenter.x);
                pinchCenter.y = GeometryUtils.screenToWorldY(pinchCenter.y);


                zoomTowardPinch(scale, pinchCenter);// applying zoom

            }

        } else {
            // Outside a pinch, the baseline is cleared and the camera manager moves the view
            // toward its target as usual.
            pinchStartDistance = -1;
            CameraManager.update();
        }
        // Captures the camera rectangle into cursorRect for the clamp at the start of the next
        // update.
        CameraManager.applyRect(cursorRect);
        // At most one of three things happens per frame: the unlock prompt, the result alert or
        // the map update. Each flag is cleared as its dialog is shown, so each dialog appears
        // once.
        if (showUnlockPrompt) {
            showUnlockPrompt = false;
            RandomUtil.showDialog("Unlock Level ", "Do you want to unlock this Level for " + (unlockCost) + " Fruits", new String[]{"Yes", "No"});
        } else if (showResultMessage) {
            showResultMessage = false;
            RandomUtil.showAlert(resultTitle, resultMessage);
        } else {
            levelMap.update();
        }

    }


    /**
     * Derives a zoomed camera rectangle from zoomStartRect, the scale and a world pinch point,
     * limits it to mapBounds and hands it to the camera manager; update calls it on each pinch
     * frame after the first.
     */
    public void zoomTowardPinch(float scale, Vector3 pinchPoint) {
        // Baseline width relative to an 800-unit view.
        float sx = zoomStartRect.getScaledWidth() / 800;
        float ax = pinchPoint.x;
        float ay = pinchPoint.y;
        float x1 = zoomStartRect.left;
        float y1 = zoomStartRect.bottom;

        //Restrict maximum and minimum zoom
        if (scale * sx > 2.5f) scale = 2.5f / sx ;
        // The product scale * sx is the final width over 800, so these limits keep the new width
        // between 960 and 2000 units. Example: a 1600-wide baseline (sx 2) with scale 1.5 gives 3,
        // so scale becomes 1.25 and the width 2000.
        if (scale * sx < 1.2f) scale = 1.2f / sx ;

        // The new corner comes from the baseline's bottom-left corner and the pinch point, with
        // zero rotation and the same factor on both axes; the width and height below use the same
        // factor.
        float x2 = GeometryUtils.rotateScaledX(ax, ay, x1, y1, 0, scale, scale);
        float y2 = GeometryUtils.rotateScaledY(ax, ay, x1, y1, 0, scale, scale);

        float w2 = zoomStartRect.getScaledWidth() * scale;
        float h2 = zoomStartRect.getScaledHeight() * scale;

        zoomRect.setBounds(x2, y2, w2, h2);
        //Restrict to edge of level if reached.
        clampToBounds(zoomRect);

        CameraManager.setCameraRect(zoomRect);
    }

    /**
     * Shifts rect without resizing it so that it lies inside mapBounds on each axis. When the
     * rectangle is wider or taller than the bounds, the right or top check runs last and wins,
     * aligning those edges.
     */
    private void clampToBounds(Rectangle rect) {

        if (rect.getLeft() < mapBounds.getLeft()) {
            rect.setX(mapBounds.getLeft());
        }
        if (rect.getRight() > mapBounds.getRight()) {
            rect.setX(mapBounds.getRight() - rect.getScaledWidth());
        }

        if (rect.getBottom() < mapBounds.getBottom()) {
            rect.setY(mapBounds.getBottom());
        }
        if (rect.getTop() > mapBounds.getTop()) {
            rect.setY(mapBounds.getTop() - rect.getScaledHeight());
        }

    }


    @Override
    public void render(PolygonSpriteBatch batch, float _deltaTime) {
        Bitmap.clearColorBuffer();
        levelMap.paint(batch);
        CameraManager.drawNodes(batch, levelMap.cameraPosition);
        // Every node except the last in the list gets its stars and body drawn. The cost label is
        // drawn for any locked node, including the last.
        for (int i = 0; i < levelNodes.size(); i++) {
            if (i != levelNodes.size() - 1) {
                levelNodes.get(i).drawStars(batch, levelMap.cameraPosition);
                levelNodes.get(i).draw(batch, levelMap.cameraPosition);
            }

            if (!levelNodes.get(i).unlocked) {
                levelNodes.get(i).drawCost(batch, levelMap.cameraPosition);
            }
        }
    }

    /**
     * Screen-space overlay drawn after the world: entities, buttons and the fruit counter. The
     * scroll arrows are added only under the dialog or loading condition.
     */
    @Override
    public void render(PolygonSpriteBatch batch) {
        levelMap.paintEntities(batch);


        homeButton.draw(batch);
        backButton.draw(batch);
        PlayerStats.drawFruitHud(batch, headingFont, bananaImage);
        if (GameApplication.instance.platform.isDialogShowing() || GameApplication.instance.platform.isLoading()) {
            leftArrow.draw(batch);
            rightArrow.draw(batch);
            upArrow.draw(batch);
            downArrow.draw(batch);
        }

    }

    @Override
    public void render3D(ModelBatch batch) {
    }

    @Override
    public void onKeyPressed(int key) {

    }

    @Override
    public void onKeyReleased(int key) {

    }

    @Override
    public void onPointerPressed(int key, int x, int y) {

        // Presses on the arrows register only under the dialog or loading condition. State 1 marks
        // the button pressed, and the release handler sets it back to 0.
        if (GameApplication.instance.platform.isDialogShowing() || GameApplication.instance.platform.isLoading()) {
            if (leftArrow.contains(x, y)) {
                leftPressed = true;
                leftArrow.state = 1;
            } else if (rightArrow.contains(x, y)) {
                rightPressed = true;
                rightArrow.state = 1;
            } else if (upArrow.contains(x, y)) {
                upPressed = true;
                upArrow.state = 1;
            } else if (downArrow.contains(x, y)) {
                downPressed = true;
                downArrow.state = 1;
            }
        }
        // The pointer takes the first free finger slot; a third simultaneous pointer gets none and
        // is ignored by pinch tracking.
        if (touchIds[0] == -1) {
            touchIds[0] = key;
        } else if (touchIds[1] == -1) {
            touchIds[1] = key;
        }

        for (int i = 0; i < touchIds.length; i++) {
            if (touchIds[i] == key) {
                touchPoints[i].x = x;
                touchPoints[i].y = y;
            }
        }

        // A drag starts only outside a pinch and only if no pointer already owns it. The distances
        // are reset so the release test starts from zero.
        if (!pinching) {
            if (dragTouchId == -999) {
                dragTouchId = key;
                if (!GameApplication.instance.platform.isDialogShowing() && !GameApplication.instance.platform.isLoading()) {
                    dragStartX = x;
                    dragStartY = y;
                }
                dragDistanceY = 0;
                dragDistanceX = 0;
            }
        }


    }

    @Override
    public void onPointerReleased(int key, int x, int y) {

        float wx, wy;
        // The slot is freed first, so the pinch check below sees that one finger has gone.
        if (touchIds[0] == key) {
            touchIds[0] = -1;
        } else if (touchIds[1] == key) {
            touchIds[1] = -1;
        }
        // While an arrow is held under the dialog condition, any release clears every arrow and
        // returns, so it is never treated as a tap.
        if (GameApplication.instance.platform.isDialogShowing() || GameApplication.instance.platform.isLoading()) {
            if (leftPressed || rightPressed || upPressed || downPressed) {
                leftPressed = false;
                leftArrow.state = 0;
                rightPressed = false;
                rightArrow.state = 0;
                upPressed = false;
                upArrow.state = 0;
                downPressed = false;
                downArrow.state = 0;
                return;
            }
        }
        // A pinch ends when either finger lifts, and the last zoomRect becomes the camera view.
        if (pinching) {
            if (touchIds[0] == -1 || touchIds[1] == -1) {
                resetCamera();
            }
        }

        // Releasing the drag pointer after more than 10 pixels of movement on either axis ends the
        // drag without a tap.
        if (key == dragTouchId) {
            if (dragDistanceX > 10 || dragDistanceY > 10) {
                dragTouchId = -999;
                return;
            }
            dragTouchId = -999;
        }
        // Catches the other finger of a pinch. Pinch moves set the distances to 500, and they stay
        // there until the next drag starts, so releasing that finger after the drag pointer does
        // not select anything.
        if (dragDistanceX > 400) {
            return;
        }


        // The button checks use screen coordinates; level nodes are tested in world coordinates
        // after conversion.
        if (homeButton.contains(x, y)) {
            navigator.enterNode(CameraManager.getCurrentNode());
        } else if (backButton.contains(x, y)) {
            GameController.playClickSound();
            GameController.switchScreen(509);
        } else {
            wx = GeometryUtils.screenToWorldX(x);
            wy = GeometryUtils.screenToWorldY(y);

            // The first node containing the point handles the tap, and the method then returns.
            for (int i = 0; i < levelNodes.size(); i++) {
                LevelNode levelInternal = levelNodes.get(i);
                if (levelInternal.contains(wx, wy)) {
                    if (levelInternal.unlocked) {
                        Logger.log("Selected levelAnimatedObject : " + levelInternal.levelId);
                        GameController.playClickSound();
                        // This is recorded before launching, so it is stored even for E3L6, which
                        // this screen does not launch.
                        Preferences.setString("LatestUnlockedEpisode3", levelInternal.levelId);
                        // E3L6 is not launched from this screen
                        if (!levelInternal.levelId.equalsIgnoreCase("E3L6")) {
                            launchLevel(levelInternal.levelId);
                        }
                    } else {
                        GameController.playClickSound();
                        // The prompt is not shown here. update shows it on its next frame, and the
                        // answer arrives in onUserSelection.
                        showUnlockPrompt = true;
                        purchaseStep = 1;
                        selectedNode = levelInternal;
                        unlockCost = selectedNode.cost;
                    }
                    return;
                }
            }

        }
    }

    /**
     * Turns an id into a stage number from the digits after its first "L", then loads that stage
     * and switches screens. Example: "E3L12" gives index 2 and stage 12. If the text after the "L"
     * is not a whole number, parseInt throws.
     */
    public void launchLevel(String levelName) {
        currentLevel = Integer.parseInt(levelName.substring(levelName.indexOf("L") + 1, levelName.length()) + "");
        LevelManager.loadStage(currentLevel, 0, EpisodeSelectView.currentEpisode, null);
        GameplayView.commitExtraLives();
        GameController.switchScreen(500);
    }

    /**
     * Commits the last pinch result and moves the camera target to its centre, so the target
     * matches the committed view.
     */
    private void resetCamera() {
        CameraManager.setCameraRect(zoomRect);
        camera.position.x = zoomRect.getCenterX();
        camera.position.y = zoomRect.getCenterY();
        pinching = false;
    }

    @Override
    public void onPointerDragged(int key, int x, int y) {

        // Under the dialog condition with an arrow held, the same drag handling as below runs and
        // then returns; otherwise control falls through to it.
        if (GameApplication.instance.platform.isDialogShowing() || GameApplication.instance.platform.isLoading()) {
            if (leftPressed || rightPressed || upPressed || downPressed) {
                if (pinching) {
                    for (int i = 0; i < touchIds.length; i++) {
                        if (key == touchIds[i]) {
                            touchPoints[i].x = x;
                            touchPoints[i].y = y;
                        }
                    }
                    dragDistanceY = 500;
                    dragDistanceX = 500;
                } else {
                    if (dragTouchId == key) {
                        dragDeltaX = dragStartX - x;
                        dragDeltaY = dragStartY - y;
                        dragStartX = x;
                        dragStartY = y;

                        dragDistanceX += (int) (Math.abs(dragDeltaX));
                        dragDistanceY += (int) (Math.abs(dragDeltaY));

                        dragDeltaX /= Display.viewSetup.scale;
                        dragDeltaY /= Display.viewSetup.scale;
                    }
                }
                return;
            }
        }
        if (pinching) {
            for (int i = 0; i < touchIds.length; i++) {
                if (key == touchIds[i]) {
                    touchPoints[i].x = x;
                    touchPoints[i].y = y;
                }
            }
            // Forces both distances past the tap thresholds so the fingers' releases do not select
            // a level.
            dragDistanceY = 500;
            dragDistanceX = 500;
        } else {
            if (dragTouchId == key) {
                // The delta is the previous position minus the current one, so the camera moves
                // opposite to the finger and the map follows it. Example: moving from 100 to 130
                // gives -30 and adds 30 to the distance; with display scale 2 the delta becomes
                // -15 world units.
                dragDeltaX = dragStartX - x;
                dragDeltaY = dragStartY - y;
                dragStartX = x;
                dragStartY = y;

                dragDistanceX += (int) (Math.abs(dragDeltaX));
                dragDistanceY += (int) (Math.abs(dragDeltaY));

                // This division converts screen pixels to world units. It runs after the distance
                // update, which stays in screen pixels for the thresholds in onPointerReleased.
                dragDeltaX /= Display.viewSetup.scale;
                dragDeltaY /= Display.viewSetup.scale;
            }
        }
    }

    @Override
    public void onBackKey() {
        // The system back key goes to screen 501, while the on-screen back button uses 509.
        GameController.switchScreen(501);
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
     * Releases bitmaps, assets and the map, and clears the static lists, arrow buttons and star
     * images; loadResources recreates them.
     */
    @Override
    public void deallocate() {

        ObjectList tempList = new ObjectList();
        tempList.add(tempList);
        Bitmap.unloadAllPackages();
        Assets.deallocate();
        LevelNode.clearStarImages();
        if (levelMap != null)
            levelMap.dispose();
        levelMap = null;
        bananaImage = null;
        selectState = null;
        levelItems = null;
        levelNodes = null;
        atlasCache = null;
        leftArrow = null;
        rightArrow = null;
        upArrow = null;
        downArrow = null;

    }

    @Override
    public void onMessage(String eventId) {

    }

    @Override
    public void onUserSelection(int id) {
        // In step 1, only "Yes" (id 0) acts; any other id leaves the step at 1 with no change.
        if (purchaseStep == 1) {
            if (id == 0) {// Yes selected

                // Analytics failures are logged and do not stop the purchase below.
                try {
                    EventParams eventParams = new EventParams();
                    eventParams.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
                    eventParams.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
                    eventParams.put("LevelToUnlock", "" + selectedNode.levelId);
                    eventParams.put("purchaseStatus", "" + PlayerInventory.hasFruits(unlockCost));
                    Analytics.logEvent("LevelPurchase", eventParams, false);
                } catch (Exception e) {
                    Logger.log("Error While Creating Analytics store view Event");
                }

                // On success, pays the cost, marks the node unlocked, stores "DONE" under its id
                // and records it as the latest unlocked level.
                if (PlayerInventory.hasFruits(unlockCost)) {
                    PlayerInventory.payFruits(unlockCost);
                    selectedNode.unlocked = true;
                    Preferences.setString(selectedNode.levelId, "DONE");
                    Preferences.setString("LatestUnlockedEpisode3", selectedNode.levelId);

                    resultTitle = "Thank You";
                    resultMessage = "Thank You For Your Purchase";
                    ViewStore.stoneSound.play();
                } else {
                    resultTitle = "Sorry";
                    // Example: a cost of 300 with 120 fruits gives 180 in the message. On a first
                    // run, the shorter message without the number is used instead.
                    int needMoreFruits = unlockCost - PlayerInventory.getFruitCount();
                    if (GameController.firstRun) {
                        resultMessage = "You Don't Have Enough Fruits";
                    } else {
                        resultMessage = "Sorry you don't have sufficient Fruits need more " + needMoreFruits;
                    }

                    GameController.playInsufficientSound();

                }
                // The next update shows the result alert; the next selection in step 2 only clears
                // the flag.
                purchaseStep = 2;
                showResultMessage = true;
            }

        } else if (purchaseStep == 2) {
            showResultMessage = false;
        }

    }

    @Override
    public void onUserInput(String text) {

    }

    @Override
    public void onNotice(String text) {

    }

    public static void addLevelItem(LevelItem item) {
        levelItems.add(item);
    }

    public static void addLevelNode(LevelNode node) {
        levelNodes.add(node);
    }

    @Override
    public int getId() {
        return 1;
    }

    /**
     * Each frame, a held arrow moves the virtual pointer 35 pixels and feeds it to
     * onPointerDragged as the drag pointer. Only the first held arrow in left, right, up, down
     * order counts. Example: after the first frame, holding left gives a delta of -35 (previous
     * point minus new one), so the camera target moves left by 35 divided by the display scale.
     */
    private void scrollWithArrows() {

        if (leftPressed == true) {
            offsetX += 35;
            onPointerDragged(dragTouchId, offsetX, offsetY);
        } else if (rightPressed == true) {
            offsetX -= 35;
            onPointerDragged(dragTouchId, offsetX, offsetY);
        } else if (upPressed == true) {
            offsetY += 35;
            onPointerDragged(dragTouchId, offsetX, offsetY);
        } else if (downPressed == true) {
            offsetY -= 35;
            onPointerDragged(dragTouchId, offsetX, offsetY);
        }
    }
}
