/*
 * Keeps one static dictionary of SoundEffect objects keyed by AnimIds values, filled by grouped
 * load methods that each call registerSound or registerRangedSound. loadLevelSounds picks groups
 * by level type and special-level status, and other groups such as bosses and cannons are loaded
 * separately. Registration keeps the first entry for an id. Play calls stay silent when sound is
 * disabled or nothing is loaded, and log ids never registered. releaseSounds disposes everything
 * and drops the dictionary.
 */
package com.taltavik.newgameproject;

import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SoundEffect;
import com.taltavik.debug.Logger;

public class SoundManager {
    /**
     * Created lazily by any register call and set back to null by releaseSounds; every play,
     * stop and query treats null as "nothing loaded".
     */
    public static Dictionary<Integer, SoundEffect> sounds;

    /**
     * Unlike the register calls, this always replaces the dictionary with an empty one without
     * disposing what the old one held.
     */
    public static void init() {
        sounds = new Dictionary<Integer, SoundEffect>();
    }

    public static void loadLevelSounds() {
        if (sounds == null) {
            sounds = new Dictionary<Integer, SoundEffect>();
        }

        loadPlayerSounds();

        // Water levels get the pet set with the sea horse attack; all other level types get the
        // land pet set.
        if (LevelManager.levelType == LevelType.Water) {
            loadWaterPetSounds();
        } else {
            loadLandPetSounds();
        }

        loadLevelClearSound();
        loadPickupSounds();
        // Special levels skip the enemy group; a later loadEnemySounds call can still add it.
        if (!LevelManager.isSpecialLevel())
            loadEnemySounds();

    }

    private static void loadLevelClearSound() {
        registerSound(AnimIds.LEVEL_CLEAR, 1, "audio/levelClear.ogg", 1);
    }

    public static void loadCheckpointSound() {
        registerSound(AnimIds.CHECKPOINT, 1, "audio/checkpoint.ogg", 1);
    }

    public static void loadBouncySound() {
        registerSound(AnimIds.BOUNCY_ELEMENT, 1, "audio/surrounding/bouncyElement.ogg", 1);
    }

    public static void loadAwardRevealSound() {
        registerSound(AnimIds.AWARD_REVEAL, 1, "audio/surrounding/awardReveal.ogg", 1);
    }

    public static void loadBirdFlyingSound() {
        registerSound(AnimIds.BIRD_FLYING, 1, "audio/birdFlying.ogg", 1);
    }

    public static void loadCloudCrackSound() {
        registerSound(AnimIds.CLOUD_CRACK, 1, "audio/surrounding/cloudCrack.ogg", 1);
    }

    public static void loadPlatformCrackSound() {
        registerSound(AnimIds.PLATFORM_CRACK, 1, "audio/surrounding/platformCrack.ogg", 1);
    }

    private static void loadTreasureTakenSound() {
        registerSound(AnimIds.TREASURE_TAKEN, 1, "audio/pickUps/treasureTaken.ogg", 1);
    }

    /** The falling object's break sound; it shares the platform-crack file. */
    public static void loadFallingObjectSounds() {
        registerSound(AnimIds.SOUND_BREAK, 1, "audio/surrounding/platformCrack.ogg", 1);
    }

    /** The nest boss drops bombs, so its fight needs the explosion. */
    public static void prepareBossFight() {
        loadBombSound();
    }

    public static void loadSplashSound() {
        registerSound(AnimIds.SPLASH, 1, "audio/surrounding/splash.ogg", 1);
    }

    public static void loadBombSound() {
        // The two trailing numbers go unchanged to the ranged SoundEffect constructor after the
        // loop state; each ranged registration passes its own pair.
        registerRangedSound(AnimIds.BOMB_EXPLOSION, 1, "audio/bombs/bombExplosion.ogg", 1, 3, 620);
    }

    public static void loadSpikeSound() {
        registerRangedSound(AnimIds.SPIKE_COMING_OUT, 1, "audio/enemies/spikeComingOut.ogg", 1, 5, 256);
    }

    public static void loadSmasherSounds() {
        registerRangedSound(AnimIds.SMASHER, 1, "audio/enemies/smasher.ogg", 1, 5, 423);
    }

    public static void loadLeverSound() {
        registerSound(AnimIds.LEVER, 1, "audio/switch/lever.ogg", 1);
    }

    public static void loadBoulderSound() {

        // Loop state -1 here, where most sounds use 1; the value is handed to SoundEffect as is.
        registerSound(AnimIds.BOULDER, 1, "audio/surrounding/boulder.ogg", -1);
    }

    public static void loadEnemySounds() {
        registerRangedSound(AnimIds.JUMP_OVER, 1, "audio/enemies/jumpOver.ogg", 1, 5, 100);

        // Same file as URAKA_ROTATOR under a different id, so when both groups load, that file
        // gets two separate SoundEffect entries.
        registerSound(AnimIds.ENEMY_ROTATOR, 1, "audio/boss/uraka/rotator.ogg", -1);
        registerSound(AnimIds.TURRET_SHOOT, 1, "audio/enemies/turretShoot.ogg", 1);
        registerSound(AnimIds.ICE_CUBE_BREAK, 1, "audio/enemies/iceCubeBreak.ogg", 1);
    }

    public static void loadPickupSounds() {
        //Collectables
        registerRangedSound(AnimIds.FRUIT_TAKEN, 1, "audio/player/fruitTaken.ogg", 1, 5, 288);
        registerSound(AnimIds.HEALTH_TAKEN, 1, "audio/player/healthTaken.ogg", 1);
        registerSound(AnimIds.EGG_CRACK, 1, "audio/pickUps/eggCrack.ogg", 1);
        registerSound(AnimIds.STONE_TAKEN, 1, "audio/pickUps/stoneTaken.ogg", 1);
        registerSound(AnimIds.ONE_UP_TREASURE, 1, "audio/pickUps/1upTreasure.ogg", 1);
        registerSound(AnimIds.STONE_IMPACT, 1, "audio/pickUps/stoneImpact.ogg", 1);
        // The treasure sound's loader is private and called only here, so this group is its only
        // way into the dictionary.
        loadTreasureTakenSound();
    }

    public static void loadWaterPetSounds() {
        registerSound(AnimIds.PET_ACQUIRED, 1, "audio/player/petAcquired.ogg", 1);
        registerSound(AnimIds.SEA_HORSE_ATTACK, 1, "audio/player/seaHorse/seeHorseAttack.ogg", 1);
        registerSound(AnimIds.PET_HURT, 1, "audio/player/petHurt.ogg", 1);
    }

    public static void loadLandPetSounds() {

        // PET_ACQUIRED and PET_HURT are also in the water set; whichever set runs first owns the
        // entries and the other's calls are ignored.
        registerSound(AnimIds.PET_ACQUIRED, 1, "audio/player/petAcquired.ogg", 1);
        registerSound(AnimIds.PET_HURT, 1, "audio/player/petHurt.ogg", 1);
        registerSound(AnimIds.BULLIAN_RUNNING, 1, "audio/player/bullian/bullianRunning.ogg", -1);
        registerSound(AnimIds.BULL_ATTACK, 1, "audio/player/bullian/bullAttack.ogg", 1);
        registerSound(AnimIds.BULL_BRAKES, 1, "audio/player/bullian/bullBrakes.ogg", 1);
        registerSound(AnimIds.BULL_JUMP, 1, "audio/player/bullian/bullJump.ogg", 1);
    }

    public static void loadPlayerSounds() {
        registerSound(AnimIds.JUMP, 1, "audio/player/jump.ogg", 1);
        registerSound(AnimIds.DOUBLE_JUMP, 1, "audio/player/doubleJump.ogg", 1);
        registerSound(AnimIds.DIE, 1, "audio/player/die.ogg", 1);
        registerSound(AnimIds.TIRED, 1, "audio/player/tired.ogg", 1);
        registerSound(AnimIds.LAND, 1, "audio/player/land.ogg", 1);
        registerSound(AnimIds.THROW, 1, "audio/player/throw.ogg", 1);
        registerSound(AnimIds.YAWN, 1, "audio/player/yawn.ogg", 1);
        registerSound(AnimIds.HURT_SMALL, 1, "audio/player/hurtSmall.ogg", 1);
        registerSound(AnimIds.HURT_BIG, 1, "audio/player/hurtBig.ogg", 1);
    }

    public static void loadCannonSounds() {
        registerSound(AnimIds.CANNON_SHOOT, 1, "audio/surrounding/cannonShoot.ogg", 1);
        registerSound(AnimIds.GOING_INSIDE_CANNON, 1, "audio/player/goingInsidecanon.ogg", 1);
    }

    public static void loadUrakaBossSounds() {
        loadBossCommonSounds();
        // Boss groups repeat ids from other groups, such as BULL_ATTACK below; a repeat is
        // harmless because registerSound keeps the entry already there.
        loadEnemySounds();
        //uraka boss
        registerSound(AnimIds.URAKA_HURT, 1, "audio/boss/uraka/hurt.ogg", 1);
        registerSound(AnimIds.URAKA_ROTATOR, 1, "audio/boss/uraka/rotator.ogg", -1);
        registerSound(AnimIds.URAKA_SLAP, 1, "audio/boss/uraka/slap.ogg", 1);
        registerSound(AnimIds.URAKA_LAUGH, 1, "audio/boss/uraka/laugh.ogg", 1);
        registerSound(AnimIds.URAKA_RISING, 1, "audio/boss/uraka/rising.ogg", 1);
        registerSound(AnimIds.BULL_ATTACK, 1, "audio/player/bullian/bullAttack.ogg", 1);
        registerSound(AnimIds.URAKA_LAND, 1, "audio/boss/uraka/urakaLand.ogg", 1);
    }

    public static void loadScaarBossSounds() {
        //scaar boss
        loadBossCommonSounds();
        registerSound(AnimIds.SCAAR_SHOUT, 1, "audio/boss/scaar/shout.ogg", 1);
        registerSound(AnimIds.BULLIAN_RUNNING, 1, "audio/player/bullian/bullianRunning.ogg", -1);
        registerSound(AnimIds.SCAAR_WALL_HIT, 1, "audio/boss/scaar/wallHit.ogg", 1);
        registerSound(AnimIds.SCAAR_JUMP_SQUASH_HIT, 1, "audio/boss/scaar/jumpSquashHit.ogg", 1);
        registerSound(AnimIds.BULL_BRAKES, 1, "audio/player/bullian/bullBrakes.ogg", 1);
    }

    public static void loadDinoBossSounds() {
        //dino boss
        loadBossCommonSounds();
        loadEnemySounds();
        registerSound(AnimIds.DINO_FIRE_BREATHING, 1, "audio/boss/dino/firebreathing.ogg", 1);
        registerSound(AnimIds.DINO_GROUND_SMACK, 1, "audio/boss/dino/dinoGroundSmack.ogg", 1);
        registerSound(AnimIds.DINO_BOULDER_SUMMON, 1, "audio/boss/dino/boulderSummon.ogg", 1);
        registerSound(AnimIds.URAKA_LAUGH, 1, "audio/boss/uraka/laugh.ogg", 1);
        registerSound(AnimIds.URAKA_HURT, 1, "audio/boss/uraka/hurt.ogg", 1);
        registerSound(AnimIds.BULL_ATTACK, 1, "audio/player/bullian/bullAttack.ogg", 1);
    }

    public static void loadBossSounds() {

        //magician boss
        loadBossCommonSounds();
        // The magician set also needs the bomb explosion, the same registration prepareBossFight
        // makes.
        loadBombSound();
        loadEnemySounds();
        registerSound(AnimIds.MAGICIAN_CLONING, 1, "audio/boss/magician/cloning.ogg", -1);
        registerSound(AnimIds.MAGICIAN_SHOCKWAVE, 1, "audio/boss/magician/shockwave.ogg", 1);
        registerSound(AnimIds.MAGICIAN_SHOOT, 1, "audio/boss/magician/shoot.ogg", 1);
        registerSound(AnimIds.MAGICIAN_SPAWN_BOUNCE_BALL, 1, "audio/boss/magician/spawnBounceBall.ogg", 1);
        registerSound(AnimIds.MAGICIAN_BIG_BALL_BOUNCE, 1, "audio/boss/magician/bigBallBounce.ogg", 1);
        registerSound(AnimIds.MAGICIAN_SPAWNING, 1, "audio/boss/magician/spawning.ogg", 1);
        registerSound(AnimIds.URAKA_HURT, 1, "audio/boss/uraka/hurt.ogg", 1);
        registerSound(AnimIds.URAKA_LAND, 1, "audio/boss/uraka/urakaLand.ogg", 1);
        registerSound(AnimIds.URAKA_LAUGH, 1, "audio/boss/uraka/laugh.ogg", 1);
    }

    public static void loadNestBossSounds() {
        //owl boss
        loadBossCommonSounds();
        loadEnemySounds();
        registerSound(AnimIds.OWL_BACK_AGAIN, 1, "audio/boss/owl/backAgain.ogg", 1);
        registerSound(AnimIds.OWL_CALLING_EAGLES, 1, "audio/boss/owl/callingEagles.ogg", 1);
        registerSound(AnimIds.OWL_HURT, 1, "audio/boss/owl/hurt.ogg", 1);
        // The only boss-specific sound registered with range values.
        registerRangedSound(AnimIds.OWL_STOMP, 1, "audio/boss/owl/stomp.ogg", 1, 1, 389);
        registerSound(AnimIds.OWL_WINGS_FLAP, 1, "audio/boss/owl/wigsFlap.ogg", 1);
    }

    public static void loadSharkBossSounds() {
        //shark boss
        loadBossCommonSounds();
        registerSound(AnimIds.SHARK_BITE, 1, "audio/boss/shark/bite.ogg", 1);
        registerSound(AnimIds.SHARK_SHOOT, 1, "audio/boss/shark/shoot.ogg", 1);
        registerSound(AnimIds.SHARK_WATER_SUCK, 1, "audio/boss/shark/waterSuck.ogg", -1);
    }

    /**
     * Registers just the bite without the rest of the shark set; if that set already ran, this
     * does nothing.
     */
    public static void loadSharkBiteSound() {
        registerSound(AnimIds.SHARK_BITE, 1, "audio/boss/shark/bite.ogg", 1);
    }

    /**
     * Shared by every boss group, each of which calls it first.
     */
    private static void loadBossCommonSounds() {
        registerSound(AnimIds.BOSS_CONVERTING, 1, "audio/boss/bossDie/bossConverting.ogg", 1);
        registerSound(AnimIds.BOSS_DEFEAT_CHEER, 1, "audio/boss/bossDie/bossDefeatCheer.ogg", 1);
        registerSound(AnimIds.BOSS_STUNNED, 1, "audio/boss/bossStunned/bossStunned.ogg", 1);
    }

    public static void loadDirectionSound() {
        registerSound(AnimIds.DIRECTION, 1, "audio/direction.ogg", 1);
    }

    public static void loadScaarWallHitSound() {
        registerSound(AnimIds.SCAAR_WALL_HIT, 1, "audio/boss/scaar/wallHit.ogg", 1);
        // Wall hits also bring in the bouncy-element sound.
        loadBouncySound();
    }


    /**
     * A repeated id is ignored even if the pool size, path or loop state differ; the new values
     * only take effect after releaseSounds.
     */
    public static void registerSound(int soundId, int poolSize, String filePath, int loopState) {

        // Any registration creates the dictionary if it is missing, so init is not needed before
        // loading, even after releaseSounds.
        if (sounds == null) {
            sounds = new Dictionary<Integer, SoundEffect>();
        }
        // A SoundEffect is only constructed for new ids, so repeated loads do not create extra
        // effects.
        if (!sounds.containsKey(soundId)) {
            sounds.put(soundId, new SoundEffect(poolSize, filePath, loopState));
        }
    }

    public static void registerRangedSound(int soundId, int poolSize, String filePath, int loopState, int beta, int alpha) {
        if (sounds == null) {
            sounds = new Dictionary<Integer, SoundEffect>();
        }
        if (!sounds.containsKey(soundId)) {
            sounds.put(soundId, new SoundEffect(poolSize, filePath, loopState, beta, alpha));
        }
    }

    public static void playSound(int id) {
        // Disabled sound or an empty manager returns before the lookup, so nothing is logged in
        // those cases.
        if (sounds == null || !GameController.soundEnabled)
            return;
        SoundEffect se = sounds.get(id);

        if (se != null) {
            se.play();
        } else {
            // An id never registered, or registered only before the last releaseSounds, is just
            // logged.
            Logger.log("tried to play sound: " + id + ", but it wasn't loaded", (short) 32);
        }
    }

    /**
     * Plain alias of playSound.
     */
    public static void play(int id) {
        playSound(id);
    }

    public static void playSoundAtVolume(int id, float f) {
        if (sounds == null || !GameController.soundEnabled)
            return;
        SoundEffect se = sounds.get(id);
        if (se != null) {
            // The volume value goes to the effect without any range check here.
            se.playAtVolume(f);
        } else {
            Logger.log("tried to play sound: " + id + ", but it wasn't loaded", (short) 32);
        }
    }

    public static void stopSound(int id) {
        // Stopping ignores soundEnabled, so sounds already playing can still be stopped after
        // sound is turned off; unknown ids do nothing.
        if (sounds != null) {

            SoundEffect se = sounds.get(id);
            if (se != null)
                se.stop();
        }
    }

    public static void stopAllSounds() {
        if (sounds != null) {
            // getValues returns Object entries, so each is cast back to SoundEffect.
            Object[] arr = sounds.getValues();
            for (Object o : arr) {
                ((SoundEffect) o).stop();
            }
        }
    }

    /**
     * Every effect is disposed before the dictionary is cleared and dropped; afterwards play calls
     * return silently and queries report false until a register call builds a new dictionary.
     */
    public static void releaseSounds() {

        if (sounds != null) {
            Object[] arr = sounds.getValues();
            for (Object o : arr) {
                ((SoundEffect) o).dispose();
            }
            if (sounds != null)
                sounds.clear();
            sounds = null;
        }
    }

    /**
     * Reports false both when nothing is loaded and when the id was never registered.
     */
    public static boolean isSoundPlaying(int id) {
        if (sounds == null)
            return false;
        SoundEffect se = sounds.get(id);
        if (se != null) {
            return se.isPlaying();
        }
        return false;
    }
}
