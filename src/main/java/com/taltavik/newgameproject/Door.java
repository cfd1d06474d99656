/*
 * Acts as a level exit: a rectangle that, while armed, ends the level when an object of type 100
 * touches it. At construction the map property is parsed into world, level and point numbers, in a
 * format chosen by the current episode; without that property the door is never armed. On contact
 * the door passes those numbers to the level-cleared screen, notifies the gameplay view, disables
 * the player and disarms itself. A stub animation reports the rectangle's size, and a static field
 * refers to the most recently built door.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.AnimationBase;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.screens.LevelClearedScreen;

import java.util.Locale;

public class Door extends GameObject {

    public static Door instance;
    /**
     * -99 marks a number that was never parsed; it remains when the episode is not 1, 2 or 3.
     */
    private int worldNumber = -99;
    private int levelNumber = -99;
    private int pointNumber = -99;
    private int altLevelNumber = -99;
    private String targetMap;
    /**
     * 1 means armed and waiting for contact; 2 means inert, either because there was no map
     * property or because the door has already fired.
     */
    private int state;
    /**
     * Becomes true only after an episode-1 exit whose point number is 1.
     */
    public boolean returnEnabled = false;
    private float[] offsets;
    private int columnCount;
    private float width, height;


    public Door(float x, float y, float[] bounds, float[] offsets, Dictionary<String, String> properties) {
        this.typeId = 333; // Door
        this.offsets = offsets;
        applyProperties(properties);
        // columnCount keeps only the sign of bounds[0], while width and height keep the
        // magnitudes.
        this.columnCount = GeometryUtils.signWithZero(bounds[0]);
        this.width = Math.abs(bounds[0]);
        this.height = Math.abs(bounds[1]);
        this.position = new Vector3(x, y);
        // Bounds come from the offsets before the stub animation is built, because its size
        // methods read left, right, top and bottom.
        updateBoundsFromOffsets();
        initPositionProvider();
        this.collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        // Each new door replaces the static instance, so it always refers to the last door
        // constructed.
        instance = this;
    }

    public static Door getInstance() {
        return instance;
    }

    private void initPositionProvider() {
        // Stands in for an animation so the door can report a size. Only getWidth and getHeight do
        // anything, and they truncate the bounds to ints: 65.6 becomes 65.
        this.animation = new AnimationBase() {
            @Override
            public void update() {
            }

            @Override
            public void setState(int animID, boolean shouldLoop, int pivot) {
            }

            @Override
            public int getWidth() {
                return (int) Door.this.getWidth();
            }

            @Override
            public int getHeight() {
                return (int) Door.this.getHeight();
            }

            @Override
            public void deallocate() {
            }
        };
    }

    @Override
    public void onAnimationComplete(int currentState) {

    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onAnimationEvent(int id, float value, String stringValue) {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        // Only type 100 triggers, and only while armed; setting state to 2 below makes the exit
        // fire once.
        if (gameObject.typeId == 100 && state == 1) {

            switch (EpisodeSelectView.currentEpisode) {
                case 1:
                    // Episode 1 uses world, level and point, and world 1 level 2 also starts event
                    // tracking.
                    if (worldNumber == 1 && levelNumber == 2) {
                        GameController.startTrackingEvent("ACHIEVEMENT_ID_PLACEHOLDER");
                    }
                    if (pointNumber == 1) returnEnabled = true;
                    else returnEnabled = false;
                    LevelClearedScreen.setLevel(worldNumber, levelNumber, pointNumber);
                    GameplayView.getInstance().onLevelClear();
                    this.state = 2;
                    Player.isAutoMoving = false;
                    Player.isDisabled = true;
                    break;
                case 2:
                    // Episodes 2 and 3 have no world number, so -1 is passed along with the
                    // alternative level number.
                    LevelClearedScreen.setLevel(-1, altLevelNumber, pointNumber);
                    GameplayView.getInstance().onLevelClear();
                    this.state = 2;
                    Player.isAutoMoving = false;
                    Player.isDisabled = true;
                    break;
                case 3:
                    LevelClearedScreen.setLevel(-1, altLevelNumber, pointNumber);
                    GameplayView.getInstance().onLevelClear();
                    this.state = 2;
                    Player.isAutoMoving = false;
                    Player.isDisabled = true;
                    break;

            }

            // Runs for every armed contact by type 100, even when the episode matched no case
            // above; in that case the door also stays armed.
            SoundManager.stopSound(AnimIds.SOUND_DOOR);

        }

        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void updateBounds() {

    }

    @Override
    public void update() {
        // The door never moves, so only the collider is refreshed.
        this.collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {

        // Debug labels only. The height term is multiplied by zero, so the two labels sit at y
        // offsets of -30 and 0 from the position.
        if (targetMap != null && Logger.enabled) {
            Bitmap.drawTextTinted(spriteBatch, "Door To: " + targetMap, position.x - cameraPosition.x - 30, position.y - cameraPosition.y - this.collider.getHeight() * .0f / 2 - 30, 255, 255, 0, 255);
        }
        if (Logger.enabled)
            Bitmap.drawTextTinted(spriteBatch, collider.getHeight() + " " + collider.getWidth(), position.x - cameraPosition.x - 30, position.y - cameraPosition.y - this.collider.getHeight() * .0f / 2 - 0, 255, 255, 0, 255);

        collider.draw(spriteBatch, cameraPosition);
    }

    private void applyProperties(Dictionary<String, String> properties) {

        String mapName = properties.get("map");

        // Without a map the door stays inert for its whole life.
        if (mapName == null) {
            this.state = 2;
        } else {
            this.state = 1;
            switch (EpisodeSelectView.currentEpisode) {
                case 1:
                    parseDoorName(mapName);
                    break;
                case 2:
                    // Any name containing "end" sets both numbers to -1.
                    if (mapName.contains("end")) {
                        this.altLevelNumber = -1;
                        this.pointNumber = -1;
                    } else {
                        // Level digits run from just after the first S up to the first P, and
                        // point digits from after the P to the end: "S3P2" gives level 3, point 2.
                        int levelIndex = mapName.indexOf("S") + 1;
                        int pointIndex = mapName.indexOf("P") + 1;
                        this.altLevelNumber = Integer.parseInt(mapName.substring(levelIndex, mapName.indexOf("P")));
                        this.pointNumber = Integer.parseInt(mapName.substring(pointIndex, mapName.length()));
                    }
                    break;
                case 3:
                    if (mapName.contains("end")) {
                        this.altLevelNumber = -1;
                        this.pointNumber = -1;
                    } else {
                        // Same as episode 2 but keyed on L: "L4P1" gives level 4, point 1.
                        int levelIndex = mapName.indexOf("L") + 1;
                        int pointIndex = mapName.indexOf("P") + 1;
                        this.altLevelNumber = Integer.parseInt(mapName.substring(levelIndex, mapName.indexOf("P")));
                        this.pointNumber = Integer.parseInt(mapName.substring(pointIndex, mapName.length()));
                    }
                    break;
            }
        }
    }

    /**
     * Parses the W<world>L<level>P<point> form. It drops a .map suffix and, for names starting
     * with a capital W, everything from the first S onward. "W1L2P3S1.map" and "w1l2p3.map" both
     * end as "W1L2P3", giving world 1, level 2, point 3.
     */
    private void parseDoorName(String doorName) {
        try {
            if (doorName.contains(".map")) {
                doorName = doorName.substring(0, doorName.indexOf(".map"));
            }

            // This check runs before upper-casing, so only a capital W triggers the cut.
            if (doorName.startsWith("W") && doorName.contains("S")) {
                doorName = doorName.substring(0, doorName.indexOf("S"));
            }

            doorName = doorName.toUpperCase(Locale.ENGLISH);
            this.targetMap = doorName;

            // Each index points just past its letter. For "W1L2P3" they are 1, 3 and 5, so the
            // digits come from 1..2, 3..4 and 5 to the end.
            int levelIndex = targetMap.indexOf("W") + 1;
            int pointIndex = targetMap.indexOf("L") + 1;
            int charaIndex = targetMap.indexOf("P") + 1;
            // spilt the map name
            this.worldNumber = Integer.parseInt(doorName.substring(levelIndex, pointIndex - 1));
            this.levelNumber = Integer.parseInt(doorName.substring(pointIndex, charaIndex - 1));
            this.pointNumber = Integer.parseInt(doorName.substring(charaIndex, doorName.length()));
        } catch (StringIndexOutOfBoundsException ex) {
            // Only index errors are caught and logged here; any number assigned before the failure
            // keeps its value.
            Logger.log("door name: " + name, (short) 4);
            Logger.log("map string: " + doorName, (short) 4);
            ex.printStackTrace();

        }
    }

    private void updateBoundsFromOffsets() {
        this.left = this.position.x + offsets[0];
        this.bottom = this.position.y + offsets[1];
        this.right = this.position.x + offsets[2];
        this.top = this.position.y + offsets[3];
    }

    /**
     * Absolute differences keep the size positive whatever the signs of the offsets.
     */
    float getWidth() {
        return Math.abs(right - left);
    }

    float getHeight() {
        return Math.abs(bottom - top);
    }
}
