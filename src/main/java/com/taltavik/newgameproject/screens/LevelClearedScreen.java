/*
 * Shows the end-of-level results screen and handles what follows a cleared level. It draws the
 * fruit and treasure tallies with a row of buttons, and a star-rating overlay can be drawn on top.
 * On show it records the level as completed in Preferences and, in episode 1, unlocks the next
 * level. Static world, stage and part indices, shared by every instance, hold the level that the
 * next-level button loads; setLevel or advanceLevel fills them in. Touch handlers only set flags
 * or queue a screen id, which onUpdate acts on in a later frame. Dialog answers come back through
 * onDialogResult.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Door;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.Fruit;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MagnetCompanion;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.TreasurePickUp;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

public class LevelClearedScreen extends BaseScreen {
    /**
     * Static level target for the next-level button, kept apart from LevelManager's current level.
     * setLevel and advanceLevel write it, resetState zeroes it, and unlockNextLevel and
     * onTouchDown read it.
     */
    private static int partIndex;
    private static int levelIndex;
    private static int worldIndex;
    /**
     * When true, onDraw leaves the "/total" part off the fruits line. updateLevelFlag sets it;
     * only onHide and resetState clear it.
     */
    private static boolean skipFruitTotal;
    /**
     * Buttons drawn each frame and hit-tested in onTouchDown, in list order. Which buttons it
     * holds depends on flags read when createButtons runs.
     */
    ObjectList<Button2> buttons;
    private SpineAnimation rateAnim;
    SkeletonData shareSkeleton;
    TextureAtlas shareAtlas;
    Bitmap loginImage;
    SpineAnimation shareAnim;
    Bitmap oneTwoStarImage;
    Bitmap threeFourStarImage;
    Bitmap fiveStarImage;
    Bitmap initialImage;
    Bitmap reviewEmptyImage;
    Bitmap reviewFullImage;
    Bitmap baseImage;
    Bitmap submitImage;
    Bitmap videoImage;
    /**
     * Preference key for the cleared level, built in onShow in a different format for each episode
     * and then suffixed with "_completed".
     */
    String levelKey;
    /**
     * Layout points in the 800x480 space that the rating overlay fills. Each star point gives the
     * image's left edge and vertical centre, which is the same convention isInside uses.
     */
    Vector3 panelCenter;
    Vector3 star1Pos;
    Vector3 star2Pos;
    Vector3 star3Pos;
    Vector3 star4Pos;
    Vector3 star5Pos;
    Vector3 submitPos;
    FrameTimer fadeEffect;
    public Door profile;
    float elapsedTime;
    /**
     * Stars chosen in the rating overlay, 0 to 5, where 0 means none picked yet. onTouchUp sets
     * it, and onDraw uses it to choose the headline image and fill the stars.
     */
    int starRating;
    /**
     * Turns the rating overlay on in onDraw and routes taps to it in onTouchUp. onShow sets it
     * while the app is unrated, button 4 can set it, and a submit or an outside tap clears it.
     */
    public boolean showRating;

    // Share
    private Button2 shareButton;
    private Button2 loginButton;

    /**
     * Set just before the share question is shown, so onDialogResult treats the next answer as a
     * reply to that question.
     */
    private boolean awaitingShareResult;
    private boolean hasPendingAction;
    private int pendingAction;
    /**
     * Requests the buy dialog. The touch handler only sets this flag, and onUpdate shows the
     * dialog in the next frame.
     */
    private boolean buyPromptPending;
    /**
     * Set when the player declines the purchase; onUpdate then switches to screen 501 once.
     */
    private boolean pendingRestart;
    /**
     * Screen id queued by onTouchDown. -999 is the sentinel for nothing queued, and onUpdate
     * switches and resets it in the same frame.
     */
    private int pendingCommand = -999;
    private SoundEffect gameOverSound;

    /**
     * All images, buttons and animations are built here through createButtons, right after the
     * base screen is set up.
     */
    public LevelClearedScreen(int id, ScreenContext context) {
        super(id, context);
        createButtons();
    }

    /**
     * Clears the static target level and the fruit-total flag, because these outlive any single
     * screen instance.
     */
    public static void resetState() {
        skipFruitTotal = false;
        worldIndex = 0;
        levelIndex = 0;
        partIndex = 0;
    }

    /**
     * Only stores the target; nothing loads until the next-level button is pressed.
     */
    public static void setLevel(int world, int stage, int part) {
        worldIndex = world;
        levelIndex = stage;
        partIndex = part;
    }

    /**
     * Picks the level after LevelManager's current one. Worlds 1 to 4 go to the next world at
     * stage 1, part 1; for example, world 3 gives (4, 1, 1). World 5 stage 8 gives (5, 9, 1), and
     * world 5 stage 9 gives (5, 9, 2). If none of these match and stageNumber is 9, the result is
     * (-1, -1, -1). Any other case gives (0, 0, 0).
     */
    public static void advanceLevel() {
        int nextWorld = 0;
        int nextStage = -1;
        int nextPart = 1;

        // The checks are ordered, so any world from 1 to 4 takes this branch before the
        // stageNumber test further down.
        if (LevelManager.getWorld() >= 1 && LevelManager.getWorld() < 5) {
            nextWorld = LevelManager.getWorld() + 1;
            nextStage = 1;

        } else if (LevelManager.getWorld() == 5 && LevelManager.getStage() == 8) {
            nextWorld = LevelManager.getWorld();
            nextStage = LevelManager.getStage() + 1;

        } else if (LevelManager.getWorld() == 5 && LevelManager.getStage() == 9) {
            nextWorld = LevelManager.getWorld();
            nextStage = LevelManager.getStage();
            nextPart = 2;
        }else if (LevelManager.stageNumber == 9){
            nextWorld = -1;
            nextPart = -1;
        }
        else {
            nextWorld = 0;
            nextStage = 0;
            nextPart = 0;
        }
        // With a level already active, the next level loads at once, and onUpdate then moves to
        // screen 506. Otherwise the target is only stored for the next-level button.
        if (LevelManager.levelActive) {
            LevelManager.advanceSequence();
            LevelManager.loadLevel(nextWorld, nextStage, nextPart);
        } else {
            setLevel(nextWorld, nextStage, nextPart);
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationEvent(int eventId, float time, String eventName) {

    }

    /**
     * Loads the images, buttons and animations of the screen.
     */
    @Override
    public void createButtons() {

        // Resets the elapsed time along with the rest of the state, so each call rebuilds the
        // screen from scratch.
        this.elapsedTime = 0;

        profile = Door.getInstance();
        buttons = new ObjectList<Button2>();
        nextLevelImage = new Bitmap("Images/GUI/gameOverScreen/next_level.png");
        // Button id 1 is the next-level button. Case 1 in onTouchDown loads the stored target
        // level.
        buttons.add(Button2.create(1, 400, 264, nextLevelImage));

        restartImage = new Bitmap("Images/GUI/gameOverScreen/restart.png");

        videoImage = new Bitmap("Images/GUI/levelClearedScreen/video2xfruits.png");
        // The video button (id 3) is added only while the intro is not done, and case 3 in
        // onTouchDown checks the same flag.
        if (!GameController.introDone)
            buttons.add(Button2.create(3, 704, 400, videoImage));


        // The rate button (id 4) appears only while "rateApp" still reads its default "NA",
        // meaning no rating has been submitted, and rating is available. Submitting writes
        // "rated", which keeps it out from then on.
        if (Preferences.getString("rateApp", "NA").equals("NA") && RandomUtil.isRatingAvailable())
            buttons.add(Button2.create(4, 416, 408, reviewImage));

        // When hanging, the celebration loops. Otherwise it plays once, because the loop flag is
        // false.
        if (Player.isHanging) {
            this.rateAnim = new SpineAnimation(this, Assets.gameOverAtlas, Assets.gameOverSkeleton);
            this.rateAnim.setAnimation(AnimIds.HANG_CELEBRATE, true);
        } else {
            this.rateAnim = new SpineAnimation(this, Assets.gameOverAtlas, Assets.gameOverSkeleton);
            this.rateAnim.setAnimation(AnimIds.CELEBRATE, false);
        }
        this.rateAnim.skeleton.setPosition(400, 160);

        // The sound is created only on the first call, so calling createButtons again does not
        // load it twice.
        if (gameOverSound == null)
            gameOverSound = new SoundEffect(100, "audio/gameOver.ogg", 1);

        // Share Img
        shareButton = Button2.create(23, 544, 400, 100, 100);
        // The share button itself has a 100x100 hit area and no image. Its visible art is
        // shareAnim, drawn at the same spot. The login button copies the share button's y.
        loginImage = new Bitmap("Images/GUI/Menu/fbLogin.png");
        loginButton = Button2.create(24, 240.00002f, shareButton.getY(), loginImage);

        // The share button is added only outside the first run and with no restore pending. onDraw
        // and case 23 in onTouchDown check the same two flags.
        if (!GameController.firstRun && !GameController.pendingRestore)
            buttons.add(shareButton);

        // This must run after shareButton is created, because loadShareAnimation places the
        // skeleton at that button's position.
        loadShareAnimation();

        initialImage = new Bitmap("Images/GUI/levelClearedScreen/initial.png");
        oneTwoStarImage = new Bitmap("Images/GUI/levelClearedScreen/1and2Star.png");
        threeFourStarImage = new Bitmap("Images/GUI/levelClearedScreen/3and4star.png");
        fiveStarImage = new Bitmap("Images/GUI/levelClearedScreen/55stars.png");
        reviewEmptyImage = new Bitmap("Images/GUI/levelClearedScreen/reviewempty.png");
        reviewFullImage = new Bitmap("Images/GUI/levelClearedScreen/reviewFull.png");
        baseImage = new Bitmap("Images/GUI/levelClearedScreen/base.png");
        submitImage = new Bitmap("Images/GUI/levelClearedScreen/submit.png");
        // Centre of the 800x480 screen; the rating panel and its headline images are placed
        // relative to this point.
        panelCenter = new Vector3(400, 240);
        star1Pos = new Vector3(230, 328);
        star2Pos = new Vector3(300, 328);
        star3Pos = new Vector3(368, 328);
        star4Pos = new Vector3(435, 328);
        star5Pos = new Vector3(505, 328);
        fadeEffect = new FrameTimer(2.0f);
        fadeEffect.stop();
        submitPos = new Vector3(400, 408);
    }

    private void loadShareAnimation() {
        // The atlas and the skeleton JSON share one base path, so their regions and attachments
        // match.
        shareAtlas = Assets.loadAtlas("Images/GUI/gameOverScreen/fbshare/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(shareAtlas);
        // SkeletonJson applies the scale while it reads the data, so the scale has to be set
        // before readSkeletonData; the skeleton is then built at 20% size.
        json.setScale(0.2f);

        shareSkeleton = json.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/fbshare/skeleton" + ".json"));

        shareAnim = new SpineAnimation(this, shareAtlas, shareSkeleton);
        shareAnim.setAnimation(RandomUtil.getAnimationId("fb"), true);

        shareAnim.update();
        // Anchors the skeleton at the share button's position, which gives the 100x100 hit area
        // its visible art.
        shareAnim.skeleton.setX(shareButton.getX());
        shareAnim.skeleton.setY(shareButton.getY());
    }

    /**
     * Runs the queued work in priority order: a queued screen, then a restart, then an active
     * level. Each of these returns, so at most one screen switch happens per frame. After that
     * come the buy prompt, the share animation and the dialog cleanup.
     */
    @Override
    protected void onUpdate() {
        // Screen changes asked for by touches wait until here, so the switch happens after the
        // touch handler has returned.
        if (pendingCommand != -999) {
            GameController.switchScreen(pendingCommand);
            // Resetting to the sentinel makes the queued switch happen only once.
            pendingCommand = -999;
            return;
        }
        if (pendingRestart) {
            pendingRestart = false;
            GameController.switchScreen(501);
            return;
        }
        // A level made active by advanceLevel sends the screen to 506, the same id queued after an
        // episode 1 level loads.
        if (LevelManager.levelActive) {
            GameController.switchScreen(506);
            return;
        }
        if (GameController.purchaseRestored) {
            if (buyPromptPending) {
                buyPromptPending = false;
                RandomUtil.showChoiceDialog("Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[]{"Yes", "No"});
            }

        }
        // The flag is cleared as the dialog opens, so it is shown only once per request.
        if (buyPromptPending) {
            buyPromptPending = false;
            RandomUtil.showChoiceDialog("Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[]{"Yes", "No"});
        }
        // The share animation advances only outside the first run; drawing it also needs no
        // restore to be pending.
        if (!GameController.firstRun)
            shareAnim.update();

        // Dropping a finished dialog sends touches back to the buttons in onTouchDown and stops
        // drawing it in onDraw.
        if (ViewMenu.dialogHandler != null && ViewMenu.dialogHandler.isDone()) {
            ViewMenu.dialogHandler = null;
        }
    }

    @Override
    protected void onRender(PolygonSpriteBatch spriteBatch) {
        // Clears the colour buffer before each frame is drawn.
        Bitmap.clearColorBuffer();
    }

    @Override
    protected void onDraw(PolygonSpriteBatch spriteBatch) {
        // The results panel is drawn only when no level is active. The rating overlay and the
        // dialog below are drawn either way.
        if (!LevelManager.levelActive) {
            Bitmap.drawScaled(spriteBatch, levelClearImage, 0, 0, 400, 240, 0, 1, 1);
            HUD.drawHud(spriteBatch);

            LevelManager.getLevelName();

            String levelCleared = "LEVEL CLEARED ";
            float textWidth = headingFont.getTextWidth(levelCleared);
            // The heading is drawn at scale 1.5, so its drawn width is textWidth * 1.5 and it is
            // centred on x 400. For example, a width of 200 gives 400 - 150 = 250.
            headingFont.drawString(levelCleared, spriteBatch, 400 - textWidth * 1.5f / 2, 38 + 7.6f, 255, 255, 255, 255, 1.5f);

            String fruitCount = Integer.toString(PlayerStats.pickupCount);
            String totalFruits = "/" + Integer.toString(Fruit.pickupCounter);
            String countText = "FRUITS COLLECTED" + ":  " + fruitCount + totalFruits;
            textWidth = Assets.hudFont.getTextWidth(countText);
            // With skipFruitTotal set, the line shows only the collected count, such as "FRUITS
            // COLLECTED:  12". The x position still comes from the width of the full text measured
            // above.
            String Finaltext = skipFruitTotal ? "" : totalFruits;

            Assets.hudFont.drawString("FRUITS COLLECTED" + ":  " + fruitCount + Finaltext, spriteBatch, 400 - textWidth / 2, 120 + 24, 253, 232, 61, 255, 1);

            // The treasure line shows PlayerInventory.reserve over TreasurePickUp.pickupCount,
            // centred the same way as the fruit line.
            String totalTreasure = Integer.toString(TreasurePickUp.pickupCount);
            String treasureCount = Integer.toString(PlayerInventory.reserve);
            String countText2 = "TREASURE COLLECTED" + ":  " + treasureCount + "/" + totalTreasure;
            textWidth = Assets.hudFont.getTextWidth(countText2);
            Assets.hudFont.drawString("TREASURE COLLECTED" + ":  " + treasureCount + "/" + totalTreasure, spriteBatch, 400 - textWidth / 2, 168 + 24, 253, 232, 61, 255, 1);

            PlayerStats.drawFruitHudScaled(spriteBatch, Assets.hudFont, Assets.fruitIcon, 1.2f);
            int buttonSize = buttons.size();

            // Buttons are drawn in list order, so a button added later is drawn over an earlier
            // one.
            for (int i = 0; i < buttonSize; i++) {
                buttons.get(i).draw(spriteBatch);
            }

            if (!GameController.firstRun && !GameController.pendingRestore) {
                SpineAnimation.draw(spriteBatch, shareAnim.skeleton);
            }
        }
        // The rating overlay goes on top of everything drawn above. White at alpha 200 covers the
        // full 800x480 area to dim the screen behind the panel.
        if (showRating) {
            Bitmap.drawRegionInTint(spriteBatch, 0, 0, 800, 480, 255, 255, 255, 200);
            Bitmap.drawAt(spriteBatch, baseImage, panelCenter.x - baseImage.getWidth() / 2, panelCenter.y - baseImage.getHeight() / 2);
            // The headline image depends on starRating: 0 shows the initial image, 1–2 and 3–4
            // each share an image, and any other value (5) shows the five-star image. Each image
            // is offset from the panel by fractions of the base image's size.
            if (starRating == 0)
                Bitmap.drawAt(spriteBatch, initialImage, panelCenter.x - baseImage.getWidth() * 0.4f - initialImage.getWidth() / 2, panelCenter.y + baseImage.getHeight() * 0.09f - baseImage.getHeight() / 2);
            else if (starRating == 1 || starRating == 2)
                Bitmap.drawAt(spriteBatch, oneTwoStarImage, panelCenter.x - baseImage.getWidth() * 0.3f - oneTwoStarImage.getWidth() / 2, panelCenter.y + baseImage.getHeight() * 0.20f - baseImage.getHeight() / 2);
            else if (starRating == 3 || starRating == 4)
                Bitmap.drawAt(spriteBatch, threeFourStarImage, panelCenter.x - baseImage.getWidth() * 0.4f - threeFourStarImage.getWidth() / 2, panelCenter.y + baseImage.getHeight() * 0.09f - baseImage.getHeight() / 2);
            else
                Bitmap.drawAt(spriteBatch, fiveStarImage, panelCenter.x - baseImage.getWidth() * 0.5f - fiveStarImage.getWidth() / 2, panelCenter.y + baseImage.getHeight() * 0.13f - baseImage.getHeight() / 2);

            // Star n is drawn full when starRating is at least n. For example, a rating of 3 shows
            // three full stars and two empty ones.
            if (starRating > 0)
                Bitmap.drawAt(spriteBatch, reviewFullImage, star1Pos.x, star1Pos.y - reviewEmptyImage.getHeight() / 2);
            else
                Bitmap.drawAt(spriteBatch, reviewEmptyImage, star1Pos.x, star1Pos.y - reviewEmptyImage.getHeight() / 2);
            // Subtracting half the image height places each star point at the image's vertical
            // centre, which matches the hit test in isInside.
            if (starRating > 1)
                Bitmap.drawAt(spriteBatch, reviewFullImage, star2Pos.x, star2Pos.y - reviewEmptyImage.getHeight() / 2);
            else
                Bitmap.drawAt(spriteBatch, reviewEmptyImage, star2Pos.x, star2Pos.y - reviewEmptyImage.getHeight() / 2);
            if (starRating > 2)
                Bitmap.drawAt(spriteBatch, reviewFullImage, star3Pos.x, star3Pos.y - reviewEmptyImage.getHeight() / 2);
            else
                Bitmap.drawAt(spriteBatch, reviewEmptyImage, star3Pos.x, star3Pos.y - reviewEmptyImage.getHeight() / 2);
            if (starRating > 3)
                Bitmap.drawAt(spriteBatch, reviewFullImage, star4Pos.x, star4Pos.y - reviewEmptyImage.getHeight() / 2);
            else
                Bitmap.drawAt(spriteBatch, reviewEmptyImage, star4Pos.x, star4Pos.y - reviewEmptyImage.getHeight() / 2);
            if (starRating > 4)
                Bitmap.drawAt(spriteBatch, reviewFullImage, star5Pos.x, star4Pos.y - reviewEmptyImage.getHeight() / 2);
            else
                Bitmap.drawAt(spriteBatch, reviewEmptyImage, star5Pos.x, star4Pos.y - reviewEmptyImage.getHeight() / 2);
            // The submit image is centred on submitPos, the same rectangle onTouchUp tests for a
            // submit tap.
            Bitmap.drawAt(spriteBatch, submitImage, submitPos.x - submitImage.getWidth() / 2, submitPos.y - submitImage.getHeight() / 2);
        }
        // An open dialog is drawn last, so it covers both the results and the rating overlay.
        if (ViewMenu.dialogHandler != null)
            ViewMenu.dialogHandler.draw(spriteBatch, Vector3.ZERO);
    }

    @Override
    public void onShow() {
        // Stop all other sound effects
        SoundManager.stopAllSounds();
        // The flag is set before the first draw, so the fruit line is already right in the first
        // frame.
        updateLevelFlag();
        if (!LevelManager.levelActive) {

            // The key format depends on the episode. Episode 1 uses "W<world>L<stage>P1", so world
            // 2 stage 3 gives "W2L3P1". Episodes 2 and 3 use "E2S<n>" and "E3L<n>", with n taken
            // from LevelManager.stageNumber.
            switch (EpisodeSelectView.currentEpisode) {
                case 1:
                    levelKey = new StringBuilder("W").append(LevelManager.getWorld()).append("L").append(LevelManager.getStage()).append("P").append(1).toString();

                    // In episode 1, completion is recorded only when profile.returnEnabled is set.
                    // unlockNextLevel still runs either way.
                    if (profile != null) {

                        if (profile.returnEnabled)
                            Preferences.setString((levelKey + "_completed"), "DONE");
                    }

                    unlockNextLevel();
                    break;

                case 2:
                    levelKey = new StringBuilder("E").append(2).append("S").append(LevelManager.stageNumber).toString();
                    Preferences.setString(levelKey + "_completed", "DONE");
                    break;

                case 3:
                    levelKey = new StringBuilder("E").append(3).append("L").append(LevelManager.stageNumber).toString();
                    Preferences.setString(levelKey + "_completed", "DONE");
                    break;
            }
        }

        // The overlay opens on every show until a rating has been submitted.
        if (Preferences.getString("rateApp", "NA").equals("NA") && RandomUtil.isRatingAvailable())
            showRating = true;
    }

    /**
     * These level ids hide the fruit total on this screen. The flag is static and stays set until
     * onHide or resetState clears it.
     */
    private void updateLevelFlag() {
        // Only the listed ids set the flag; every other id leaves it as it is.
        switch (LevelManager.getLevelId()) {
            case 161:
            case 261:
            case 361:
            case 461:
            case 563:
            case 564:
                skipFruitTotal = true;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the key of the level to unlock from the static target, always with part P1; for
     * example, world 2 and levelIndex 4 give "W2L4P1". The listed computed ids override this with
     * fixed keys.
     */
    private void unlockNextLevel() {
        String nextLevel = "W" + worldIndex + "L" + levelIndex + "P1";
        switch (LevelManager.computeLevelId(worldIndex, levelIndex, partIndex)) {
            case 161:
                nextLevel = "W1L5P1";
                break;
            case 261:
                nextLevel = "W2L5P1";
                break;
            case 361:
                nextLevel = "W3L5P1";
                break;
            case 461:
                nextLevel = "W4L5P1";
                break;
            case 563:
            case 564:
            case 565:
                nextLevel = "W5L7P1";
                break;
            default:
                break;
        }

        // Unlock the level only if it is not unlocked yet
        if (Preferences.getString(nextLevel, null) == null) {

            Preferences.setString(nextLevel, "DONE");
            Preferences.setString("LatestUnlocked", nextLevel);
        }
    }

    @Override
    public void onHide() {
        // Saves the player's lives to the stats and clears the static fruit flag before the
        // background image is released.
        PlayerStats.setLives(Player.lives);
        skipFruitTotal = false;

        backgroundImage.deallocate();
        backgroundImage = null;
    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    /**
     * Checks whether the point lies on the image drawn from the given position.
     */
    boolean isInside(float x, float y, Vector3 pos1, Bitmap image) {
        // The x range starts at pos1.x, the left edge, and y spans half the image height above and
        // below pos1.y. With a 40-pixel image at star1 (230, 328), x must lie in (230, 270) and y
        // in (308, 348). The comparisons are strict, so a tap exactly on the border is a miss.
        return x > pos1.x && x < pos1.x + image.getWidth() && y > pos1.y - image.getHeight() / 2 && y < pos1.y + image.getHeight() / 2;
    }

    @Override
    public void onTouchUp(int pointer, int touchX, int touchY) {

        // set when the touch missed every star
        boolean breakFlag = false;
        // Taps reach the overlay only while it is visible and no dialog is open. Stars are tested
        // in order, and the first hit sets the rating.
        if (ViewMenu.dialogHandler == null && showRating) {
            if (isInside(touchX, touchY, star1Pos, reviewFullImage))
                starRating = 1;
            else if (isInside(touchX, touchY, star2Pos, reviewFullImage))
                starRating = 2;
            else if (isInside(touchX, touchY, star3Pos, reviewFullImage))
                starRating = 3;
            else if (isInside(touchX, touchY, star4Pos, reviewFullImage))
                starRating = 4;
            else if (isInside(touchX, touchY, star5Pos, reviewFullImage))
                starRating = 5;
            else
                breakFlag = true;
            if (breakFlag) {
                // The submit area is the rectangle centred on submitPos. A submit always records
                // the rating, even 0, and marks the app as rated.
                if (touchX > submitPos.x - submitImage.getWidth() / 2 && touchX < submitPos.x + submitImage.getWidth() / 2
                        && touchY > submitPos.y - submitImage.getHeight() / 2 && touchY < submitPos.y + submitImage.getHeight() / 2) {
                    // An analytics failure is only logged here, so the rating is still saved and
                    // the overlay still closes.
                    try {
                        EventParams params = new EventParams();
                        params.put("UserRating", "" + starRating);
                        Analytics.trackEvent("RateApp", params, false);
                    } catch (Exception e) {
                        Logger.log("Error while logging event");
                    }
                    Preferences.setString("rateApp", "rated");
                    showRating = false;
                    // Removes the rate button (id 4), since the rating is now stored.
                    for (int i = 0; i < buttons.size(); i++)
                        if (buttons.get(i).getId() == 4)
                            buttons.remove(i);
                    // A rating of 0 to 4 only shows a thanks message. A 5 opens the review prompt,
                    // but not on the first run, where a 5 shows nothing.
                    if (starRating <= 4)
                        RandomUtil.showMessage("Jungle Adventures 2", "Thank you for rating");
                    if (starRating == 5 && !GameController.firstRun)
                        RandomUtil.showReviewPrompt();
                } else {
                    // A tap outside the stars and the submit area closes the overlay without
                    // saving. "rateApp" stays "NA", so the overlay opens again on the next show.
                    showRating = false;
                }
            }
        }
    }

    @Override
    public void onTouchDown(int pointer, int touchX, int touchY) {
        // An open dialog takes every touch unless a restore is pending.
        if (!GameController.pendingRestore && ViewMenu.dialogHandler != null) {
            ViewMenu.dialogHandler.handleTouch(touchX, touchY);
            return;
        }
        int size = buttons.size();
        for (int i = 0; i < size; i++) {
            Button2 button = buttons.get(i);
            // Every hit button first saves the weapon ammo and turns the magnet off, including
            // buttons whose case then does nothing.
            if (button.contains(touchX, touchY)) {
                PlayerStats.setWeaponCount(PlayerInventory.getWeaponAmmo());
                MagnetCompanion.magnetActive = false;
                switch (button.getId()) {

                    case 0:
                        GameController.playClickSound();
                        ((GameplayView) context).advanceLevel();
                        return;

                    case 1:
                        GameController.playClickSound();
                        switch (EpisodeSelectView.currentEpisode) {
                            case 1:
                                // In episode 1 this one combination blocks the load: a restored
                                // purchase, upgrade 39 at level -1, and world 2 level 2. The buy
                                // dialog opens in the next onUpdate, and pendingAction 4 routes
                                // its answer.
                                if (GameController.purchaseRestored && StoreCatalog.getUpgradeLevel(39) == -1 && levelIndex == 2 && worldIndex == 2) {
                                    buyPromptPending = true;
                                    pendingAction = 4;
                                    return;
                                }
                                // The level loads here, and the switch to 506 waits for onUpdate.
                                LevelManager.loadLevel(worldIndex, levelIndex, partIndex);
                                pendingCommand = 506;
                                return;
                            case 2:
                                // levelIndex -1 is the end marker set by advanceLevel. The screen
                                // goes to 510 and plays music track 3 instead of loading a level.
                                if (levelIndex == -1) {
                                    pendingCommand = 510;
                                    onHide();
                                    MusicManager.playMusic(3);
                                    return;
                                }
                                LevelManager.loadEpisodeLevel(levelIndex, partIndex, EpisodeSelectView.currentEpisode, null);
                                pendingCommand = 500;
                                return;
                            case 3:
                                // Episode 3 works like episode 2, but its end marker goes to
                                // screen 513.
                                if (levelIndex == -1) {
                                    pendingCommand = 513;
                                    onHide();
                                    MusicManager.playMusic(3);
                                    return;
                                }
                                LevelManager.loadEpisodeLevel(levelIndex, partIndex, EpisodeSelectView.currentEpisode, null);
                                pendingCommand = 500;
                                return;
                            default:
                                return;
                        }

                    // Reopens the rating overlay unless ads are skipped. Break, unlike return,
                    // lets the loop go on to test the remaining buttons.
                    case 4:
                        if (!GameController.skipAds)
                            showRating = true;
                        break;
                    case 3:

                        // The video button records analytics, then sets ad request id 1 and clears
                        // the pending ad screen.
                        if (!GameController.introDone) {
                            try {
                                EventParams params = new EventParams();
                                params.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
                                params.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
                                Analytics.trackEvent("watchAdLevelClear", params, false);
                            } catch (Exception e) {
                                Logger.log("Error While Creating Analytics watch ad levelClear");
                            }
                            GameController.playClickSound();

                            GameController.adRequestId = 1;
                            GameController.clearPendingAdScreen();
                        }
                        return;

                    // awaitingShareResult is set before the dialog opens, so onDialogResult treats
                    // the answer as a reply to the share question.
                    case 23:
                        if (!GameController.firstRun && !GameController.pendingRestore) {
                            Logger.log("Share on FB");
                            try {
                                EventParams params = new EventParams();
                                params.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
                                params.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
                                Analytics.trackEvent("FbShareLevelClear", params, false);
                            } catch (Exception e) {
                                Logger.log("Error While Creating Analytics Fb Share levelClear");
                            }
                            GameController.playClickSound();
                            awaitingShareResult = true;

                            RandomUtil.showChoiceDialog("Facebook share ", "Would you like to share on facebook?", new String[]{"Yes", "No"});

                            return;
                        }
                        break;

                    case 24:
                        if (!GameController.firstRun && !GameController.pendingRestore)
                            return;
                        break;

                }
            }
        }


    }

    @Override
    public void onTouchDragged(int pointer,
                               int touchX, int touchY) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDialogResult(int result) {
        // Answer 0 is the first option, "Yes", in both the share and buy dialogs. The share and
        // buy checks below run one after the other on the same answer.
        if (hasPendingAction) {

        }
        if (awaitingShareResult) {
            awaitingShareResult = false;
            if (result == 0) {
                // On "Yes", the gameplay screenshot's byte data is handed to the controller to
                // share.
                GameController.shareScreenshot(GameplayView.screenshot.toByteData(true));
            }
        }
        // For the buy prompt, "Yes" requests purchase of item 39. Any other answer sets
        // pendingRestart, and onUpdate then switches to screen 501.
        if (pendingAction == 4) {
            if (result == 0) {
                StoreCatalog.requestPurchase(39, StorePurchasePopup.create(39, null));
            } else {
                pendingRestart = true;
            }
        }
    }

    @Override
    public void onMessage(String str) {

    }
}
