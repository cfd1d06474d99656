/*
 * Tracks which level is loaded and derives from it the map file path, terrain, gameplay mode,
 * special-level flag and display name, all kept in static fields shared across the game. loadLevel
 * handles the world/stage/sub-stage scheme of episode 1, and loadStage handles the numbered stages
 * of episodes 2 and 3. Both resolve the terrain first and then call prepareLevel, which picks the
 * level type and pushes its physics settings onto the static Player fields. While startSequence
 * has installed sequenceTable, loadLevel ignores its arguments and plays the row drawn from
 * sequenceOrder, and advanceSequence draws the next row. The remaining methods save the chosen
 * player skin and parachute type to Preferences and read them back.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.ErrorReporter;
import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.AnimIds.Terrain;
import com.taltavik.newgameproject.playerstate.Player;

/**
 * Centralized management of level progression. This class tracks the current
 * world, stage, and mini‑stage of the game and exposes convenient methods to
 * advance through levels and retrieve derived information like the map path
 * for the current level.
 */
public class LevelManager {

    /** Gameplay mode for the current level (from {@link LevelType}). */
    public static LevelType levelType;
    /**
     * Set to true by both loadLevel and loadStage and cleared by reset.
     */
    public static boolean levelLoaded;
    /**
     * Internal path to the tile map for the current level, for example:
     * maps/episodes/episode1/W1L1P1/W1L1P1.map
     */
    private static String mapPath = null;
    /** Currently selected player skin. */
    private static Player.SkinType playerSkin;
    /**
     * Glide type for the player, filled from Preferences by applyStoredParachute or set directly
     * by saveParachuteType.
     */
    private static Player.GlideType parachuteType;

    /**
     * Recomputed by prepareLevel on every load through computeSpecialLevel and read through
     * isSpecialLevel.
     */
    private static boolean specialLevel = false;

    /**
     * Null outside sequence play. startSequence points it at sequenceTable, and while it is
     * non-null loadLevel takes its coordinates from here instead of from its arguments. reset does
     * not clear it.
     */
    public static int[][] sequence = null;

    /**
     * Each row is {world, stage, subStage} in episode 1. Rows 0 to 5 are the levels a sequence can
     * visit, and index 6 is handled separately in loadLevel.
     */
    public static final int[][] sequenceTable = new int[][]{
            {1, 6, 1},
            {2, 6, 1},
            {3, 6, 1},
            {4, 6, 1},
            {5, 8, 1},// DINO BOSS
            {5, 9, 1},// WIZARD BOSS
    };

    /**
     * Row of sequence to play next, set from sequenceOrder by startSequence and advanceSequence.
     * The value 6 has no row and selects the episode 2 stage in loadLevel.
     */
    private static int sequenceIndex = 0;
    /**
     * Source of sequence indices, built from the values 0 to 6, which is one more value than
     * sequenceTable has rows.
     */
    public static ShuffleBag<Integer> sequenceOrder = new ShuffleBag<>(new Integer[]{0, 1, 2, 3, 4, 5, 6});
    public static Terrain defaultTerrain = Terrain.DESERT;
    /**
     * Terrain of the loaded level, refreshed by resolveTerrain on each load. It becomes null when
     * the level has no entry in that method's table.
     */
    public static Terrain terrain = defaultTerrain;

    /** Current world number. */
    private static int world = -99;
    /** Current stage number. */
    private static int stage = -99;
    /** Current mini‑stage (subLevel) number. */
    private static int subStage = -99;
    /**
     * Stage number used by episodes 2 and 3, which identify a level by one number instead of a
     * world and a stage. It is -99 until a stage is loaded.
     */
    public static int stageNumber = -99;
    /**
     * Result of computeLevelId for the last loadLevel call. loadStage does not update it.
     */
    private static int levelId = -99;
    /**
     * Count of sequence steps taken, incremented by advanceSequence. loadLevel compares it with
     * sequence.length to announce completion.
     */
    public static int levelCounter = 0;
    /**
     * Set by startSequence and by loadLevel while a sequence is active, and cleared by reset.
     */
    public static boolean levelActive = false;


    /**
     * Reset the level manager's state, clearing all statically held references.
     */
    public static void reset() {
        // Clears only the per-level flags, the mode and the loadout. World, stage, stageNumber,
        // terrain, sequence and its counters keep their values, so a later loadLevel still sees an
        // active sequence.
        levelType = null;
        playerSkin = null;
        parachuteType = null;
        mapPath = null;
        levelLoaded = false;
        specialLevel = false;
        levelActive = false;
    }

    /**
     * Initializes the current level based on the provided world, stage and mini-stage numbers.
     * While a level sequence is active, the next entry of the sequence is used instead.
     *
     * @param world The target world index.
     * @param stage The target stage index within the world.
     * @param subStage The target mini-stage index within the stage (0 if none).
     */
    public static void loadLevel(int world, int stage, int subStage) {
        // In sequence mode the arguments are overridden: the parameters world, stage and subStage
        // are reassigned from the chosen row before the common path below stores them.
        if(sequence!=null){
            levelActive = true;
            // Past the last step this only shows a message and then goes on loading.
            if (levelCounter >= sequence.length) StatsDebugView.showMessage("LEVEL SEQUENCE COMPLETE", 5000);
            // Index 6 has no row in sequenceTable, so it is caught before sequence[sequenceIndex]
            // is read. It sends play to episode 2, stage 9, part 2 through loadStage, which builds
            // the same map path again.
            if (sequenceIndex == 6) {
                LevelManager.subStage = 2;
                stageNumber = 9;
                EpisodeSelectView.currentEpisode = 2;
                mapPath = "maps/episodes/episode2/S9P2/S9P2.map";
                loadStage(stageNumber, LevelManager.subStage, EpisodeSelectView.currentEpisode, null);
                return;
            }
            int[] stageData = sequence[sequenceIndex];
            world = stageData[0];
            stage = stageData[1];
            subStage = stageData[2];
            // The episode is forced to 1 before computeLevelId and resolveTerrain run, because
            // both branch on it and computeLevelId returns -99 for episode 2.
            EpisodeSelectView.currentEpisode = 1;
        }

        LevelManager.world = world;
        LevelManager.stage = stage;
        LevelManager.subStage = subStage;
        // For example, 2-4-2 yields 241, the same id as 2-4-1.
        levelId = computeLevelId(world, stage, subStage);
        levelLoaded = true;

        // World 2, stage 4, sub-stage 2 gives W2L4P2 and the path
        // maps/episodes/episode1/W2L4P2/W2L4P2.map. World 0 maps sit directly in the episode
        // folder, as in maps/episodes/episode1/W0L0P0.map.
        String stageName = "W" + world + "L" + stage + "P" + subStage;
        if (world != 0)
            mapPath = "maps/episodes/episode" + 1 + "/" + stageName + "/" + stageName + ".map";
        else
            mapPath = "maps/episodes/episode1/" + stageName + ".map";
        // Terrain is resolved before prepareLevel because applyLevelType reads the terrain field.
        terrain = resolveTerrain();
        prepareLevel();
    }

    /**
     * Loads a numbered stage of episode 2 or 3 without touching world, stage or levelId. Episode
     * 2, number 7, sub-stage 0 gives maps/episodes/episode2/S7/S7.map, and stage 9 with sub-stage
     * 2 gives .../S9P2/S9P2.map.
     */
    public static void loadStage(int number, int aSubStage, int episode, String t) {
        stageNumber = number;
        LevelManager.subStage = aSubStage;
        levelLoaded = true;
        String mapName = "";
        // Only episodes 2 and 3 get a letter prefix. Any other episode leaves the name empty
        // before the part suffix is added.
        if (episode == 2) mapName = "S" + number;
        else if (episode == 3) mapName = "L" + number;
        if (number != 0) {
            String mapPathBase = "maps/episodes/episode" + episode;
            // A sub-stage of zero or below adds no suffix and is stored as 0, which resolveTerrain
            // then uses as the table index.
            if (aSubStage > 0) mapName += "P" + aSubStage;
            else LevelManager.subStage = 0;
            mapPath = mapPathBase + "/" + mapName + "/" + mapName + ".map";
        } else
            ErrorReporter.reportError("No Stage Found in Episode 2 with number " + number);
        terrain = resolveTerrain();
        prepareLevel();
    }

    public static int getLevelId() {
        return levelId;
    }

    public static String getCurrentLevel() {
        return getLevelName();
    }

    public static void loadEpisodeLevel(int number, int aSubStage, int episode, String t) {
        loadStage(number, aSubStage, episode, t);
    }

    /**
     * Maps an episode 1 coordinate to a three-digit id built from world, stage and sub-stage 1, so
     * 3-5-1 gives 351. Extra sub-stages reuse their stage's id (4-5-2 gives 451 and 5-2-3 gives
     * 521). World 5 stages 7 to 9 continue the 56x series, so 5-9-2 gives 565. Any call made while
     * the episode is 2 returns -99 without a report. An unlisted coordinate in any other episode
     * reports UNKNOWN LEVEL and also returns -99.
     */
    public static int computeLevelId(int world, int stage, int subStage) {
        int levelId;
        if (EpisodeSelectView.currentEpisode == 2)
            levelId = -99;
        else if (world == 0 && stage == 0 && subStage == 0) levelId = 0;
        else if (world == 1 && stage == 1 && subStage == 1) levelId = 111;
        else if (world == 1 && stage == 2 && subStage == 1) levelId = 121;
        else if (world == 1 && stage == 3 && subStage == 1) levelId = 131;
        else if (world == 1 && stage == 4 && subStage == 1) levelId = 141;
        else if (world == 1 && stage == 5 && subStage == 1) levelId = 151;
        else if (world == 1 && stage == 6 && subStage == 1) levelId = 161;
        else if (world == 2 && stage == 1 && subStage == 1) levelId = 211;
        else if (world == 2 && stage == 2 && subStage == 1) levelId = 221;
        else if (world == 2 && stage == 3 && subStage == 1) levelId = 231;
        else if (world == 2 && stage == 4 && subStage == 1) levelId = 241;
        else if (world == 2 && stage == 4 && subStage == 2) levelId = 241;
        else if (world == 2 && stage == 5 && subStage == 1) levelId = 251;
        else if (world == 2 && stage == 6 && subStage == 1) levelId = 261;
        else if (world == 3 && stage == 1 && subStage == 1) levelId = 311;
        else if (world == 3 && stage == 2 && subStage == 1) levelId = 321;
        else if (world == 3 && stage == 3 && subStage == 1) levelId = 331;
        else if (world == 3 && stage == 4 && subStage == 1) levelId = 341;
        else if (world == 3 && stage == 4 && subStage == 2) levelId = 341;
        else if (world == 3 && stage == 5 && subStage == 1) levelId = 351;
        else if (world == 3 && stage == 6 && subStage == 1) levelId = 361;
        else if (world == 4 && stage == 1 && subStage == 1) levelId = 411;
        else if (world == 4 && stage == 2 && subStage == 1) levelId = 421;
        else if (world == 4 && stage == 3 && subStage == 1) levelId = 431;
        else if (world == 4 && stage == 4 && subStage == 1) levelId = 441;
        else if (world == 4 && stage == 5 && subStage == 1) levelId = 451;
        else if (world == 4 && stage == 5 && subStage == 2) levelId = 451;
        else if (world == 4 && stage == 6 && subStage == 1) levelId = 461;
        else if (world == 5 && stage == 1 && subStage == 1) levelId = 511;
        else if (world == 5 && stage == 2 && subStage == 1) levelId = 521;
        else if (world == 5 && stage == 2 && subStage == 2) levelId = 521;
        else if (world == 5 && stage == 2 && subStage == 3) levelId = 521;

        else if (world == 5 && stage == 3 && subStage == 1) levelId = 531;
        else if (world == 5 && stage == 4 && subStage == 1) levelId = 541;
        else if (world == 5 && stage == 5 && subStage == 1) levelId = 551;
        else if (world == 5 && stage == 6 && subStage == 1) levelId = 561;
        else if (world == 5 && stage == 7 && subStage == 1) levelId = 562;
        else if (world == 5 && stage == 8 && subStage == 1) levelId = 563;
        else if (world == 5 && stage == 9 && subStage == 1) levelId = 564;
        else if (world == 5 && stage == 9 && subStage == 2) levelId = 565;
        else {
            ErrorReporter.reportError("UNKNOWN LEVEL");
            levelId = -99;
        }
        return levelId;
    }

    /**
     * Sets the base {@link LevelManager#levelType} based on the current level.  This
     * allows for different gameplay modes in specific stages.  Should be called
     * after updating the world/stage indices.
     */
    private static void prepareLevel() {
        // After loadStage, world and stage still hold the last episode 1 values, but the episode 2
        // and 3 branches of resolveLevelType use stageNumber instead.
        levelType = resolveLevelType(world, stage, subStage);
        // In episode 2, computeSpecialLevel ignores its arguments and reads the stageNumber and
        // subStage fields.
        specialLevel = computeSpecialLevel(world,stage,subStage);
        applyLevelType(levelType);
    }

    /**
     * Builds a fresh lookup table for the current episode on each call and reads the loaded
     * level's cell. Any cell not assigned returns null. Episode 1 indexes by world, stage and
     * sub-stage. Episodes 2 and 3 index by stageNumber and subStage under a fixed first index of 2
     * or 3. Indices outside the table bounds throw ArrayIndexOutOfBoundsException: world 8, stage
     * 10, stageNumber 21 in episode 2, stageNumber 6 in episode 3, and the -99 startup values.
     */
    private static Terrain resolveTerrain() {

        int world = LevelManager.world;
        int stage = LevelManager.stage;
        int subStage = LevelManager.subStage;
        Terrain[][][] terrainList = new Terrain[8][10][8];

        int n = EpisodeSelectView.currentEpisode;
        Terrain t = null;
        switch (n) {
            case 1:
                terrainList[0][0][0] = defaultTerrain;
                // The JUNGLE write replaces defaultTerrain, so world 0 resolves to JUNGLE.
                terrainList[0][0][0] = Terrain.JUNGLE;
                terrainList[1][1][1] = Terrain.JUNGLE;
                terrainList[1][2][1] = Terrain.JUNGLE;
                terrainList[1][3][1] = Terrain.WATER;
                terrainList[1][4][1] = Terrain.JUNGLE;
                terrainList[1][5][1] = Terrain.JUNGLE;
                terrainList[1][6][1] = Terrain.JUNGLE;

                terrainList[2][1][1] = Terrain.ICE;
                terrainList[2][2][1] = Terrain.ICE;
                terrainList[2][3][1] = Terrain.ICE;
                terrainList[2][4][1] = Terrain.ICE;
                terrainList[2][4][2] = Terrain.ICE;
                terrainList[2][5][1] = Terrain.CASTLE;
                terrainList[2][6][1] = Terrain.ICE;

                terrainList[3][1][1] = Terrain.DESERT;
                terrainList[3][2][1] = Terrain.DESERT;
                terrainList[3][3][1] = Terrain.SKY;
                terrainList[3][4][1] = Terrain.CAVE;
                terrainList[3][4][2] = Terrain.CAVE;
                terrainList[3][5][1] = Terrain.CAVE;
                terrainList[3][6][1] = Terrain.CAVE;

                terrainList[4][1][1] = Terrain.JUNGLE;
                terrainList[4][2][1] = Terrain.JUNGLE;
                terrainList[4][3][1] = Terrain.JUNGLE;
                terrainList[4][4][1] = Terrain.CAVE;
                terrainList[4][5][1] = Terrain.CASTLE;
                terrainList[4][5][2] = Terrain.CASTLE;
                terrainList[4][6][1] = Terrain.CASTLE;

                terrainList[5][1][1] = Terrain.DESERT;
                terrainList[5][2][1] = Terrain.ICE;
                terrainList[5][2][2] = Terrain.ICE;
                terrainList[5][2][3] = Terrain.ICE;
                terrainList[5][3][1] = Terrain.CASTLE;
                terrainList[5][4][1] = Terrain.CASTLE;
                terrainList[5][5][1] = Terrain.CAVE;
                terrainList[5][6][1] = Terrain.CAVE;
                terrainList[5][7][1] = Terrain.CAVE;
                terrainList[5][8][1] = Terrain.CAVE;
                terrainList[5][9][1] = Terrain.CASTLE;


                // In episode 1, 1-3-1 gives WATER and 2-5-1 gives CASTLE. Sub-stage 0 is
                // unassigned for every stage except world 0, so it gives null.
                t = terrainList[world][stage][subStage];
                break;

            case 2:

                terrainList = new Terrain[8][21][8];
                terrainList[2][1][0] = Terrain.JUNGLE;
                terrainList[2][2][0] = Terrain.JUNGLE;
                terrainList[2][3][0] = Terrain.CAVE;
                terrainList[2][4][0] = Terrain.CASTLE;
                terrainList[2][5][0] = Terrain.CAVE;
                terrainList[2][6][0] = Terrain.ICE;
                terrainList[2][7][0] = Terrain.WATER;
                terrainList[2][8][0] = Terrain.JUNGLE;
                terrainList[2][9][0] = Terrain.CASTLE;
                terrainList[2][9][2] = Terrain.CASTLE;
                terrainList[2][10][0] = Terrain.JUNGLE;
                terrainList[2][11][0] = Terrain.ICE;
                terrainList[2][12][0] = Terrain.DESERT;
                terrainList[2][13][0] = Terrain.JUNGLE;
                terrainList[2][14][0] = Terrain.JUNGLE;
                terrainList[2][15][0] = Terrain.CAVE;
                terrainList[2][16][0] = Terrain.CASTLE;
                terrainList[2][17][0] = Terrain.SKY;
                terrainList[2][18][0] = Terrain.JUNGLE;
                terrainList[2][19][0] = Terrain.CASTLE;
                terrainList[2][20][0] = Terrain.CAVE;
                // Episode 2 cells sit under sub-stage 0, plus stage 9 under sub-stage 2. Stage 7
                // gives WATER, which matches the Water mode resolveLevelType chooses for that
                // stage.
                t = terrainList[2][stageNumber][LevelManager.subStage];
                break;
            case 3:
                terrainList = new Terrain[8][6][8];
                terrainList[3][1][0] = Terrain.JUNGLE;
                terrainList[3][2][0] = Terrain.SKY;
                terrainList[3][3][0] = Terrain.CAVE;
                terrainList[3][4][0] = Terrain.CASTLE;
                terrainList[3][5][0] = Terrain.JUNGLE;

                t = terrainList[3][stageNumber][LevelManager.subStage];
                break;
            default:
                // Any other episode reads the empty table, so the result is null when the indices
                // are in range.
                t = terrainList[world][stage][subStage];
                break;

        }
        return t;
    }

    /**
     * Returns the current world identifier.
     *
     * @return The world number
     */
    public static int getWorld() {
        return world;
    }

    /**
     * Logs and returns the current stage number.
     *
     * @return The current stage number.  E.g. 6 returned for stage 6.
     */
    public static int getStage() {
        Logger.print(stage + "");
        return stage;
    }

    public static int getSubStage() {
        return subStage;
    }

    /**
     * Apply gameplay modifiers based on the level type: the overlay flag,
     * hanging behaviour, maximum fall speed and player phase.
     */
    private static void applyLevelType(LevelType levelType) {
        // Water turns hanging on, sets maximum fall speed 6 and sets phase 10. Normal, Snow and
        // BULL_RUNNING turn hanging off, set fall speed 8 and set phase 6. Only Snow turns
        // particles on. DEFAULT has no case, so the previous Player settings stay in place.
        if (levelType == null)
            Logger.log("LEVEL TYPE NOT SET", (short) 4);

        switch (levelType) {
            case Normal:
                if (terrain == Terrain.CASTLE || terrain == Terrain.DESERT || terrain == Terrain.CAVE)
                    GameplayView.particlesEnabled = false;
                else GameplayView.particlesEnabled = false;

                Player.isHanging = false;
                Player.maxFallSpeed = 8.0F;
                Player.phase = 6;
                // Each case writes the mode back to the field, so reapplyLevelType reruns with the
                // same value.
                LevelManager.levelType = LevelType.Normal;
                break;

            case Water:
                GameplayView.particlesEnabled = false;
                Player.isHanging = true;
                Player.maxFallSpeed = 6.0F;
                Player.phase = 10;
                LevelManager.levelType = LevelType.Water;
                break;

            case Snow:
                GameplayView.particlesEnabled = true;
                Player.isHanging = false;
                Player.maxFallSpeed = 8.0F;
                Player.phase = 6;
                LevelManager.levelType = LevelType.Snow;
                break;

            case BULL_RUNNING:
                GameplayView.particlesEnabled = false;
                Player.isHanging = false;
                Player.maxFallSpeed = 8.0F;
                Player.phase = 6;
                LevelManager.levelType = LevelType.BULL_RUNNING;
                break;
        }
    }

    /**
     * In episode 1, a mode stored at sub-stage 0 applies to every part of that stage, and the
     * exact sub-stage is looked up only when that cell is empty. Null or DEFAULT falls back to
     * Normal. For example, 1-3-1 finds Water at [1][3][0], 2-4-2 finds nothing at [2][4][0] and
     * then finds Snow at [2][4][2], and 3-2-1 finds nothing and becomes Normal. The table has the
     * same 8×10×8 bounds as in resolveTerrain. Episode 2 gives Water only for stage 7, and every
     * other episode gets Normal.
     */
    private static LevelType resolveLevelType(int world, int stage, int subStage) {
        LevelType[][][] substages = new LevelType[8][10][8];
        LevelType levelType = LevelType.Normal;
        switch (EpisodeSelectView.currentEpisode) {
            case 1:
                substages[1][5][0] = LevelType.BULL_RUNNING;
                substages[2][1][0] = LevelType.Snow;
                substages[2][2][0] = LevelType.Snow;
                substages[2][4][2] = LevelType.Snow;
                substages[1][3][0] = LevelType.Water;
                substages[2][4][1] = LevelType.Water;
                substages[2][6][1] = LevelType.Water;


                levelType = substages[world][stage][0];
                if (levelType == null || levelType == LevelType.DEFAULT) {
                    levelType = substages[world][stage][subStage];
                    if (levelType == null || levelType == LevelType.DEFAULT)
                        levelType = LevelType.Normal;
                }

                break;
            case 2:
                if (stageNumber == 7) levelType = LevelType.Water;
                else levelType = LevelType.Normal;
                break;
            case 3:
                levelType = LevelType.Normal;
                break;
        }
        return levelType;
    }

    /**
     * @return True if the current level is one of the special levels, false otherwise.
     */
    public static boolean isSpecialLevel() {
        return specialLevel;
    }


    /**
     * In episode 1 the test s > 5 already covers every case of the first test, so the result is
     * true for stages 6 to 9 of any world, which include the boss stages named in getLevelName,
     * and false for stages 1 to 5. Episode 2 ignores the arguments and marks only stage 9, part 2.
     * Other episodes give false.
     */
    private static boolean computeSpecialLevel(int w, int s, int ss) {
        switch (EpisodeSelectView.currentEpisode) {
            case 1:
                return (w == 5 && s > 7) || s > 5;
            case 2:
                return (stageNumber == 9 && subStage == 2);
            case 3:
                return false;
        }
        return false;
    }

    /**
     * Restores Player's mode-dependent fields to the values for the current mode without resolving
     * the level again.
     */
    public static void reapplyLevelType() {
        applyLevelType(levelType);
    }

    /**
     * Null after reset until the next load.
     */
    public static String getMapPath() {
        return mapPath;
    }

    /**
     * @return The currently selected player skin.
     */
    public static Player.SkinType getPlayerSkin() {
        return playerSkin;
    }

    /**
     * Sets the current player skin.
     */
    public static void setPlayerSkin(Player.SkinType skin) {
        playerSkin = skin;
    }

    /**
     * Episode 1 names stage 6 of worlds 1 to 4, and stages 8 and 9 of any world, after their
     * bosses. Every other level is named world-stage, with the sub-stage appended only when it is
     * above 1, so 1-2-1 gives "1-2" and 2-4-2 gives "2-4-2". World 5 stage 6 has no boss name and
     * becomes "5-6". Episode 2 gives names such as "S - 7" with one named exception, episode 3
     * gives "L - 3", and any other episode gets the fixed secret-level label.
     */
    public static String getLevelName() {
        String levelName;
        switch (EpisodeSelectView.currentEpisode) {
            case 1:
                levelName = null;
                if (stage == 6) {
                    if (world == 1) levelName = "URAKA BOSS";
                    else if (world == 2) levelName = "SHARK BOSS";
                    else if (world == 3) levelName = "SCAAR BOSS";
                    else if (world == 4) levelName = "OWL BOSS";
                } else if (stage == 8) levelName = "DINO BOSS";
                else if (stage == 9) levelName = "WIZARD BOSS";
                if (levelName == null) {
                    levelName = world + "-" + stage;
                    if (subStage > 1) levelName += "-" + subStage;
                }
                break;
            case 2:
                levelName = "S - " + stageNumber;
                if (stageNumber == 9 && subStage == 2)
                    levelName = "DarkUraka";
                break;
            case 3:
                levelName = "L - " + stageNumber;
                break;
            default:
                levelName = "Secret Level";
                break;
        }
        return levelName;
    }

    /**
     * Arms sequence play, so the next loadLevel takes its level from the row drawn here rather
     * than from its arguments. Lives are set to 1 and levelCounter restarts at 0. sequenceIndex
     * changes only through advanceSequence, so without that call the next loadLevel replays the
     * same row.
     */
    public static void startSequence() {
        sequence = sequenceTable;
        Player.lives = 1;
        sequenceIndex = sequenceOrder.next();
        levelActive = true;
        levelCounter = 0;
        Player.startLives = AnimIds.defaultLives;
    }

    public static void applyStoredSkin() {
        setPlayerSkin(getStoredPlayerSkin());
    }

    /**
     * Retrieves the currently selected player skin from storage.
     */
    public static Player.SkinType getStoredPlayerSkin() {
        // Reads the skin name saved by storePlayerSkin and maps it back to the enum. SANTA's name
        // is the default when nothing is stored, and any unrecognised string also yields SANTA.
        // Store item 40 is refreshed before its upgrade level is read in the SANTA check.
        Logger.print("--------getStoredPlayerSkin AnimIds -------");
        String type = Preferences.getString("PLAYER_SKIN_STORAGE", "" + Player.SkinType.SANTA);
        StoreCatalog.getItem(40).refresh();
        if (type.equals("SANTA") && StoreCatalog.getUpgradeLevel(40) == 0) {
            return Player.SkinType.SANTA;
        }

        if (type.equals("CLASSIC"))
            return Player.SkinType.CLASSIC;
        else if (type.equals("WARRIOR"))
            return Player.SkinType.WARRIOR;
        else if (type.equals("MUMMY"))
            return Player.SkinType.MUMMY;
        else if (type.equals("YELLOW"))
            return Player.SkinType.YELLOW;
        else if (type.equals("PIRATE"))
            return Player.SkinType.PIRATE;
        else if (type.equals("ZOMBIE"))
            return Player.SkinType.ZOMBIE;
        else

            return Player.SkinType.SANTA;
    }

    /**
     * Stores the currently selected player skin in storage.
     */
    public static void storePlayerSkin(Player.SkinType skinName) {
        setPlayerSkin(skinName);
        // Sets the in-memory skin first, then saves it under the same key that getStoredPlayerSkin
        // reads.
        Preferences.putString("PLAYER_SKIN_STORAGE", skinName.toString());
    }

    public static void saveParachuteType(Player.GlideType parachuteStorage) {
        setParachuteType(parachuteStorage);
        // Updates the field, then writes the name under the key that getStoredParachuteType reads.
        // A null argument throws NullPointerException at toString after the field has already been
        // set.
        Preferences.putString("PARACHUTE_TYPE_STORAGE", parachuteStorage.toString());
    }

    /**
     * Retrieves the currently selected parachute type from storage.
     */
    public static Player.GlideType getStoredParachuteType() {
        // Matches the stored string against each type's toString. LEAF is both the default when
        // nothing is stored and the fallback for an unknown string.
        String type = Preferences.getString("PARACHUTE_TYPE_STORAGE", Player.GlideType.LEAF.toString());
        if (type.equals(Player.GlideType.BALLOON.toString()))
            return Player.GlideType.BALLOON;
        if (type.equals(Player.GlideType.CARPET.toString()))
            return Player.GlideType.CARPET;
        if (type.equals(Player.GlideType.INNERWEAR.toString()))
            return Player.GlideType.INNERWEAR;
        if (type.equals(Player.GlideType.RAINBOW.toString()))
            return Player.GlideType.RAINBOW;
        if (type.equals(Player.GlideType.SANTAHAT.toString()))
            return Player.GlideType.SANTAHAT;
        else
            return Player.GlideType.LEAF;
    }

    public static void applyStoredParachute() {
        setParachuteType(getStoredParachuteType());
    }

    /** The stored loadout read at start-up: skin here, parachute in loadSecondaryConfig. */
    public static void loadConfig() {
        applyStoredSkin();
    }

    public static void loadSecondaryConfig() {
        applyStoredParachute();
    }

    public static Player.GlideType getParachuteType() {
        return parachuteType;
    }

    public static void setParachuteType(Player.GlideType parachuteType) {
        LevelManager.parachuteType = parachuteType;
    }

    /**
     * Does nothing outside sequence play. Otherwise it draws the next row index and counts the
     * step. loadLevel shows the completion message once levelCounter reaches sequence.length,
     * which is 6.
     */
    public static void advanceSequence() {
        if (sequence != null) {
            sequenceIndex = sequenceOrder.next();
            levelCounter++;
        }
    }
}
