package com.taltavik.core;

/**
 * The gameplay loop's effects step, run after the map's entities. Effects are map entities that
 * GameMap.updateEntities already moves and animates, so this step has no work of its own.
 */
public class EffectManager {

    public static void update() {
    }
}
