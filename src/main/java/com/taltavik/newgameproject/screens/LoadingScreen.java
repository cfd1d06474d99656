/*
 * Shows a loading bar while the gameplay level is built behind it. onShow loads this screen's own
 * images and resets its state. Each onRender adds progressStep to progress, and each onUpdate
 * after setup makes that step 10% larger. The first onUpdate only calls RandomUtil.beginLoading;
 * the second stops audio, loads packages, builds the world through setupOnWorkerThread and sets up
 * the HUD, effects and pause button, retrying on a NullPointerException. Once progress reaches
 * maxProgress it restores music volume and calls GameplayView.pushScreen(null), and onHide
 * releases the loading images and bitmap caches.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.GameFont;
import com.taltavik.core.KeyboardSelector;
import com.taltavik.core.Rectangle;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.AssetManager;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.FlowerCheckpoint;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.LinkedSprite;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SceneState;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TipMessage;
import com.taltavik.newgameproject.TreasurePickUp;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.newgameproject.playerstate.MonkeyPlayerState;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.store.InGameShopScreen;

import java.io.IOException;

public class LoadingScreen extends BaseScreen
{
    /**
     * Bar frame, fill start and end cap positions in screen pixels; only barEndPosition.x changes,
     * and onDraw recomputes it on every frame.
     */
    Vector3 barFramePosition;
    Vector3 barFillPosition;
    Vector3 barEndPosition;
    private TipMessage tipText;
    private TipMessage footerText;
    private GameFont loadingFont;
    private boolean preloadDone;
    private Bitmap backgroundImage3;
    private Bitmap barFrameImage;
    private Bitmap barFillImage;
    private Bitmap barEndImage;
    /**
     * Length of the filled bar in pixels, raised in onRender and capped at maxProgress; progress
     * 290 puts the end cap at x 117 + 290 = 407.
     */
    private float progress;
    /**
     * Starts at 0.58 (580 × 0.001) and is multiplied by 1.1 on every update after setup, so after
     * ten such updates it is about 1.50.
     */
    private float progressStep;
    private float progressRatio;
    /**
     * Static, so a failed draw can be seen without a reference to the screen; onDraw's catch sets
     * it, and createButtons and resetPaintError clear it.
     */
    private static boolean hasPaintError;
    private boolean assetsLoaded;
    private boolean finished;
    private int maxProgress = 580;
    /**
     * Lines here are drawn 15 pixels apart at the top left, and while the array is non-empty
     * onUpdate returns at once and loading does not advance.
     */
    String[] tipLines = {};

    public LoadingScreen(int id, ScreenContext context) {
        super(id, context);
        // On Android and iOS the keyboard selection highlight is hidden.
        if(GameApplication.instance.platform.isAndroid() || GameApplication.instance.platform.isIOS()){
            KeyboardSelector.visible = false;
        }
    }

    @Override
    public void createButtons() {
        try {
            // An IOException from any load skips the rest of this block, so later images and
            // positions stay unset, and only the stack trace is printed.
            Bitmap.loadPackage("Images/GUI/LoadingScreen/package");
            loadingFont = new GameFont("Images/GUI/LoadingScreen/fonts", "TP");
            backgroundImage3 = new Bitmap("Images/GUI/LoadingScreen/background.png");
            barFrameImage = new Bitmap("Images/GUI/LoadingScreen/loadingBar1.png");
            barFillImage = new Bitmap("Images/GUI/LoadingScreen/loadingBar2.png");
            barEndImage = new Bitmap("Images/GUI/LoadingScreen/loadingBar3.png");

            barFramePosition = new Vector3(98f, 379f);
            barFillPosition = new Vector3(117f, 379f);
            barEndPosition = new Vector3(706f, 379f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        tipText = TipMessage.createWithPrefix(loadingFont, 80, 312);
        tipText.prefix = "Tip : ";
        footerText = TipMessage.createWithDots(loadingFont, 160, 432);

        // Resetting these makes a reused instance start again from the first update step, with the
        // step back at 0.58.
        preloadDone = false;
        assetsLoaded = false;
        finished = false;
        progress = 0;
        progressStep = maxProgress * 0.001f;
        hasPaintError = false;
        Bitmap.resetCaches();
    }

    @Override
    protected void onDraw(PolygonSpriteBatch spriteBatch) {
        try {
            // The fill is scaled horizontally by progress over the fill image width, and
            // multiplying that ratio back by the width puts the end cap exactly progress pixels
            // past the fill start.
            progressRatio = progress / barFillImage.getWidth();
            barEndPosition.x = barFillPosition.x + (barFillImage.getWidth() * progressRatio);

            Bitmap.drawAt(spriteBatch,backgroundImage3, 0, 0);
            Bitmap.drawAt(spriteBatch,barFrameImage, barFramePosition.x, barFramePosition.y);
            Bitmap.drawScaled(spriteBatch,barFillImage, barFillPosition.x, barFillPosition.y, 0, 0, 0, progressRatio, 1);
            Bitmap.drawAt(spriteBatch,barEndImage, barFillPosition.x + (int) (barFillImage.getWidth() * progressRatio), barEndPosition.y);
            // Tips are hidden on the first run; the fixed ads tip also needs no pending restore.
            if (tipText != null && !GameController.firstRun){
                tipText.draw(spriteBatch);
            }

            if(!GameController.pendingRestore && !GameController.firstRun) {
                loadingFont.drawString("TIP : Dont Forget To Collect Free Fruits By Watching Ads From Pause Menu", spriteBatch, 24, 432, 255, 255, 255, 255, 0.5f);
            }
        // Each extra line is drawn at y = index × 15 + 10, so the third line sits at y 40.
        int x = 20;
        int y = 0;
        int i = 0;

        for(String tipLine : tipLines)
        {
            Bitmap.drawTextWithScale(spriteBatch, tipLine,x, y * 15 + 10, 255,255,255,255, 0.5f);
            i++;
            y=i;
        }

            // The label is centred on x 400, half of the 800-pixel-wide screen that setupGameWorld
            // also gives the map.
            String text = "Loading: " + LevelManager.getLevelName();
            float len = loadingFont.getStringWidth(text);
            loadingFont.drawString(text, spriteBatch, 400 - (len / 2), 24, 255, 255, 255, 255, 1.0f);
        }catch (Throwable e){
            Logger.log("Caught Throwable - loadlevel paint()", (short) 1);
            e.printStackTrace();
            hasPaintError = true;
        }
    }

    @Override
    public void onUpdate() {
        if (tipLines != null && tipLines.length > 0) {
            return;
        }
        // The first call only starts RandomUtil's loading phase; the heavy setup waits for the
        // next call.
        if (!preloadDone) {
            RandomUtil.beginLoading();
            preloadDone = true;
        } else {
            if (!assetsLoaded) {
                // Set before the work so setup runs once; only the NullPointerException path
                // clears it, and then the next update retries the whole block.
                assetsLoaded = true;
                //preallocate all the assets at this point on the worker thread, not the ui thread.

                MusicManager.stopMusic();
                // Current sounds are stopped and released before setupGameWorld loads the level's
                // sounds.
                SoundManager.stopAllSounds();
                SoundManager.releaseSounds();
                CameraManager.resetNodeList();
                //Load top level resources
                Bitmap.loadPackage("Images/GUI/HUD/package");
                Bitmap.loadPackage("Images/GameObjects/Fruits/package");
                ((GameplayView) context).createButtons();

                SceneManager.init();
                //Load resources for the current level.
                try {
                    // On the main thread this only logs an error, and the world is not built.
                    setupOnWorkerThread();
                } catch (NullPointerException e) {
                    assetsLoaded = false;
                    return;
                }
                HUD.init();
                Effect.preallocatePool();
                CameraManager.clearNodes();
                ((GameplayView) context).pauseButton = Button2.create(122, 800 - Assets.pauseButton.getWidth() / 2, Assets.pauseButton.getHeight() / 2, Assets.pauseButton);
                System.gc();
                RandomUtil.endLoading();
                // The camera checkpoint starts at the new player's position, which setupGameWorld
                // has just assigned.
                FlowerCheckpoint.camNodeX = GameplayView.player.position.x;
                FlowerCheckpoint.camNodeY = GameplayView.player.position.y;
            }
            //do progress calculations.
            progressStep *= 1.1f;
            // This check runs on every update once progress has reached the cap.
            if (progress >= maxProgress) {
                finished = true;

                MusicManager.setVolume(1.0f);
                GameplayView.pushScreen(null);
                SceneManager.resetFlags();
            }
        }
    }


    public void unloadAssets() {
        // NOTE : We should call deallocate method to any bitmap before removing its references here (wherever applicable)
        if (backgroundImage3 != null) {
            backgroundImage3.deallocate();
        }
        backgroundImage3 = null;

        Bitmap.unloadPackage("Images/GUI/LoadingScreen/package");
        AssetManager.setLoadingListener(this, null, false);
    }

    @Override
    public void onKeyUp(int unicodeChar)
    {

    }

    @Override
    public void onKeyDown(int unicodeChar)
    {

    }

    @Override
    public void onTouchDown(int x, int y, int pointer)
    {

    }

    @Override
    public void onTouchUp(int x, int y, int pointer)
    {

    }

    @Override
    public void onTouchDragged(int x, int y, int pointer)
    {

    }

    @Override
    public void onDialogResult(int pointer){

    }

    @Override
    public void onRender(PolygonSpriteBatch spriteBatch) {
        // The clamp keeps progress at most 580, so the fill ratio stays bounded and onUpdate's end
        // check is met.
        progress += progressStep;
        progress = progress > maxProgress ? maxProgress : progress;
    }

    @Override
    public void onAnimationComplete(int numberOfTimes) {

    }

    @Override
    public void onMessage(String message)
    {

    }

    public static void resetPaintError() {
        hasPaintError = false;
    }

    @Override
    public void onRestart() {

    }

    /**
     * Synchronized on this screen, so concurrent calls run one after another.
     */
    public synchronized void setupGameWorld() {
        // The water flag is set before Assets.load.
        Assets.setWaterLevel(LevelManager.levelType == LevelType.Water);
        Assets.load();

        resetCounters();

        // Pickup counts are kept while LevelManager.levelActive is true; otherwise both start at
        // zero.
        if(!LevelManager.levelActive){
            PlayerStats.pickupCount = 0;
            TreasurePickUp.pickupCount = 0;
        }
        // The player's statics go back to play defaults and the singleton is cleared first, so
        // getInstance below gives a fresh player for this level; then the level type is applied
        // again, and the input a death locked is unlocked.
        Player.resetAllStaticFlags();
        LevelManager.reapplyLevelType();
        SceneManager.unlockInput();

        GameplayView.player = Player.getInstance();

        // Bull-running levels replace the player with the monkey state: instance3 is cleared
        // before getInstance3 is called, and bonus mode is switched on.
        if (LevelManager.levelType == LevelType.BULL_RUNNING) {
            GameplayView.player = null;
            MonkeyPlayerState.instance3 = null;
            Player.isInBonusMode = true;
            GameplayView.player = MonkeyPlayerState.getInstance3();

        } else if(Player.isInBonusMode){
            GameplayView.queueTransition(1);
        }else if(Player.isInTutorial){
            GameplayView.queueTransition(2);
        }

        GameplayView.loadMap();
        // For cave terrain the chains are reset only after the map has loaded.
        if (LevelManager.terrain == AnimIds.Terrain.CAVE) {
            LinkedSprite.resetAllChains();
        }

        SceneManager.init();
        // The visible area is fixed at 800 × 480.
        GameplayView.map.screenRect = new Rectangle(0f, 0f, 800f, 480f);
        ((GameplayView) context).sceneState = new SceneState();
        BaseScreen.loadImages();
        // The overlay screens are created only after the map, scene state and shared images are
        // ready, and each gets the gameplay context.
        GameplayView.pauseScreen = new PauseScreen2(401, context);
        GameplayView.debugScreen = new DebugMenu(408, context);
        GameplayView.auxiliaryScreen = new PauseScreen(403, context);
        GameplayView.loadingScreen = new CheckpointRestartScreen(406, context);
        GameplayView.gameOverScreen = new GameOverScreen(405, context);
        GameplayView.levelClearScreen = new LevelClearedScreen(404, context);
        GameplayView.deathScreen = new SlideInScreen(402, context);
        GameplayView.menuScreen = new BossRushOverScreen(408, context);
        GameplayView.nextLevelScreen = new InGameShopScreen(409, context);
        HUD.init();
        SoundManager.loadLevelSounds();
        MusicManager.setCurrentMusic(0);
        MusicManager.playCurrentMusic();
        if(GameplayView.screenshotTimer!=null)
            GameplayView.screenshotTimer.start();

        // The weapon count comes from a stored string; when nothing is stored, the default "-1"
        // gives -1.
        PlayerStats.weaponCount = Integer.parseInt(Preferences.getString("NO_OF_WEAPON","-1"));
    }

    private void setupOnWorkerThread() {
        //make sure that the id of this thread is not same as UI thread.
        if ((Thread.currentThread().getId() == GameApplication.mainThreadId))
        {
            Logger.error("Cannot be called on Ui thread !!");
            return;
        }
        setupGameWorld();
    }

    private void resetCounters() {
        // Per-level fruit and reserve counters start at zero for every setup.
        Fruit.pickupCounter = 0;
        TreasurePickUp.totalFruits = 0;
        PlayerInventory.reserve = 0;
    }

    @Override
    public void onAnimationEvent(int eventID, float number, String data) {

    }

    @Override
    public void onShow() {
        createButtons();
    }

    @Override
    public void onHide() {
        // The loading package is unloaded first, and then both bitmap caches are cleared; an
        // exception while clearing is only printed.
        unloadAssets();
        try {
            Bitmap.primaryCache.clear();
            Bitmap.secondaryCache.clear();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
