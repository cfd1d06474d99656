/*
 * Loads the game's fonts, bitmaps, Spine atlases and skeleton data and hands them out through
 * public static fields, which objects read after the matching loader has run. Every loader goes
 * through cached(), which is keyed by file path, so a folder's single skeleton.atlas is read once
 * and shared by every skeleton in that folder, and calling a loader again only repeats lookups.
 * load() fills the common set and reads waterLevel to choose the pet, so setWaterLevel must be
 * called before it. deallocate() disposes what the cache holds and empties it, after which the
 * loaders read the files again; fonts and the player skin's atlas are kept outside the cache.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.core.GameFont;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.playerstate.Player;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.function.Function;

/**
 * Art that objects and screens draw: fonts, HUD and sprite bitmaps, Spine atlases and skeletons.
 * load() fills what every level needs and each loadX() the fields of one kind of object before it
 * is built. Objects of one kind share that kind's atlas; files stay cached until deallocate().
 */
public class Assets {
    /**
     * Folder prefixes, each ending in a slash because atlas() and skeleton() append file names
     * directly: atlas(ENEMIES) looks up "Images/GameObjects/Enemies/skeleton.atlas" and
     * skeleton(ENEMIES, "enemy") looks up "Images/GameObjects/Enemies/enemy.skel".
     */
    private static final String ENEMIES = "Images/GameObjects/Enemies/", PLATFORMS = "Images/GameObjects/Platforms/",
            DECORATIONS = "Images/GameObjects/Decorations/", OBJECTS = "Images/GameObjects/Objects/",
            CHARACTERS = "Images/GameObjects/Characters/", GUI = "Images/GUI/Skeletons/";
    /**
     * Single image files that many Bitmap fields point at; each is read once through bitmap() and
     * the fields share that one instance.
     */
    private static final String SPRITE = "Images/GameObjects/sprite.png", BUTTON = "Images/GUI/HUD/button.png",
            FRAME = "Images/GUI/HUD/frame.png", ICON = "Images/GUI/HUD/icon.png";

    /**
     * Set once by load() behind null checks. They are not stored in the cache, so deallocate()
     * leaves them alone.
     */
    public static GameFont gameFont, hudFont, messageFont, textFont;
    /**
     * Many of these fields hold the same Bitmap. After load(), every HUD button field refers to
     * the one Bitmap read from BUTTON, so deallocating it affects all of them at once.
     */
    public static Bitmap babyEffectBitmap, bombAnimB, bombAnimC, bombBitmap, bouncerImage, boundsFrame,
            buttonImage, chainLink, coinSlotIcon, containerIcon, counterBackground, crusherImage,
            defaultWeaponIcon, dj, dropletTexture, explodingBombBitmap, fallingDebrisFirst,
            fallingDebrisFourth, fallingDebrisSecond, fallingDebrisThird, fistTargetMarker, fruitIcon,
            fruitSprite0, fruitSprite1, fruitSprite2, fruitSprite3, fruitSprite4, fruitSprite5, fruitSprite6,
            hangingIcon, hangingObjectFrame, helpImage, hudBack, hudBossFrame, hudContainerBack, hudFront,
            hudFruitFrame, hudTextRenderer, landedObjectFrame, lifeImage, magnetImage, multiFruitSprite,
            oneUpImage, particleBitmap, particleImage, pauseButton, rollingImage, skinSlotIcon,
            spikeTrapImage, trailBitmap, transitionImage, weaponAsset0, weaponAsset2, weaponAsset3,
            weaponButtonImageDefault, weaponButtonImageSlot2, weaponButtonImageSlot3, weaponIcon0,
            weaponIcon1, weaponIcon2, weaponIcon3, weaponType2Icon, weaponType3Icon, websterAnchorBitmap;
    /**
     * bombAnimA, bombAnimIdle, bombExplosionFrames and effectFrames are assigned the same
     * one-element array in load(), so storing into an element of one changes all four.
     */
    public static Bitmap[] bombAnimA, bombAnimIdle, bombExplosionFrames, DIVE_BOMB_SFX, effectFrames;
    /**
     * Within each folder, every atlas field refers to the one cached TextureAtlas of that folder.
     * The exceptions are playerAtlas, which comes from the skin's own file, and cachedAtlas.
     */
    public static TextureAtlas ambushAtlas, anglerFishAtlas, animatedSpriteAtlas, anteaterAtlas, atlasFile,
            beetleAtlas, blockAtlas, bodyAtlasData, boulderAtlas, BOUNCER_ATLAS, bouncerAtlas, bulletAtlas,
            BULLIAN_ATLAS, butterflyAtlas, cachedAtlas, cameraTrackedActorAtlas, cannonAtlas, castleAtlas,
            castlePlatformAtlas, caveAtlas, cavePlatformAtlas, CENTIPEDE_ATLAS, CHAIN_ATLAS, CHARGER_ATLAS,
            chargerAtlas, CHASER_ATLAS, CHIKRA_ATLAS, cloudAtlasA, cloudAtlasB, clownBossAtlas,
            coconutTreeAtlas, collapsingAtlas, collectibleAtlas, CRABOTINE_ATLAS, debrisAtlas,
            DECORATION_ATLAS, desertAtlas, desertPlatformAtlas, eelAtlas, EFFECT_ATLAS, effectsAtlas,
            elephantAtlas, ENEMY_ATLAS, enemyObjectsAtlas, eyeAtlas, eyesAtlas, fijiAtlas, fishGroupAtlas,
            fishyAtlas, floatingTempleAtlas, flowerAtlas, flowerTurretAtlas, gameOverAtlas, genieAtlas,
            giftAtlas, grassAtlas, GRIT_ATLAS, headAtlas, headAtlasData, HOAX_ATLAS, HOPPER_ATLAS, iceAtlas,
            icePlatformAtlas, JHUMRU_ATLAS, jumperAtlas, jungleAtlas, junglePlatformAtlas, ladyBugAtlas,
            leaf01Atlas, leaf02Atlas, leaf04Atlas, leafPinkAtlas, LINK_ATLAS, MAGICIAN_ATLAS,
            monsterFaceAtlas, nagobaAtlas, nestBossAtlas, octusAtlas, pathPlatformAtlas, patrolAtlas,
            penguinAtlas, pickupAtlas, plant10Atlas, plant11Atlas, plant12Atlas, plant13Atlas, plant1Atlas,
            plant2Atlas, plant3Atlas, plant4Atlas, plant5Atlas, plant6Atlas, plant7Atlas, plant8Atlas,
            plant9Atlas, playerAtlas, porcupineAtlas, raftAtlas, ratAtlas, retractingAtlas, rockyAtlas,
            sawfishAtlas, scaarAtlas, scrollingAtlas, seahorseAtlas, SHARK_ATLAS, sharkAtlas,
            SHOCKWAVE_ATLAS, shooterAtlas, shopDoorAtlas, singleEffectAtlas, skyAtlas, skyPlatformAtlas,
            smasherAtlas, snailAtlas, snowManAtlas, specialBombAtlas, SPIKE_TRAP2_ATLAS, spikeTrapAtlas,
            spinAtlas, SPINNER_ATLAS, springAtlas, springAtlasB, springAtlasC, swordfishBossAtlas,
            thornAtlas, tintedSpriteAtlas, tortoKingAtlas, treasureAtlas, treeAtlas, triggerAtlas,
            tutorialAtlas, tvAtlas, uiAtlas, vuldemonAtlas, watchAtlas, watchDanceAtlas, websterAtlas;
    /**
     * Each field holds the SkeletonData read from one .skel file with its folder's shared atlas.
     * Fields filled from the same file name, such as castleSkeleton and castleData, get the same
     * cached instance.
     */
    public static SkeletonData ambushSkeleton, anglerFishSkeletonData, animatedSpriteSkeleton,
            anteaterSkeletonData, beetleSkeleton, blockSkeleton, bodySkeletonData, boulderSkeleton,
            BOUNCER_SKELETON, bouncerSkeleton, bulletSkeleton, BULLIAN_JSON, butterflySkeleton,
            cachedSkeletonData, cameraTrackedActorSkeleton, cannonSkeleton, castleData,
            castlePlatformSkeleton, castleSkeleton, caveData, cavePlatformSkeleton, caveSkeleton,
            CENTIPEDE_JSON, CHAIN_SKELETON, CHARGER_JSON, chargerSkeleton, CHASER_SKELETON, CHIKRA_JSON,
            cloudSkeletonA, cloudSkeletonB, clownBossSkeletonData, coconutTreeSkeleton, collapsingData,
            collectibleSkeleton, CRABOTINE_JSON, debrisSkeletonData, DECORATION_SKELETON, desertData,
            desertPlatformSkeleton, desertSkeleton, eelSkeleton, EFFECT_SKELETON, effectsSkeleton,
            elephantSkeleton, ENEMY_SKELETON, enemyObjectsSkeleton, eyeSkeleton, eyesSkeletonData,
            fijiSkeleton, fishGroupSkeleton, fishySkeleton, floatingTempleSkeleton, flowerSkeleton,
            flowerTurretSkeleton, gameOverSkeleton, gameOverSkeletonData, genieSkeleton, giftSkeleton,
            grassSkeleton, GRIT_SKELETON, headSkeleton, headSkeletonData, HOAX_SKELETON, HOPPER_SKELETON,
            iceData, icePlatformSkeleton, iceSkeleton, JHUMRU_SKELETON, jumperSkeleton, jungleData,
            junglePlatformSkeleton, jungleSkeleton, ladyBugSkeletonData, leaf01Skeleton, leaf02Skeleton,
            leaf04Skeleton, leafPinkSkeleton, LINK_SKELETON, MAGICIAN_SKELETON, monsterFaceSkeleton,
            nagobaSkeletonData, nestBossSkeletonData, octusSkeleton, pathPlatformData, patrolSkeleton,
            penguinSkeletonData, pickupSkeletonData, plant10Skeleton, plant11Skeleton, plant12Skeleton,
            plant13Skeleton, plant14Skeleton, plant1Skeleton, plant2Skeleton, plant3Skeleton, plant4Skeleton,
            plant5Skeleton, plant6Skeleton, plant7Skeleton, plant8Skeleton, plant9Skeleton, playerSkeleton,
            porcupineSkeletonData, raftSkeleton, ratSkeleton, retractingSkeleton, rockySkeleton,
            sawfishSkeletonData, scaarSkeleton, scrollingSkeleton, seahorseData, SHARK_SKELETON,
            sharkSkeletonData, SHOCKWAVE_SKELETON, shooterSkeleton, shooterSkeletonData,
            shopDoorSkeletonData, singleEffectSkeletonData, skeletonFile, skyData, skyPlatformSkeleton,
            skySkeleton, smasherSkeletonData, snailSkeleton, snowManSkeleton, specialBombSkeleton,
            SPIKE_TRAP2_SKELETON, spikeTrapSkeleton, SPINNER_SKELETON, spinSkeleton, springSkeleton,
            springSkeletonB, springSkeletonC, swordfishBossSkeleton, thornSkeleton, tintedSpriteSkeleton,
            tortoKingSkeleton, treasureSpine, treeSkeleton, triggerSkeleton, tutorialSkeletonData,
            tvSkeleton, uiSkeletonData, vuldemonSkeleton, watchDanceSkeleton, watchSkeleton, websterSkeleton;

    /**
     * Maps a full file path to the loaded object. The keys end in ".atlas", ".skel" or the image's
     * own extension, so one key never maps to objects of two different types.
     */
    private static final Dictionary<String, Object> cache = new Dictionary<String, Object>();
    /**
     * Defaults to false, so load() picks the bullian pet unless setWaterLevel(true) was called
     * first.
     */
    private static boolean waterLevel;

    /** Water levels bring the seahorse pet, the others the bullian. */
    public static void setWaterLevel(boolean water) {
        // Only load() reads this, so a change takes effect on the next call to load().
        waterLevel = water;
    }

    /** Everything a level draws apart from the objects whose spawners call their own loader. */
    public static void load() {
        // Fonts bypass the cache and are read only while null. Three fields share one GameFont. If
        // the read throws, the fields stay null and the next load() tries again.
        if (gameFont == null) {
            gameFont = textFont = messageFont = font("Images/GUI/LoadingScreen/fonts", "GameFont");
        }
        if (hudFont == null) {
            hudFont = font("Images/GUI/HUD/fonts", "HUDFont");
        }
        // bitmap(BUTTON) runs once per chained assignment and reads the file only on a cache miss.
        // Every field in the chain ends up with the same instance.
        lifeImage = oneUpImage = pauseButton = buttonImage = helpImage = weaponButtonImageDefault =
                weaponButtonImageSlot2 = weaponButtonImageSlot3 = bitmap(BUTTON);
        hudBack = hudFront = hudFruitFrame = hudBossFrame = hudContainerBack = counterBackground = boundsFrame =
                transitionImage = bitmap(FRAME);
        containerIcon = weaponIcon0 = weaponIcon1 = weaponIcon2 = weaponIcon3 = fruitIcon = defaultWeaponIcon =
                weaponType2Icon = weaponType3Icon = hangingIcon = bitmap(ICON);
        // BUTTON is already cached by this point, so loadShopData() only performs lookups here.
        loadShopData();
        // The sprite is fetched once into a local variable, so the long chain and the frame arrays
        // below all share one instance.
        Bitmap sprite = bitmap(SPRITE);
        magnetImage = particleBitmap = particleImage = dropletTexture = trailBitmap = bombAnimB = bombBitmap =
                explodingBombBitmap = dj = crusherImage = rollingImage = chainLink = fistTargetMarker =
                babyEffectBitmap = multiFruitSprite = fruitSprite0 = fruitSprite1 = fruitSprite2 = fruitSprite3 =
                fruitSprite4 = fruitSprite5 = fruitSprite6 = sprite;
        bombAnimA = bombAnimIdle = bombExplosionFrames = effectFrames = new Bitmap[]{sprite};
        // bombAnimC is set from the same cached sprite.
        loadBoomerang();
        // This reads the flag set by setWaterLevel. Either branch reuses the single CHARACTERS
        // atlas: the bullian's body and head fields both point to it, and each skeleton is read
        // from its own .skel file.
        if (waterLevel) {
            seahorseAtlas = atlas(CHARACTERS);
            seahorseData = skeleton(CHARACTERS, "seahorse");
        } else {
            bodyAtlasData = headAtlasData = atlas(CHARACTERS);
            bodySkeletonData = skeleton(CHARACTERS, "bullian");
            headSkeletonData = skeleton(CHARACTERS, "bullianHead");
        }
        loadGenies();
        registerPickup();
        // gameOverAtlas and tvAtlas share the GUI folder atlas. The same "gameOver" skeleton is
        // stored in two fields.
        gameOverAtlas = tvAtlas = atlas(GUI);
        gameOverSkeleton = gameOverSkeletonData = skeleton(GUI, "gameOver");
        tvSkeleton = skeleton(GUI, "tv");
        // Objects first, then decorations, then level enemies. Each step loads its own folder's
        // atlas on first use, so the order only decides when each file is read.
        loadObjects();
        loadDecorations();
        loadLevelEnemies();
    }

    /**
     * Every object skeleton here is read with the one OBJECTS atlas, which fifteen fields share.
     * The retracting platform is the only entry that takes its atlas from PLATFORMS.
     */
    private static void loadObjects() {
        cannonAtlas = collectibleAtlas = effectsAtlas = EFFECT_ATLAS = singleEffectAtlas = flowerAtlas = shopDoorAtlas =
                springAtlas = springAtlasB = springAtlasC = triggerAtlas = treasureAtlas = atlasFile = spinAtlas =
                thornAtlas = atlas(OBJECTS);
        cannonSkeleton = skeleton(OBJECTS, "cannon");
        collectibleSkeleton = skeleton(OBJECTS, "collectible");
        effectsSkeleton = skeleton(OBJECTS, "effects");
        EFFECT_SKELETON = skeleton(OBJECTS, "effect");
        singleEffectSkeletonData = skeleton(OBJECTS, "singleEffect");
        flowerSkeleton = skeleton(OBJECTS, "flower");
        shopDoorSkeletonData = skeleton(OBJECTS, "shopDoor");
        springSkeleton = skeleton(OBJECTS, "spring");
        springSkeletonB = skeleton(OBJECTS, "springB");
        springSkeletonC = skeleton(OBJECTS, "springC");
        triggerSkeleton = skeleton(OBJECTS, "trigger");
        treasureSpine = skeleton(OBJECTS, "treasure");
        // skeletonFile is read from "eventController.skel", not from a file matching its field
        // name.
        skeletonFile = skeleton(OBJECTS, "eventController");
        spinSkeleton = skeleton(OBJECTS, "spin");
        thornSkeleton = skeleton(OBJECTS, "thorn");
        retractingAtlas = atlas(PLATFORMS);
        retractingSkeleton = skeleton(PLATFORMS, "retracting");
    }

    /**
     * Thirty-two atlas fields are pointed at the DECORATIONS atlas. Each skeleton below comes from
     * its own .skel file. plant14Skeleton is read even though plant14 has no atlas field of its
     * own, because skeleton() fetches the folder atlas by itself.
     */
    private static void loadDecorations() {
        animatedSpriteAtlas = bouncerAtlas = butterflyAtlas = cameraTrackedActorAtlas = DECORATION_ATLAS = cloudAtlasA =
                cloudAtlasB = coconutTreeAtlas = eyeAtlas = fishGroupAtlas = floatingTempleAtlas = grassAtlas =
                monsterFaceAtlas = treeAtlas = leaf01Atlas = leaf02Atlas = leaf04Atlas = leafPinkAtlas =
                tintedSpriteAtlas = plant1Atlas = plant2Atlas = plant3Atlas = plant4Atlas = plant5Atlas = plant6Atlas =
                plant7Atlas = plant8Atlas = plant9Atlas = plant10Atlas = plant11Atlas = plant12Atlas = plant13Atlas =
                atlas(DECORATIONS);
        animatedSpriteSkeleton = skeleton(DECORATIONS, "animatedSprite");
        bouncerSkeleton = skeleton(DECORATIONS, "bouncer");
        butterflySkeleton = skeleton(DECORATIONS, "butterfly");
        cameraTrackedActorSkeleton = skeleton(DECORATIONS, "cameraTrackedActor");
        DECORATION_SKELETON = skeleton(DECORATIONS, "decoration");
        cloudSkeletonA = skeleton(DECORATIONS, "cloudA");
        cloudSkeletonB = skeleton(DECORATIONS, "cloudB");
        coconutTreeSkeleton = skeleton(DECORATIONS, "coconutTree");
        eyeSkeleton = skeleton(DECORATIONS, "eye");
        fishGroupSkeleton = skeleton(DECORATIONS, "fishGroup");
        floatingTempleSkeleton = skeleton(DECORATIONS, "floatingTemple");
        grassSkeleton = skeleton(DECORATIONS, "grass");
        monsterFaceSkeleton = skeleton(DECORATIONS, "monsterFace");
        treeSkeleton = skeleton(DECORATIONS, "tree");
        leaf01Skeleton = skeleton(DECORATIONS, "leaf01");
        leaf02Skeleton = skeleton(DECORATIONS, "leaf02");
        leaf04Skeleton = skeleton(DECORATIONS, "leaf04");
        leafPinkSkeleton = skeleton(DECORATIONS, "leafPink");
        tintedSpriteSkeleton = skeleton(DECORATIONS, "tintedSprite");
        plant1Skeleton = skeleton(DECORATIONS, "plant1");
        plant2Skeleton = skeleton(DECORATIONS, "plant2");
        plant3Skeleton = skeleton(DECORATIONS, "plant3");
        plant4Skeleton = skeleton(DECORATIONS, "plant4");
        plant5Skeleton = skeleton(DECORATIONS, "plant5");
        plant6Skeleton = skeleton(DECORATIONS, "plant6");
        plant7Skeleton = skeleton(DECORATIONS, "plant7");
        plant8Skeleton = skeleton(DECORATIONS, "plant8");
        plant9Skeleton = skeleton(DECORATIONS, "plant9");
        plant10Skeleton = skeleton(DECORATIONS, "plant10");
        plant11Skeleton = skeleton(DECORATIONS, "plant11");
        plant12Skeleton = skeleton(DECORATIONS, "plant12");
        plant13Skeleton = skeleton(DECORATIONS, "plant13");
        plant14Skeleton = skeleton(DECORATIONS, "plant14");
        // The rope is loaded last and reuses the DECORATIONS atlas that is already cached, so only
        // the chain and link skeleton files are new reads.
        loadRope();
    }

    /** Enemies and bosses the level file places without a spawner, and what the bosses throw. */
    private static void loadLevelEnemies() {
        // Eighteen boss and level-enemy fields share the ENEMIES atlas. The helper loaders called
        // below point their own atlas fields at that same cached instance.
        ambushAtlas = clownBossAtlas = sawfishAtlas = elephantAtlas = blockAtlas = bulletAtlas = JHUMRU_ATLAS =
                smasherAtlas = snowManAtlas = fijiAtlas = flowerTurretAtlas = MAGICIAN_ATLAS = nestBossAtlas =
                scaarAtlas = scrollingAtlas = sharkAtlas = swordfishBossAtlas = CHIKRA_ATLAS = atlas(ENEMIES);
        ambushSkeleton = skeleton(ENEMIES, "ambush");
        clownBossSkeletonData = skeleton(ENEMIES, "clownBoss");
        sawfishSkeletonData = skeleton(ENEMIES, "sawfish");
        elephantSkeleton = skeleton(ENEMIES, "elephant");
        blockSkeleton = skeleton(ENEMIES, "block");
        bulletSkeleton = skeleton(ENEMIES, "bullet");
        JHUMRU_SKELETON = skeleton(ENEMIES, "jhumru");
        smasherSkeletonData = skeleton(ENEMIES, "smasher");
        snowManSkeleton = skeleton(ENEMIES, "snowMan");
        fijiSkeleton = skeleton(ENEMIES, "fiji");
        flowerTurretSkeleton = skeleton(ENEMIES, "flowerTurret");
        MAGICIAN_SKELETON = skeleton(ENEMIES, "magician");
        nestBossSkeletonData = skeleton(ENEMIES, "nestBoss");
        scaarSkeleton = skeleton(ENEMIES, "scaar");
        scrollingSkeleton = skeleton(ENEMIES, "scrolling");
        // sharkSkeletonData comes from "sharkBite.skel". loadShark() fills SHARK_SKELETON from
        // "shark.skel", so the two shark fields hold different skeletons.
        sharkSkeletonData = skeleton(ENEMIES, "sharkBite");
        swordfishBossSkeleton = skeleton(ENEMIES, "swordfishBoss");
        CHIKRA_JSON = skeleton(ENEMIES, "chikra");
        loadBombEnemyAssets();
        loadEnemyAssets();
        // The tree boss's minions (EnemySpawnFactory's second table), the swordfish's suck victims
        // and the clown's boulders.
        loadGrit();
        // The three remaining helpers are called in sequence. Each one only fills its own fields
        // and shares the ENEMIES or OBJECTS atlas already in the cache.
        loadShockwave();
        loadPufferFish();
        loadBoulderAssets();
    }

    /** The buttons of the in-game shop and the weapon counters it shares with the HUD. */
    public static void loadShopData() {
        // All six shop fields share the BUTTON bitmap. When load() calls this, the bitmap is
        // already cached.
        coinSlotIcon = skinSlotIcon = hudTextRenderer = weaponAsset0 = weaponAsset2 = weaponAsset3 = bitmap(BUTTON);
    }

    /** Stars of the store widgets. */
    public static void ensureLoaded() {
        // The stars use the GUI atlas shared with the game-over screen and the TV, so calling this
        // after load() reads only "stars.skel".
        uiAtlas = atlas(GUI);
        uiSkeletonData = skeleton(GUI, "stars");
    }

    public static void loadGiftAtlas() {
        // The gift shares the GUI folder atlas and reads only its own "gift.skel".
        giftAtlas = atlas(GUI);
        giftSkeleton = skeleton(GUI, "gift");
    }

    /**
     * The skin is read from its own files and kept in cachedAtlas and cachedSkeletonData until the
     * store clears them after a change of skin.
     */
    public static void loadPlayerAssets() {
        // The skin's atlas is read with loadAtlas, so it never enters the cache and deallocate()
        // does not dispose it. Once cachedSkeletonData is set, later calls skip the file reads
        // until the field is set back to null.
        if (cachedSkeletonData == null) {
            String path = getSkinPath(LevelManager.getPlayerSkin());
            cachedAtlas = loadAtlas(path + ".atlas");
            // The skeleton is built against the skin's own atlas, not the shared CHARACTERS atlas,
            // so its region names must match that skin's atlas file.
            cachedSkeletonData = new SkeletonBinary(cachedAtlas).readSkeletonData(Gdx.files.internal(path + ".skel"));
        }
        playerAtlas = cachedAtlas;
        playerSkeleton = cachedSkeletonData;
        // The head is separate from the skin and uses the cached CHARACTERS atlas, so it stays the
        // same whichever skin is chosen.
        headAtlas = atlas(CHARACTERS);
        headSkeleton = skeleton(CHARACTERS, "head");
    }

    /** Path of a skin's files without the ".atlas" or ".skel" ending. */
    public static String getSkinPath(Player.SkinType skin) {
        return CHARACTERS + skin.name().toLowerCase(Locale.ENGLISH) + "/skeleton";
    }

    /**
     * Returns exactly what getSkinPath returns for the same skin.
     */
    public static String resolvePath(Player.SkinType skin) {
        return getSkinPath(skin);
    }

    public static void loadGenies() {
        // load() calls this on every run. The CHARACTERS atlas is shared with the pets and the
        // player's head.
        genieAtlas = atlas(CHARACTERS);
        genieSkeleton = skeleton(CHARACTERS, "genie");
    }

    public static void registerPickup() {
        // load() calls this on every run. The pickup shares the OBJECTS atlas.
        pickupAtlas = atlas(OBJECTS);
        pickupSkeletonData = skeleton(OBJECTS, "pickup");
    }

    public static void loadTutorialAssets() {
        // The tutorial skeleton is read from OBJECTS and shares that folder's atlas, so nothing
        // here is specific to a tutorial level.
        tutorialAtlas = atlas(OBJECTS);
        tutorialSkeletonData = skeleton(OBJECTS, "tutorial");
    }

    public static void loadWatchAssets() {
        // Both watch fields share the OBJECTS atlas. The two skeletons are separate files.
        watchAtlas = watchDanceAtlas = atlas(OBJECTS);
        watchSkeleton = skeleton(OBJECTS, "watch");
        watchDanceSkeleton = skeleton(OBJECTS, "watchDance");
    }

    public static void loadBouncerAssets() {
        // bouncerImage is only the shared sprite bitmap; the bouncer's Spine skeleton is loaded by
        // loadDecorations and prepareShooterType3.
        bouncerImage = bitmap(SPRITE);
    }

    /** Frames of the third thrown weapon. */
    public static void loadBoomerang() {
        bombAnimC = bitmap(SPRITE);
    }

    public static void loadBoulderAssets() {
        // load() also calls this through loadLevelEnemies, so a separate call later only performs
        // cache lookups.
        boulderAtlas = atlas(OBJECTS);
        boulderSkeleton = skeleton(OBJECTS, "boulder");
    }

    /** Both spike traps and the spikes spawners push out. */
    public static void loadSpikeAssets() {
        // Both trap atlas fields hold the same OBJECTS atlas, while the two skeletons come from
        // different files.
        spikeTrapAtlas = SPIKE_TRAP2_ATLAS = atlas(OBJECTS);
        spikeTrapSkeleton = skeleton(OBJECTS, "spikeTrap");
        SPIKE_TRAP2_SKELETON = skeleton(OBJECTS, "spikeTrap2");
        spikeTrapImage = bitmap(SPRITE);
    }

    /** Debris that breaks off a falling rock, and the hanging and landed rock frames. */
    public static void loadFallingRockAssets() {
        debrisAtlas = atlas(OBJECTS);
        debrisSkeletonData = skeleton(OBJECTS, "debris");
        // Both rock frames are the shared sprite.
        hangingObjectFrame = landedObjectFrame = bitmap(SPRITE);
    }

    public static void loadFastFallingRockAssets() {
        // All four debris stages are the same sprite instance.
        fallingDebrisFirst = fallingDebrisSecond = fallingDebrisThird = fallingDebrisFourth = bitmap(SPRITE);
    }

    public static void loadRope() {
        // CHAIN_ATLAS and LINK_ATLAS both hold the DECORATIONS atlas.
        CHAIN_ATLAS = LINK_ATLAS = atlas(DECORATIONS);
        CHAIN_SKELETON = skeleton(DECORATIONS, "chain");
        LINK_SKELETON = skeleton(DECORATIONS, "link");
    }

    public static void loadCollapsingPlatform() {
        // The collapsing platform shares the PLATFORMS atlas with every other platform loader.
        collapsingAtlas = atlas(PLATFORMS);
        collapsingData = skeleton(PLATFORMS, "collapsing");
    }

    public static void loadPathPlatform() {
        // pathPlatformData comes from "path.skel", not from any terrain's "...Path.skel" file.
        pathPlatformAtlas = atlas(PLATFORMS);
        pathPlatformData = skeleton(PLATFORMS, "path");
    }

    public static void loadRaft() {
        // The raft reads "raft.skel" with the shared PLATFORMS atlas.
        raftAtlas = atlas(PLATFORMS);
        raftSkeleton = skeleton(PLATFORMS, "raft");
    }

    /**
     * The Assets loaders give one terrain's sliding and rising platform; the Platform loaders give
     * the same skeleton to level platforms and the terrain's moving path platform.
     */
    public static void loadCastleAssets() {
        // castleAtlas receives the same cached PLATFORMS atlas from this loader and from
        // loadCastlePlatform, so the order in which the two run does not change it.
        castleAtlas = atlas(PLATFORMS);
        castleSkeleton = skeleton(PLATFORMS, "castle");
    }

    public static void loadCastlePlatform() {
        castleAtlas = castlePlatformAtlas = atlas(PLATFORMS);
        // castleData and castleSkeleton hold the same cached SkeletonData, both read from
        // "castle.skel".
        castleData = skeleton(PLATFORMS, "castle");
        castlePlatformSkeleton = skeleton(PLATFORMS, "castlePath");
    }

    public static void loadIceAssets() {
        // Same pattern as the castle loaders: iceSkeleton here and iceData in loadIcePlatform are
        // one instance.
        iceAtlas = atlas(PLATFORMS);
        iceSkeleton = skeleton(PLATFORMS, "ice");
    }

    public static void loadIcePlatform() {
        iceAtlas = icePlatformAtlas = atlas(PLATFORMS);
        // The "ice" read is a cache hit if loadIceAssets ran first. The path skeleton is a
        // separate file.
        iceData = skeleton(PLATFORMS, "ice");
        icePlatformSkeleton = skeleton(PLATFORMS, "icePath");
    }

    public static void loadJungleAssets() {
        // jungleSkeleton and jungleData share one instance read from "jungle.skel".
        jungleAtlas = atlas(PLATFORMS);
        jungleSkeleton = skeleton(PLATFORMS, "jungle");
    }

    public static void loadJunglePlatform() {
        // jungleAtlas ends up with the same PLATFORMS atlas whichever jungle loader runs last.
        jungleAtlas = junglePlatformAtlas = atlas(PLATFORMS);
        jungleData = skeleton(PLATFORMS, "jungle");
        junglePlatformSkeleton = skeleton(PLATFORMS, "junglePath");
    }

    public static void loadSkyAssets() {
        // skySkeleton and skyData share one instance read from "sky.skel".
        skyAtlas = atlas(PLATFORMS);
        skySkeleton = skeleton(PLATFORMS, "sky");
    }

    public static void loadSkyPlatform() {
        // Only "skyPath.skel" is new if loadSkyAssets already ran.
        skyAtlas = skyPlatformAtlas = atlas(PLATFORMS);
        skyData = skeleton(PLATFORMS, "sky");
        skyPlatformSkeleton = skeleton(PLATFORMS, "skyPath");
    }

    public static void loadCaveAssets() {
        // caveSkeleton and caveData share one instance read from "cave.skel".
        caveAtlas = atlas(PLATFORMS);
        caveSkeleton = skeleton(PLATFORMS, "cave");
    }

    public static void loadCavePlatform() {
        // Only "cavePath.skel" is new if loadCaveAssets already ran.
        caveAtlas = cavePlatformAtlas = atlas(PLATFORMS);
        caveData = skeleton(PLATFORMS, "cave");
        cavePlatformSkeleton = skeleton(PLATFORMS, "cavePath");
    }

    public static void loadDesertAssets() {
        // desertSkeleton and desertData share one instance read from "desert.skel".
        desertAtlas = atlas(PLATFORMS);
        desertSkeleton = skeleton(PLATFORMS, "desert");
    }

    public static void loadDesertPlatform() {
        // Only "desertPath.skel" is new if loadDesertAssets already ran.
        desertAtlas = desertPlatformAtlas = atlas(PLATFORMS);
        desertData = skeleton(PLATFORMS, "desert");
        desertPlatformSkeleton = skeleton(PLATFORMS, "desertPath");
    }

    /** The plain enemy skeleton that projectiles, blades and the basic spawned enemies use. */
    public static void loadEnemyAssets() {
        // loadLevelEnemies calls this during load(), so separate calls usually hit the cache.
        ENEMY_ATLAS = atlas(ENEMIES);
        ENEMY_SKELETON = skeleton(ENEMIES, "enemy");
    }

    public static void loadBasicEnemyAssets() {
        // Delegates without doing anything else, so it fills the same two fields as
        // loadEnemyAssets.
        loadEnemyAssets();
    }

    /** The dive bomb uses the plain enemy skeleton and flies on sprite frames. */
    public static void loadAssets() {
        loadEnemyAssets();
        // Each call creates a new one-element array, but the Bitmap inside it is the same cached
        // sprite every time.
        DIVE_BOMB_SFX = new Bitmap[]{bitmap(SPRITE)};
    }

    public static void loadBombEnemyAssets() {
        // The enemy-objects and special-bomb atlas fields share the ENEMIES atlas.
        enemyObjectsAtlas = specialBombAtlas = atlas(ENEMIES);
        enemyObjectsSkeleton = skeleton(ENEMIES, "enemyObjects");
        specialBombSkeleton = skeleton(ENEMIES, "specialBomb");
    }

    /** Bomb enemies and the bouncing bombs. */
    public static void loadBombs() {
        // Fills the bomb enemy fields first and then the bouncing projectile fields. Both loaders
        // use the same ENEMIES atlas.
        loadBombEnemyAssets();
        prepareShooterType3();
    }

    /** The bouncing projectile a type 3 shooter spits. */
    public static void prepareShooterType3() {
        // BOUNCER_SKELETON comes from Enemies/bouncer.skel and is a different object from
        // bouncerSkeleton, which loadDecorations reads from the Decorations folder.
        BOUNCER_ATLAS = atlas(ENEMIES);
        BOUNCER_SKELETON = skeleton(ENEMIES, "bouncer");
    }

    public static void loadPiracle() {
        // Both this and loadShooterAssets set shooterAtlas to the same ENEMIES atlas, so the two
        // skeleton fields can be filled in either order.
        shooterAtlas = atlas(ENEMIES);
        shooterSkeletonData = skeleton(ENEMIES, "piracle");
    }

    public static void loadShooterAssets() {
        shooterAtlas = atlas(ENEMIES);
        shooterSkeleton = skeleton(ENEMIES, "shooter");
    }

    public static void loadAnglerFish() {
        // Each loader from here down follows one pattern: point its atlas field at the shared
        // ENEMIES atlas, then read one skeleton file named by the string it passes.
        anglerFishAtlas = atlas(ENEMIES);
        anglerFishSkeletonData = skeleton(ENEMIES, "anglerFish");
    }

    public static void loadAnteater() {
        anteaterAtlas = atlas(ENEMIES);
        anteaterSkeletonData = skeleton(ENEMIES, "anteater");
    }

    public static void loadApe() {
        patrolAtlas = atlas(ENEMIES);
        patrolSkeleton = skeleton(ENEMIES, "ape");
    }

    public static void loadBouncy() {
        jumperAtlas = atlas(ENEMIES);
        jumperSkeleton = skeleton(ENEMIES, "jumper");
    }

    public static void loadBulfy() {
        chargerAtlas = atlas(ENEMIES);
        chargerSkeleton = skeleton(ENEMIES, "bulfy");
    }

    public static void loadBullian() {
        BULLIAN_ATLAS = atlas(ENEMIES);
        BULLIAN_JSON = skeleton(ENEMIES, "bullian");
    }

    public static void loadCentipee() {
        CENTIPEDE_ATLAS = atlas(ENEMIES);
        // Despite the field names, the skeleton is still read from a binary .skel file like every
        // other skeleton here.
        CENTIPEDE_JSON = skeleton(ENEMIES, "centipede");
    }

    public static void loadCrabotine() {
        CRABOTINE_ATLAS = atlas(ENEMIES);
        CRABOTINE_JSON = skeleton(ENEMIES, "crabotine");
    }

    public static void loadDestroyer() {
        CHARGER_ATLAS = atlas(ENEMIES);
        CHARGER_JSON = skeleton(ENEMIES, "destroyer");
    }

    public static void loadEel() {
        eelAtlas = atlas(ENEMIES);
        eelSkeleton = skeleton(ENEMIES, "eel");
    }

    public static void loadFishy() {
        fishyAtlas = atlas(ENEMIES);
        fishySkeleton = skeleton(ENEMIES, "fishy");
    }

    public static void loadGrassMonster() {
        CHASER_ATLAS = atlas(ENEMIES);
        CHASER_SKELETON = skeleton(ENEMIES, "grassMonster");
    }

    public static void loadGrit() {
        // load() reaches this through loadLevelEnemies, and loadGritAssets delegates to it as
        // well.
        GRIT_ATLAS = atlas(ENEMIES);
        GRIT_SKELETON = skeleton(ENEMIES, "grit");
    }

    public static void loadGritAssets() {
        loadGrit();
    }

    public static void loadHoax() {
        HOAX_ATLAS = atlas(ENEMIES);
        HOAX_SKELETON = skeleton(ENEMIES, "hoax");
    }

    public static void loadJelly() {
        SPINNER_ATLAS = atlas(ENEMIES);
        SPINNER_SKELETON = skeleton(ENEMIES, "jelly");
    }

    public static void loadLadyBug() {
        ladyBugAtlas = atlas(ENEMIES);
        ladyBugSkeletonData = skeleton(ENEMIES, "ladyBug");
    }

    public static void loadLadyBugAssets() {
        loadLadyBug();
    }

    public static void loadNagoba() {
        nagobaAtlas = atlas(ENEMIES);
        nagobaSkeletonData = skeleton(ENEMIES, "nagoba");
    }

    public static void loadOctus() {
        octusAtlas = atlas(ENEMIES);
        octusSkeleton = skeleton(ENEMIES, "octus");
    }

    public static void loadPenguin() {
        penguinAtlas = atlas(ENEMIES);
        penguinSkeletonData = skeleton(ENEMIES, "penguin");
    }

    public static void loadPorcupine() {
        porcupineAtlas = atlas(ENEMIES);
        porcupineSkeletonData = skeleton(ENEMIES, "porcupine");
    }

    public static void loadPufferFish() {
        eyesAtlas = atlas(ENEMIES);
        // The pufferfish data is stored in the eyes fields. load() fills them through
        // loadLevelEnemies.
        eyesSkeletonData = skeleton(ENEMIES, "pufferFish");
    }

    public static void loadRatAssets() {
        ratAtlas = atlas(ENEMIES);
        ratSkeleton = skeleton(ENEMIES, "rat");
    }

    public static void loadRhinoBeetle() {
        beetleAtlas = atlas(ENEMIES);
        beetleSkeleton = skeleton(ENEMIES, "rhinoBeetle");
    }

    public static void loadRhinoBeetleAssets() {
        loadRhinoBeetle();
    }

    public static void loadRocky() {
        rockyAtlas = atlas(ENEMIES);
        rockySkeleton = skeleton(ENEMIES, "rocky");
    }

    public static void loadEnemyRockyAssets() {
        loadRocky();
    }

    public static void loadRomi() {
        HOPPER_ATLAS = atlas(ENEMIES);
        HOPPER_SKELETON = skeleton(ENEMIES, "romi");
    }

    public static void loadShark() {
        SHARK_ATLAS = atlas(ENEMIES);
        SHARK_SKELETON = skeleton(ENEMIES, "shark");
    }

    public static void loadShockwave() {
        // load() fills the shockwave fields through loadLevelEnemies; loadShockwaveAssets only
        // calls this again.
        SHOCKWAVE_ATLAS = atlas(ENEMIES);
        SHOCKWAVE_SKELETON = skeleton(ENEMIES, "shockwave");
    }

    public static void loadShockwaveAssets() {
        loadShockwave();
    }

    public static void loadSnail() {
        snailAtlas = atlas(ENEMIES);
        snailSkeleton = skeleton(ENEMIES, "snail");
    }

    public static void loadSnailAssets() {
        loadSnail();
    }

    public static void loadTortoKing() {
        tortoKingAtlas = atlas(ENEMIES);
        tortoKingSkeleton = skeleton(ENEMIES, "tortoKing");
    }

    public static void loadVuldemon() {
        vuldemonAtlas = atlas(ENEMIES);
        vuldemonSkeleton = skeleton(ENEMIES, "vuldemon");
    }

    public static void loadVuldemonAssets() {
        loadVuldemon();
    }

    public static void loadWebster() {
        websterAtlas = atlas(ENEMIES);
        websterSkeleton = skeleton(ENEMIES, "webster");
        // The anchor is the shared sprite bitmap, like the other single-image objects.
        websterAnchorBitmap = bitmap(SPRITE);
    }

    /** An atlas the caller keeps and disposes itself. */
    public static TextureAtlas loadAtlas(String path) {
        // The returned atlas is not placed in the cache, so deallocate() never disposes it.
        return Bitmap.loadAtlas(path);
    }

    public static TextureAtlas loadTextureAtlas(String path) {
        // Gives the same result as loadAtlas for the same path.
        return loadAtlas(path);
    }

    /** Disposes the cached atlases and bitmaps; the next loaders read them again. Fonts are kept. */
    public static void deallocate() {
        // Only atlases and bitmaps get released here. Cached SkeletonData entries are simply
        // dropped by clear(). The public fields keep their references until a loader assigns new
        // objects.
        for (Object item : cache.values()) {
            if (item instanceof TextureAtlas) {
                ((TextureAtlas) item).c();
            } else if (item instanceof Bitmap) {
                ((Bitmap) item).deallocate();
            }
        }
        // Emptying the cache makes the next atlas(), skeleton() or bitmap() call read its file
        // again instead of returning a released object.
        cache.clear();
    }

    /** The atlas all objects of one kind share. */
    private static TextureAtlas atlas(String kind) {
        // The key is the folder plus a fixed "skeleton.atlas", so there is exactly one atlas per
        // folder, whatever the object kind.
        return cached(kind + "skeleton.atlas", Assets::loadAtlas);
    }

    private static SkeletonData skeleton(String kind, String name) {
        // The lambda runs only on a cache miss. When it does, it gets the folder atlas through the
        // cache first, so a skeleton read never loads a second copy of that atlas.
        return cached(kind + name + ".skel",
                path -> new SkeletonBinary(atlas(kind)).readSkeletonData(Gdx.files.internal(path)));
    }

    private static Bitmap bitmap(String path) {
        // Keyed by the full image path, so each distinct file yields one shared Bitmap.
        return cached(path, Bitmap::new);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cached(String path, Function<String, T> read) {
        // A lookup by path that loads and stores the value on a miss. In the skeleton case, read
        // can call cached() again for the atlas key; that inner entry is stored before the outer
        // one, and the two keys never collide.
        Object item = cache.get(path);
        if (item == null) {
            item = read.apply(path);
            cache.put(path, item);
        }
        // The cast is unchecked. Correctness relies on each path suffix always being requested
        // through the same helper, so the stored type always matches T.
        return (T) item;
    }

    /**
     * Constructs the font directly, with no cache, so repeated calls would each create a new
     * GameFont. load() avoids this with its null checks.
     */
    private static GameFont font(String path, String name) {
        try {
            return new GameFont(path, name);
        } catch (IOException e) {
            // Turning the checked exception into an unchecked one lets load() and its callers skip
            // a throws clause; the failure still stops load() at the font step.
            throw new UncheckedIOException(e);
        }
    }
}
