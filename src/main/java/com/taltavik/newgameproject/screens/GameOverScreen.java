/*
 * Runs the game-over screen: a restart animation, Exit/Restart/help/reward-ad buttons, and a "save
 * me" Spine skeleton whose touch regions and animation sequence lead to a free-video or fruit-paid
 * revive. createButtons builds the buttons, the sound and three skeletons, and it runs both in the
 * constructor and on every onShow, because onHide releases them. onTouchDown starts skeleton
 * animations, and onAnimationComplete reacts when each one ends: it opens the ad panel, charges
 * fruit and revives, or resets the ad state. The static fields (revive cost, freeze timer, retry
 * count, target point) outlive instances and are restored by resetStatics.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Logger;
import com.taltavik.core.Button2;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.download.ResourceLoader;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.AdRewardScreen;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.store.popup.StorePurchasePopup;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

public class GameOverScreen extends BaseScreen implements GameInputListener
{
    /**
     * Animation ids looked up once by name at class load. saveMeIdle and saveMeIdleCost are the
     * two resting states, idle is the open ad panel, and the others play once and are handled in
     * onAnimationComplete.
     */
    public static final int idleAnimation = RandomUtil.getAnimationId("idle");
    public static final int idle01Animation = RandomUtil.getAnimationId("idle01");
    public static final int fruitsAnimation = RandomUtil.getAnimationId("fruits");
    public static final int videoAnimation = RandomUtil.getAnimationId("video");
    public static final int saveMeIdleAnimation = RandomUtil.getAnimationId("saveMeIdle");
    public static final int backPressAnimation = RandomUtil.getAnimationId("backPress");
    public static final int saveMeIdleCostAnimation = RandomUtil.getAnimationId("saveMeIdleCost");
    public static float targetX, targetY;
    /**
     * Held statically and mirrored into Preferences by setFreezeTimer, then read back by
     * loadConfig.
     */
    private static long freezeTimer;
    private static int retryCount = 3;
    private Bitmap restartImage2;
    float panelY;
    Bitmap restartImageRef;
    ObjectList<Button2> buttons;
    SkeletonCollider hitTester;
    Bone countLabelBone;
    TextureAtlas watchAdAtlas;
    SkeletonData watchAdSkeletonData;
    SpineAnimation watchAdSkeleton;
    TextureAtlas saveMeAtlas;
    SkeletonData saveMeSkeletonData;
    SpineAnimation saveMeSkeleton;
    Vector3 countPosition;
    /**
     * True while the free-ad/pay-fruit panel is open. It hides the regular buttons and sends
     * touches to the panel's regions instead.
     */
    boolean showingAdPanel;
    private SoundEffect gameOverMusic;
    private SpineAnimation restartSkeleton;
    /**
     * Fruit price shown on the save-me skeleton, fixed in onShow from AnimIds.reviveFruitCost (one
     * fifth of it on a first run).
     */
    private int fruitCost;
    /**
     * Set only just before the insufficient-fruit Yes/No dialog, so onDialogResult ignores answers
     * to dialogs opened elsewhere.
     */
    private boolean insufficientFruitsPending = false;


    public GameOverScreen(int id, ScreenContext context)
    {
        super(id, context);
        createButtons();
        targetX = 400;
        targetY = 150;
    }

    public static void resetStatics()
    {
        targetX = targetY = 0;
        retryCount = 3;
        freezeTimer = 0;
        // Restores the full revive price; reduceFruitCount divides it in place, so without this
        // reset a lowered price would carry over.
        AnimIds.reviveFruitCost = 50;
    }

    @Override
    public void onAnimationComplete(int aniId)
    {

        // The non-looping br intro hands over to the looping bs animation when it finishes.
        if (aniId == AnimIds.br)
        {
            restartSkeleton.setAnimation(AnimIds.bs, true);
        }
        else if (aniId == idle01Animation)
        {
            // idle01 is started by tapping saveMeBox in the saveMeIdle state; when it ends, the
            // panel opens in the idle animation, which the panel's touch regions require.
            saveMeSkeleton.setAnimation(idleAnimation, false);
            showingAdPanel = true;
        }
        else if (aniId == backPressAnimation)
        {
            saveMeSkeleton.setAnimation(saveMeIdleAnimation, false);
        }
        else if (aniId == videoAnimation)
        {
            // After a reward video, networkEnabled is false, so the next loadSaveMeSkeleton picks
            // the fruit-cost layout (saveMeIdleCost with bone8).
            GameController.networkEnabled = false;
            GameController.adRequestId = 2;
            GameController.clearPendingAdScreen();

            saveMeSkeleton.setAnimation(saveMeIdleAnimation, false);
            showingAdPanel = false;
        }
        else if (aniId == fruitsAnimation)
        {
            Logger.log("Revive on Fruit");
            showingAdPanel = false;
            // The fruits animation runs first and the charge happens only at its end; when fruit
            // is short, tryRevive returns before granting a life.
            tryRevive();
            saveMeSkeleton.setAnimation(saveMeIdleAnimation, false);
        }
    }

    private void tryRevive()
    {
        GameController.playClickSound();
        // A price of 0 skips all fruit checks and revives for free.
        if (fruitCost != 0)
        {
            // On a first run with at least a fifth of the price, only the fifth is charged (50
            // gives 10). Otherwise the full price is checked; a first-run player short of 10 is
            // also short of 50, so they get the "Sorry" dialog.
            if (!GameController.firstRun || !PlayerInventory.hasFruits(AnimIds.reviveFruitCost / 5))
            {
                if (!PlayerInventory.hasFruits(AnimIds.reviveFruitCost))
                {
                    Logger.log("NOT ENOUGH FRUIT");
                    GameController.playInsufficientSound();
                    if (!GameController.firstRun)
                    {
                        // Marks the Yes/No dialog as this screen's, so onDialogResult knows how to
                        // read the answer.
                        insufficientFruitsPending = true;
                        String[] options = new String[]{"Yes", "No"};
                        RandomUtil.showDialog("Insufficient fruits!", "You have insufficient fruits!  Do you want to buy more fruits??", options);
                    }
                    else
                    {
                        RandomUtil.showDialog("Sorry", "You don't have enough fruits !!!.");
                    }
                    return;
                }
                else
                {
                    PlayerInventory.payFruits(AnimIds.reviveFruitCost);
                }
            }
            else
            {
                PlayerInventory.payFruits(AnimIds.reviveFruitCost / 5);
            }
        }
        // Reached only after a successful payment or with a zero price; the added life is followed
        // by the loading screen.
        Player.lives++;
        GameplayView.getInstance().showLoadingScreen();
    }

    @Override
    public void onAnimationEvent(int eventId, float arg, String message)
    {
    }

    @Override
    public void createButtons()
    {

        // Frees the bitmap from an earlier show before loading a new one, since this runs on every
        // onShow.
        if (restartImage2 != null)
        {
            restartImage2.deallocate();
        }
        restartImage2 = new Bitmap("Images/GUI/gameOverScreen/restart.png");
        panelY = 0;
        buttons = new ObjectList<Button2>();
        // The list order is relied on elsewhere: index 0 (exit) and 1 (restart) get text labels in
        // onDraw, and index 2 (reward ad) positions the watch-ad skeleton. The first argument is
        // the action id switched on in onTouchDown.
        buttons.add(Button2.create(2, 480, (int) (446), Assets.buttonImage));//exit
        buttons.add(Button2.create(45, 400, (int) (398), Assets.buttonImage));//Restart
        buttons.add(Button2.create(3, 704, (int) (388), 100.0f, 100.0f));// Reward video ad
        // The help button is only added when no restore is pending, so the list has three or four
        // entries.
        if (!GameController.pendingRestore)
        {
            buttons.add(Button2.create(5, 320, (int) (446), Assets.helpImage));//help
        }

        // A hanging player gets the looping be animation; otherwise br plays once and
        // onAnimationComplete then loops bs.
        if (Player.isHanging)
        {
            restartSkeleton = new SpineAnimation(this, Assets.gameOverAtlas, Assets.gameOverSkeletonData);
            restartSkeleton.setAnimation(AnimIds.be, true);
        }
        else
        {
            restartSkeleton = new SpineAnimation(this, Assets.gameOverAtlas, Assets.gameOverSkeletonData);
            restartSkeleton.setAnimation(AnimIds.br, false);
        }
        restartSkeleton.skeleton.a(400, 160);

        // Created only when missing; onHide sets it to null, so each show builds a fresh one.
        if (gameOverMusic == null)
        {
            gameOverMusic = new SoundEffect(100, "audio/gameOver.ogg", 1);
        }
        loadWatchAdSkeleton();
        loadSaveMeSkeleton();
    }

    private void loadWatchAdSkeleton()
    {
        watchAdAtlas = Assets.loadAtlas("Images/GUI/gameOverScreen/watchAd/skeleton" + ".atlas");
        SkeletonJson json = new SkeletonJson(watchAdAtlas);
        float scale = 0.3f;
        json.setScale(scale);
        watchAdSkeletonData = json.readSkeletonData(Gdx.e.b("Images/GUI/gameOverScreen/watchAd/skeleton" + ".json"));
        watchAdSkeleton = new SpineAnimation(this, this.watchAdAtlas, this.watchAdSkeletonData);

        // The "video available" look is used when either video slot is ready; onMessage can switch
        // to it later if a video becomes ready while the screen is up.
        boolean videoAvailable = ResourceLoader.isReady("video1") || ResourceLoader.isReady("video2");
        if (videoAvailable)
        {
            watchAdSkeleton.setAnimation(AdRewardScreen.videoAvailableAnim, true);
        }
        else
        {
            watchAdSkeleton.setAnimation(AdRewardScreen.videoUnavailableAnim, true);
        }
        watchAdSkeleton.update();
        watchAdSkeleton.skeleton.a(buttons.get(2).getX());
        watchAdSkeleton.skeleton.b(buttons.get(2).getY() + 40);

    }

    private void loadSaveMeSkeleton()
    {
        watchAdAtlas = Assets.loadAtlas("Images/GUI/gameOverScreen/saveMe/skeleton" + ".atlas");
        SkeletonBinary binary = new SkeletonBinary(watchAdAtlas);
        float scale = 0.5f;
        binary.setScale(scale);
        saveMeSkeletonData = binary.readSkeletonData(Gdx.e.b("Images/GUI/gameOverScreen/saveMe/skeleton" + ".skel"));
        saveMeSkeleton = new SpineAnimation(this, this.saveMeAtlas, this.saveMeSkeletonData);

        // The layout follows networkEnabled: with it on, the free-revive idle and bone3 carry the
        // count label; with it off, the cost idle and bone8 do.
        if (GameController.networkEnabled)
        {
            saveMeSkeleton.setAnimation(saveMeIdleAnimation, true);
            saveMeSkeleton.update();
            countLabelBone = saveMeSkeleton.skeleton.a("bone3");
        }
        else
        {
            saveMeSkeleton.setAnimation(saveMeIdleCostAnimation, true);
            saveMeSkeleton.update();
            countLabelBone = saveMeSkeleton.skeleton.a("bone8");
        }
        saveMeSkeleton.update();
        countPosition = new Vector3(400, 351.84f);
        saveMeSkeleton.skeleton.a(countPosition.x);
        saveMeSkeleton.skeleton.b(countPosition.y);
        // Built on the final skeleton, so onTouchDown's attachment-name tests match the chosen
        // layout.
        hitTester = new SkeletonCollider(saveMeSkeleton.skeleton);
    }

    @Override
    protected void onUpdate()
    {
        // A failing update is printed and swallowed, so the frame continues; the updates after the
        // failing one are skipped for that frame.
        try
        {
            restartSkeleton.update();
            watchAdSkeleton.update();
            hitTester.update();
            saveMeSkeleton.update();
            panelY = GeometryUtils.lerp(panelY, 150, 0.05f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onRender(PolygonSpriteBatch spriteBatch)
    {

    }

    @Override
    protected void onDraw(PolygonSpriteBatch spriteBatch)
    {

        Bitmap.drawScaled(spriteBatch, backgroundImage, 0, 0, 800 / 2, 480 / 2, 0, 1.0f, 1.0f);
        SpineAnimation.draw(spriteBatch, restartSkeleton.skeleton);
        // While the ad panel is open, the buttons, fruit HUD and Exit/Restart labels are hidden so
        // only the panel takes touches.
        if (!showingAdPanel)
        {
            for (int i = 0; i < buttons.size(); i++)
                buttons.get(i).draw(spriteBatch);
            PlayerStats.drawFruitHudScaled(spriteBatch, Assets.textFont, Assets.fruitIcon, 1.1f);

            Assets.textFont.drawString("Exit", spriteBatch, buttons.get(0).getX() - Assets.textFont.getTextWidth("Exit") / 2, buttons.get(0).getY() - 10);
            Assets.textFont.drawString("Restart", spriteBatch, buttons.get(1).getX() - Assets.textFont.getTextWidth("Restart") / 2, buttons.get(1).getY() - 10);
        }

        if (!GameController.introDone)
        {
            SpineAnimation.draw(spriteBatch, watchAdSkeleton.skeleton);
        }

        SpineAnimation.draw(spriteBatch, saveMeSkeleton.skeleton);
        // The price is drawn in the open panel and in the cost-idle layout, positioned from
        // countPosition plus two values read from countLabelBone, and centred on the text width.
        if (showingAdPanel || saveMeSkeleton.currentAnimation == saveMeIdleCostAnimation)
        {
            Assets.textFont.drawString(" " + fruitCost, spriteBatch, countPosition.x + countLabelBone.n() - Assets.textFont.getTextWidth(fruitCost + "") / 2, countPosition.y + countLabelBone.o() - Assets.textFont.getLineHeight() / 2);
        }
    }

    @Override
    public void onShow()
    {
        // Resources are rebuilt on every show because onHide drops the buttons, skeleton and
        // music. createButtons must run before onAnimationComplete, which touches the skeletons.
        createButtons();

        // Menu music is stopped first so only the game-over sound plays.
        MusicManager.stop();
        gameOverMusic.play();
        restartImageRef = null;
        retryCount--;
        // Replays the completion handler for the id RandomUtil reports, so any follow-up for that
        // animation is applied to the freshly built skeletons.
        onAnimationComplete(RandomUtil.getCurrentAnimId());
        // Example: with reviveFruitCost 50, a first run shows 10, otherwise 50.
        if (GameController.firstRun)
        {
            fruitCost = AnimIds.reviveFruitCost / 5;
        }
        else
        {
            fruitCost = AnimIds.reviveFruitCost;
        }
    }

    @Override
    public void onHide()
    {
        gameOverMusic.stop();
        gameOverMusic = null;
        // Both bitmaps are freed and set to null so a later createButtons or onHide does not free
        // them twice.
        if (restartImageRef != null)
        {
            restartImageRef.deallocate();
        }
        restartImageRef = null;
        if (restartImage2 != null)
        {
            restartImage2.deallocate();
        }
        restartImage2 = null;
        // Drops the restart skeleton and button list; onShow rebuilds them through createButtons.
        releaseResources();
        Logger.log("ishown false gameOver");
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
    public void onTouchDown(int pointer, int x, int y)
    {
        // The touched attachment name on the save-me skeleton decides the route: saveMeBox first,
        // then panel regions while the panel is open, otherwise the ordinary buttons.
        String bounds = hitTester.getAttachmentName(x, y);
        if (bounds.equalsIgnoreCase("saveMeBox"))
        {
            Logger.log("Save ME pressed");
            // In the free layout the tap opens the panel through idle01; in the cost layout it
            // charges and revives at once.
            if (saveMeSkeleton.currentAnimation == saveMeIdleAnimation)
            {
                saveMeSkeleton.setAnimation(idle01Animation, false);
            }
            else if (saveMeSkeleton.currentAnimation == saveMeIdleCostAnimation)
            {
                tryRevive();
            }
        }
        else if (showingAdPanel)
        {
            // Panel regions only respond while the panel rests in idle, so a tap during the video,
            // fruits or backPress animations is ignored.
            if (bounds.equalsIgnoreCase("freeAd") && saveMeSkeleton.currentAnimation == idleAnimation)
            {
                Logger.log("FreeAd");
                saveMeSkeleton.setAnimation(videoAnimation, false);
            }
            else if (bounds.equalsIgnoreCase("cost") && saveMeSkeleton.currentAnimation == idleAnimation)
            {
                Logger.log("Cost");
                saveMeSkeleton.setAnimation(fruitsAnimation, false);
            }
            else if (bounds.equalsIgnoreCase("back") && saveMeSkeleton.currentAnimation == idleAnimation)
            {
                Logger.log("BAck");
                showingAdPanel = false;
                saveMeSkeleton.setAnimation(backPressAnimation, false);
            }

            Logger.log("Bounding Box " + bounds);
        }
        else
        {
            for (int i = 0; i < buttons.size(); i++)
            {
                Button2 button = buttons.get(i);
                if (button.hitTest(x, y))
                {
                    switch (button.getActionId())
                    {
                        case 0:
                            return;
                        // Restart sets lives back to 5 and moves the game on through the gameplay
                        // view.
                        case 45:
                            Player.lives = 5;
                            PlayerStats.setLives(Player.lives);
                            ((GameplayView) context).advanceLevel();
                            return;
                        case 2:
                            GameController.playClickSound();
                            exitToMenu();
                            return;
                        case 3:
                            // The reward ad only responds before the intro is done, matching
                            // onDraw, which shows the watch-ad skeleton only then. The analytics
                            // call is wrapped so a failure there does not block clearing the
                            // pending ad.
                            if (!GameController.introDone)
                            {
                                GameController.playClickSound();
                                try
                                {
                                    EventParams params = new EventParams();
                                    params.put("LaunchCount ", Preferences.getString("launchCount", "Unable To read Launch Count"));
                                    params.put("CurrentFruits", PlayerInventory.getFruitCount() + "");
                                    Analytics.logEvent("watchAdGameOver", params, false);
                                }
                                catch (Exception e)
                                {
                                    Logger.log("Error While Creating Analytics watch ad gameOver");
                                }
                                GameController.clearPendingAdScreen();
                                // Leaves the switch without returning, so the loop goes on testing
                                // the remaining buttons.
                                break;
                            }
                            return;
                        case 5:
                            if (!GameController.pendingRestore)
                            {
                                GameController.playClickSound();
                                RandomUtil.openUrl("http://gamehelp.example/misc/showhelp.php?game= ja2");
                                return;
                            }
                            break;
                    }
                }
            }
        }
    }

    private void exitToMenu()
    {
        // Fruit is saved and lives reset to 5 before switching to screen 501.
        PlayerInventory.saveFruitCount();
        PlayerStats.setLives(5);   //Reset lives once we exit to menu
        GameController.switchScreen(501);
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
    public void onRestart()
    {

    }

    public void releaseResources()
    {
        restartSkeleton = null;
        buttons = null;
    }

    @Override
    public void onDialogResult(int option)
    {
        if (insufficientFruitsPending)
        {
            insufficientFruitsPending = false;
            // "Yes" is the first entry of the options built in tryRevive, so option 0 opens the
            // purchase popup for item 215 and option 1 does nothing.
            if (option == 1)
            {

            }
            else if (option == 0)
            {
                StoreCatalog.requestPurchase(215, StorePurchasePopup.create(215, null));
            }
        }
    }

    @Override
    public void onMessage(String message)
    {
        // Any message containing "video" marks a video as available on the watch-ad skeleton.
        if (message.contains("video"))
        {
            watchAdSkeleton.setAnimation(AdRewardScreen.videoAvailableAnim, true);
        }
    }

    public static void setFreezeTimer(long timer)
    {
        freezeTimer = timer;
        // Persisted as a string so loadConfig can restore it.
        Preferences.setString("freezeTimer", "" + timer);

    }

    public static void loadConfig()
    {
        // Gives -999 when no value has been stored; a stored string that is not a number makes
        // Long.parseLong throw.
        freezeTimer = Long.parseLong(Preferences.getString("freezeTimer", "-999"));
    }

    public static void reduceFruitCount()
    {
        // Integer division on the shared price: 50 becomes 10, then 2, then 0, and a price of 0
        // makes revives free through tryRevive's fruitCost check.
        AnimIds.reviveFruitCost /= 5;
    }
}
