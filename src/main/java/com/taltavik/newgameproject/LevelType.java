package com.taltavik.newgameproject;

/**
 * Enumeration of the different gameplay modes. Some levels have unique
 * conditions (e.g. water, snow or special overlays) which affect physics,
 * rendering and player abilities.
 */

public enum LevelType {
    /**
     * resolveLevelType treats this like null and falls back to Normal. applyLevelType has no case
     * for it.
     */
    DEFAULT,
    /** A standard level with no special conditions. */
    Normal,
    /** Underwater level with different physics. */
    Water,
    /** Snow level with overlay. */
    Snow,
    /** Bull run */
    BULL_RUNNING,
}
