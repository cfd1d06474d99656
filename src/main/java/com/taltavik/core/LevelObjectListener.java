package com.taltavik.core;

import com.taltavik.graphics.Dictionary;

/**
 * Told by GameMap about each row of a map as it is read, so the game can build its own objects.
 */
public interface LevelObjectListener {
    void onEntityCreatedEvent(GameMap map, Entity entity);

    void onColliderCreatedEvent(TerrainArea collider, Dictionary<String, String> row);

    void createGameObject(GameMap map, Dictionary<String, String> row);

    void createCustomObject(GameMap map, Dictionary<String, String> row);
}
