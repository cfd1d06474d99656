package com.taltavik.newgameproject.objects;

/**
 * Remote settings for the level objects, loaded with the other config at start. No object
 * setting is configured remotely, so there is nothing to read yet.
 */
public class ObjectConfig {
    public static void loadConfig() {
    }
}
