/*
 * Runs the gameplay screen and keeps the shared game state in static fields: the map, the active
 * player object, the overlay screens and the queued player-form transitions. While `currentScreen`
 * is null, each frame advances the camera, map, collisions, entities, effects, scene, HUD and
 * particles, and taps go to the refill, weapon, one-up and pause buttons. While an overlay screen
 * is set, update, drawing and most input go to that screen instead. Form switches are queued with
 * `queueTransition` and applied inside `updateGame`, which swaps the player object in the map's
 * lists. Death, level clear and game over log analytics events, then either advance
 * `ResourceLoader` stages or push the matching result screen.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Button2;
import com.taltavik.core.CollisionManager;
import com.taltavik.core.EffectManager;
import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.KeyboardSelector;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.ScreenOverlay;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.debug.GameConfig;
import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.download.ResourceLoader;
import com.taltavik.graphics.AssetManager;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.TwinManager;
import com.taltavik.newgameproject.hud.GlideContainer;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.newgameproject.playerstate.BullianPet;
import com.taltavik.newgameproject.playerstate.MonkeyPlayerState;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerState;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.playerstate.SeahorsePetState;
import com.taltavik.newgameproject.screens.BaseScreen;
import com.taltavik.newgameproject.screens.LoadingScreen;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

/**
 * Most state is static, but `updateGame` reaches `instance` for the ticker and particles, so the
 * static frame path needs a constructed `GameplayView` first.
 */
public class GameplayView extends ScreenContext {
    /**
     * Incremented on every `update` call, including frames spent in an overlay screen.
     */
    public static long frameCount = 0;
    public static int stageIndex = 1;
    public static int selectedSlot = -1;
    public static Button2 weaponButton;
    public static Bitmap weaponImage;
    public static Bitmap screenshot;
    /**
     * Created with 0.5 in the constructor and in `resetStatics`; `updateGame` captures one
     * screenshot when it finishes and then stops it.
     */
    public static FrameTimer screenshotTimer;
    public static boolean weaponDialogShown;
    /** Set when a purchase from the game screen fell short and a store dialog follows. */
    public static boolean analyticsSelectionPending;
    public static GameMap map;
    public static Player player;
    public static boolean levelStarted;
    public static SkeletonAnimation tickerAnimation;
    /**
     * Null means live gameplay. When set, this screen receives update, render, draw and most input
     * in place of the game; `pushScreen` is the path that calls `onHide`/`onShow`.
     */
    public static BaseScreen currentScreen;
    public static BaseScreen pauseScreen;
    public static BaseScreen auxiliaryScreen;
    public static BaseScreen loadingScreen;
    public static BaseScreen gameOverScreen;
    public static BaseScreen levelClearScreen;
    public static BaseScreen deathScreen;
    public static BaseScreen menuScreen;
    public static BaseScreen debugScreen;
    public static BaseScreen nextLevelScreen;
    public static boolean particlesEnabled;
    public static int extraLives;
    /**
     * Copied from `particlesEnabled` once in the constructor; `particles` is only created when
     * this is true, so it must stay false while `particles` is null.
     */
    private static boolean particlesActive;
    /**
     * Set by `queueTransition` and cleared by `applyPendingTransition`, so at most one queued
     * transition is applied per call, and a later queue overwrites an earlier unapplied one.
     */
    private static boolean transitionPending;
    private static int pendingTransition;
    /**
     * -1 means no level index is waiting; `switchToAltPlayerB` copies any other value into the new
     * player and resets it to -1.
     */
    private static int pendingLevelIndex = -1;
    public static GameplayView instance = null;
    /**
     * Each ready flag turns true in `update` once its cooldown finishes, and is cleared again when
     * its button is tapped, which restarts the cooldown.
     */
    boolean refillReady;
    boolean weaponReady;
    boolean oneUpReady;
    /**
     * Blocks repeated `onGameOver` handling while a `ResourceLoader` stage is in progress; only
     * `showGameOverScreen` clears it.
     */
    boolean gameOverHandled = false;
    public SceneState sceneState;
    public ScreenOverlay overlay;
    public Button2 pauseButton;
    public Button2 refillButton;
    public Button2 oneUpButton;
    FrameTimer refillCooldown, oneUpCooldown, weaponCooldown;
    private Button2 debugButton;
    private FallingParticles particles;

    /**
     * Order matters: analytics with the current lives and fruit counts, a fresh screenshot timer,
     * a fallback level, skin and parachute, then the loading overlay, the button cooldowns and
     * optional particles.
     */
    public GameplayView() {
        super("ViewGameplay");
        this.screenId = 500;
        // `showIntro` always ends up as the inverse of `skipIntro`.
        if (!GameController.skipIntro) {
            GameController.showIntro = true;
        } else {
            GameController.showIntro = false;
        }
        instance = this;
        // Any failure while building or logging the event is only logged, so construction carries
        // on.
        try {
            EventParams extraParams = new EventParams();
            extraParams.put("Lives", "" + Player.lives);
            extraParams.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
            extraParams.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
            extraParams.put("CurrentLevel", "" + LevelManager.getLevelName());
            Analytics.logEvent("LevelStart", extraParams, false);
        } catch (Exception e) {
            Logger.logDebug("Error While Creating Analytics View gamePlay Event");
        }
        GameplayView.screenshotTimer = new FrameTimer(0.5f);
        // Loads world 1, stage 1, sub-stage 1 only when no level is loaded yet.
        if (!LevelManager.levelLoaded) {
            LevelManager.loadLevel(1, 1, 1);
        }
        if (LevelManager.getPlayerSkin() == null) {
            LevelManager.applyStoredSkin();
        }
        if (LevelManager.getParachuteType() == null) {
            LevelManager.applyStoredParachute();
        }
        this.initScreen();
        this.initCooldowns();

        if (GameplayView.particlesEnabled) {
            this.particles = new FallingParticles();
            particlesActive = true;
        } else {
            particlesActive = false;
        }

        Player.isFrozen = false;
        // Width is the font width of "Debug (9)0" plus 10, and height the line height plus 10.
        this.debugButton = Button2.create(this.screenId, "Debug (9)", 400, 48, Bitmap.font.getStringWidth("Debug (9)0") + 10, Bitmap.font.getLineHeight() + 10);

        if (KeyboardSelector.visible) {
            KeyboardSelector.visible = false;
        }
    }

    /**
     * All three timers start at once with 1.0, so none of the refill, weapon or one-up buttons can
     * fire until its first cooldown has finished.
     */
    private void initCooldowns() {
        this.refillCooldown = new FrameTimer(1.0f);
        this.oneUpCooldown = new FrameTimer(1.0f);
        this.weaponCooldown = new FrameTimer(1.0f);
        this.refillCooldown.start();
        this.oneUpCooldown.start();
        this.weaponCooldown.start();
    }

    /**
     * `Assets.load` runs first because the refill and one-up buttons take `Assets` images; the
     * weapon button uses whatever `weaponImage` holds at call time.
     */
    public void createButtons() {
        Assets.load();
        PlayerInventory.loadWeaponState();
        this.refillButton = Button2.create(101, 520.0f, 24.0f, Assets.lifeImage);
        GameplayView.weaponButton = Button2.create(102, 600.0f, 24.0f, GameplayView.weaponImage);
        this.oneUpButton = Button2.create(103, 680.0f, 24.0f, Assets.oneUpImage);
    }

    /**
     * Assigns `currentScreen` directly, so no `onHide`/`onShow` hooks run; the loading screen is
     * prepared with `initialize` instead.
     */
    public void initScreen() {
        currentScreen = new LoadingScreen(400, this);
        currentScreen.initialize();
    }

    /**
     * The order is the frame contract: camera, ticker, map, collisions, then entities and effects,
     * then scene, HUD, twins and particles.
     */
    public static void updateGame() {
        CameraManager.update();
        GameplayView.instance.updateTicker();
        map.update();
        CollisionManager.checkCollisions();
        // Transitions are applied both after collisions and after entity and effect updates, so a
        // switch queued in either phase takes effect before `SceneManager` and `HUD` run in the
        // same frame.
        applyPendingTransition();
        map.updateEntities();
        EffectManager.update();

        applyPendingTransition();
        SceneManager.update();
        HUD.update();
        TwinManager.update();
        if (GameplayView.particlesActive) {
            GameplayView.instance.particles.update();
        }

        try {
            // The timer is stopped before capturing, so a capture that throws is not retried every
            // frame. `OutOfMemoryError` is caught separately because it is an `Error`, not an
            // `Exception`.
            if (GameplayView.screenshotTimer.isFinished()) {
                try {
                    GameplayView.screenshotTimer.stop();
                    GameplayView.screenshot = Bitmap.captureScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Button readiness only advances while no overlay is shown. The timers themselves are not
     * paused by this method, so a cooldown that finished under an overlay is picked up on the
     * first gameplay frame.
     */
    @Override
    public void update() {
        ++GameplayView.frameCount;

        if (currentScreen != null) {
            currentScreen.update();
        } else {
            updateGame();
            if (this.refillCooldown.isFinished()) {
                this.refillReady = true;
                this.refillCooldown.stop();
            }
            if (this.weaponCooldown.isFinished()) {
                this.weaponReady = true;
                this.weaponCooldown.stop();
            }
            if (this.oneUpCooldown.isFinished()) {
                this.oneUpReady = true;
                this.oneUpCooldown.stop();
            }


        }
    }

    private void updateTicker() {
        if (GameplayView.tickerAnimation != null) {
            GameplayView.tickerAnimation.data.update();
        }
    }

    /**
     * Colliders are painted before the map so the map draws over them. Camera nodes are drawn
     * last, relative to `map.cameraPosition`. The map path and the truncated camera centre go to
     * the stats view every frame.
     */
    public static void drawWorld(PolygonSpriteBatch polygonSpriteBatch) {
        GameplayView.map.paintColliders(polygonSpriteBatch);
        GameplayView.map.paint(polygonSpriteBatch);
        CameraManager.drawNodes(polygonSpriteBatch, GameplayView.map.cameraPosition);

        StatsDebugView.addValue("map: ", LevelManager.getMapPath());
        StatsDebugView.addValue("camera pos: ", (int) CameraManager.getCenterX() + "," + (int) CameraManager.getCenterY());


    }

    /**
     * World pass. During gameplay it clears the colour buffer and draws map and particles;
     * otherwise the overlay renders alone with the same `n`.
     */
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float n) {

        if (currentScreen == null) {
            Bitmap.clearColorBuffer();
            drawWorld(polygonSpriteBatch);
            if (GameplayView.particlesActive) {
                this.particles.draw(polygonSpriteBatch);
            }
        } else {
            currentScreen.render(polygonSpriteBatch, n);
        }
    }

    /**
     * HUD pass. The inventory HUD, camera debug and any `GameMap.lastError` text are drawn whether
     * or not an overlay is active, while gameplay buttons, scene and entities are drawn only
     * without one.
     */
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        PlayerInventory.drawHud(polygonSpriteBatch);
        if (currentScreen == null) {

            SceneManager.render(polygonSpriteBatch);
            this.pauseButton.draw(polygonSpriteBatch);
            HUD.draw(polygonSpriteBatch);
            map.paintEntities(polygonSpriteBatch);
            if (Logger.enabled) {
                this.debugButton.draw(polygonSpriteBatch);
            }
            this.refillButton.draw(polygonSpriteBatch);
            GameplayView.weaponButton.draw(polygonSpriteBatch);

            // The one-up button is shown only while the level is not active, the same condition
            // its tap handler checks.
            if (!LevelManager.levelActive) {
                this.oneUpButton.draw(polygonSpriteBatch);
            }
        } else {
            currentScreen.draw(polygonSpriteBatch);
        }
        CameraManager.drawDebug(polygonSpriteBatch);
        // Shows the stored map exception at (10, 200) with scale 0.5 in white.
        if (GameMap.lastError != null) {
            Bitmap.drawTextWithScale(polygonSpriteBatch, "Exception: " + GameMap.lastError, 10.0f, 200.0f, 255, 255, 255, 255, 0.5f);
        }

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    /**
     * Key code 161 calls `onBackKey` when a purchase was restored or the platform has a keyboard,
     * and then still falls through to the routing below. Overlays get keys only with the keyboard
     * selector visible; otherwise the debug branch or `SceneManager` gets them.
     */
    @Override
    public void onKeyPressed(int key) {

        if (key == 161 && (GameController.purchaseRestored || GameApplication.instance.platform.hasKeyboard())) {
            this.onBackKey();
        }
        if (currentScreen != null && (GameController.purchaseRestored || GameApplication.instance.platform.hasKeyboard()) && KeyboardSelector.visible) {
            currentScreen.onKeyDown(key);
        } else if (Logger.enabled) {
            if (!GameConfig.inputDisabled) {
                SceneManager.onKeyDown(key);
            }
            // Debug key 106 advances one stage and wraps after stage 5 to the next world. For
            // example, world 2 stage 5 becomes world 3 stage 1 and reloads screen 500, while world
            // 5 stage 5 gives world 6 and switches to screen 505.
            if (key == 106) {
                int stage = LevelManager.getStage();
                int world = LevelManager.getWorld();
                ++stage;
                if (stage > 5) {
                    ++world;
                    stage = 1;
                }
                if (world > 5) {
                    GameController.switchScreen(505);
                } else {
                    LevelManager.loadLevel(world, stage, 1);
                    MusicManager.stopMusic();
                    GameController.switchScreen(500);
                }
            }
            CameraManager.onKeyDown(key);
        } else {
            SceneManager.onKeyDown(key);
        }

    }

    /**
     * Mirrors `onKeyPressed` routing for releases, but the debug branch forwards to the camera
     * before the scene.
     */
    @Override
    public void onKeyReleased(int key) {
        if (currentScreen != null && (GameController.purchaseRestored || GameApplication.instance.platform.hasKeyboard()) && KeyboardSelector.visible) {
            currentScreen.onKeyUp(key);
        } else if (Logger.enabled) {
            CameraManager.onKeyUp(key);
            if (!GameConfig.inputDisabled) {
                SceneManager.onKeyUp(key);
            }
        } else {
            SceneManager.onKeyUp(key);
        }
    }

    /**
     * The second and third arguments are the coordinates given to `isHit`. If the camera claims
     * the touch, nothing else sees it. In debug builds a press strictly inside (0, 80) on both
     * axes also shows a message.
     */
    @Override
    public void onPointerPressed(final int n, final int n2, final int n3) {
        if (n2 > 0 && n2 < 80 && n3 > 0 && n3 < 80 && Logger.enabled) {

            RandomUtil.showMessage("Add Object");
        }
        if (!CameraManager.hasTouch(n, n2, n3)) {
            if (currentScreen != null) {
                currentScreen.touchDown(n, n2, n3);
            } else {
                // The buttons form an else-if chain, so one tap triggers at most one of refill,
                // weapon or one-up, each only when ready and its condition holds; the scene still
                // receives the touch afterwards.
                if (this.refillButton.isHit(n2, n3) && !GameplayView.player.isDead() && this.refillReady) {
                    PlayerStats.logRefillAnalytics();
                    this.refillReady = false;
                    this.refillCooldown.start();

                } else if (GameplayView.weaponButton.isHit(n2, n3) && !GameplayView.player.isDead() && this.weaponReady) {
                    Player.reportWeaponAnalytics();
                    this.weaponReady = false;
                    this.weaponCooldown.start();
                } else if (this.oneUpButton.isHit(n2, n3) && !LevelManager.levelActive && this.oneUpReady) {
                    Logger.log("clicked for 1 up", (short) 1);

                    Player.reportLevelClearAnalytics();

                    this.oneUpReady = false;
                    this.oneUpCooldown.start();
                }

                SceneManager.touchDown(n, n2, n3);
                // The pause check runs after `SceneManager.touchDown` and is null-guarded, so a
                // tap on pause is also seen by the scene.
                if (this.pauseButton != null && this.pauseButton.isHit(n2, n3)) {
                    GameController.playClickSound();
                    this.pauseGame();
                }
            }
        }
    }

    /**
     * The debug button fires on release rather than press, and only in gameplay with logging
     * enabled.
     */
    @Override
    public void onPointerReleased(final int n, final int n2, final int n3) {
        if (currentScreen != null) {
            currentScreen.touchUp(n, n2, n3);
        } else {
            SceneManager.touchUp(n, n2, n3);
            if (Logger.enabled && this.debugButton.isHit(n2, n3)) {
                this.openDebugScreen();
            }
        }
    }

    /**
     * Re-initialises the debug screen on every open, and only opens from live gameplay so it never
     * replaces another overlay.
     */
    private void openDebugScreen() {
        if (currentScreen == null) {
            debugScreen.initialize();
            pushScreen(debugScreen);
        }
    }

    @Override
    public void onPointerDragged(final int n, final int n2, final int n3) {
        if (currentScreen != null) {
            currentScreen.touchDragged(n, n2, n3);
        } else {
            SceneManager.touchDragged(n, n2, n3);
        }
    }

    @Override
    public void onSwipe(int n, int pointer) {

    }

    /**
     * Back pauses live gameplay; with an overlay up, the overlay decides what back does.
     */
    @Override
    public void onBackKey() {
        if (currentScreen == null) {
            this.pauseGame();
        } else {
            currentScreen.onBackPressed();
        }
    }

    /**
     * The fruit count is saved on every pause, but the pause overlay is pushed only when
     * `GameController.maxItems` equals 50.
     */
    @Override
    public void pause() {
        Logger.logDebug("ViewGamePlay paused with screen ---Before,,,- " + currentScreen);
        MusicManager.pauseMusic();
        PlayerInventory.saveFruitCount();
        if (GameController.maxItems == 50) {
            this.pauseGame();
        }
        Logger.logDebug("ViewGamePlay paused with screen ---- " + currentScreen);
    }

    /**
     * Does nothing if an overlay is already showing, so repeated calls push the pause screen once.
     * Scene flags are reset unless the scene manager reports itself disabled.
     */
    public void pauseGame() {
        if (currentScreen == null) {
            GameplayView.pushScreen(GameplayView.pauseScreen);
            GameController.playClickSound();
            if (!SceneManager.isDisabled()) {
                SceneManager.resetFlags();
            }
        }

    }

    /**
     * Same guard and flag reset as `pauseGame`, but static and pushing the next-level screen.
     */
    public static void showNextLevel() {
        if (currentScreen == null) {
            GameplayView.pushScreen(GameplayView.nextLevelScreen);
            GameController.playClickSound();
            if (!SceneManager.isDisabled()) {
                SceneManager.resetFlags();
            }
        }
    }

    @Override
    public void resume() {
        PlayerInventory.saveFruitCount();
        Logger.logDebug("current screen in viewgameplay resume = " + currentScreen);
        MusicManager.resumeMusic();
    }

    /**
     * Releases the screenshot, player, bitmap packages, assets, sounds, music and map, then resets
     * HUD statics. Expects `player` and `map` to be non-null, and leaves `player` null afterwards.
     */
    @Override
    public void deallocate() {
        if (GameplayView.screenshot != null) {
            GameplayView.screenshot.deallocate();
            GameplayView.screenshot = null;
        }

        GameplayView.player.deallocate();

        GameplayView.player = null;
        Bitmap.unloadAllPackages();
        Assets.deallocate();
        SoundManager.stopAllSounds();
        SoundManager.releaseSounds();
        MusicManager.stopMusic();
        GameplayView.map.dispose();
        HUD.initStatics();
        // `AssetManager.release` receives a list holding only the level-clear screen, with false
        // as its last argument.
        ObjectList<Object> objectList = new ObjectList<Object>();
        objectList.add(GameplayView.levelClearScreen);
        AssetManager.release(this, objectList, false);
    }

    /**
     * Typed input reaches only an overlay, through its `onMessage`; during gameplay it is dropped.
     */
    @Override
    public void onUserInput(String command) {
        if (currentScreen != null) {
            currentScreen.onMessage(command);
        }
    }

    @Override
    public void onNotice(String command) {
    }

    /**
     * Every received message string is handed to `ObjectSpawner` to spawn an object.
     */
    @Override
    public void onMessage(String s) {
        Logger.log("Received " + s, (short) 1);
        ObjectSpawner.spawnObject(s);
    }

    /**
     * While the weapon dialog flag is set, the selection is consumed here and the flag is cleared;
     * otherwise it goes to the overlay's `onButtonClicked`.
     */
    @Override
    public void onUserSelection(final int n) {
        Logger.logDebug("Selection " + n);
        if (GameplayView.weaponDialogShown) {
            EventParams eventParams = new EventParams();
            try {
                eventParams.put("Current Level ", LevelManager.getLevelName());
                eventParams.put("Lives ", "" + Player.lives);
                eventParams.put("Launch Count ", Preferences.getString("launchCount", "Unable To read Launch Count"));
                eventParams.put("UnlockedLevels", Preferences.getString("LatestUnlocked", "Unable To read LatestUnlocked"));
                eventParams.put("Current Fruits", "" + PlayerInventory.getFruitCount());
                // Positions are truncated into buckets: for example x = 1730 gives (int)(2.1625) =
                // 2, then 1600.0. Truncation goes toward zero, so x = -30 lands in bucket 0.
                eventParams.put("screenPosition", "(" + (float) ((int) (GameplayView.player.position.x / 800.0f) * 800) + " , " + (float) ((int) (GameplayView.player.position.y / 480.0f) * 480) + ")");
                eventParams.put("PlayerPosition", "(" + (float) ((int) (GameplayView.player.position.x / 100.0f) * 100) + " , " + (float) ((int) (GameplayView.player.position.y / 50.0f) * 50) + ")");
                eventParams.put("currentWeapon", PlayerInventory.getWeaponType() + " ");

            } catch (Exception e) {
                Logger.logDebug("Error While Creating Analytics add weapon Event");
            }
            GameplayView.weaponDialogShown = false;

            Logger.logDebug(" VG  Selection " + n);
            // Choice 0 requests store item 215 through a purchase popup, except on the first run.
            if (n == 0 && !GameController.firstRun) {
                StoreCatalog.requestPurchase(215, StorePurchasePopup.create(215, null));
            }
        } else if (currentScreen != null) {
            Logger.logDebug("screen  Selection " + n);
            currentScreen.onButtonClicked(n);
        }
    }

    /**
     * A few level ids jump to a fixed world/stage. Other ids reload by episode: episode 1 reloads
     * the current world/stage/sub-stage; episodes 2 and 3 reload `stageNumber` with sub-stage -1.
     * Episode 2 keeps sub-stage 2 only at stage 9 sub-stage 2.
     */
    public void advanceLevel() {
        switch (LevelManager.getLevelId()) {
            case 161:
                LevelManager.loadLevel(1, 5, 1);
                break;

            case 261:
                LevelManager.loadLevel(2, 5, 1);
                break;

            case 361:
                LevelManager.loadLevel(3, 5, 1);
                break;

            case 461:
                LevelManager.loadLevel(4, 5, 2);
                break;

            case 563:
            case 564:
                LevelManager.loadLevel(5, 7, 1);
                // falls through to the episode reload below

            default:
                switch (EpisodeSelectView.currentEpisode) {
                    case 1:
                        LevelManager.loadLevel(LevelManager.getWorld(), LevelManager.getStage(), LevelManager.getSubStage());
                        break;

                    case 2:
                        if (LevelManager.stageNumber == 9 && LevelManager.getSubStage() == 2) {
                            LevelManager.loadStage(LevelManager.stageNumber, 2, EpisodeSelectView.currentEpisode, null);
                        } else {
                            LevelManager.loadStage(LevelManager.stageNumber, -1, EpisodeSelectView.currentEpisode, null);
                        }
                        break;

                    case 3:
                        LevelManager.loadStage(LevelManager.stageNumber, -1, EpisodeSelectView.currentEpisode, null);
                        break;

                }
                break;
        }
        // After choosing the level, lives and extra lives are committed, deferred map items
        // released, tutorial and bonus modes cleared and scene, camera and input reset. The screen
        // is then switched back to this screen's own id.
        commitExtraLives();
        map.releaseDeferred();
        Player.isInTutorial = (Player.isInBonusMode = false);
        GameplayView.player.resetLives();
        SceneManager.resetFlags();
        LevelManager.reapplyLevelType();
        CameraManager.resetNodeList();
        // Linked sprite chains are reset only when the level terrain is a cave.
        if (LevelManager.terrain == AnimIds.Terrain.CAVE) {
            LinkedSprite.resetAllChains();
        }
        SceneManager.lockInput();
        Enemy.spawnBlocked = false;

        GameController.switchScreen(this.screenId);
    }

    public void showLoadingScreen() {
        pushScreen(loadingScreen);
    }

    /**
     * Maps whose path contains "W0L0P0.map" read the "mapData" set and all others "gameData".
     * `player` must already exist, since the camera target and checkpoint position and direction
     * come from it.
     */
    public static void loadMap() {
        SceneManager.resetFlags();
        if (LevelManager.getMapPath().contains("W0L0P0.map")) {
            GameplayView.map = new GameMap(LevelManager.getMapPath(), null, ".tex", "mapData", new EntityCreatorJungleAdv2());
        } else {
            GameplayView.map = new GameMap(LevelManager.getMapPath(), null, ".tex", "gameData", new EntityCreatorJungleAdv2());
        }
        CameraManager.setTarget(GameplayView.player);
        FlowerCheckpoint.camNodeX = GameplayView.player.position.x;
        FlowerCheckpoint.camNodeY = GameplayView.player.position.y;
        FlowerCheckpoint.checkpointId = Player.facingDirection;

    }

    /**
     * Hides the old overlay before showing the new one. Passing null returns to gameplay without
     * an `onShow`, and pushing the screen already shown calls its `onHide` then `onShow`.
     */
    public static void pushScreen(BaseScreen screen) {
        if (currentScreen != null) {
            currentScreen.onHide();
        }
        if (screen != null) {
            screen.onShow();
        }

        currentScreen = screen;
    }

    /**
     * Logs the death event. Then, unless ads are disabled, a ready "start" stage sets `maxItems`
     * to 51, marks "start" loaded and starts "middle" and "end" instead of showing the death
     * screen right away.
     */
    public void onPlayerDied() {

        try {
            EventParams eventParams = new EventParams();
            eventParams.put("CurrentLevel ", LevelManager.getLevelName());
            eventParams.put("Lives ", "" + Player.lives);
            eventParams.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
            eventParams.put("UnlockedLevels", Preferences.getString("LatestUnlocked", "Unable To read LatestUnlocked"));
            eventParams.put("Current Fruits", "" + PlayerInventory.getFruitCount());
            eventParams.put("screenPosition", "(" + (float) ((int) (GameplayView.player.position.x / 800.0f) * 800) + " , " + (float) ((int) (GameplayView.player.position.y / 480.0f) * 480) + ")");
            eventParams.put("PlayerPosition", "(" + GameplayView.player.position.x + " , " + GameplayView.player.position.y + ")");
            Analytics.logEvent("PlayerDie", eventParams, false);
        } catch (Exception e) {
            Logger.logDebug("Error While Creating Analytics Die Event");
        }

        if (!GameController.adsDisabled && ResourceLoader.isReady("start")) {
            GameController.maxItems = 51;
            ResourceLoader.markLoaded("start");
            ResourceLoader.startLoading("middle");
            ResourceLoader.startLoading("end");
        } else {
            this.showDeathScreen();
        }
    }

    public void showDeathScreen() {
        pushScreen(deathScreen);
    }

    /**
     * Level clear checks two stages in order: a ready "start" behaves as on death but with
     * `maxItems` 53, and else a ready "middle" is marked loaded. Only when neither applies is the
     * clear screen pushed.
     */
    public void onLevelClear() {
        try {
            EventParams eventParams = new EventParams();
            eventParams.put("CurrentLevel ", LevelManager.getLevelName());
            eventParams.put("Lives", "" + Player.lives);
            eventParams.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
            eventParams.put("UnlockedLevels", Preferences.getString("LatestUnlocked", "Unable To read LatestUnlocked"));
            eventParams.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
            Analytics.logEvent("LevelClear", eventParams, false);
        } catch (Exception e) {
            Logger.logDebug("Error While Creating Analytics Level clear Event");
        }

        if (!GameController.adsDisabled && ResourceLoader.isReady("start")) {
            GameController.maxItems = 53;
            ResourceLoader.markLoaded("start");
            ResourceLoader.startLoading("middle");
            ResourceLoader.startLoading("end");
        } else if (!GameController.adsDisabled && ResourceLoader.isReady("middle")) {
            GameController.maxItems = 53;
            ResourceLoader.markLoaded("middle");
        } else {
            this.showLevelClearScreen();
        }
    }

    /**
     * Starts loading "middle" if ads are enabled and it is neither loading nor ready, then always
     * pushes the level-clear screen.
     */
    public void showLevelClearScreen() {
        if (!GameController.adsDisabled && !ResourceLoader.isLoading("middle") && !ResourceLoader.isReady("middle")) {
            ResourceLoader.startLoading("middle");
        }
        pushScreen(levelClearScreen);
    }

    /**
     * Same staging as `onLevelClear` with `maxItems` 52. `gameOverHandled` is set on the staging
     * branches, so later calls do nothing until `showGameOverScreen` runs.
     */
    public void onGameOver() {
        if (!this.gameOverHandled) {
            try {
                EventParams eventParams = new EventParams();
                eventParams.put("CurrentLevel ", LevelManager.getLevelName());
                eventParams.put("Lives ", "" + Player.lives);
                eventParams.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
                eventParams.put("UnlockedLevels", Preferences.getString("LatestUnlocked", "Unable To read LatestUnlocked"));
                eventParams.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
                eventParams.put("screenPosition", "(" + (float) ((int) (GameplayView.player.position.x / 800.0f) * 800) + " , " + (float) ((int) (GameplayView.player.position.y / 480.0f) * 480) + ")");
                eventParams.put("PlayerPosition", "(" + GameplayView.player.position.x + " , " + GameplayView.player.position.y + ")");
                Analytics.logEvent("GameOver", eventParams, false);
            } catch (Exception e) {
                Logger.logDebug("Error While Creating Analytics GameOver Event");
            }

            if (!GameController.adsDisabled && ResourceLoader.isReady("start")) {
                this.gameOverHandled = true;
                GameController.maxItems = 52;
                ResourceLoader.markLoaded("start");
                ResourceLoader.startLoading("middle");
                ResourceLoader.startLoading("end");
            } else if (!GameController.adsDisabled && ResourceLoader.isReady("middle")) {
                this.gameOverHandled = true;
                GameController.maxItems = 52;
                ResourceLoader.markLoaded("middle");
            } else {
                Logger.logDebug("VIEW GAMEPLAY WALA DEBUGG<<<<<< ");
                this.showGameOverScreen();
            }
        }
    }

    /**
     * Clearing the guard here lets a later game over be handled again.
     */
    public void showGameOverScreen() {
        GameplayView.pushScreen(GameplayView.gameOverScreen);
        this.gameOverHandled = false;
    }

    /**
     * Queues a transition code and resets the level index. A later call before
     * `applyPendingTransition` replaces the earlier code.
     */
    public static void queueTransition(final int transition) {
        pendingLevelIndex = -1;
        GameplayView.transitionPending = true;
        GameplayView.pendingTransition = transition;
    }

    /**
     * Must set the index after `queueTransition`, because that call resets it to -1.
     */
    public static void queueTransitionAt(final int transition, final int levelIndex) {
        GameplayView.queueTransition(transition);
        GameplayView.pendingLevelIndex = levelIndex;
    }

    /**
     * Code 1 switches to the `BullianPet` form, 2 to the `SeahorsePetState` form, 3 to the monkey
     * bonus form and 4 restores the normal player. Any other code is dropped with the flag
     * cleared.
     */
    public static void applyPendingTransition() {
        if (GameplayView.transitionPending) {
            if (GameplayView.pendingTransition == 1) {
                GameplayView.switchToAltPlayerB();
            } else if (GameplayView.pendingTransition == 2) {
                GameplayView.switchToAltPlayerA();
            } else if (GameplayView.pendingTransition == 4) {
                GameplayView.restorePlayer();
            } else if (GameplayView.pendingTransition == 3) {
                createPlayer();
            }
            GameplayView.transitionPending = false;
        }
    }

    /**
     * Unlike the other switches, only removes the old player from the spatial grid; `allEntities`
     * and `actors` are left unchanged here.
     */
    public static void createPlayer() {
        if (!Player.isInBonusMode) {
            Player.isInBonusMode = true;
            removeFromGrid(player);
            player = MonkeyPlayerState.getInstance3();
            SceneState.setActiveObject(player);
            CameraManager.setTarget(player);
            Player.formSwitchRequested = (Player.formSwitchQueued = false);
            player.switchingForm = false;
        }
    }

    /**
     * Runs only in tutorial or bonus mode. Position, list indices and saved slot are read from the
     * outgoing player before it is replaced, because `indexOf` must find the old object.
     */
    private static void restorePlayer() {
        if (Player.isInTutorial || Player.isInBonusMode) {
            Vector3 position = GameplayView.player.position;
            Player.isInTutorial = (Player.isInBonusMode = false);
            GameplayView.player.animation.deallocate();
            final int index = GameplayView.map.allEntities.indexOf(GameplayView.player);
            final int index2 = GameplayView.map.actors.indexOf(GameplayView.player);
            removeFromGrid(player);
            final int savedSlot = GameplayView.player.savedSlot;
            GameplayView.player = Player.getInstance();
            GameplayView.player.playerRef = GameplayView.player;
            SceneState.setActiveObject(GameplayView.player);
            CameraManager.setTarget(GameplayView.player);
            player.resetIdleCounter();
            player.position.x = position.x;
            player.position.y = position.y + 0;
            player.savedSlot = savedSlot;
            // Removing and inserting at the same index keeps the player's position in entity and
            // actor order, so update and paint order stay as they were.
            GameplayView.map.allEntities.removeAt(index);
            GameplayView.map.allEntities.insertAt(index, GameplayView.player);
            GameplayView.map.actors.removeAt(index2);
            GameplayView.map.actors.insertAt(index2, GameplayView.player);
            // A following pet is re-pointed at the new player object so it tracks the current
            // form.
            if (Player.petFollowing) {
                Player.pet.owner = GameplayView.player;
                Player.pet.updateEnemy();
            }
            GameplayView.player.respawned = true;
            Player.formSwitchRequested = (Player.formSwitchQueued = false);
            player.switchingForm = false;
            // Positive `facingDirection` faces right; zero or negative faces left.
            if (Player.facingDirection > 0) {
                Player.facingRight = true;
            } else {
                Player.facingRight = false;
            }
            player.initPlayer();
            // A pending grip is released on the restored player and the flag cleared, so it is
            // handled once.
            if (Player.gripPending) {
                GameplayView.player.releaseGrip();
                Player.gripPending = false;
            }
        }
    }

    /**
     * Removes the entity from the dynamic list of every grid cell it records. An out-of-range cell
     * index is logged at level 4 and the loop moves on to the next index.
     */
    public static void removeFromGrid(final Entity entity) {
        for (int i = 0; i < entity.cellIndices.length; ++i) {
            try {
                GameplayView.map.spatialGrid.getCell(entity.cellIndices[i]).getDynamicObjects().remove(entity);
            } catch (IndexOutOfBoundsException ex) {
                Logger.log("IndexOutOfBoundsException Caught : Removing " + entity.name + " from " + entity.cellIndices[i], (short) 4);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Entered only when not already in tutorial mode. The seahorse instance field is cleared
     * before `getInstance` is called, and tint and saved slot carry over from the old player.
     */
    private static void switchToAltPlayerA() {
        if (!Player.isInTutorial) {
            final int index = GameplayView.map.allEntities.indexOf(GameplayView.player);
            final int index2 = GameplayView.map.actors.indexOf(GameplayView.player);
            Player.isInTutorial = true;
            SeahorsePetState.instance4 = null;
            removeFromGrid(player);
            final Color tint = GameplayView.player.tint;
            final int savedSlot = GameplayView.player.savedSlot;
            GameplayView.player = SeahorsePetState.getInstance();
            GameplayView.player.playerRef = GameplayView.player;
            SceneState.setActiveObject(GameplayView.player);
            CameraManager.setTarget(GameplayView.player);
            GameplayView.player.tint = tint;
            GameplayView.player.savedSlot = savedSlot;
            GameplayView.map.allEntities.removeAt(index);
            GameplayView.map.allEntities.insertAt(index, GameplayView.player);
            GameplayView.map.actors.removeAt(index2);
            GameplayView.map.actors.insertAt(index2, GameplayView.player);
            if (Player.petFollowing) {
                Player.pet.owner = GameplayView.player;
                Player.pet.updateEnemy();
            }
            Player.formSwitchRequested = (Player.formSwitchQueued = false);
            player.switchingForm = false;
        }
    }

    /**
     * Entered only when not already in bonus mode. Clears the active player state and carries over
     * tint and saved slot, plus any pending level index, before swapping the player into the same
     * list slots.
     */
    private static void switchToAltPlayerB() {
        if (!Player.isInBonusMode) {
            final int index = GameplayView.map.allEntities.indexOf(GameplayView.player);
            final int index2 = GameplayView.map.actors.indexOf(GameplayView.player);
            Player.isInBonusMode = true;
            BullianPet.instance2 = null;
            final int savedSlot = GameplayView.player.savedSlot;
            final Color tint = GameplayView.player.tint;
            PlayerState.clearActive();
            removeFromGrid(player);
            GameplayView.player = BullianPet.getInstance();
            GameplayView.player.playerRef = GameplayView.player;
            SceneState.setActiveObject(GameplayView.player);
            CameraManager.setTarget(GameplayView.player);
            if (pendingLevelIndex != -1) {
                player.levelIndex = pendingLevelIndex;
                pendingLevelIndex = -1;
            }
            player.tint = tint;
            player.resetIdleCounter();
            player.savedSlot = savedSlot;
            Player.formSwitchRequested = (Player.formSwitchQueued = false);
            player.switchingForm = false;
            GameplayView.map.allEntities.removeAt(index);
            GameplayView.map.allEntities.insertAt(index, GameplayView.player);
            GameplayView.map.actors.removeAt(index2);
            GameplayView.map.actors.insertAt(index2, GameplayView.player);
        }
    }

    /**
     * Maps overlay screen ids 400, 401, 404 and 405 to 3, 4, 5 and 6. Any other overlay, or no
     * overlay, gives -1; `initScreen` builds its loading screen with 400.
     */
    @Override
    public int getId() {
        int n = -1;
        if (currentScreen != null) {
            switch (currentScreen.screenId) {
                case 400: {
                    n = 3;
                    break;
                }
                case 401: {
                    n = 4;
                    break;
                }
                case 404: {
                    n = 5;
                    break;
                }
                case 405: {
                    n = 6;
                    break;
                }
            }
        }
        return n;
    }

    public static GameplayView getInstance() {
        return GameplayView.instance;
    }

    /**
     * Returns the same object as `getInstance`.
     */
    public static GameplayView getGameScreen() {
        return getInstance();
    }

    /** The terrain under the point, as the map finds it. */
    public TerrainArea getTerrainAt(float x, float y) {
        return map.findColliderAt(x, y);
    }

    /**
     * Drops music to 0.1 while the slow-motion sound plays, then sets it to 1.0 after a 2000
     * delay, not back to whatever it was before.
     */
    public static void playSlowMotion() {
        MusicManager.setVolume(0.1f);
        SoundManager.playSound(AnimIds.slowMotionSoundId.intValue());
        RandomUtil.runDelayed(new Runnable() {
            @Override
            public void run() {
                MusicManager.setVolume(1.0f);
            }
        }, 2000);
    }

    /**
     * Lives become stored stats lives plus pending extras; for example 3 + 2 gives 5. The pending
     * count is then zeroed and persisted as "0" through `addExtraLives(0)`, and glide, weapon
     * state and the magnet flag are reset.
     */
    public static void commitExtraLives() {
        Player.lives = PlayerStats.getLives() + GameplayView.extraLives;
        GameplayView.extraLives = 0;
        addExtraLives(0);
        GlideContainer.refill();
        Player.extraLifeTaken = false;
        PlayerInventory.loadWeaponState();
        MagnetCompanion.magnetActive = false;
    }

    /**
     * Reads the persisted pending lives with "0" as the default. A stored value that is not an
     * integer makes `parseInt` throw `NumberFormatException`.
     */
    public static void loadConfig() {
        GameplayView.extraLives = Integer.parseInt(Preferences.getString("NO_OF_LIVES_TO_ADD", "0"));
    }

    /**
     * Adds to the running total and writes the total back, so the stored value always matches
     * `extraLives` after a call.
     */
    public static void addExtraLives(final int n) {
        GameplayView.extraLives += n;
        Preferences.setString("NO_OF_LIVES_TO_ADD", "" + GameplayView.extraLives);
    }

    public void showMenu() {
        GameplayView.pushScreen(GameplayView.menuScreen);
    }

    /**
     * Nulls the map, player and overlay screens, clears flags and counters, and creates a new
     * screenshot timer, as the constructor does.
     */
    public static void resetStatics() {
        GameplayView.map = null;
        GameplayView.player = null;
        GameplayView.levelStarted = false;
        GameplayView.tickerAnimation = null;
        GameplayView.currentScreen = null;
        GameplayView.pauseScreen = null;
        GameplayView.auxiliaryScreen = null;
        GameplayView.loadingScreen = null;
        GameplayView.gameOverScreen = null;
        GameplayView.levelClearScreen = null;
        GameplayView.deathScreen = null;
        GameplayView.menuScreen = null;
        GameplayView.debugScreen = null;
        GameplayView.particlesEnabled = false;
        GameplayView.particlesActive = false;
        GameplayView.transitionPending = false;
        GameplayView.pendingTransition = 0;
        GameplayView.extraLives = 0;
        GameplayView.weaponButton = null;
        GameplayView.weaponImage = null;
        GameplayView.screenshot = null;
        GameplayView.screenshotTimer = new FrameTimer(0.5f);
        GameplayView.weaponDialogShown = false;
    }

    public static void showBuyFruitsDialog() {
        RandomUtil.showDialog("Buy Fruits ", "Do you want to buy some Fruits ", new String[]{"Yes", "No"});
    }

    /**
     * The message shows `AnimIds.lifeCost` as the fruit price, with "Yes" and "No" options.
     */
    public static void showBuyLifeDialog() {
        RandomUtil.showDialog("Buy Fruits ", "Need " + AnimIds.lifeCost + " fruits to buy life .Do you want to buy some fruits? ", new String[]{"Yes", "No"});
    }

    /**
     * The price is looked up in `refillCosts` by the current weapon type, so that type must be a
     * valid index into the array.
     */
    public static void showBuyStonesDialog() {
        RandomUtil.showDialog("Buy Fruits ", "Need " + AnimIds.refillCosts[PlayerInventory.getWeaponType()] + " fruits to buy stones.Do you want to buy some fruits? ", new String[]{"Yes", "No"});
    }

    public static void showBuyHealthDialog() {
        RandomUtil.showDialog("Buy Fruits ", "Need " + AnimIds.refillCosts[PlayerInventory.getWeaponType()] + " fruits to buy health.Do you want to buy some fruits ", new String[]{"Yes", "No"});
    }

}
