/*
 * Owns the single background music track and picks which audio file to play from a numeric track
 * id. setCurrentMusic pauses and disposes whatever is in current, then builds a new MusicTrack for
 * the id; playIfChanged is the usual entry, pairing that with playCurrentMusic. Level music (id 0)
 * builds a file name from the episode and the LevelManager world, stage and sub-stage, and records
 * its path in currentPath, which id 6 later replays. The pause, resume, restart and volume
 * controls act on current and do nothing while it is null.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Logger;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.RandomUtil;

public class MusicManager {
    /**
     * The track now loaded; set by setCurrentMusic and cleared to null by stopMusic and reset, so
     * every control method checks it for null first.
     */
    public static MusicTrack current = null;
    /**
     * Path of the last level track built by levelTrack, kept while other tracks play so id 6 can
     * return to the same level music; no other id changes it.
     */
    private static String currentPath ;

    /**
     * Drops both references without pausing or disposing the track, so call stopMusic first if a
     * track is still loaded.
     */
    public static void reset(){
        current = null;
        currentPath = null;
    }

    /**
     * Public and returns a fresh track on each call without touching current or currentPath.
     */
    public static MusicTrack menuTrack(){ return new MusicTrack(1f, "audio/music/menu/menuMusic.ogg", -1); }

    private static MusicTrack genieMaleTrack(){ return new MusicTrack(0.9f, "audio/music/genieMale.ogg",1); }
    private static MusicTrack genieFemaleTrack(){return new MusicTrack(0.9f, "audio/music/genieFemale.ogg",1);}
    /**
     * Builds the level track from 'music' plus a numeric suffix chosen by episode: episode 1 uses
     * levelSuffix, 2 stageSuffix, 3 earlySuffix, and any other episode keeps the bare name, giving
     * audio/music/level/music.ogg. Example: episode 2, stage 9, sub-stage 2 gives music12.ogg.
     */
    private static MusicTrack levelTrack() {
        String trackName="music";
        Logger.log("Loading music for: "+LevelManager.getMapPath());
        switch (EpisodeSelectView.currentEpisode) {
            case 1:
                trackName = levelSuffix(trackName);
                break;
            case 2:
                trackName = stageSuffix(trackName);
                break;
            case 3:
                trackName = earlySuffix(trackName);
                break;
            default:
                break;
        }
        // Recorded before returning so currentPathTrack and playIfChanged can compare against it;
        // since levelSuffix can pick at random, this is the only record of which file was chosen.
        currentPath =  "audio/music/level/"+trackName+".ogg";
        return new MusicTrack(0.9f, currentPath,
                -1);
    }
    /**
     * Maps stageNumber to a suffix; several stages share a track, and stage 1 as well as any stage
     * outside 2 to 20 falls to the default '1'. Stage 9 is the only one that also looks at the
     * sub-stage.
     */
    private static String stageSuffix(String trackName) {
        switch (LevelManager.stageNumber) {
            case 2:
                trackName += "1";
                break;
            case 3:
                trackName += "8";
                break;
            case 4:
                trackName += "8";
                break;
            case 5:
                trackName += "10";
                break;
            case 6:
                trackName += "4";
                break;
            case 7:
                trackName += "2";
                break;
            case 8:
                trackName += "6";
                break;
            case 9:
                trackName += LevelManager.getSubStage() == 2 ? "12" : "8";
                break;
            case 10:
                trackName += "2";
                break;
            case 11:
                trackName += "5";
                break;
            case 12:
                trackName += "6";
                break;
            case 13:
                trackName += "2";
                break;
            case 14:
                trackName += "6";
                break;
            case 15:
                trackName += "10";
                break;
            case 16:
                trackName += "8";
                break;
            case 17:
                trackName += "3";
                break;
            case 18:
                trackName += "3";
                break;
            case 19:
                trackName += "8";
                break;
            case 20:
                trackName += "10";
                break;
            default:
                trackName += "1";
                break;
        }
        return trackName;
    }
    /**
     * Uses the same values as stageSuffix for stages 2 to 5; every other stage, including 1, gets
     * '1'.
     */
    private static String earlySuffix(String trackName) {
        switch (LevelManager.stageNumber) {
            case 2:
                trackName += "1";
                break;
            case 3:
                trackName += "8";
                break;
            case 4:
                trackName += "8";
                break;
            case 5:
                trackName += "10";
                break;

            default:
                trackName += "1";
                break;
        }
        return trackName;
    }
    /**
     * Checks in priority order: world, stage and sub-stage all 0 gives '10' before the
     * special-level test, and a special level gives '12' whatever its world. Otherwise world and
     * stage pick the suffix, and any combination not listed (world 0 or above 5, stage outside 1
     * to 5, an unlisted sub-stage) adds nothing, leaving 'music'.
     */
    private static String levelSuffix(String trackName) {
        if (LevelManager.getWorld() == 0 && LevelManager.getStage() == 0 && LevelManager.getSubStage() == 0) {
            trackName += "10";
        } else if (LevelManager.isSpecialLevel()) {
            trackName += "12";
        } else {
            switch (LevelManager.getWorld()) {
                case 1:
                    switch (LevelManager.getStage()) {
                        case 1:
                            trackName += "1";
                            break;
                        case 2:
                            trackName += "3";
                            break;
                        case 3:
                            trackName += "2";
                            break;

                        case 4:
                            trackName += "7";
                            break;
                        case 5:
                            trackName += "3";
                            break;

                        default:
                            break;
                    }
                    break;
                case 2:

                    switch (LevelManager.getStage()) {
                        case 1:
                            trackName += "5";
                            break;
                        case 2:
                            trackName += "4";
                            break;
                        case 3:
                            trackName += "7";
                            break;
                        case 4:
                            switch (LevelManager.getSubStage()) {
                                case 1:
                                    trackName += "2";
                                    break;
                                case 2:
                                    trackName += "1";
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case 5:
                            trackName += "8";
                            break;
                        default:
                            break;
                    }
                    break;

                case 3:
                    switch (LevelManager.getStage()) {
                        case 1:
                            trackName += "6";
                            break;
                        case 2:
                            trackName += "3";
                            break;
                        case 3:
                            trackName += "4";
                            break;
                        case 4:
                            switch (LevelManager.getSubStage()) {
                                case 1:
                                    trackName += "8";
                                    break;
                                case 2:
                                    trackName += "10";
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case 5:
                            trackName += "9";
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:

                    switch (LevelManager.getStage()) {
                        case 1:
                            trackName += "2";
                            break;
                        case 2:
                            trackName += "3";
                            break;
                        case 3:
                            trackName += "7";
                            break;
                        case 4:
                            // Chosen at random on every call, so rebuilding the level track with
                            // id 0 may switch files; id 6 replays the recorded path instead.
                            if (RandomUtil.nextInt(2) == 0) {
                                trackName += "10";
                            } else {
                                trackName += "9";
                            }
                            break;
                        case 5:
                            // nextInt(3) gives 0, 1 or 2, mapped to suffix 8, 9 or 10 with equal
                            // weight.
                            int trackRandom = RandomUtil.nextInt(3);
                            if (trackRandom == 0) {
                                trackName += "8";
                            } else if (trackRandom == 1) {
                                trackName += "9";
                            } else {
                                trackName += "10";
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                case 5:

                    switch (LevelManager.getStage()) {
                        case 1:
                            trackName += "6";
                            break;
                        case 2:
                            trackName += "1";
                            break;

                        case 3:
                            // trackRandom is declared here; Java scopes it over the whole switch
                            // block, so cases 4 and 5 below assign it without declaring it again.
                            int trackRandom = RandomUtil.nextInt(3);
                            if (trackRandom == 0) {
                                trackName += "8";
                            } else if (trackRandom == 1) {
                                trackName += "9";
                            } else {
                                trackName += "10";
                            }
                            break;
                        case 4:
                            trackRandom = RandomUtil.nextInt(3);
                            if (trackRandom == 0) {
                                trackName += "8";
                            } else if (trackRandom == 1) {
                                trackName += "9";
                            } else {
                                trackName += "10";
                            }
                            break;
                        case 5:
                            // Only sub-stages 1 to 3 get a random suffix; any other sub-stage in
                            // world 5 stage 5 leaves the name bare.
                            switch (LevelManager.getSubStage()) {
                                case 1:
                                case 2:
                                case 3:
                                    trackRandom = RandomUtil.nextInt(3);
                                    if (trackRandom == 0) {
                                        trackName += "8";
                                    } else if (trackRandom == 1) {
                                        trackName += "9";
                                    } else {
                                        trackName += "10";
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }

                    break;

                default:
            }
        }
        return trackName;
    }
    private static MusicTrack bossDefeatTrack(){ return new MusicTrack(0.9f, "audio/music/bossDefeat.ogg", -1); }

    private static MusicTrack music13Track(){return new MusicTrack(0.9f, "audio/music/level/music13.ogg", -1);}
    private static MusicTrack music12Track(){return new MusicTrack(0.9f, "audio/music/level/music12.ogg", -1);}
    private static MusicTrack music7Track(){return new MusicTrack(0.9f, "audio/music/level/music7.ogg", -1);}

    /**
     * Rebuilds a track from currentPath, the last level track path, so it relies on levelTrack
     * having run first to set that path.
     */
    private static MusicTrack currentPathTrack(){return new MusicTrack(0.9f, currentPath, -1);}

    /**
     * Pauses and then disposes the old track before building the new one, so only one MusicTrack
     * is held at a time. The new track is not started; callers follow with playCurrentMusic. An id
     * outside 0 to 9 matches no case and leaves current null after stopMusic, so later play calls
     * do nothing.
     */
    public static void setCurrentMusic(int track) {
        pauseMusic();
        stopMusic();
        switch (track) {
            case 0:
                current = levelTrack();
                break;
            case 1:
                current = genieMaleTrack();
                break;
            case 2:
                current = genieFemaleTrack();
                break;
            case 3:
                current = menuTrack();
                break;

            case 4:
                current = bossDefeatTrack();
                break;
            case 5:
                current = music11Track();
                break;
            case 6:
                current = currentPathTrack();
                break;
            case 7:
                current = music13Track();
                break;
            case 8:
                current = music12Track();
                break;
            case 9:
                current = music7Track();
                break;
        }
    }

    private static MusicTrack music11Track() {
        return new MusicTrack(1.0f, "audio/music/level/music11.ogg", -1);
    }

    /**
     * Rebuilds and plays unless the request is id 6 and the loaded track already has currentPath.
     * Example: while level music plays, playIfChanged(6) does nothing; after the menu track (id 3)
     * was loaded its path differs, so id 6 reloads the level file. Every id other than 6 restarts
     * the music, even when it is the same track.
     */
    public static void playIfChanged(int track) {
        if(current==null || !current.getPath().equals(currentPath) || track!=6){
            setCurrentMusic(track);
            playCurrentMusic();
        }
    }

    /**
     * Nulls current only after pause and dispose both succeed; if either throws, the stack trace
     * is printed and current still holds the old track.
     */
    public static void stopMusic() {
        if (current != null) {
            try {
                current.pause();
                current.dispose();
                current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void playCurrentMusic() {
        if (current != null) {
            current.play();
        }
    }

    public static void pauseMusic() {
        if (current != null) {
            current.pause();
        }
    }

    public static void resumeMusic() {
        if (current != null) {
            current.resume();
        }
    }

    public static void restartCurrent() {
        if (current != null) {
            current.restart();
        }
    }

    public static void setVolume(float volume) {
        if (current != null) {
            current.setVolume(volume);
        }
    }

    /** The callers' names for starting a track (playIfChanged) and for stopping (stopMusic). */
    public static void playMusic(int track) { playIfChanged(track); }
    /**
     * These aliases share playIfChanged's rule, so any of them called with id 6 keeps
     * already-playing level music instead of restarting it.
     */
    public static void playTrack(int track) { playIfChanged(track); }
    public static void play(int track) { playIfChanged(track); }
    public static void load(int track) { playIfChanged(track); }
    public static void loadWorld(int track) { playIfChanged(track); }
    public static void stop() { stopMusic(); }
    public static void stopTrack() { stopMusic(); }
    public static void stopAll() { stopMusic(); }
    /**
     * Only resumes the loaded track; after stopMusic current is null, so this does nothing and the
     * music has to be rebuilt with playIfChanged.
     */
    public static void restoreGameMusic() { resumeMusic(); }

}
