package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.AssetManager;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInventory;

/**
 * Main menu (id 501). Leads to episode select, store, help and credits, toggles the sound, starts
 * boss rush once it is bought, hands out the daily treasure and asks before quitting.
 */
public class ViewMenu extends ScreenContext {
    /** Set by the screens that open the menu right after start-up; the menu clears it. */
    public static boolean firstLaunch;
    /** True while the quit dialog waits for its answer. */
    public static boolean quitPending;
    /** Set by restartGame; the screen showing then switches to 506 on its next update. */
    public static boolean restartPending;
    /** Fruit price of the boss rush item; scaleUnfreezeCost divides it by AnimIds.costScale. */
    public static int defaultCost = 20000;
    /** When the daily treasure was last collected, -999 if never. */
    public static long treasureStartTime = -999;
    public static boolean treasureReady;
    public static MessagePopup dialogHandler;
    /** State 0 shows sound on, 1 sound off. */
    public static Button2 soundToggleButton;

    private static boolean bossRushUnlocked;
    private static final String BOSS_RUSH_KEY = "BOSS_RUSH_UNLOCKED";
    private static final long TREASURE_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final int TREASURE_FRUITS = 500;
    // Buttons that open a screen carry that screen's id.
    private static final int SOUND = 1, BOSS_RUSH = 2, TREASURE = 3, QUIT = 4;

    private Bitmap background;
    private Button2 bossRushButton;
    private Button2 treasureButton;
    private Button2[] buttons;
    /** Set by a press on this screen, so the release of a press made on the screen before is ignored. */
    private boolean pressed;

    public ViewMenu() {
        super("ViewMenu");
        screenId = 501;
        if (firstLaunch) {
            firstLaunch = false;
            PlayerInventory.loadFruitCount();
            if (GameController.musicEnabled) {
                MusicManager.playIfChanged(3);
            }
        }
        background = new Bitmap("Images/GUI/Menu/menubg.png");
        if (soundToggleButton == null) {
            soundToggleButton = Button2.createToggle(SOUND, 60, 60, new Bitmap[]{
                    new Bitmap("Images/GUI/Menu/soundOn.png"), new Bitmap("Images/GUI/Menu/soundOff.png")});
        }
        soundToggleButton.state = GameController.isAudioEnabled() ? 0 : 1;
        bossRushButton = Button2.create(BOSS_RUSH, "Boss Rush", 655, 330, 150, 50);
        treasureButton = Button2.create(TREASURE, 80, 420, new Bitmap("Images/GUI/Menu/treasure.png"));
        buttons = new Button2[]{
                Button2.create(509, 400, 190, new Bitmap("Images/GUI/Menu/play.png")),
                Button2.create(508, "Store", 145, 330, 150, 50),
                Button2.create(504, "Help", 315, 330, 150, 50),
                Button2.create(502, "Credits", 485, 330, 150, 50),
                bossRushButton,
                Button2.create(QUIT, "Quit", 720, 440, 120, 50),
                soundToggleButton,
                treasureButton
        };
        refreshButtons();
    }

    public static void restartGame() {
        LevelManager.startSequence();
        // In sequence mode loadLevel ignores its arguments and loads the boss drawn above.
        LevelManager.loadLevel(1, 1, 1);
        restartPending = true;
    }

    public static void unlockBossRush() {
        setBossRushUnlocked(true);
    }

    public static void lockBossRush() {
        setBossRushUnlocked(false);
    }

    private static void setBossRushUnlocked(boolean unlocked) {
        bossRushUnlocked = unlocked;
        Preferences.set(BOSS_RUSH_KEY, "" + unlocked);
    }

    public static void loadConfig() {
        defaultCost = Integer.parseInt(Preferences.get("BOSS_RUSH_COST", defaultCost + ""));
        bossRushUnlocked = Boolean.parseBoolean(Preferences.get(BOSS_RUSH_KEY, "false"));
    }

    public static void scaleUnfreezeCost() {
        defaultCost /= AnimIds.costScale;
    }

    /** scaleUnfreezeCost divides defaultCost on every start, so a new run begins from the unscaled price. */
    public static void resetStatics() {
        defaultCost = 20000;
    }

    @Override
    public void update() {
        if (restartPending) {
            restartPending = false;
            GameController.switchScreen(506);
            return;
        }
        if (dialogHandler != null && dialogHandler.isFinished()) {
            dialogHandler = null;
        }
        refreshButtons();
    }

    private void refreshButtons() {
        treasureReady = treasureStartTime < 0 || RandomUtil.currentTimeMillis() - treasureStartTime >= TREASURE_INTERVAL;
        // Locked buttons are drawn faded and ignore touches.
        treasureButton.enabled = treasureReady;
        bossRushButton.enabled = bossRushUnlocked;
    }

    private void onButton(int id) {
        switch (id) {
            case SOUND:
                GameController.toggleAudio();
                soundToggleButton.state = GameController.isAudioEnabled() ? 0 : 1;
                break;
            case BOSS_RUSH:
                restartGame();
                break;
            case TREASURE:
                collectTreasure();
                break;
            case QUIT:
                askQuit();
                break;
            default:
                GameController.switchScreen(id);
                break;
        }
    }

    private void collectTreasure() {
        treasureReady = false;
        treasureStartTime = RandomUtil.currentTimeMillis();
        Preferences.set("treasure_chest_start_time", "" + treasureStartTime);
        PlayerInventory.addFruits(TREASURE_FRUITS);
        dialogHandler = new MessagePopup("Daily treasure: " + TREASURE_FRUITS + " fruits!");
    }

    private void askQuit() {
        if (!quitPending) {
            quitPending = true;
            GameApplication.instance.showDialog("Quit", "Do you want to quit the game?", new String[]{"Yes", "No"});
        }
    }

    @Override
    public void onUserSelection(int res) {
        if (quitPending) {
            quitPending = false;
            if (res == 0) {
                GameApplication.instance.shutdownServices();
            }
        }
    }

    @Override
    public void onBackKey() {
        askQuit();
    }

    // Buttons act on release, as on the screens they open, so the release lands on no new screen.
    @Override
    public void onPointerReleased(int identifier, int x, int y) {
        if (!pressed) return;
        pressed = false;
        if (dialogHandler != null) {
            dialogHandler.handleTouch(x, y);
            return;
        }
        for (Button2 button : buttons) {
            if (button.contains(x, y)) {
                GameController.playClickSound();
                onButton(button.getId());
                return;
            }
        }
    }

    @Override
    public void onPointerPressed(int identifier, int x, int y) {
        pressed = true;
    }

    @Override
    public void onPointerDragged(int identifier, int x, int y) {
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        Bitmap.drawAt(g, background, 0, 0);
        for (Button2 button : buttons) {
            button.draw(g);
        }
        if (dialogHandler != null) {
            dialogHandler.draw(g, Vector3.ZERO);
        }
    }

    @Override
    public void render(PolygonSpriteBatch g, float dt) {
    }

    @Override
    public void render3D(ModelBatch g) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void deallocate() {
        AssetManager.releaseScreen(this, null, false);
    }

    @Override
    public void onKeyPressed(int key) {
    }

    @Override
    public void onKeyReleased(int key) {
    }

    @Override
    public void onSwipe(int x, int y) {
    }

    @Override
    public void onMessage(String telegram) {
    }

    @Override
    public void onNotice(String message) {
    }

    @Override
    public void onUserInput(String input) {
    }

    /**
     * A message box with an OK button, drawn over the screen that holds it. OK closes it (isDone)
     * and it then fades out for FADE_MS (isFinished), after which the holder drops it.
     */
    public static class MessagePopup {
        private static final int FADE_MS = 250;
        private final String message;
        private final Button2 okButton = Button2.create(0, "OK", 400, 290, 120, 48);
        private long closedAt = -1;

        public MessagePopup(String message) {
            this.message = message;
        }

        public boolean isDone() {
            return closedAt >= 0;
        }

        public boolean isFinished() {
            return isDone() && RandomUtil.currentTimeMillis() - closedAt >= FADE_MS;
        }

        public void handleTouch(int x, int y) {
            if (!isDone() && okButton.contains(x, y)) {
                GameController.playClickSound();
                closedAt = RandomUtil.currentTimeMillis();
            }
        }

        public void onRelease(int x, int y) {
            handleTouch(x, y);
        }

        public void draw(PolygonSpriteBatch g, Vector3 offset) {
            int alpha = isDone() ? (int) Math.max(0, 255 - (RandomUtil.currentTimeMillis() - closedAt) * 255 / FADE_MS) : 255;
            int x = (int) (200 - offset.x), y = (int) (150 - offset.y);
            Bitmap.drawAtSize(g, x, y, 400, 180, 0, 0, 0, alpha * 3 / 4);
            Bitmap.drawQuad(g, x, y, 400, 180, 255, 255, 255, alpha, 2);
            Bitmap.drawTextTinted(g, message, x + 200 - Bitmap.getTextWidth(message) / 2f, y + 50, 255, 255, 255, alpha);
            if (!isDone()) {
                okButton.setPosition(x + 200, y + 140);
                okButton.draw(g);
            }
        }

        public void paint(PolygonSpriteBatch g, Vector3 offset) {
            draw(g, offset);
        }
    }
}
