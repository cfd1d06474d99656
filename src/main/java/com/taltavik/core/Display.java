/*
 * Routes the application's lifecycle, frame, render and input calls to the active ScreenContext,
 * and keeps the static state those calls share. Each entry point checks for a current screen, logs
 * a warning when there is none, and catches every exception so that it is logged and reported
 * instead of propagated. When the keyboard selector is visible, key presses go to it and select
 * keys turn into pointer presses at the selector's position. Key codes and pointer presses feed a
 * string that is hashed into a stored device id. Once paint fails with logging enabled, the
 * captured stack trace replaces screen drawing.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.AdOverlay;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.GameFlags;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.PlayerInventory;

public class Display{

    /**
     * Stays empty until paint catches an exception with Logger enabled. After that, update, paint
     * and paintGUI stop calling the screen, and paintGUI prints these lines.
     */
    String[] errorLines = new String[0];
    public static ScreenContext currentScreen;

    /**
     * While set, pointer presses and releases are ignored and paintGUI draws "PLEASE WAIT".
     */
    public static boolean showPleaseWait;
    public static int clickSound;
    public static boolean available;
    /**
     * False until a UUID is found in Preferences or generated. Until then, input keeps growing
     * uuidInput.
     */
    public static boolean uuidSet;
    public static int pendingFrames;
    public static String uuid;
    public static String uuidInput;
    public static boolean paused;
    public static Display instance;
    public static GameFlags flags;
    public static ViewSetup viewSetup = new ViewSetup();
    public static boolean gameplayActive;
    public static boolean keyboardConnected;
    public static boolean purchaseInProgress;
    public static int lastKeyCode;

    /**
     * The world and GUI cameras over the 800x480 design size. scale is the world camera's
     * magnification: 2 shows half the world width.
     */
    public static class ViewSetup {
        public final OrthographicCamera gameCamera = new OrthographicCamera(800, 480);
        public final OrthographicCamera guiCamera = new OrthographicCamera(800, 480);
        public final Viewport gameViewport = new Viewport(800, 480, gameCamera);
        public final Viewport guiViewport = new Viewport(800, 480, guiCamera);
        public float scale = 1;
        /**
         * Time in ms at which a zoomBy pulse ends. 0 means no pulse is running.
         */
        long pulseEnd;

        public void setZoom(float scale) {
            this.scale = scale;
            // The camera zoom is the inverse of scale: scale 2 gives zoom 0.5, which shows half
            // the width.
            gameCamera.zoom = 1 / scale;
            gameCamera.update();
        }

        /** A heavy hit's jolt: magnifies by amount/size for duration ms, then update restores it. */
        public void zoomBy(int duration, float amount, int size) {
            pulseEnd = System.currentTimeMillis() + duration;
            // With scale 1, amount 10 and size 100, the zoom becomes 1 / 1.1 ≈ 0.91, about 10%
            // closer. The base scale is left unchanged.
            gameCamera.zoom = 1 / (scale * (1 + amount / size));
            gameCamera.update();
        }

        void update() {
            // Once the pulse time has passed, the base scale's zoom is applied again and the pulse
            // is cleared.
            if (pulseEnd != 0 && System.currentTimeMillis() >= pulseEnd) {
                pulseEnd = 0;
                setZoom(scale);
            }
        }
    }

    public static void reset() {

        instance = null;
        available = false;
        clickSound = 1;
        currentScreen = null;
        uuidSet = false;
        uuidInput = "";
        uuid = "";
    }

    /**
     * Sets instance first, so a failure in a later step still leaves it set. Any exception is
     * logged and reported, not rethrown.
     */
    public Display() {
        try {
            instance = this;
            flags = new GameFlags();
            clickSound = SoundEffect.load("/audio/click.wav");

            available = RandomUtil.isAvailable();

            String previousId = Preferences.getString("UUID",null);
            // A stored id from an earlier run counts as set, so no new one is generated.
            uuidSet = previousId != null;
        }
        catch (Exception ex) {
            Logger.logError("GameManager->constructor", ex);
            RandomUtil.reportError("GameManager->constructor", ex);
        }
    }


    public void update() {


        try {
        if (currentScreen != null && errorLines.length == 0) {
            currentScreen.update();

            // The selector is hidden on screen 500 when GameplayView has no current screen.
            // Otherwise it is shown only if the platform reports a keyboard.
            if(currentScreen!= null && currentScreen.screenId == 500 && GameplayView.currentScreen == null){
                KeyboardSelector.visible = false;
            }else if(!GameApplication.instance.platform.hasKeyboard()){
                KeyboardSelector.visible = false;
            }else{
                KeyboardSelector.visible = true;
            }

            // The selector updates only when it is visible and either a purchase was restored or a
            // keyboard is present. paintGUI and the key handlers use the same test.
            if((GameController.purchaseRestored || GameApplication.instance.platform.hasKeyboard()) && KeyboardSelector.visible){
                KeyboardSelector.update();
            }

        }
        else Logger.logWarning("Game.update:->currentCanvas null", (short) 64);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->update", ex);
            RandomUtil.reportError("GameManager->update", ex);
        }

        // These run outside the try, so they still run after the screen's update throws or is
        // skipped.
        Logger.endFrame();
        viewSetup.update();
    }

    public void paint(PolygonSpriteBatch g, float dt) {
        try {
            if (currentScreen != null && errorLines.length == 0) {
                currentScreen.render(g, dt);
            }
            else {
                Logger.logWarning("Game.paint:->currentCanvas null", (short) 64);
                // With no screen, or after an error, the frame is cleared to black.
                Bitmap.setClearColor(Color8.BLACK);
                Bitmap.clearColorBuffer();
            }
            Logger.renderLog(g);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->paint", ex);
            RandomUtil.reportError("GameManager->paint", ex);
            StackTraceElement[] lines = ex.getStackTrace();
            if (errorLines.length <= 0 && Logger.enabled) {
                errorLines = new String[lines.length + 1];
                errorLines[0] = ex.toString();
                for (int i = 0; i < lines.length; i++) {
                    errorLines[i + 1] = lines[i].toString();
                }
            }
        }
    }

    public void paintGUI(PolygonSpriteBatch g) {
        try {
            if (currentScreen != null && errorLines.length == 0)
            {
                currentScreen.render(g);


                if(showPleaseWait){
                    Bitmap.drawTextScaled(g,"PLEASE WAIT",400,440,1);
                }

                // A failure in the ad overlay is printed but does not stop the keyboard selector
                // from drawing.
                try{
                    if(!GameController.firstRun){
                        AdOverlay.draw(g);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                if((GameController.purchaseRestored || GameApplication.instance.platform.hasKeyboard()) && KeyboardSelector.visible){
                    KeyboardSelector.render(g);
                }

            }
            else {
                Logger.logWarning("Game.paintGUI:->currentCanvas null", (short) 64);

                // With logging off, the error screen draws nothing, and the FPS readout is skipped
                // too.
                if (!Logger.enabled) {
                    return;
                }

                int lineCount = 0;
                for (String line : errorLines) {
                    // Lines are placed 15 px apart from y = 10 at half scale. A long trace runs
                    // off the screen.
                    Bitmap.drawTextWithScale(g, line, 20, 10 + (lineCount * 15), 255, 255, 255, 255, 0.5f);
                    lineCount++;
                }
            }

            if (Logger.enabled) {
                Logger.getStats().drawFps(g);
            }
        }
        catch (Exception ex) {
            Logger.logError("GameManager->paintGUI", ex);
            RandomUtil.reportError("GameManager->paintGUI", ex);
        }
    }

    /**
     * Unlike paint and paintGUI, paint3D still renders the screen after an error has been
     * captured.
     */
    public void paint3D(ModelBatch g) {
        try {
            if (currentScreen != null) {
                currentScreen.render3D(g);
            }
            else Logger.logWarning("Game.paint3D:->currentCanvas null", (short) 64);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->paint3D", ex);
            RandomUtil.reportError("GameManager->paint3D", ex);
        }
    }

    public void pause() {

        try {
            if (currentScreen != null) {
                try {
                    // Saving the fruit count is tried before the screen pauses. A failure there is
                    // only logged, and the pause still goes ahead.
                    PlayerInventory.saveFruitCount();
                }
                catch (Exception e) {
                    Logger.log("Error storing fruits in storage");
                }
                currentScreen.pause();
            }
            else Logger.logWarning("Game.pause:->currentCanvas null", (short) 64);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->pause", ex);
            RandomUtil.reportError("GameManager->pause", ex);
        }
    }

    public void resume() {
        try {
            if (currentScreen != null) {
                currentScreen.resume();
            }
            else Logger.logWarning("Game.resume:->currentCanvas null", (short) 64);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->resume", ex);
            RandomUtil.reportError("GameManager->resume", ex);
        }
    }

    /**
     * In selector mode the screen gets no onKeyPressed. Keys 23, 154 and 150 also act as a pointer
     * press at the selector's position.
     */
    public void keyPressed(int key) {
        try {
            if (currentScreen != null)
            {
                if((GameController.purchaseRestored || GameApplication.instance.platform.hasKeyboard()) && KeyboardSelector.visible)
                {
                    KeyboardSelector.keyPressed(key);
                    // select keys press at the selector position
                    if(key==23 || key==154)
                    {
                        pointerPressed(key, (int)KeyboardSelector.selectorPosition.x, (int)KeyboardSelector.selectorPosition.y);
                    }
                    else if(key==150){
                        pointerPressed(key,(int)KeyboardSelector.selectorPosition.x,(int)KeyboardSelector.selectorPosition.y);
                    }
                }
                else currentScreen.onKeyPressed(key);
            }
            else Logger.logWarning("Game.keyPressed_:->currentCanvas null", (short) 64);

            // The key code is passed as both coordinates, so every key adds to the UUID input even
            // when there is no screen.
            collectUuidInput(key, key);
            Logger.getStats().onKeyPressed(key);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->keyPressed_", ex);
            RandomUtil.reportError("GameManager->keyPressed_", ex);
        }
    }

    /**
     * Only keys 23 and 154 produce a pointer release at the selector, and only in selector mode.
     */
    public void keyReleased(int key) {
        try {
            if (currentScreen != null)
            {
                if((GameController.purchaseRestored || GameApplication.instance.platform.hasKeyboard()) && KeyboardSelector.visible){
                    KeyboardSelector.keyReleased(key);
                    if(key==23|| key==154){
                        pointerReleased(key,(int)KeyboardSelector.selectorPosition.x,(int)KeyboardSelector.selectorPosition.y);
                    }
                }
                else currentScreen.onKeyReleased(key);
            }
            else Logger.logWarning("Game.keyReleased:->currentCanvas null", (short) 64);
            Logger.getStats().onKeyReleased(key);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->keyReleased", ex);
            RandomUtil.reportError("GameManager->keyReleased", ex);
        }
    }

    public void pointerDragged(int identifier, int x, int y) {
        try {
            if (currentScreen != null) currentScreen.onPointerDragged(identifier, x, y);
            else Logger.logWarning("Game.pointerDragged:->currentCanvas null", (short) 64);
            Logger.getStats().onPointerDragged(identifier, x, y);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->pointerDragged", ex);
            RandomUtil.reportError("GameManager->pointerDragged", ex);
        }
    }

    public void pointerPressed(int identifier, int x, int y) {
        if(showPleaseWait) return;
        try {

            // The ad overlay gets the touch first. If it handles it, the screen, the UUID input
            // and the stats never see the press.
            if (AdOverlay.handleTouch(x, y)) {
                return;
            }

            if (currentScreen != null) {
                currentScreen.onPointerPressed(identifier, x, y);
            }
            else Logger.logWarning("Game.pointerPressed:->currentCanvas null", (short) 64);

            collectUuidInput(x, y);
            Logger.getStats().onPointerPressed(identifier, x, y);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->pointerPressed", ex);
            RandomUtil.reportError("GameManager->pointerPressed", ex);
        }
    }

    public void pointerReleased(int identifier, int x, int y) {
        if(showPleaseWait) return;
        try {
            if (currentScreen != null) {
                currentScreen.onPointerReleased(identifier, x, y);
            }
            else Logger.logWarning("Game.pointerReleased:->currentCanvas null", (short) 64);
            Logger.getStats().onPointerReleased(identifier, x, y);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->pointerReleased", ex);
            RandomUtil.reportError("GameManager->pointerReleased", ex);
        }
    }

    public void handleSwipe(int x, int y) {
        try {
            if (currentScreen != null) {
                currentScreen.onSwipe(x, y);
            }
            else Logger.logWarning("Game.handleSwipe:->currentCanvas null", (short) 64);
            Logger.getStats().onSwipe(x, y);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->handleSwipe", ex);
            RandomUtil.reportError("GameManager->handleSwipe", ex);
        }
    }


    public void onBackPressed() {
        try {
            if (currentScreen != null) {
                currentScreen.onBackKey();
            }
            else Logger.logWarning("Game.onBackKey:->currentCanvas null", (short) 64);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->onBackKey", ex);
            RandomUtil.reportError("GameManager->onBackKey", ex);
        }
    }

    public void receiveMessage(String input) {

        try {
            if (currentScreen != null) {
                currentScreen.onUserInput(input);
            }
            else Logger.logWarning("Game.onBackKey:->currentCanvas null", (short) 64);
            Logger.getStats().onUserInput(input);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->userInputReceived", ex);
            RandomUtil.reportError("GameManager->userInputReceived", ex);
        }
    }

    public void dialogButtonClicked(int res) {

        try {
            if (currentScreen != null) {
                currentScreen.onUserSelection(res);
            }
            else Logger.logWarning("Game.onBackKey:->currentCanvas null", (short) 64);
            Logger.getStats().onUserSelection(res);
        }
        catch (Exception ex) {
            Logger.logError("GameManager->userSelectionReceived", ex);
            RandomUtil.reportError("GameManager->userSelectionReceived", ex);
        }
    }



    /**
     * Appends x and y as decimal text. For example, x = 120 and y = 45 add "12045", so the third
     * such press takes the length to 15 and generates the id. After that, input is ignored.
     */
    public void collectUuidInput(int x, int y) {
        if (!uuidSet) uuidInput = uuidInput + x + y;
        if (!uuidSet && uuidInput.length() > 13) generateUuid();
    }

    /**
     * Hashes the collected input and stores the result under "UUID", so later runs find it in the
     * constructor.
     */
    public static void generateUuid() {
        uuid = RandomUtil.computeHash(uuidInput);
        uuidSet = true;
        Preferences.putString("UUID",uuid);
    }

    public void initialize(){
        try{
            // On runs after the first, the ad overlay is dropped and reset before the game starts.
            if(!GameController.firstRun){
                AdOverlay.instance = null;
                AdOverlay.reset();
            }

            // Creates the counter as "0" so the increment below has a value to parse. For example,
            // "0" becomes "1" on the first launch.
            if(Preferences.getString("launchCount",null)==null){
                Preferences.putString("launchCount","0");
            }

            // If the stored value is not a number, parseInt throws and startGame is skipped. The
            // catch only logs and reports it.
            Preferences.putString("launchCount",""+(Integer.parseInt(Preferences.getString("launchCount","0"))+1));

            GameController.startGame();
        }catch(Exception e){
            Logger.logError("GameManager->startGame", e);
            RandomUtil.reportError("GameManager->startGame", e);
        }
    }

}
