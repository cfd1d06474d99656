/*
 * Holds the game's global switches as static fields and drives startup: startGame loads shared
 * sounds and fonts, settles whether ads are off from the first-run and restore flags, reads tuning
 * values from Preferences, stores default store product details and starts background threads that
 * query the store, then shows the splash view. Screen changes go through switchScreen, which
 * releases the old screen and, when leaving gameplay or opening the story, may spend a ready ad
 * slot in ResourceLoader instead of building the next screen at once. createScreen maps each
 * numeric type to a view. Because the state is static, resetState clears much of it between
 * sessions.
 */
package com.taltavik.newgameproject;

import com.taltavik.core.Display;
import com.taltavik.core.GameFont;
import com.taltavik.core.IAPManager;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.download.ResourceLoader;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.graphics.TaskQueue;
import com.taltavik.newgameproject.android.AndroidPlatform;
import com.taltavik.newgameproject.android.ScreenshotProvider;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.levelselect.LevelSelectEpisodeThree;
import com.taltavik.newgameproject.levelselect.LevelSelectEpisodeTwoView;
import com.taltavik.newgameproject.levelselect.SplashView;
import com.taltavik.newgameproject.levelselect.ViewCredits;
import com.taltavik.newgameproject.levelselect.ViewHelp;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectDebug;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.store.HelpPage;
import com.taltavik.newgameproject.store.ViewStore;
import com.taltavik.newgameproject.objects.ObjectConfig;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.screens.GameOverScreen;
import com.taltavik.newgameproject.screens.PauseScreen2;
import com.taltavik.riextensions.ads.AnalyticsTracker;
import com.taltavik.riextensions.tracking.TrackedEntry;
import com.taltavik.riextensions.events.ExternalLinks;
import com.taltavik.riextensions.iap.StoreApi;
import com.taltavik.riextensions.iap.StoreProduct;
import com.taltavik.riextensions.utilities.ByteData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * startGame registers an instance with ResourceLoader, and onAdStateChanged is its only instance
 * method; the rest of the class is static.
 */
public class GameController implements TrackedEntry {
    /**
     * When true, screen type 505 builds ViewLevelSelectDebug instead of ViewLevelSelectEpisodeOne.
     */
    public static boolean useAltScreen = false;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean gameReady = true;
    public static boolean pendingReset = false;
    public static Bitmap loadingBackground;
    public static boolean adReady = false;
    public static boolean interstitialPending = false;
    public static int maxItems = 50;
    public static SoundEffect clickSound;
    public static SoundEffect insufficientSound;
    /**
     * Starts true, then startGame overwrites it from IAPManager and forces it back to true
     * whenever introDone is set. It gates the ad slots in switchScreen and the item 201 downgrade.
     */
    public static boolean adsDisabled = true;
    public static boolean noInternet;
    public static boolean isLoading;
    public static boolean inSpecialMode;
    /**
     * Set back to -1 by onAdDownloadFailed.
     */
    public static int adRequestId = -1;
    public static boolean networkEnabled = true;
    /**
     * showVideoAd does anything only while this is false. startGame sets it true on first run or
     * when skipAds is set, and that in turn forces adsDisabled.
     */
    public static boolean introDone = true;
    public static boolean skipIntro, showIntro;
    public static boolean skipAds = false;
    /**
     * When true, startGame runs the cost-scaling calls, registerIapProducts skips its background
     * store refresh, and switchScreen does not run the queued task.
     */
    public static boolean firstRun = true;
   /**
    * When true, startGame sets skipAds and pendingRestore, so the chain ends with introDone and
    * adsDisabled both true.
    */
   public static boolean purchaseRestored = false;
   /**
    * toggleAudio updates ViewMenu.soundToggleButton only while this is set.
    */
   public static boolean pendingRestore = false;
   
    /**
     * Set to true by checkInternetConnection.
     */
    static boolean internetCheckDone;

    /**
     * The most recently constructed controller; the constructor sets it and resetState clears it.
     */
    private static GameController instance;
    private static long startTime;

    /**
     * Records the type last passed to switchScreen, even when no screen gets built.
     */
    private static int lastScreenId = -1;

    /**
     * The screen waiting on a video ad. Failure paths in showVideoAd and resetState clear it.
     */
    private static AdRewardScreen pendingAdScreen;
    public static boolean isPaused = false;

    public GameController() {
        instance = this;
    }

    /**
     * When no instance exists, the constructor stores the new object, so later calls return that
     * same object.
     */
    public static GameController getInstance() {
        if (instance == null) {
            return new GameController();
        }
        return instance;
    }

    /**
     * Must run before anything that reads the catalog or plays clickSound, since it creates both
     * sounds and fills StoreCatalog. It ends by clearing isLoading.
     */
    public static void loadResources() {
        resetPendingInit();

        loadingBackground = new Bitmap("Images/GUI/LoadingScreen/background.png");

        clickSound = new SoundEffect(1, "/audio/click.ogg", 1);
        insufficientSound = new SoundEffect(1, "/audio/insufficient.ogg", 1);
        // An IOException only prints a stack trace, and loading goes on. In that case the stone
        // sound in the same block is not created.
        try {
            ViewStore.font = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            ViewStore.stoneSound = new SoundEffect(100, "audio/pickUps/stoneTaken.ogg", 1);

        } catch (IOException e) {
            e.printStackTrace();
        }
        StoreCatalog.populateItems();
      
        isLoading = false;

    }


    /**
     * Order matters here: resources and the catalog must exist before item 201 is read. The ad
     * flags must also be settled before AnimIds.initialize and before AnalyticsTracker is told
     * whether ads are on.
     */
    public static void startGame() {
        ResourceLoader.register(getInstance());
        loadResources();

        adsDisabled = IAPManager.isAdsRemoved();
      // Sets costScale to 10 before the scaling calls that follow, which run only on first run.
      if (firstRun)
        {
            introDone = true;

            AnimIds.costScale = 10;
            PlayerStats.scaleFruitCosts();
            ViewMenu.scaleUnfreezeCost();
            ViewLevelSelectEpisodeOne.scaleUnlockPrices();
            EpisodeSelectView.divideCosts();
            GameOverScreen.reduceFruitCount();
        }
     
      // Example: purchaseRestored true with IAPManager reporting ads not removed still ends with
      // adsDisabled true, through skipAds, then introDone.
      if(purchaseRestored)
      {
        skipAds = true;
        pendingRestore = true;
      }
      
      if(skipAds)
      {
        introDone = true;
      }
        
      if(introDone)
      adsDisabled = true;
      
        AnimIds.initialize();

        if (!adsDisabled)
        {
        
            AnalyticsTracker.enableAds();
        }
        else
        {
            AnalyticsTracker.disableAds();
        }

        // item 201 is reverted when ads are not disabled
        if(!adsDisabled && StoreCatalog.getItem(201).getLevel()!=-1)
        {
                StoreCatalog.getItem(201).downgrade();
        }
      
        Logger.log("disable Ads" + adsDisabled, (short) 1);

        // Preloads the "start" ad slot and the "video1" slot. switchScreen and showVideoAd later
        // spend these.
        ResourceLoader.startLoading("start");
        ResourceLoader.startLoading("video1");
        AnalyticsTracker.cacheAd("nativeAd1");
        ViewMenu.quitPending = false;

        // The config is read after loadResources. StoreCatalog.populateItems then runs a second
        // time.
        loadRemoteConfig();
        StoreCatalog.populateItems();

        // The product defaults are stored before refreshPurchases starts its own thread. Both
        // store queries then run concurrently with the rest of startup.
        registerIapProducts();
        refreshPurchases();

        Logger.logLevel = 199;
        // Assigned directly rather than through switchScreen, because switchScreen calls
        // deallocate on the current screen.
        Display.currentScreen = new SplashView();
    }
    
    /**
     * Registers default product details, stored as name@id@description@price@currency.
     * Outside first-run mode the price and currency are refreshed from the store in the background.
     */
    public static void registerIapProducts()
    {
            // Each value holds five @-separated fields. The background refresh below replaces only
            // the fourth and fifth, the price and the currency.
            Preferences.set("fruit_pack_1", "Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@Get 5000 fruits.@$\u00A01.00@USD");
            Preferences.set("fruit_pack_2", "Fruit Pack Medium (Jungle Adventures 2)@fruit_pack_2@Get 15000 fruits.@$\u00A02.00@USD");
            Preferences.set("fruit_pack_3", "Fruit Pack Large (Jungle Adventures 2)@fruit_pack_3@Get 25000 fruits.@$\u00A03.00@USD");
            Preferences.set("fruit_pack_4", "Fruit Pack Extra Large (Jungle Adventures 2)@fruit_pack_4@Get 50000 fruits.@$\u00A05.00@USD");
            Preferences.set("fruit_pack_5", "Fruit Pack Extra Large1 (Jungle Adventures 2)@fruit_pack_5@Get 125000 fruits.@$\u00A010.00@USD");

            Preferences.set("fruit_pack_6", "Fruit Pack Extra Large2 (Jungle Adventures 2)@fruit_pack_6@Get 300000 fruits.@$\u00A020.00@USD");
            Preferences.set("fruit_pack_7", "Fruit Pack Extra Large3(Jungle Adventures 2)@fruit_pack_7@Get 500000 fruits.@$\u00A030.00@USD");
            Preferences.set("fruit_pack_8", "Fruit Pack Extra Large4(Jungle Adventures 2)@fruit_pack_8@Get 1000000 fruits.@$\u00A050.00@USD");


            Preferences.set("bundle_pack_1", "ComboPack1 (Jungle Adventures 2)@bundle_pack_1@Get Paddu + 5 extra lives + Innerwear parachute + 11000 fruits.@$\u00A01.99@USD");
            Preferences.set("bundle_pack_2", "ComboPack2 (Jungle Adventures 2)@bundle_pack_2@Get Mummy Addu + 20 lives + Unlimited stones + Rainbow parachute + 40000 fruits.@$\u00A04.99@USD");

            Preferences.set("bundle_pack_3", "ComboPack3 (Jungle Adventures 2)@bundle_pack_3@Get Mummy Addu+ Warrior Addu+ Paddu + 50 lives  + Santa parachute + balloons parachute + Unlimited stones + DoubleFruit + BossRush + Bonus Timer+ Throw+ +70000 fruits.@$\u00A010.00@USD");

             Preferences.set("remove_ads", "Remove Ads@Remove Ads@Remove all advertisements from the game and play without any ads.@$\u00A01.00@USD");
            
             Preferences.set("quick_fruit_pack2", "Small Fruit Pack@Quick Fruits Pack@Get 5000 fruits@$\u00A01.00@USD");

             /* skins */
             Preferences.set("skin_warrior", "Skin Worrior@SKIN_WORRIOR@SKIN_WORRIOR@$\u00A01.00@USD");
             Preferences.set("skin_santa", "Skin Santa@SKIN_SANTA@SKIN_SANTA@$\u00A02.00@USD");
             Preferences.set("skin_mummy", "Skin Mummy@SKIN_MUMMY@SKIN_MUMMY@$\u00A02.00@USD");
             Preferences.set("skin_pirate", "Skin Pirate@SKIN_PIRATE@SKIN_PIRATE@$\u00A02.00@USD");
             Preferences.set("skin_zombi", "Skin Zombi@SKIN_ZOMBI@SKIN_ZOMBI@$\u00A02.00@USD");
             
             
             // The thread is started and this method returns at once, so store prices may arrive
             // after the store screen is already open.
             if(!firstRun)
             {
                 new Thread(new Runnable() {

                    @Override
                     public void run()
                     {
                        try
                        {
                           StoreProduct[] sps = StoreApi.getProducts
                                 (new String[]
                                    {
                                     "fruit_pack_1",
                                     "fruit_pack_2",
                                     "fruit_pack_3",
                                     "fruit_pack_4",
                                     "fruit_pack_5",
                                     "fruit_pack_6",
                                     "fruit_pack_7",
                                     "fruit_pack_8",
                                     "bundle_pack_1",
                                     "bundle_pack_2",
                                     "bundle_pack_3",
                                     "remove_ads",
                                     "skin_warrior",
                                     "skin_santa",
                                     "skin_mummy",
                                     "skin_zombi",
                                     "skin_pirate"
                                    }
                                );
                           
                           Logger.print("**IAP** IAP_PRODUCT  " + sps.length + "   ");
                           for (int i = 0; i < sps.length; i++)
                           {
                              // The store's description must split into at least five @-parts. A
                              // shorter one throws an index error, which the catch below logs, and
                              // that ends the loop.
                              final String desParts[] = sps[i].getDescription().split("@");
                              // Reads the default stored above. A product id that has no stored
                              // entry makes split throw on null.
                              final String details[] = Preferences.get(sps[i].productId, null).split("@");
                              final String desc_Combined = details[0] + "@" + details[1] + "@" + details[2] + "@" + desParts[3] + "@" + desParts[4];
                              com.taltavik.debug.Logger.log("Product description added : " + desc_Combined);
                              Preferences.set(sps[i].productId, desc_Combined);
                           }

                           Logger.print("**IAP** Iap Caching successful  " + sps.length + "   ");

                           // Runs on the background thread. The fruit packs screen is refreshed
                           // only if it has already been created.
                           if (ViewStore.fruitPacksScreen != null)
                           {
                              Logger.print("**IAP** Iap Caching Refreshing successful ");
                              ViewStore.fruitPacksScreen.updateItems();
                           }

                           // Runs only when every product above was cached without an exception.
                           consumePurchases();
                        }
                        catch (Exception e) {
                           e.printStackTrace();
                           Logger.print("*-*- Error While refreshing IAP cache");
                        }
                       
                     }
                 }).start();
           }
}
  /**
   * Queries twelve products on a background thread. For each product whose purchase state equals
   * either of the two listed codes, it applies the matching catalog item through useItem.
   */
  private static void refreshPurchases()
    {
       new Thread(new Runnable() {
          
          @Override
          public void run()
          {
             try
             {
                StoreProduct[] sps = StoreApi.getProducts
                         (new String[]
                            {
                             "fruit_pack_1",
                             "fruit_pack_2",
                             "fruit_pack_3",
                             "fruit_pack_4",
                             "fruit_pack_5",
                             "fruit_pack_6",
                             "fruit_pack_7",
                             "fruit_pack_8",
                             "bundle_pack_1",
                             "bundle_pack_2",
                             "bundle_pack_3",
                             "remove_ads"
                            }
                        );
                 
                   Logger.print("**IAP** IAP_PRODUCT  " + sps.length + "   ");
                   for (int i = 0; i < sps.length; i++)
                   {
                      if (sps[i].purchase.state == 102 || sps[i].purchase.state == 2)
                      {
                         // A product id with no entry in idByProductId makes intValue throw. The
                         // catch turns that into a log line, and the remaining products are not
                         // checked.
                         StoreCatalog.useItem(StoreCatalog.idByProductId.get(sps[i].productId).intValue());
                      }
                   }
             }
             catch (Exception e)
             {
                e.printStackTrace();
                Logger.print("*-*- Error While refreshing IAP cache");
             }
          }
       }).start();
    }


    /**
     * Each value is read as text, with the field's current value as the default, so a missing key
     * leaves the field unchanged. Text that is not a number throws NumberFormatException, which
     * nothing here catches, so it reaches startGame.
     */
    public static void loadRemoteConfig() {
        AnimIds.petBullianHp = Integer.parseInt(Preferences.get("HP_PET_BULLIAN", AnimIds.petBullianHp + ""));
        AnimIds.petSeahorseHp = Integer.parseInt(Preferences.get("HP_PET_SEAHORSE", AnimIds.petSeahorseHp + ""));
        Enemy.maxGlidingTime = Integer.parseInt(Preferences.get("MAX_GLIDING_TIME", Enemy.maxGlidingTime + ""));
        PlayerInventory.loadConfig();
        FlowerCheckpoint.loadConfig();
        // Unlike its neighbours, the default here is "1" rather than the current value, so a
        // missing key resets the multiplier to 1.
        Fruit.fruitMultiplier = Integer.parseInt(Preferences.get("addDoubleFruits", "1"));
        AnimIds.magnetTime = Integer.parseInt(Preferences.get("magnetTime", AnimIds.magnetTime + ""));
        AnimIds.maleGenieTime = Integer.parseInt(Preferences.get("maleGenieTime", AnimIds.maleGenieTime + ""));
        AnimIds.femaleGenieTime = Integer.parseInt(Preferences.get("femaleGenieTime", AnimIds.femaleGenieTime + ""));
        AnimIds.playerHp = Integer.parseInt(Preferences.get("HP_PLAYER", AnimIds.playerHp + ""));
        // Boolean.parseBoolean yields true only for "true", ignoring case. Any other stored text
        // gives false.
        AnimIds.bullianWalkOnSpike = Boolean.parseBoolean(Preferences.get("bullian_walk_on_spike", AnimIds.bullianWalkOnSpike + ""));
        PlayerInventory.unlimitedWeapons = Boolean.parseBoolean(Preferences.get("PLAYER_HAS_UNLIMITED_WEAPONS", "false"));
        // With no stored value the start time becomes -999.
        ViewMenu.treasureStartTime = Long.parseLong(Preferences.get("treasure_chest_start_time", "-999"));

        LevelManager.loadConfig();
        LevelManager.loadSecondaryConfig();
        PlayerStats.loadConfig();
        BonusTimerArea.loadConfig();
        GameOverScreen.loadConfig();
        GameplayView.loadConfig();
        ObjectConfig.loadConfig();
        
        ViewMenu.loadConfig();
    }

    /**
     * Runs the head of TaskQueue once per call, but only outside first run and restore mode. The
     * task is executed, not removed, here.
     */
    public static void switchScreen(int type) {
        if (!purchaseRestored && !firstRun && TaskQueue.tasks.size() > 0)
        {
        TaskQueue.tasks.get(0).execute();
        }
        
        ScreenContext oldScreen = Display.currentScreen;

        // Cleared before the old screen is released. If no new screen is built below,
        // Display.currentScreen stays null.
        Display.currentScreen = null;
        ViewMenu.dialogHandler = null;

        // The current screen must be non-null when this method is called.
        oldScreen.deallocate();

        lastScreenId = type;

        // Leaving GameplayView for types 501, 505, 510 or 513 tries the "start" slot, then the
        // "middle" slot. When either is ready, interstitialPending is set and the next screen is
        // not created here.
        if ((oldScreen instanceof GameplayView && type == 501)
                || (oldScreen instanceof GameplayView && type == 505)
                || (oldScreen instanceof GameplayView && type == 510)
                || (oldScreen instanceof GameplayView && type == 513))
        {
            if (!adsDisabled && ResourceLoader.isReady("start")) {
                interstitialPending = true;
                ResourceLoader.markLoaded("start");
            } else if (!adsDisabled && ResourceLoader.isReady("middle")) {
                interstitialPending = true;
                ResourceLoader.markLoaded("middle");
            } else {
                createScreen(type);
            }
        } else if (type == 506) {

            if (!adsDisabled && ResourceLoader.isReady("start")) {
                ResourceLoader.markLoaded("start");
                ResourceLoader.startLoading("middle");
                ResourceLoader.startLoading("end");
            } else if (!adsDisabled && !ResourceLoader.isLoading("start") && !ResourceLoader.isLoading("middle") && !ResourceLoader.isReady("middle")) {
                ResourceLoader.startLoading("middle");
                createScreen(type);
            } else {
                createScreen(type);
            }

        } else {
            createScreen(type);
        }
    }

    /**
     * inSpecialMode is cleared on each call and set only by type 511. Any type missing from the
     * switch leaves Display.currentScreen untouched, which after switchScreen means null.
     */
    public static void createScreen(int type) {
        inSpecialMode = false;
        switch (type) {
            case 500:
                Display.currentScreen = new GameplayView();
                break;
            case 501:
                Display.currentScreen = new ViewMenu();
                break;
            case 502:
                Display.currentScreen = new ViewCredits();
                break;
            case 504:
                Display.currentScreen = new ViewHelp();
                break;

            case 505:
                if (useAltScreen) {
                    Display.currentScreen = new ViewLevelSelectDebug();
                } else {
                    Display.currentScreen = new ViewLevelSelectEpisodeOne();
                }
                break;
            case 506:
                Display.currentScreen = StoryScreen.createStory();
                break;

            case 508:
                Display.currentScreen = new ViewStore();
                break;
            case 509:
                Display.currentScreen = new EpisodeSelectView();
                break;
            case 510:
                Display.currentScreen = new LevelSelectEpisodeTwoView();
                break;
            	
            case 511:
                inSpecialMode = true;
                ViewStore view = new ViewStore();
                // setScreen is called after the ViewStore constructor and before the view is
                // shown.
                ViewStore.setScreen(ViewStore.charactersScreen);
                Display.currentScreen = view;
                break;
                
            case 512:
                Display.currentScreen = new HelpPage();
                break;

            case 513:
                Display.currentScreen = new LevelSelectEpisodeThree();
                break;
          
            default:
                break;
        }
    }

    /**
     * True if either flag is on. So with sound on and music off, toggleAudio turns both off.
     */
    public static boolean isAudioEnabled() {
        return soundEnabled || musicEnabled;
    }

    public static void enableAudio() {
        soundEnabled = true;
        musicEnabled = true;

        saveAudioSettings();
    }

    /**
     * Besides clearing the flags, this stops any sounds and music already playing.
     */
    public static void disableAudio() {
        soundEnabled = false;
        musicEnabled = false;

        SoundManager.stopAllSounds();
        MusicManager.stop();

        saveAudioSettings();
    }

    /**
     * Both flags are stored as the strings "true" or "false".
     */
    public static void saveAudioSettings() {
        Preferences.set("isSoundEnabled", soundEnabled + "");
        Preferences.set("isMusicEnabled", musicEnabled + "");
    }

    /**
     * The button state follows the new setting, 1 after disabling and 0 after enabling, but only
     * in restore mode.
     */
    public static void toggleAudio() {
        if (isAudioEnabled()) {
            disableAudio();
            if(GameController.pendingRestore)
            ViewMenu.soundToggleButton.state = 1;
        } else {
            enableAudio();
            if(GameController.pendingRestore)
            ViewMenu.soundToggleButton.state = 0;
        }
    }

    public static void playClickSound() {
        if (soundEnabled) {
            clickSound.play();
        }
    }

    /**
     * The click is stopped first so the two sounds do not overlap.
     */
    public static void playInsufficientSound() {
        if (soundEnabled) {
            clickSound.stop();
            insufficientSound.play();
        }
    }

    /**
     * Passing null stores no screen, so a failure is reported by a dialog rather than floating
     * text. A ready video slot is still spent.
     */
    public static void clearPendingAdScreen() {
        showVideoAd(null);
    }

    /**
     * Fields such as adsDisabled, firstRun, introDone, purchaseRestored, skipAds and lastScreenId
     * keep their values.
     */
    public static void resetState() {

        loadingBackground = null;
        useAltScreen = false;
        soundEnabled = true;
        musicEnabled = true;
        gameReady = true;
        pendingReset = false;
        startTime = 0;

        adReady = false;
        interstitialPending = false;

        maxItems = 50;
        clickSound = null;
        insufficientSound = null;

        noInternet = false;
        isLoading = false;
        instance = null;
        inSpecialMode = false;
        pendingAdScreen = null;
    }

    /** Offers a screenshot to other apps through Android's share sheet. */
    public static void shareScreenshot(ByteData screenshot) {
        try {
            // Writes to a fixed name in the cache directory, replacing any earlier screenshot. The
            // try-with-resources block closes the stream before sharing starts.
            File file = new File(AndroidPlatform.appContext.getCacheDir(), ScreenshotProvider.FILE_NAME);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(screenshot.bytes);
            }
            // A file:// link is refused from Android 7 on, so the file is lent through a content:// link.
            android.content.Intent share = new android.content.Intent(android.content.Intent.ACTION_SEND)
                    .setType("image/png").putExtra(android.content.Intent.EXTRA_STREAM, ScreenshotProvider.uriFor(AndroidPlatform.appContext.getPackageName()))
                    .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
            // is not an Activity.
            AndroidPlatform.appContext.startActivity(android.content.Intent.createChooser(share, "Share")
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Logger.logError("GameController->shareScreenshot", e);
        }
    }

    /**
     * The two video slots alternate: showing one starts loading the other. When neither is ready,
     * "video1" is requested and the failure is reported.
     */
    public static void showVideoAd(AdRewardScreen screen) {
        if (!introDone) {
            pendingAdScreen = screen;

            if (!RandomUtil.isNetworkAvailable()) {
                if (pendingAdScreen != null) {
                    PauseScreen2.close();
                    // The text is placed at the screen's position minus the camera and drifts
                    // upward for 1500. Example: a screen at (400,300) with the camera at (100,50)
                    // gives (300,250).
                    GameplayView.map.particles.addText("Connect To Internet ", 1500, new Vector3((pendingAdScreen.position.x - GameplayView.map.cameraPosition.x), pendingAdScreen.position.y - GameplayView.map.cameraPosition.y), new Vector3(0.0F, -1.0F));
                    (pendingAdScreen).adUnavailable = true;
                    pendingAdScreen = null;
                } else {
                    RandomUtil.showDialog("No Internet Connection", "Please Connect to Internet");
                }
            } else {

                if (ResourceLoader.isReady("video1")) {
                    Logger.print("//**  Showing video1");
                    ResourceLoader.markLoaded("video1");
                    ResourceLoader.startLoading("video2");
                } else if (ResourceLoader.isReady("video2")) {
                    Logger.print("//** Showing video2");
                    ResourceLoader.markLoaded("video2");
                    ResourceLoader.startLoading("video1");
                } else {
                    ResourceLoader.startLoading("video1");
                    if (pendingAdScreen != null) {
                        PauseScreen2.close();
                        GameplayView.map.particles.addText("Sorry no video available ", 1500, new Vector3((pendingAdScreen.position.x - GameplayView.map.cameraPosition.x), pendingAdScreen.position.y - GameplayView.map.cameraPosition.y), new Vector3(0.0F, -1.0F));
                        (pendingAdScreen).adUnavailable = true;
                        pendingAdScreen = null;
                    } else {
                        RandomUtil.showDialog("No Video", "Sorry No Video Available try after sometime");
                    }
                }
            }
        }
    }

    /**
     * Consumes the purchases of thirteen products, skipping any null product or null purchase. The
     * getProducts call sits outside the try, so its exceptions reach the caller, while an
     * exception inside the loop stops the remaining consumes.
     */
    public static void consumePurchases()
    {
       StoreProduct[] sps = StoreApi.getProducts
       (new String[]
          {
           "fruit_pack_1",
           "fruit_pack_2",
           "fruit_pack_3",
           "fruit_pack_4",
           "fruit_pack_5",
           "fruit_pack_6",
           "fruit_pack_7",
           "fruit_pack_8",
           "bundle_pack_1",
           "bundle_pack_2",
           "skin_warrior",
           "skin_mummy",
           "skin_santa"
          }
      );

      try
      {
         for (int i = 0; i <  sps.length; i++)
         {
            if (sps[i] != null && sps[i].purchase != null)
            {
               Logger.print("**IAP** Cosuming " + sps[i]);
               StoreApi.consume(sps[i].purchase);
            }
         }
      }
      catch (Exception e)
      {
         Logger.print("**IAP** " + e.toString());
      }
    }

    /**
     * Forwards the event name to ExternalLinks.logEvent.
     */
    public static void startTrackingEvent(String eventName) {
            ExternalLinks.logEvent(eventName);
    }
    
    /**
     * Same as startTrackingEvent, but also passes the seconds value.
     */
    public static void startTimedTracking(String eventName, long seconds) {
            ExternalLinks.logEvent(eventName, seconds);
    }
    
   /**
    * Sets internetCheckDone whichever branch runs. Without a network it shows a dialog, otherwise
    * it sets noInternet.
    */
   public static void checkInternetConnection() {
      internetCheckDone = true;
        if (!RandomUtil.isNetworkAvailable())
           RandomUtil.showDialog("No Internet Connection", "Please Connect to Internet");
        else
           noInternet = true;
    }
    
    /**
     * stateData is not read. hasNoInternet may show a dialog, and noInternet is set only when a
     * network is reported available.
     */
    @Override
    public void onAdStateChanged(ByteData stateData) {
        if(!hasNoInternet())
            noInternet = true;
    }

    /**
     * Shows the dialog as a side effect whenever it returns true.
     */
    private static boolean hasNoInternet() {
        if (!RandomUtil.isNetworkAvailable()) {

            RandomUtil.showDialog("No Internet Connection", "Please Connect to Internet");
                  
            return true;
        }
        return false;
    }
    
    private static void resetPendingInit(){
        pendingReset = false;
    }

    /**
     * The current screen is checked for null because switchScreen can leave it null while an ad is
     * pending.
     */
    public static void onAdDownloaded(String requestId) {
        Logger.print( "!!! game Download completed for ad " + requestId);
        if (Display.currentScreen != null)
            Display.currentScreen.onNotice(requestId);
    }

    /**
     * The screen receives the failure reason rather than a request id, and adRequestId is reset to
     * -1 even when no screen is showing.
     */
    public static void onAdDownloadFailed(String reason) {
        Logger.print( "Ad download failed ");
        if (Display.currentScreen != null)
            Display.currentScreen.onNotice(reason);
        adRequestId = -1;
    }
    
}
