/*
 * Drives the game as a libGDX ApplicationAdapter that is also its InputProcessor. a() creates the
 * batches, the Display held in screenManager and the controller listener. Frame, input and dialog
 * paths later use these without null checks, so a() has to run first. Each b() call runs
 * updateLogic in fixed 16 ms steps and then renderFrame, which paints the Display in ordered
 * passes. Key codes are remapped, and touch positions are scaled to the 800 by 480 design size,
 * before they reach the Display and the optional touchHandler.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.core.Display;
import com.taltavik.core.GameInitializer;
import com.taltavik.core.KeyboardSelector;
import com.taltavik.debug.Logger;
import com.taltavik.debug.ScreenRecorder;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.newgameproject.GameController;
import com.taltavik.riextensions.manager.ExtensionManager;

import java.util.Random;

public class GameApplication extends ApplicationAdapter implements InputProcessor {
    /**
     * Set by every constructor call. updateLogic reads the platform through this field rather than
     * through this.
     */
    public static GameApplication instance;
    /**
     * Tracks whether controllerListener is registered. updateLogic checks it before adding the
     * listener again and clears it on removal.
     */
    public static boolean controllerListenerAdded = false;
    /**
     * Counts startLoading calls since the last a(). The count prefixes the loading thread's name.
     */
    private static int loadCount;
    public static long mainThreadId;
    /**
     * Reset at the start of each renderFrame. With watch values on, it is reported divided by the
     * 800 by 480 design area.
     */
    public static double pixelFillTotal;
    private Matrix4 guiMatrix;
    public TouchHandler touchHandler;
    private Matrix4 screenMatrix;
    public ModelBatch modelBatch;
    /**
     * Last size passed to a_. The touch methods divide by these values to scale positions into
     * design coordinates.
     */
    int screenHeight;
    int screenWidth;
    public SkeletonRenderer<PolygonSpriteBatch> skeletonRenderer;
    public PolygonSpriteBatch spriteBatch;
    public Display screenManager;
    public final int stateFirst;
    public final int stateSecond;
    public final int stateThird;
    public final int stateFourth;
    public final int stateFifth;
    public final int keyBack;
    public final int keyMenu;
    public final int keyStart;
    public final int keySelect;
    public final int keyLeftShoulder;
    public final int keyRightShoulder;
    public final int keyTrigger;
    public final int keyAltTrigger;
    public final int keyExtra;
    public final int keyExtraTwo;
    public final int keyExtraThree;
    public final int keyExtraFour;
    public final int axisUp;
    public final int axisDown;
    public final int axisLeft;
    final int axisRight;
    private final int padMargin;
    private final int padSize;
    public boolean unusedFlagD;
    public Random random;
    /**
     * While true, updateLogic leaves screenManager.update to the loading thread and may only
     * update the keyboard selector.
     */
    public boolean loading;
    /**
     * Wall-clock time of the previous b() call. It starts at 0, so the first call sees a gap far
     * over 80 ms and treats it as 16 ms.
     */
    long lastMillis;
    /**
     * Milliseconds not yet consumed by 16 ms logic steps. After each b() it is below 16.
     */
    long frameAccumulator;
    /**
     * When set, touch release and drag events are dropped. Touch press is still delivered.
     */
    public boolean inputBlocked;
    boolean unusedFlagI;
    boolean paused;
    /**
     * Reset to 0 in each renderFrame and reported as the rc_3D watch.
     */
    int renderCount3D;
    ControllerListener controllerListener;
    public Platform platform;
    public final TextureRegistry textureRegistry = new TextureRegistry();
    /**
     * Paint order for renderFrame: pass 1 uses the game matrix, pass 3 is the 3D pass (run only if
     * modelBatch exists), and pass 2 uses the GUI matrix, so GUI painting comes last.
     */
    int[] renderPasses;
    /**
     * Nanoseconds between the starts of the last two b() calls. It divides the work time in the
     * per-frame ratio.
     */
    long frameNanos;
    long prevNanos;
    int fpsSampleCount;
    /**
     * Mean of the most recently completed group of 60 ratios from recordFrameTime.
     */
    float averageFps;
    float fpsAccumulator;
    long frameStartNanos;
    long frameEndNanos;
    float[] scratchFloats;
    /**
     * When true, the next onButtonClicked is consumed as a dialog response and is not passed to
     * screenManager.
     */
    boolean dialogShowing;
    boolean ratingPrompted;
    int pendingIndex;
    /**
     * Per-button actions from showDialogWithActions. They are cleared after the first button click
     * that reaches them.
     */
    private Runnable[] completionActions;
    /**
     * Non-null while a thread started by startLoading is referenced. While set, it stops this
     * instance from starting a second thread.
     */
    private Thread loadingThread;

    public GameApplication(Platform platform2) {
        this.stateFirst = 101;
        this.stateSecond = 102;
        this.stateThird = 103;
        this.stateFourth = 104;
        this.stateFifth = 105;
        this.keyBack = 106;
        this.keyMenu = 107;
        this.keyStart = 108;
        this.keySelect = 109;
        this.keyLeftShoulder = 110;
        this.keyRightShoulder = 111;
        this.keyTrigger = 112;
        this.keyAltTrigger = 113;
        this.keyExtra = 114;
        this.keyExtraTwo = 115;
        this.keyExtraThree = 116;
        this.keyExtraFour = 117;
        this.axisUp = 1;
        this.axisDown = 2;
        this.axisLeft = 3;
        this.axisRight = 16;
        this.padMargin = 8;
        this.padSize = 16;
        this.unusedFlagD = false;
        this.random = new Random();
        this.loading = false;
        this.inputBlocked = false;
        this.unusedFlagI = false;
        this.paused = false;
        this.renderPasses = new int[]{1, 3, 2};
        this.frameNanos = 1;
        this.fpsSampleCount = 0;
        this.scratchFloats = new float[3];
        this.dialogShowing = false;
        this.ratingPrompted = false;
        this.pendingIndex = -1;
        this.completionActions = null;
        // Each construction overwrites the static instance, so updateLogic consults the last
        // application built.
        instance = this;
        this.platform = platform2;
    }

    public static void noop() {
    }

    @Override
    public void a() {
        // loadCount restarts at zero on each a() call, so the numbering of loading thread names
        // restarts too.
        loadCount = 0;
        mainThreadId = Thread.currentThread().getId();
        GameInitializer.initializeAll();
        this.controllerListener = new ControllerListener(this);
        Controllers.removeListener(this.controllerListener);
        Controllers.addListener(this.controllerListener);
        controllerListenerAdded = true;
        Gdx.d.a(this);
        // The sprite batch is created here, and renderFrame uses it without a null check.
        this.spriteBatch = new PolygonSpriteBatch();
        this.skeletonRenderer = new SkeletonRenderer<>();
        this.skeletonRenderer.a(false);
        this.screenManager = new Display();
        ExtensionManager.onStart();
        // The f objects of both cameras are captured once here, and renderFrame uses these same
        // objects every frame.
        this.screenMatrix = Display.viewSetup.gameCamera.f;
        this.guiMatrix = Display.viewSetup.guiCamera.f;
        this.screenManager.initialize();
    }

    @Override
    public void a_(int width, int height) {
        // The viewports exist only after a() has built the Display, so an earlier call only
        // records the size.
        if (this.screenManager != null) {
            Display.viewSetup.gameViewport.a(width, height, true);
            Display.viewSetup.guiViewport.a(width, height, true);
        }
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    public void b() {
        this.platform.onFrame();
        // prevNanos is 0 on the first call, so the first frameNanos is the whole nanoTime value.
        this.frameNanos = System.nanoTime() - this.prevNanos;
        this.prevNanos = System.nanoTime();
        long currentTimeMillis = System.currentTimeMillis();
        long j = currentTimeMillis - this.lastMillis;
        this.lastMillis = currentTimeMillis;
        // A gap over 80 ms, including the first call's, counts as one 16 ms step instead of a
        // burst of catch-up steps. Example: a 40 ms gap adds 40, which runs two steps and leaves
        // 8, while a 100 ms gap adds only 16 and runs one step.
        if (j > 80) {
            j = 16;
        }
        this.frameAccumulator += j;
        this.frameStartNanos = System.nanoTime();
        // run the logic in fixed 16 ms steps
        while (this.frameAccumulator >= 16) {
            updateLogic();
            this.frameAccumulator -= 16;
        }
        renderFrame();
        this.frameEndNanos = System.nanoTime();
        // The value passed is the time spent updating and rendering divided by the full interval
        // since the previous frame. For example, 4 ms of work in a 16 ms interval gives 0.25.
        recordFrameTime(((float) (this.frameEndNanos - this.frameStartNanos)) / ((float) this.frameNanos));
    }

    void recordFrameTime(double elapsed) {
        // Samples accumulate in groups of 60, and averageFps changes only when a group completes.
        // Sixty samples of 0.25 give an averageFps of 0.25.
        this.fpsAccumulator = (float) (((double) this.fpsAccumulator) + elapsed);
        this.fpsSampleCount++;
        if (this.fpsSampleCount == 60) {
            this.averageFps = this.fpsAccumulator / 60.0f;
            this.fpsAccumulator = 0.0f;
            this.fpsSampleCount = 0;
        }
    }

    void updateLogic() {
        // With a gamepad reported, the listener is added if it is absent. Otherwise it is removed
        // when no controllers are listed (null or b of 0), and it is added when some are listed
        // and it is absent.
        if (instance.platform.hasGamepad()) {
            if (!controllerListenerAdded) {
                Logger.log("GDXControllerAdapter >>> controller listener ##### ADDED ");
                Controllers.addListener(this.controllerListener);
                controllerListenerAdded = true;
            }
        } else if (Controllers.getControllers() == null || Controllers.getControllers().b == 0) {
            Logger.log("GDXControllerAdapter >>> controller listener ##### REMOVED ");
            Controllers.removeListener(this.controllerListener);
            controllerListenerAdded = false;
        } else if (!(Controllers.getControllers() == null || Controllers.getControllers().b == 0 || controllerListenerAdded)) {
            Logger.log("GDXControllerAdapter >>> controller listener ##### ADDED ");
            Controllers.addListener(this.controllerListener);
            controllerListenerAdded = true;
        }
        // While loading, the loading thread drives screenManager.update. Here only the keyboard
        // selector may update, and only when it is visible and either a purchase was restored or a
        // keyboard is present.
        if (!this.loading) {
            this.screenManager.update();
        } else if ((GameController.purchaseRestored || instance.platform.hasKeyboard()) && KeyboardSelector.visible) {
            KeyboardSelector.update();
        }
        // Clears the pressed and released marks after this step's screen update. Marks set by
        // input between steps last until the end of the next logic step.
        if (this.touchHandler != null) {
            this.touchHandler.update();
        }
    }

    void renderFrame() {
        pixelFillTotal = 0.0d;
        this.renderCount3D = 0;
        // Each break leaves only the switch, so every listed pass runs in array order.
        for (int i : this.renderPasses) {
            switch (i) {
                case 1:
                    this.spriteBatch.a();
                    this.spriteBatch.a(this.screenMatrix);
                    // The batch's b value, read after painting, is reported as the rc watch. Pass
                    // 2 does the same as rc_gui.
                    this.screenManager.paint(this.spriteBatch, 0.0f);
                    this.spriteBatch.b();
                    if (StatsDebugView.showWatchValues) {
                        StatsDebugView.addWatch("rc", Integer.valueOf(this.spriteBatch.b));
                        break;
                    } else {
                        break;
                    }
                case 2:
                    this.spriteBatch.a();
                    this.spriteBatch.a(this.guiMatrix);
                    this.screenManager.paintGUI(this.spriteBatch);
                    this.spriteBatch.b();
                    if (StatsDebugView.showWatchValues) {
                        StatsDebugView.addWatch("rc_gui", Integer.valueOf(this.spriteBatch.b));
                        break;
                    } else {
                        break;
                    }
                case 3:
                    // Without a modelBatch, pass 3 is skipped entirely and no watch is added.
                    if (this.modelBatch != null) {
                        this.modelBatch.a(Display.viewSetup.gameCamera);
                        Gdx.g.glClear(256);
                        this.screenManager.paint3D(this.modelBatch);
                        this.modelBatch.b();
                        if (StatsDebugView.showWatchValues) {
                            StatsDebugView.addWatch("rc_3D", Integer.valueOf(this.renderCount3D));
                            break;
                        } else {
                            break;
                        }
                    } else {
                        continue;
                    }
            }
        }
        if (StatsDebugView.showWatchValues) {
            // Fill is reported in design-screen areas. A total of 768000 over 800 × 480 = 384000
            // shows as 2.000.
            StatsDebugView.addWatch("pixel_fill (screens)", String.format("%.3f", new Object[]{Double.valueOf(pixelFillTotal / ((double) (getDesignWidth() * getDesignHeight())))}));
            if (ScreenRecorder.isRecording()) {
                ScreenRecorder.getInstance().render(this.spriteBatch);
            }
            this.spriteBatch.a();
            this.spriteBatch.a(this.guiMatrix);
            this.spriteBatch.b();
        }
    }

    @Override
    public void c() {
        // The paused flag changes even before a Display exists, but the Display is told only once
        // it does.
        this.paused = true;
        if (this.screenManager != null) {
            this.screenManager.pause();
        }
    }

    @Override
    public void d() {
        this.paused = false;
        if (this.screenManager != null) {
            this.screenManager.resume();
        }
    }

    public int getDesignWidth() {
        // The design resolution used for touch scaling, for the fill ratio and for one branch of
        // the key 254 handling.
        return 800;
    }

    public int getDesignHeight() {
        return 480;
    }

    public void shutdownServices() {
        ExtensionManager.onExit();
        ScreenRecorder.stopThread(100);
        Gdx.a.f();
    }

    boolean shouldShowRating() {
        // Returns true at most once per instance, and only when the stored launchCount is exactly
        // 8 or 16. A count of 9, or an earlier prompt, gives false.
        if (this.ratingPrompted) {
            return false;
        }
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        int parseInt = Integer.parseInt(Preferences.getValue("launchCount", "0"));
        if (parseInt != 8 && parseInt != 16) {
            return false;
        }
        this.ratingPrompted = true;
        return true;
    }

    public String getPlatformId() {
        return this.platform.getId();
    }

    public String getPlatformName() {
        return this.platform.getName();
    }

    public void showDialog(final String title, final String message, final String[] buttons) {
        // The platform call is wrapped in a Runnable and handed to Gdx.a.a instead of being made
        // here directly.
        Gdx.a.a(new Runnable() {
            @Override
            public void run() {
                GameApplication.this.platform.showDialog(title, message, buttons);
            }
        });
    }

    public void showDialogWithActions(String title, String message, String[] buttons, Runnable[] actions) {
        showDialog(title, message, buttons);
        // The actions are stored after the dialog request is handed off. They apply to the next
        // button click that reaches onButtonClicked.
        this.completionActions = actions;
    }

    public void handleMessage(String message) {
        this.screenManager.receiveMessage(message);
    }

    public void onButtonClicked(int buttonIndex) {
        // A click while dialogShowing is set is consumed here. Button 0 dismisses through the
        // platform, any other index does nothing, and screenManager is not told.
        if (this.dialogShowing) {
            this.dialogShowing = false;
            if (buttonIndex == 0) {
                onDialogDismissed();
                return;
            }
            return;
        }
        if (this.completionActions != null) {
            // Only an in-range, non-null action runs, and the array is dropped either way. With
            // two actions, a click on button 2 runs nothing but still clears them.
            if (this.completionActions.length > buttonIndex && this.completionActions[buttonIndex] != null) {
                Gdx.a.a(this.completionActions[buttonIndex]);
            }
            this.completionActions = null;
        }
        // screenManager learns of every click not consumed above, after any matching action has
        // been handed to Gdx.a.a.
        this.screenManager.dialogButtonClicked(buttonIndex);
    }

    public void onDialogDismissed() {
        this.platform.onDialogDismissed();
    }

    public void onTimeout(long callbackId) {
        this.platform.onTimeout(callbackId);
    }

    void showToast(String message) {
        this.platform.showToast(message);
    }

    void showAlert(String title, String message) {
        // The single button means the click arrives at onButtonClicked as index 0.
        showDialog(title, message, new String[]{"Ok"});
    }

    void onBackPressed() {
        this.platform.onBackPressed();
    }

    public void startLoading() {
        // loadCount and loading change even when a thread already exists, so a repeated call still
        // sets loading again.
        loadCount++;
        this.loading = true;
        if (this.loadingThread != null) {
            System.out.println("Loading Thread Already Active for this instance !!");
            return;
        }
        this.loadingThread = new Thread(String.valueOf(loadCount) + "_" + System.currentTimeMillis()) {
            @Override
            public void run() {
                // The thread loops on screenManager.update, printing on each pass, until loading
                // becomes false. For that time updateLogic does not call screenManager.update.
                while (GameApplication.this.loading) {
                    System.out.println("Loading Thread Started !!");
                    GameApplication.this.screenManager.update();
                }
            }
        };
        this.loadingThread.start();
    }

    public void stopLoading() {
        // Only the reference is cleared. A running thread continues until loading is false, and
        // the next startLoading may start another thread.
        if (this.loadingThread != null) {
            this.loadingThread = null;
        }
    }

    @Override
    public boolean a(int keycode) {
        // Every key code is recorded here before mapping, including codes that have no mapping
        // below.
        Display.lastKeyCode = keycode;
        // Code 254 is handled here and then also goes through the mapping below, which has no
        // entry for it.
        if (keycode == 254 && Gdx.b.i()) {
            if (!Gdx.b.n()) {
                Gdx.b.a(Gdx.b.a(Gdx.b.j()));
            } else {
                Gdx.b.a(getDesignWidth(), getDesignHeight());
            }
        }
        // With a restored purchase during gameplay, a wider map applies. Codes 19 and 20 send 116
        // and 117 unless KeyboardSelector is visible, when they send 114 and 115, and 90, 82, 89
        // and 50 are also mapped. Example: 19 with the selector hidden sends 116; with it shown,
        // it sends 114.
        if (GameController.purchaseRestored && Display.gameplayActive) {
            if (keycode == 21 || keycode == 21 || (keycode == 19 && !KeyboardSelector.visible)) {
                this.screenManager.keyPressed(116);
            } else if (keycode == 22 || keycode == 22 || (keycode == 20 && !KeyboardSelector.visible)) {
                this.screenManager.keyPressed(117);
            } else if (keycode == 19) {
                this.screenManager.keyPressed(114);
            } else if (keycode == 51 || (keycode == 90 && !KeyboardSelector.visible)) {
                this.screenManager.keyPressed(172);
            } else if (keycode == 20) {
                this.screenManager.keyPressed(115);
            } else if (keycode == 47 || ((keycode == 82 || keycode == 89) && !KeyboardSelector.visible)) {
                this.screenManager.keyPressed(168);
            } else if (keycode == 29) {
                this.screenManager.keyPressed(150);
            } else if (keycode == 32) {
                this.screenManager.keyPressed(153);
            } else if (keycode == 38) {
                this.screenManager.keyPressed(159);
            } else if (keycode == 39) {
                this.screenManager.keyPressed(160);
            } else if (keycode == 41) {
                this.screenManager.keyPressed(162);
            } else if (keycode == 42) {
                this.screenManager.keyPressed(163);
            } else if (keycode == 52) {
                this.screenManager.keyPressed(173);
            } else if (keycode == 44) {
                this.screenManager.keyPressed(165);
            } else if (keycode == 7) {
                this.screenManager.keyPressed(113);
            } else if (keycode == 8) {
                this.screenManager.keyPressed(104);
            } else if (keycode == 9) {
                this.screenManager.keyPressed(105);
            } else if (keycode == 10) {
                this.screenManager.keyPressed(106);
            } else if (keycode == 11) {
                this.screenManager.keyPressed(107);
            } else if (keycode == 12) {
                this.screenManager.keyPressed(108);
            } else if (keycode == 13) {
                this.screenManager.keyPressed(109);
            } else if (keycode == 14) {
                this.screenManager.keyPressed(110);
            } else if (keycode == 15) {
                this.screenManager.keyPressed(111);
            } else if (keycode == 16) {
                this.screenManager.keyPressed(112);
            } else if (keycode == 35) {
                this.screenManager.keyPressed(156);
            } else if (keycode == 31) {
                this.screenManager.keyPressed(152);
            } else if (keycode == 40) {
                this.screenManager.keyPressed(161);
            } else if (keycode == 30) {
                this.screenManager.keyPressed(151);
            } else if (keycode == 36) {
                this.screenManager.keyPressed(157);
            } else if (keycode == 48) {
                this.screenManager.keyPressed(169);
            } else if (keycode == 53) {
                this.screenManager.keyPressed(174);
            } else if (keycode == 49) {
                this.screenManager.keyPressed(170);
            } else if (keycode == 37) {
                this.screenManager.keyPressed(158);
            } else if (keycode == 46) {
                this.screenManager.keyPressed(167);
            } else if (keycode == 23) {
                this.screenManager.keyPressed(23);
            } else if (keycode == 50) {
                this.screenManager.keyPressed(50);
            } else if (keycode == 33) {
                this.screenManager.keyPressed(154);
            }
        } else {
            // Outside that mode only the plain map applies: 19 always sends 114, and 50, 82, 89
            // and 90 are ignored.
            Logger.log("GameGdx KeyDown = " + keycode);
            if (keycode == 21) {
                this.screenManager.keyPressed(116);
            } else if (keycode == 22) {
                this.screenManager.keyPressed(117);
            } else if (keycode == 19) {
                this.screenManager.keyPressed(114);
            } else if (keycode == 20) {
                this.screenManager.keyPressed(115);
            } else if (keycode == 29) {
                this.screenManager.keyPressed(150);
            } else if (keycode == 47) {
                this.screenManager.keyPressed(168);
            } else if (keycode == 32) {
                this.screenManager.keyPressed(153);
            } else if (keycode == 51) {
                this.screenManager.keyPressed(172);
            } else if (keycode == 38) {
                this.screenManager.keyPressed(159);
            } else if (keycode == 39) {
                this.screenManager.keyPressed(160);
            } else if (keycode == 41) {
                this.screenManager.keyPressed(162);
            } else if (keycode == 42) {
                this.screenManager.keyPressed(163);
            } else if (keycode == 52) {
                this.screenManager.keyPressed(173);
            } else if (keycode == 44) {
                this.screenManager.keyPressed(165);
            } else if (keycode == 7) {
                this.screenManager.keyPressed(113);
            } else if (keycode == 8) {
                this.screenManager.keyPressed(104);
            } else if (keycode == 9) {
                this.screenManager.keyPressed(105);
            } else if (keycode == 10) {
                this.screenManager.keyPressed(106);
            } else if (keycode == 11) {
                this.screenManager.keyPressed(107);
            } else if (keycode == 12) {
                this.screenManager.keyPressed(108);
            } else if (keycode == 13) {
                this.screenManager.keyPressed(109);
            } else if (keycode == 14) {
                this.screenManager.keyPressed(110);
            } else if (keycode == 15) {
                this.screenManager.keyPressed(111);
            } else if (keycode == 16) {
                this.screenManager.keyPressed(112);
            } else if (keycode == 35) {
                this.screenManager.keyPressed(156);
            } else if (keycode == 31) {
                this.screenManager.keyPressed(152);
            } else if (keycode == 40) {
                this.screenManager.keyPressed(161);
            } else if (keycode == 30) {
                this.screenManager.keyPressed(151);
            } else if (keycode == 36) {
                this.screenManager.keyPressed(157);
            } else if (keycode == 48) {
                this.screenManager.keyPressed(169);
            } else if (keycode == 53) {
                this.screenManager.keyPressed(174);
            } else if (keycode == 49) {
                this.screenManager.keyPressed(170);
            } else if (keycode == 37) {
                this.screenManager.keyPressed(158);
            } else if (keycode == 46) {
                this.screenManager.keyPressed(167);
            } else if (keycode == 23) {
                this.screenManager.keyPressed(23);
            } else if (keycode == 33) {
                this.screenManager.keyPressed(154);
            }
        }
        // The key is always reported as handled, whether or not it was mapped.
        return true;
    }

    @Override
    public boolean b(int keycode) {
        // Mirrors the key-down maps with keyReleased and the same translated codes, with one
        // exception in the gameplay branch. Here 82 and 89 release as 168 even when
        // KeyboardSelector is visible.
        if (GameController.purchaseRestored && Display.gameplayActive) {
            if (keycode == 21 || keycode == 21 || (keycode == 19 && !KeyboardSelector.visible)) {
                this.screenManager.keyReleased(116);
            } else if (keycode == 22 || keycode == 22 || (keycode == 20 && !KeyboardSelector.visible)) {
                this.screenManager.keyReleased(117);
            } else if (keycode == 19) {
                this.screenManager.keyReleased(114);
            } else if (keycode == 51 || (keycode == 90 && !KeyboardSelector.visible)) {
                this.screenManager.keyReleased(172);
            } else if (keycode == 20) {
                this.screenManager.keyReleased(115);
            } else if (keycode == 47 || keycode == 82 || keycode == 89) {
                this.screenManager.keyReleased(168);
            } else if (keycode == 29) {
                this.screenManager.keyReleased(150);
            } else if (keycode == 32) {
                this.screenManager.keyReleased(153);
            } else if (keycode == 38) {
                this.screenManager.keyReleased(159);
            } else if (keycode == 39) {
                this.screenManager.keyReleased(160);
            } else if (keycode == 41) {
                this.screenManager.keyReleased(162);
            } else if (keycode == 42) {
                this.screenManager.keyReleased(163);
            } else if (keycode == 44) {
                this.screenManager.keyReleased(165);
            } else if (keycode == 7) {
                this.screenManager.keyReleased(113);
            } else if (keycode == 8) {
                this.screenManager.keyReleased(104);
            } else if (keycode == 9) {
                this.screenManager.keyReleased(105);
            } else if (keycode == 10) {
                this.screenManager.keyReleased(106);
            } else if (keycode == 11) {
                this.screenManager.keyReleased(107);
            } else if (keycode == 12) {
                this.screenManager.keyReleased(108);
            } else if (keycode == 13) {
                this.screenManager.keyReleased(109);
            } else if (keycode == 14) {
                this.screenManager.keyReleased(110);
            } else if (keycode == 15) {
                this.screenManager.keyReleased(111);
            } else if (keycode == 16) {
                this.screenManager.keyReleased(112);
            } else if (keycode == 35) {
                this.screenManager.keyReleased(156);
            } else if (keycode == 40) {
                this.screenManager.keyReleased(161);
            } else if (keycode == 30) {
                this.screenManager.keyReleased(151);
            } else if (keycode == 36) {
                this.screenManager.keyReleased(157);
            } else if (keycode == 48) {
                this.screenManager.keyReleased(169);
            } else if (keycode == 53) {
                this.screenManager.keyReleased(174);
            } else if (keycode == 31) {
                this.screenManager.keyReleased(152);
            } else if (keycode == 52) {
                this.screenManager.keyReleased(173);
            } else if (keycode == 49) {
                this.screenManager.keyReleased(170);
            } else if (keycode == 37) {
                this.screenManager.keyReleased(158);
            } else if (keycode == 46) {
                this.screenManager.keyReleased(167);
            } else if (keycode == 23) {
                this.screenManager.keyReleased(23);
            } else if (keycode == 50) {
                this.screenManager.keyReleased(50);
            } else if (keycode == 33) {
                this.screenManager.keyReleased(154);
            }
        } else {
            Logger.log("GameGDX keyUp " + keycode);
            if (keycode == 21) {
                this.screenManager.keyReleased(116);
            } else if (keycode == 22) {
                this.screenManager.keyReleased(117);
            } else if (keycode == 19) {
                this.screenManager.keyReleased(114);
            } else if (keycode == 20) {
                this.screenManager.keyReleased(115);
            } else if (keycode == 29) {
                this.screenManager.keyReleased(150);
            } else if (keycode == 31) {
                this.screenManager.keyReleased(152);
            } else if (keycode == 52) {
                this.screenManager.keyReleased(173);
            } else if (keycode == 47) {
                this.screenManager.keyReleased(168);
            } else if (keycode == 32) {
                this.screenManager.keyReleased(153);
            } else if (keycode == 51) {
                this.screenManager.keyReleased(172);
            } else if (keycode == 38) {
                this.screenManager.keyReleased(159);
            } else if (keycode == 39) {
                this.screenManager.keyReleased(160);
            } else if (keycode == 41) {
                this.screenManager.keyReleased(162);
            } else if (keycode == 42) {
                this.screenManager.keyReleased(163);
            } else if (keycode == 44) {
                this.screenManager.keyReleased(165);
            } else if (keycode == 7) {
                this.screenManager.keyReleased(113);
            } else if (keycode == 8) {
                this.screenManager.keyReleased(104);
            } else if (keycode == 9) {
                this.screenManager.keyReleased(105);
            } else if (keycode == 10) {
                this.screenManager.keyReleased(106);
            } else if (keycode == 11) {
                this.screenManager.keyReleased(107);
            } else if (keycode == 12) {
                this.screenManager.keyReleased(108);
            } else if (keycode == 13) {
                this.screenManager.keyReleased(109);
            } else if (keycode == 14) {
                this.screenManager.keyReleased(110);
            } else if (keycode == 15) {
                this.screenManager.keyReleased(111);
            } else if (keycode == 16) {
                this.screenManager.keyReleased(112);
            } else if (keycode == 35) {
                this.screenManager.keyReleased(156);
            } else if (keycode == 40) {
                this.screenManager.keyReleased(161);
            } else if (keycode == 30) {
                this.screenManager.keyReleased(151);
            } else if (keycode == 36) {
                this.screenManager.keyReleased(157);
            } else if (keycode == 48) {
                this.screenManager.keyReleased(169);
            } else if (keycode == 53) {
                this.screenManager.keyReleased(174);
            } else if (keycode == 49) {
                this.screenManager.keyReleased(170);
            } else if (keycode == 37) {
                this.screenManager.keyReleased(158);
            } else if (keycode == 46) {
                this.screenManager.keyReleased(167);
            } else if (keycode == 23) {
                this.screenManager.keyReleased(23);
            } else if (keycode == 33) {
                this.screenManager.keyReleased(154);
            }
        }
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean a(int x, int y, int pointer, int button) {
        // scale screen coordinates to the design resolution
        int designWidth = (int) (((float) (getDesignWidth() * x)) / this.screenWidth);
        // Example: on a 1600 by 960 screen, a touch at (400, 240) becomes (200, 120). The product
        // is taken in int before the float division, and the cast truncates toward zero.
        int designHeight = (int) (((float) (getDesignHeight() * y)) / this.screenHeight);
        // Press is forwarded even while inputBlocked is set, unlike release and drag.
        this.screenManager.pointerPressed(pointer, designWidth, designHeight);
        if (this.touchHandler != null) {
            // The pointer index must be below 20 for touchHandler's arrays.
            this.touchHandler.pointerDown(pointer);
            this.touchHandler.updatePointer(pointer, designWidth, designHeight);
        }
        return true;
    }

    @Override
    public boolean b(int x, int y, int pointer, int button) {
        if (!this.inputBlocked) {
            this.platform.onTouchUp();
            int designWidth = (int) (((float) (getDesignWidth() * x)) / this.screenWidth);
            int designHeight = (int) (((float) (getDesignHeight() * y)) / this.screenHeight);
            this.screenManager.pointerReleased(pointer, designWidth, designHeight);
            if (this.touchHandler != null) {
                this.touchHandler.updatePointer(pointer, designWidth, designHeight);
                this.touchHandler.pointerUp(pointer);
            }
        }
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (!this.inputBlocked) {
            int designWidth = (int) (((float) (getDesignWidth() * x)) / this.screenWidth);
            int designHeight = (int) (((float) (getDesignHeight() * y)) / this.screenHeight);
            // Drag updates positions only and sets no pressed or released mark.
            this.screenManager.pointerDragged(pointer, designWidth, designHeight);
            if (this.touchHandler != null) {
                this.touchHandler.updatePointer(pointer, designWidth, designHeight);
            }
        }
        return true;
    }

    @Override
    public boolean a(int x, int y) {
        return false;
    }

    @Override
    public boolean c(int amount) {
        return false;
    }

    /**
     * Pointer state kept from the design-resolution touches the application passes on: which
     * pointers are down and where, and which went down or up since the last update.
     */
    public static class TouchHandler {
        /**
         * Indexed by pointer id, so an id of 20 or more throws ArrayIndexOutOfBoundsException.
         */
        public final boolean[] down = new boolean[20], pressed = new boolean[20], released = new boolean[20];
        public final int[] x = new int[20], y = new int[20];

        public void pointerDown(int pointer) {
            // pressed stays set until update runs, even if pointerUp comes in the same step.
            // pointerUp clears only down.
            down[pointer] = pressed[pointer] = true;
        }

        public void pointerUp(int pointer) {
            down[pointer] = false;
            released[pointer] = true;
        }

        public void updatePointer(int pointer, int x, int y) {
            this.x[pointer] = x;
            this.y[pointer] = y;
        }

        /** Ends the frame: clears the pressed and released marks. */
        public void update() {
            java.util.Arrays.fill(pressed, false);
            java.util.Arrays.fill(released, false);
        }
    }

    /** Every texture Bitmap has loaded, by the file it came from. */
    public static class TextureRegistry extends Dictionary<String, Texture> {
        public void register(String file, Texture texture) {
            put(file, texture);
        }
    }

    /** Listens to game controllers for the application; Controllers keeps it registered. */
    static class ControllerListener implements com.badlogic.gdx.controllers.ControllerListener {
        final GameApplication application;

        ControllerListener(GameApplication application) {
            this.application = application;
        }
    }
}
