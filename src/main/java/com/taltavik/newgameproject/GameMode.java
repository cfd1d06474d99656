package com.taltavik.newgameproject;

/**
 * The game mode in play. EnemySmasher draws its chain in the castle theme only in mode 2.
 */
public class GameMode {
    public static int currentMode;
}
