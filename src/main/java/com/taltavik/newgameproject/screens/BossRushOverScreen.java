/*
 * Shows the result screen after a boss rush run: a background, a heading, the number of bosses
 * defeated and fruits earned, restart and exit buttons, and an animated watch-ad area.
 * createButtons builds the button list and both Spine skeletons. onShow resets the per-show flags,
 * stops the music and plays the game-over sound. onUpdate either forwards a pending restart to
 * screen 506 or refreshes the fruit total. onDraw renders the view and takes one screenshot per
 * show, and onTouchDown maps button ids to restart, exit or the ad event.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.Button2;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ScreenContext;
import com.taltavik.debug.Logger;
import com.taltavik.download.ResourceLoader;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AdRewardScreen;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.TreasurePickUp;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

public class BossRushOverScreen extends BaseScreen
{
    float animatedValue;
    ObjectList<Button2> buttons;
    TextureAtlas atlas;
    SkeletonData skeletonData;
    SpineAnimation animator;
    TextureAtlas fbAtlas;
    SkeletonData fbSkeletonData;
    SpineAnimation fbAnimator;

    /**
     * Set on the first draw after each show so the screenshot is taken only once; onShow clears
     * it.
     */
    boolean captured;
    private SoundEffect audio;
    /**
     * Recomputed on every update from the pickup and treasure counters rather than accumulated
     * here.
     */
    private int fruitsEarned;
    /**
     * Kept outside buttons, so the draw and touch loops never reach it; only the share skeleton is
     * placed at its position.
     */
    private Button2 fbShareButton;

    /**
     * While set, the next dialog result is handled by onDialogResult.
     */
    private boolean awaitingAd;

    public BossRushOverScreen(int id, ScreenContext screenContext)
    {
        super(id, screenContext);
        createButtons();
    }
    float timer=0;

    @Override
    public void createButtons()
    {
        animatedValue = 0;
        // buttons is rebuilt from scratch on each call. The watch-ad skeleton reads index 2, so
        // the order of these adds must be kept.
        buttons = new ObjectList<>();
        buttons.add(Button2.create(0, 300, 303, restartImage));
        buttons.add(Button2.create(2, 500, 303, exitImage));

        //ad button
        buttons.add(Button2.createArea(3, 704, 400, 100, 100));
        fbShareButton = Button2.createArea(21, 544, 400, 100, 100);
        // The sound is created only once per instance, even if createButtons runs again.
        if (audio == null) audio = new SoundEffect(100, "audio/gameOver.ogg", 1);
        createWatchAdAnimation();
        createFbShareAnimation();
    }
    private void createWatchAdAnimation()
    {
        // Each call loads the atlas and the skeleton data again.
        atlas = Assets.loadAtlas("Images/GUI/gameOverScreen/watchAd/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(0.3f);
        skeletonData = json.readSkeletonData(Gdx.files.b("Images/GUI/gameOverScreen/watchAd/skeleton" + ".json"));

        animator = new SpineAnimation(this, atlas, skeletonData);

        // The looping animation reflects whether either video is ready when this runs; onMessage
        // can later switch it to the available state.
        if (ResourceLoader.isReady("video1") || ResourceLoader.isReady("video2"))
            animator.setAnimation(AdRewardScreen.videoAvailableAnim, true);
        else
            animator.setAnimation(AdRewardScreen.videoUnavailableAnim, true);
        animator.update();

        // Index 2 is the id-3 ad area, the third button added in createButtons; its x and y are
        // passed to skeleton.a and skeleton.b.
        animator.skeleton.a(buttons.get(2).getX());
        animator.skeleton.b(buttons.get(2).getY());
    }

    private void createFbShareAnimation()
    {
        fbAtlas = Assets.loadAtlas("Images/GUI/gameOverScreen/fbshare/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(fbAtlas);
        json.setScale(0.2f);
        fbSkeletonData = json.readSkeletonData(Gdx.files.b("Images/GUI/gameOverScreen/fbshare/skeleton" + ".json"));

        fbAnimator = new SpineAnimation(this, fbAtlas, fbSkeletonData);
        fbAnimator.setAnimation(RandomUtil.getId("fb"), true);
        fbAnimator.update();

        fbAnimator.skeleton.a(fbShareButton.getX());
        fbAnimator.skeleton.b(fbShareButton.getY());
    }

    @Override
    protected void onUpdate() {
        // A pending restart takes priority. The flag is cleared first, so the switch to screen 506
        // happens only once.
        if (ViewMenu.restartPending)
        {
            ViewMenu.restartPending = false;
            GameController.switchScreen(506);
        }
        else
        {
            animatedValue = GeometryUtils.lerp(animatedValue, 150, 0.05f); //interpolate currentvalue towards final
            fruitsEarned = PlayerStats.pickupCount + TreasurePickUp.totalFruits;
            animator.update();
        }
    }

    @Override
    protected void onRender(PolygonSpriteBatch spriteBatch) {
    }

    @Override
    protected void onDraw(PolygonSpriteBatch spriteBatch) {
        Bitmap.drawAt(spriteBatch, levelClearImage, 0, 0);
        // Each line is centred on x 400 by subtracting half its measured width. The heading's
        // offset uses 1.5 times its measured width and the game font's line height.
        headingFont.drawString("Boss Rush Over", spriteBatch, 400 - (headingFont.getStringWidth("Boss Rush Over") *1.5f /2), 96 - (Assets.gameFont.getLineHeight() *1.5f / 2),255,255,255,255,1f);
        Assets.gameFont.drawString("Total Bosses defeated  :  " + LevelManager.levelCounter, spriteBatch, 400 - (Assets.gameFont.getStringWidth("Total Bosses defeated  :  " + LevelManager.levelCounter) / 2), 192 - (Assets.gameFont.getLineHeight() / 2));
        Assets.gameFont.drawString("Total Fruits earned  :  " + fruitsEarned, spriteBatch, 400 - (Assets.gameFont.getStringWidth("Total Fruits earned  :  " + fruitsEarned) / 2), 240 - (Assets.gameFont.getLineHeight() / 2));
        PlayerStats.drawFruitHudScaled(spriteBatch, Assets.gameFont, Assets.fruitIcon, 1.1f);
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).draw(spriteBatch);

        }

        // The skeleton is hidden under the same introDone check that gates the id-3 touch.
        if (!GameController.introDone)
        {
            SpineAnimation.draw(spriteBatch, animator.skeleton);
        }

        // captured is set before the attempt, so a failing capture is not retried every frame. The
        // screenshot is taken after this frame's earlier draw calls.
        if (!captured)
        {
            captured = true;
            try
            {
                GameplayView.screenshot = Bitmap.captureScreen();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onShow()
    {
        // Timed tracking starts with the boss count reached in this run.
        GameController.startTimedTracking("YOUR_LEADERBOARD_ID", LevelManager.levelCounter);
        MusicManager.stopMusic();
        audio.play();
        awaitingAd = false;
        captured = false;
    }

    @Override
    public void onHide()
    {

    }

    /**
     * The level argument is not read; the method clears the active-level flag and the level
     * sequence.
     */
    public static void resetProgress(int level)
    {
        LevelManager.levelActive = false;
        LevelManager.sequence = null;
    }

    @Override
    public void onMessage(String id) {
        // Any message id containing "video" switches the skeleton to the available animation; no
        // message switches it back.
        if (id.contains("video"))
            animator.setAnimation(AdRewardScreen.videoAvailableAnim, true);
    }

    @Override
    public void onKeyUp(int keyCode)
    {

    }

    @Override
    public void onKeyDown(int keyCode)
    {

    }

    @Override
    public void onTouchDown(int index, int x, int y)
    {
        // Buttons are tested in list order. A handled id returns at once, so a later overlapping
        // button gets no touch, while other ids fall through to the buttons after them.
        for (int i = 0; i < buttons.size(); i++)
        {
            Button2 button = buttons.get(i);
            if (button.contains(x, y))
            {
                switch (button.getId())
                {
                    case 0: //restart
                        GameController.playClickSound();
                        // levelActive is set before restartGame is called.
                        LevelManager.levelActive = true;
                        ViewMenu.restartGame();
                        return;
                    case 2://exit
                        GameController.playClickSound();
                        resetProgress(0);
                        // Clearing restartPending stops onUpdate from redirecting to screen 506
                        // after the exit switch to screen 501.
                        ViewMenu.restartPending = false;
                        GameController.switchScreen(501);
                        return;
                    case 3:
                        // The ad area only reacts while the intro is not done, matching when its
                        // skeleton is drawn. Failures while building the analytics event are
                        // logged, and clearPendingAdScreen still runs.
                        if (!GameController.introDone)
                        {
                            GameController.playClickSound();
                            try
                            {
                                EventParams params = new EventParams();
                                params.put("LaunchCount ", Preferences.getValue("launchCount", "Unable To read Launch Count"));
                                params.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
                                Analytics.logEvent("watchAdBossRushOver", params, false);

                            }
                            catch (Exception e)
                            {
                                Logger.log("Error While Creating Analytics watch ad gameObject Event");
                            }
                            GameController.clearPendingAdScreen();
                        }
                        return;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onTouchUp(int index, int x, int y) {

    }

    @Override
    public void onTouchDragged(int index, int x, int y) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDialogResult(int result) {
        // The flag is cleared before acting, so only one dialog result is consumed; result 0
        // shares the stored screenshot as byte data.
        if (awaitingAd)
        {
            awaitingAd = false;

            if (result == 0)
            {
                GameController.shareScreenshot(GameplayView.screenshot.toByteData(true));
            }
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationEvent(int eventId, float duration, String animationName) {

    }
}
