/*
 * Pause menu overlay drawn on top of the game world; this screen's update does not advance the
 * world. A Spine skeleton holds the central menu. Its animations, compared by hashed id (coming
 * in, looped, resume, restart, quit), work as a small state machine: taps on its attachments start
 * an exit animation, and when that finishes onAnimationComplete either closes the overlay or opens
 * a Yes/No dialog. onDialogResult turns the answer into pending flags that the next onUpdate uses
 * to advance the level or switch screens. Side buttons toggle music, sound and vibration and store
 * the choice in Preferences, or open game services, the ad reward flow or a share dialog. Static
 * atlas, skeleton and textures are loaded in the constructor and cleared by resetStatics.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ads.AdManager;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.newgameproject.AdRewardScreen;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.TreasurePickUp;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.services.GameServices;
import com.taltavik.riextensions.utilities.EventParams;

public class PauseScreen2 extends BaseScreen {
    /**
     * Shared statics overwritten by each constructor call and nulled by resetStatics.
     */
    public  static TextureAtlas pauseAtlas;
    public  static SkeletonData pauseSkeleton;

    public static Bitmap bananaTexture, treasureTexture, fruitsStoredTexture;

    /**
     * Animation ids made with RandomUtil.stringToId; they are compared to
     * pauseAnimation.currentAnimation and to the ids passed to onAnimationComplete.
     */
    public final static int menuComingId;
    public final static int menuLoopedId;
    public final static int resumeId;
    public final static int restartId;
    public final static int quitId;
    static {
        menuComingId = RandomUtil.stringToId("menuComing");
        menuLoopedId = RandomUtil.stringToId("menuLooped");
        resumeId = RandomUtil.stringToId("resume");
        restartId = RandomUtil.stringToId("restart");
        quitId = RandomUtil.stringToId("quit");
    }
    /**
     * The central menu skeleton; its current animation decides whether touches are accepted and
     * how dark the fade is.
     */
    private SpineAnimation pauseAnimation;
    /**
     * Say which confirmation dialog is open, so onDialogResult knows which answer it is handling.
     */
    private boolean restartConfirmPending, quitConfirmPending;
    /**
     * Set by dialog answers and used by onUpdate on the next frame; each is cleared when it is
     * acted on.
     */
    public boolean restartPending,exitToMenuPending,restartLevelPending, skipLevelPending;
    /**
     * Set to null in onShow and again in onHide.
     */
    public Bitmap cachedTexture;
    /**
     * Maps a touch point to the name of the skeleton attachment under it, such as "resume",
     * "restart" or "quit".
     */
    SkeletonCollider menuHitTester;
    private Button2 controlButton, musicButton, soundButton, quitButton, achievementButton, leaderboardButton,  watchAdButton, facebookButton, vibrationButton;
    /**
     * Alpha of the black overlay drawn in onDraw; onUpdate lerps it toward 150 while the menu is
     * up and toward 0 during the resume animation.
     */
    float fadeAlpha;
    TextureAtlas watchAdAtlas;
    SkeletonData watchAdSkeleton;
    SpineAnimation  watchAdAnimation;
    Vector3 progressBar;
    TextureAtlas fbShareAtlas;
    SkeletonData  fbShareSkeleton ;
    SpineAnimation  fbShareAnimation ;
    /**
     * True while the share dialog is open, so onDialogResult sends a Yes to the screenshot share.
     */
    boolean facebookSharePending;
    /**
     * Nulls the shared statics; the next constructor loads them again.
     */
    public  static void resetStatics() {
        pauseAtlas = null;
        pauseSkeleton = null;
        bananaTexture = null;
        treasureTexture = null;
        fruitsStoredTexture = null;
    }
    /**
     * Order matters: the pause atlas must exist before the SkeletonBinary reads it, and
     * watchAdButton and facebookButton must be created before setupWatchAd and setupFbShare read
     * their centres.
     */
    public  PauseScreen2(int id, ScreenContext gp) {
        super(id, gp);
        Bitmap.loadPackage("Images/GUI/pause/package");
        pauseAtlas = Bitmap.loadAtlas("Images/GUI/pause/skeleton" + ".atlas");
        SkeletonBinary skeletonBinary = new SkeletonBinary(pauseAtlas);
        skeletonBinary.setScale(0.5f);
        pauseSkeleton = skeletonBinary.readSkeletonData(Gdx.files.internal("Images/GUI/pause/skeleton" + ".skel"));
        pauseAnimation = new SpineAnimation(this, pauseAtlas, pauseSkeleton);
        menuHitTester = new SkeletonCollider(pauseAnimation.skeleton);
        // Plays the menu animations at 90% speed.
        pauseAnimation.setTimeScale(0.9f);
        menuHitTester.update();
        controlButton = createControlButton();
        musicButton = createMusicButton();
        soundButton = createSoundButton();
        quitButton = createStoreButton();
        achievementButton = createAchievementButton();
        leaderboardButton = createLeaderboardButton();
        vibrationButton = createVibrationButton();
        // GameController.gameReady serves as the vibration flag here and is stored under
        // "isVibrateEnabled"; state 0 shows the first image (vibrationOn) when it is true.
        vibrationButton.state = GameController.gameReady ? 0 : 1;
        // Invisible 100x100 hit areas; their animations are drawn by the Spine skeletons placed at
        // their centres.
        watchAdButton =  Button2.createButton(65, 96.0f, 384.0f, 100.0f, 100.0f);
        facebookButton =  Button2.createButton(66, 256.0f, 384.0f, 100.0f, 100.0f);
        fadeAlpha = 0;
        setupWatchAd();
        setupFbShare();
        bananaTexture = new Bitmap("Images/GUI/pause/banana");
        treasureTexture = new Bitmap("Images/GUI/pause/treasure");
        fruitsStoredTexture = new Bitmap("Images/GUI/pause/fruitsStored");
        progressBar = new Vector3(458, 40);
        createButtons();
    }
    /**
     * Loads the watch-ad skeleton at quarter scale, picks the available or unavailable loop by
     * whether either video placement has an ad, and lifts it 45 units above the button centre.
     */
    private void setupWatchAd() {
        watchAdAtlas = Assets.loadAtlas("Images/GUI/gameOverScreen/watchAd/skeleton" + ".atlas");
        SkeletonJson  skeletonJson  = new SkeletonJson(watchAdAtlas);
        skeletonJson.setScale(0.25f);
        watchAdSkeleton = skeletonJson.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/watchAd/skeleton" + ".json"));
        watchAdAnimation = new SpineAnimation(this, watchAdAtlas, watchAdSkeleton);

        if (AdManager.isAdAvailable("video1") || AdManager.isAdAvailable("video2")) {
            watchAdAnimation.setAnimation(AdRewardScreen.videoAvailableAnim, true);
        } else {
            watchAdAnimation.setAnimation(AdRewardScreen.videoUnavailableAnim, true);
        }
        watchAdAnimation.updateFrame();
        watchAdAnimation.skeleton.setX(watchAdButton.getCenterX());
        watchAdAnimation.skeleton.setY(watchAdButton.getCenterY() +45);
    }
    /**
     * Same setup for the share skeleton at 0.2 scale, looping the "fb" animation 40 units above
     * the button centre.
     */
    private void setupFbShare() {
        fbShareAtlas = Assets.loadAtlas("Images/GUI/gameOverScreen/fbshare/skeleton" + ".atlas");
        SkeletonJson  skeletonJson  = new SkeletonJson(fbShareAtlas);
        skeletonJson.setScale(0.2f);
        fbShareSkeleton = skeletonJson.readSkeletonData(Gdx.files.internal("Images/GUI/gameOverScreen/fbshare/skeleton" + ".json"));
        fbShareAnimation = new SpineAnimation(this, fbShareAtlas, fbShareSkeleton);
        fbShareAnimation.setAnimation(RandomUtil.stringToId("fb"), true);
        fbShareAnimation.updateFrame();
        fbShareAnimation.skeleton.setX(facebookButton.getCenterX());
        fbShareAnimation.skeleton.setY(facebookButton.getCenterY() +40);
    }

    /**
     * Side buttons sit mostly in a column at x 720 (y 48 to 432), with leaderboard and vibration
     * to their left.
     */
    private Button2 createControlButton() {
        return  Button2.createButton(1,720, 240,new Bitmap("Images/GUI/pause/control_button.png"));
    }

    private  Button2 createMusicButton() {
        // Image 0 is the "off" picture and 1 the "on" one, which matches applyToggleStates setting
        // state 1 when music is enabled.
        return  Button2.createButton(2,720, 336,new Bitmap[]{new Bitmap("Images/GUI/pause/musicOff.png"),new Bitmap("Images/GUI/pause/musicOn.png")});
    }

    private  Button2 createSoundButton() {
        return  Button2.createButton(3,720, 432,new Bitmap[]{new Bitmap("Images/GUI/pause/soundOff.png"),new Bitmap("Images/GUI/pause/soundOn.png")});
    }

    /**
     * The result is held in quitButton; tapping it opens the quit confirmation dialog.
     */
    private  Button2 createStoreButton() {
        return  Button2.createButton(4,720, 144,new Bitmap("Images/GUI/pause/store.png"));
    }

    private  Button2 createAchievementButton() {
        return  Button2.createButton(5,720, 48,new Bitmap("Images/GUI/pause/achievement.png"));
    }

    private  Button2  createLeaderboardButton() {
        return  Button2.createButton(6,608, 144,new Bitmap("Images/GUI/pause/leaderboard.png"));
    }

    private  Button2 createVibrationButton() {
        return  Button2.createButton(7,616, 48,new Bitmap[]{new Bitmap("Images/GUI/pause/vibrationOn.png"),new Bitmap("Images/GUI/pause/vibrationOff.png")});
    }

    /**
     * Empty; every button is built once in the constructor.
     */
    @Override
    public void createButtons() {


    }

    @Override
    protected void onUpdate() {
        // At most one pending action is handled per frame, and each branch that switches screens
        // returns so the menu animations are not advanced on that frame.
        if (restartPending) {
            restartPending = false;
            // The context passed to the constructor is expected to be the GameplayView here;
            // advanceLevel is what a confirmed restart runs.
            GameplayView as = (GameplayView) context;
            as.advanceLevel();
            return;
        } else if (exitToMenuPending) {
            exitToMenuPending = false;
            GameController.switchScreen(508);
            return;

        } else if (restartLevelPending) {
            restartLevelPending = false;
            // A skip set by a quit from an active level goes to screen 501; otherwise the target
            // depends on the episode (1→505, 2→510, 3→513), and any other episode falls through to
            // the normal update with the flag already cleared.
            if (skipLevelPending) {
                skipLevelPending = false;
                GameController.switchScreen(501);
                return;
            } else {
                if (EpisodeSelectView.currentEpisode == 1) {
                    GameController.switchScreen(505);
                    return;
                } else if (EpisodeSelectView.currentEpisode == 2) {
                    GameController.switchScreen(510);
                    return;
                } else if (EpisodeSelectView.currentEpisode == 3) {
                    GameController.switchScreen(513);
                    return;
                }
            }
        }
        // The menu skeleton is re-anchored at (400, 480) on every frame before its pose is
        // updated.
        pauseAnimation.skeleton.setX(400);
        pauseAnimation.skeleton.setY(480);
        menuHitTester.update();
        pauseAnimation.updateFrame();
        watchAdAnimation.updateFrame();
        fbShareAnimation.updateFrame();
        // Only the resume animation fades the dim overlay out; coming, looped, restart and quit
        // all fade it toward 150.
        if (pauseAnimation.currentAnimation == resumeId) {
            fadeAlpha = GeometryUtils.lerp(fadeAlpha, 0, 0.05f);
        } else {
            fadeAlpha = GeometryUtils.lerp(fadeAlpha, 150, 0.05f);
        }
    }

    @Override
    protected void onRender(PolygonSpriteBatch ln) {
        // The world is drawn on a black-cleared frame; the menu layers come in onDraw.
        Bitmap.setClearColor(com.taltavik.core.Color8.BLACK);
        Bitmap.clearColorBuffer();
        GameplayView.drawWorld(ln);

    }
    @Override
    protected void onDraw(PolygonSpriteBatch ln) {

        // Full-screen 800x480 black rectangle whose alpha is the truncated fadeAlpha.
        Bitmap.drawRegionInTint(ln, 0, 0, 800,480, 0, 0, 0, (int) fadeAlpha);
        String levelName = LevelManager.getLevelName();
        float pixelWidth = Assets.gameFont.getStringWidth(levelName);
        // Level label in the yellow text colour (253, 232, 61) used for every counter here.
        Assets.gameFont.drawString("LEVEL " + levelName, ln, 16,120, 253,232,61,255,1);
        HUD.drawHud(ln);
        // The treasure counter, reserve over pickupCount, appears only when no level is active.
        if (!LevelManager.levelActive) {

            String bananaNum = Integer.toString(TreasurePickUp.pickupCount);
            Bitmap.drawAt(ln, Assets.counterBackground, 40,280 - 16);
            Bitmap.drawAt(ln, treasureTexture, 48, 280 - 13.6f);
            Assets.gameFont.drawString(PlayerInventory.reserve+ "/" + bananaNum, ln, 80, 280 - 11.2f,253,232,61,255,1);
        }

        String dinnoBallNum = Integer.toString(PlayerInventory.getFruitCount());
        Bitmap.drawAt(ln, Assets.counterBackground, 40,168);
        Bitmap.drawAt(ln, fruitsStoredTexture, 48, 172.8f);
        Assets.gameFont.drawString(""+dinnoBallNum, ln, 80, 172.8f,253,232,61,255,1);
        // Weapon types 0, 2 and 3 each have their own icon and show the backtick glyph instead of
        // the count when weapons are unlimited; type 3's icon is drawn at 0.85 on one axis. Any
        // other type, including the -1 set when weapons are lost, shows the default icon with the
        // plain count.
        String weponCount = Integer.toString(PlayerInventory.getWeaponAmmo());
        if (PlayerInventory.getWeaponType() == 0) {
            Bitmap.drawAt(ln, Assets.counterBackground, 40,216);
            Bitmap.drawScaled(ln, Assets.defaultWeaponIcon, 48, 218.40001f,0,0,0,1,1);
            if(PlayerInventory.unlimitedWeapons) {
                Assets.gameFont.drawString("`", ln, 80, 220.8f,253,232,61,255,1);
            } else {
                Assets.gameFont.drawString("" + weponCount, ln, 80, 220.8f,253,232,61,255,1);
            }
        }else if (PlayerInventory.getWeaponType() == 2) {
            Bitmap.drawAt(ln, Assets.counterBackground, 40,216);
            Bitmap.drawScaled(ln, Assets.weaponType2Icon, 48, 218.40001f,0,0,0,1,1);
            if(PlayerInventory.unlimitedWeapons) {
                Assets.gameFont.drawString("`", ln, 80, 220.8f,253,232,61,255,1);
            } else {
                Assets.gameFont.drawString("" + weponCount, ln, 80, 220.8f,253,232,61,255,1);
            }
        }else if (PlayerInventory.getWeaponType() == 3) {
            Bitmap.drawAt(ln, Assets.counterBackground, 40,216);
            Bitmap.drawScaled(ln, Assets.weaponType3Icon, 48, 218.40001f,0,0,0,1,0.85f);
            if(PlayerInventory.unlimitedWeapons) {
                Assets.gameFont.drawString(" `", ln, 80, 220.8f,253,232,61,255,1);
            } else {
                Assets.gameFont.drawString("" + weponCount, ln, 80, 220.8f,253,232,61,255,1);
            }
        } else {
            Bitmap.drawAt(ln, Assets.counterBackground, 40,216);
            Bitmap.drawAt(ln, Assets.defaultWeaponIcon, 48, 218.40001f);
            Assets.gameFont.drawString(""+weponCount, ln, 80, 220.8f,253,232,61,255,1);
        }

        // The skeleton is painted after the counters and before the buttons, so the buttons appear
        // on top of the menu.
        SpineAnimation.paint(ln, pauseAnimation.skeleton, Vector3.ZERO);
        // These visibility checks match the ones in onTouchUp, so a hidden button does not react;
        // the share button also needs noInternet to be false before it responds.
        if (!GameController.purchaseRestored) {
            controlButton.paint(ln);
            soundButton.paint(ln);
        }
        if (!GameController.pendingRestore && !GameController.purchaseRestored)
            vibrationButton.paint(ln);
        musicButton.paint(ln);
        quitButton.paint(ln);
        if (!GameController.firstRun && !GameController.skipAds) {
            achievementButton.paint(ln);
            if (LevelManager.levelActive)
                leaderboardButton.paint(ln);
        }
        if (!GameController.introDone) {
            SpineAnimation.paint(ln, watchAdAnimation.skeleton);
        }
        if (GameController.pendingReset) {
            SpineAnimation.paint(ln, fbShareAnimation.skeleton);
        }

    }


    @Override
    public void onKeyUp(int keycode) {


    }

    @Override
    public void onKeyDown(int keycode) {


    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {
        String buttonName;
        // Touches count only while the menu is coming in or looping. Once resume, restart or quit
        // starts playing, further taps are ignored until onAnimationComplete puts the menu back into its
        // looped animation. This stops one choice from being triggered twice.
        if (pauseAnimation.currentAnimation == menuLoopedId || pauseAnimation.currentAnimation == menuComingId) {
            // Skeleton attachments are tested before any Button2, so a tap on a menu attachment
            // wins over a button beneath it.
            if (((buttonName = menuHitTester.getAttachmentName(x, y)).equals("resume"))) {
                GameController.playClickSound();
                pauseAnimation.setAnimation(resumeId, false);
            } else if ((buttonName.equals("restart"))) {
                GameController.playClickSound();
                // Lives (only outside an active level) and weapon ammo are written to PlayerStats
                // now, before the confirmation dialog opens.
                pauseAnimation.setAnimation(restartId, false);
                if (!LevelManager.levelActive) {
                    PlayerStats.setLives(Player.lives);
                }
                PlayerStats.setWeaponCount(PlayerInventory.getWeaponAmmo());
            } else if ((buttonName.equals("quit"))) {
                GameController.playClickSound();
                pauseAnimation.setAnimation(quitId, false);
            } else if(!GameController.purchaseRestored && controlButton.isInside(x,y)) {
                // Opens the auxiliary screen over gameplay and marks PauseScreen as paused.
                GameplayView.pushScreen(GameplayView.auxiliaryScreen);
                PauseScreen.setGamePaused(true);
                GameController.playClickSound();

            } else if (musicButton.isInside(x, y)) {
                // Button state and flag are flipped together; the flag is stored as the string
                // "true" or "false".
                musicButton.toggleState();
                GameController.musicEnabled = !GameController.musicEnabled;
                if (GameController.musicEnabled) {
                    MusicManager.resumeMusic();
                } else {
                    MusicManager.pauseMusic();
                }
                GameController.playClickSound();
                Preferences.putValue("isMusicEnabled", "" + GameController.musicEnabled);
            } else if (!GameController.purchaseRestored && soundButton.isInside(x, y)) {
                // Turning sound off also stops any sounds already playing.
                soundButton.toggleState();
                GameController.soundEnabled = !GameController.soundEnabled;
                if (!GameController.soundEnabled) {
                    SoundManager.stopAllSounds();
                }
                GameController.playClickSound();
                Preferences.putValue("isSoundEnabled", "" + GameController.soundEnabled);
            } else if (!GameController.pendingRestore && !GameController.purchaseRestored && vibrationButton.isInside(x, y)) {
                GameController.playClickSound();
                vibrationButton.toggleState();
                GameController.gameReady = !GameController.gameReady;
                if(GameController.gameReady) {
                    // Gives a 200-unit vibration as feedback only when vibration is being switched
                    // on.
                    RandomUtil.vibrate(200);
                }
                Logger.log("Vibrate Pressed "+GameController.gameReady);
                Preferences.putValue("isVibrateEnabled", "" + GameController.gameReady);
            } else if (quitButton.isInside(x, y)) {
                GameController.playClickSound();
                // Marks the quit dialog as open so onDialogResult treats its answer as a quit.
                quitDialogOpen = true;
                RandomUtil.showDialog("Jungle Adventures 2", "All your unsaved progress will be lost, are you sure?", new String[]{"Yes", "No"});
            } else if(achievementButton.isInside(x,y)) {
                if (!GameController.firstRun && !GameController.skipAds) {
                    GameController.playClickSound();
                    GameServices.showAchievements();
                }

            } else if(leaderboardButton.isInside(x,y) && LevelManager.levelActive) {
                if (!GameController.firstRun && !GameController.skipAds) {
                    GameController.playClickSound();
                    GameServices.showLeaderboards();
                }

            } else if (!GameController.introDone && watchAdButton.isInside(x,y)) {
                // Any failure in building or logging the event is only logged, so the ad request
                // below still runs.
                try {
                    EventParams viewedDayReward =new EventParams();
                    viewedDayReward.put("Launch Count ", Preferences.getValue("launchCount", "Unable To read Launch Count"));
                    viewedDayReward.put("Current Fruits", ""+PlayerInventory.getFruitCount());
                    Analytics.logEvent("watchAdPause", viewedDayReward,false);
                } catch (Exception e) {
                    Logger.log("Error While Creating Analytics watch ad pause");
                }
                GameController.playClickSound();
                GameController.clearPendingAdScreen();
            } else if (facebookButton.isInside(x, y)  && GameController.pendingReset && !GameController.noInternet ) {
                GameController.playClickSound();
                // The flag is set after the dialog is requested; onDialogResult checks it last,
                // after the three confirmation flags.
                RandomUtil.showDialog("Facebook share ", "Would you like to share on facebook?", new String[]{"Yes", "No"});
                facebookSharePending = true;
            }
        }



    }


    @Override
    public void onTouchDown(int pointer, int x, int y) {

    }

    @Override
    public void onTouchDragged(int pointer, int x, int y) {

    }

    @Override
    public void  onRestart() {


        // A restart request here just closes the overlay.
        exitToMenu();

    }
    /**
     * Checked first in onDialogResult. In each dialog a value of 0 is taken as the first option,
     * "Yes".
     */
    boolean quitDialogOpen;
    @Override
    public void onDialogResult(int value) {
        if (quitDialogOpen) {
            quitDialogOpen = false;
            // A Yes to quit sets exitToMenuPending, so the next onUpdate switches to screen 508.
            if (value == 0) {
                if (!GameController.soundEnabled) {
                    SoundManager.stopAllSounds();
                }
                GameController.playClickSound();
                exitToMenuPending = true;
            }
        } else if (restartConfirmPending) {
            restartConfirmPending = false;
            if (value == 0) {
                restartPending = true;
            }
        } else if (quitConfirmPending) {
            quitConfirmPending = false;

            if (value == 0) {
                PlayerInventory.saveFruitCount();
                if (!LevelManager.levelActive) {
                    PlayerStats.setLives(Player.lives);
                } else {
                    PlayerStats.setLives(5);
                }
                PlayerStats.setWeaponCount(PlayerInventory.getWeaponAmmo());
                if(LevelManager.levelActive) {
                    skipLevelPending = true;
                }
                BossRushOverScreen.resetProgress(0);
                if (GameController.useAltScreen) {
                    GameController.switchScreen(505);
                } else {
                    restartLevelPending = true;
                }
                try {
                    EventParams viewedDayReward =new EventParams();
                    viewedDayReward.put("Current Level ", LevelManager.getLevelName());
                    viewedDayReward.put("Lives ",""+ Player.lives);
                    viewedDayReward.put("Launch Count ", Preferences.getValue("launchCount", "Unable To read Launch Count"));
                    viewedDayReward.put("UnlockedLevels", Preferences.getValue("LatestUnlocked", "Unable To read LatestUnlocked"));
                    viewedDayReward.put("Current Candies", ""+PlayerInventory.getFruitCount());
                    // Rounds the player position down to an 800x480 screen cell, then to a 100x50
                    // grid; for (1750, 500) this logs "(1600.0 , 480.0)" and then "(1700.0 ,
                    // 500.0)".
                    int x = (int)(GameplayView.player.position.x/800);
                    int y = (int)(GameplayView.player.position.y /480);
                    viewedDayReward.put("screenPosition", "("+(float)(x*800)+" , "+ (float)(y*480)+")");

                    x = (int)(GameplayView.player.position.x/100);
                    y = (int)(GameplayView.player.position.y /50);
                    viewedDayReward.put("PlayerPosition", "("+(float)(x*100)+" , "+ (float)(y*50)+")");
                    Analytics.logEvent("quitFromPauseScreen", viewedDayReward,false);
                } catch (Exception e) {
                    Logger.log("Error While Creating Analytics pause Event");
                }

            }
        } else if (facebookSharePending) {
            facebookSharePending = false;
            if (value == 0) {
                // A Yes shares the current gameplay screenshot as byte data.
                GameController.shareScreenshot(GameplayView.screenshot.toByteData(true));
            }
        }
    }

    @Override
    public void onMessage(String msg) {
        // Any message containing "video" switches to the available animation; nothing here
        // switches it back.
        if (msg.contains("video")) {
            watchAdAnimation.setAnimation(AdRewardScreen.videoAvailableAnim, true);
        }
    }
    @Override
    public void onAnimationComplete(int id) {
        // Coming chains into the endless loop, and resume closes the overlay. Restart and quit
        // open their confirmation and return to the loop, which makes touches active again (see
        // onTouchUp).
        if (id == menuComingId) {
            pauseAnimation.setAnimation(menuLoopedId, true);
        } else if (id == resumeId) {
            exitToMenu();
        } else if (id == restartId) {
            restartConfirmPending = true;
            RandomUtil.showDialog("Jungle Adventures 2", "All your unsaved progress will be lost, are you sure?", new String[]{"Yes", "No"});
            pauseAnimation.setAnimationWithLoops(menuLoopedId, -1);
        } else if (id == quitId) {
            quitConfirmPending = true;
            RandomUtil.showDialog("Jungle Adventures 2", "All your unsaved progress will be lost, are you sure?", new String[]{"Yes", "No"});
            pauseAnimation.setAnimationWithLoops(menuLoopedId, -1);
        }

    }

    /** Closes the pause overlay; GameController calls it when a reward video cannot play. */
    public static void close() {
        exitToMenu();
    }

    /**
     * Restores the game music, then pushes a null screen onto GameplayView.
     */
    public static void exitToMenu() {
        MusicManager.restoreGameMusic();
        GameplayView.pushScreen((BaseScreen) null);
    }

    @Override
    public void onAnimationEvent(int id, float time, String eventName) {


    }
    @Override
    public void onShow() {
        // Movement states 1 to 3 switch to track 6 while paused; onHide picks the track to return
        // to.
        switch (Player.movementState) {
            case 1:
            case 2:
            case 3:
                MusicManager.playTrack(6);
                break;
        }
        // Each showing replays the coming-in animation from a zero fade.
        pauseAnimation.setAnimation(menuComingId, false);
        fadeAlpha = 0;
        cachedTexture = null;

        SoundManager.stopAllSounds();
        SceneManager.resetFlags();
        // The music and sound buttons are refreshed from the global flags, since those can change
        // while the overlay is hidden.
        applyToggleStates();
        quitDialogOpen = false;
        // Re-checks video availability each time the menu opens.
        if (watchAdAnimation != null) {
            if (AdManager.isAdAvailable("video1") || AdManager.isAdAvailable("video2")) {
                watchAdAnimation.setAnimation(AdRewardScreen.videoAvailableAnim, true);
            } else {
                watchAdAnimation.setAnimation(AdRewardScreen.videoUnavailableAnim, true);
            }
        }
    }

    /**
     * Only music and sound are synced; the vibration button keeps the state set in the constructor
     * and by taps.
     */
    private void applyToggleStates() {
        musicButton.state = (GameController.musicEnabled ? 1 : 0);
        soundButton.state = (!GameController.soundEnabled ? 0 : 1);

    }
    @Override
    public void onHide() {
        // The cached texture is deallocated only when no screen remains over gameplay; the field
        // is cleared either way.
        if (GameplayView.currentScreen == null) {
            cachedTexture.deallocate();
        }
        cachedTexture = null;
        // State 1 goes back to track 1 and states 2 and 3 to track 2; other states leave the pause
        // music playing.
        switch (Player.movementState) {
            case 1:
                MusicManager.playTrack(1);
                break;
            case 2:
            case 3:
                MusicManager.playTrack(2);
                break;
        }

    }
}
