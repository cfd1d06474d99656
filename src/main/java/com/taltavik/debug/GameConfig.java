package com.taltavik.debug;

/**
 * Editor and debug switches. editorMode centres the camera on its target without camera nodes;
 * inputDisabled keeps debug key presses from reaching the SceneManager.
 */
public class GameConfig {
    public static boolean editorMode;
    public static boolean inputDisabled;
}
