package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.playerstate.Player;

import java.util.Locale;

/**
 * code for the sliding platform
 * has different themes: castle, jungle... chosen in level editor
 * animation is based on theme
 * theme also impacts collider size
 */
public class SlidingPlatform extends GameObject {

    /// has player had footing on this platform
    private boolean wasPlayerOn;
    /// is player standing on platform
    public boolean carryingPlayer;
    /// multiple of the animation height, set per theme
    private int wrapOffset;

    /// theme of level and platform
    private PathPlatform2.PlatformType levelType;

    /// countdown before the platform wraps around
    private FrameTimer spawnTimer;

    /// bones in eye animations jungle tile
    private Bone eyesBone;

    /**
     * constructor; reads the spawn settings, then loads the theme's sprites
     *
     * @param x              X position
     * @param y              Y position
     * @param elementSettings level element spawn properties dictionary
     */
    public SlidingPlatform(float x, float y, Dictionary<String, String> elementSettings) {

        super();
        typeId = 326;
        position = new Vector3(x, y);

        // readSettings must run first because the theme switch in loadLevelSprites reads
        // levelType.
        readSettings(elementSettings);
        loadLevelSprites();

        // The collider wraps the theme's skeleton, so it needs the sprites; updateBounds then
        // reads its polygon.
        collider = new SkeletonCollider(this.animation.data.skeleton);
        collider.update();
        updateBounds();
    }

    /**
     * loads sprite data dependent on the level theme
     * sets wrap offset
     * plays animation
     */
    private void loadLevelSprites() {
        switch (this.levelType) {
            case PLATFORM_CASTLE:
                Assets.loadCastleAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.castleSkeleton, Assets.castleAtlas));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                animation.update();
                // wrapOffset is twice the animation height here, four times for cave and three
                // times for desert.
                wrapOffset = animation.getHeight() * 2;
                break;
            case PLATFORM_FLOATING_ICE:
                Assets.loadIceAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.iceSkeleton, Assets.iceAtlas));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                animation.update();
                wrapOffset = animation.getHeight() * 2;
                break;
            case PLATFORM_JUNGLE:
                Assets.loadJungleAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.jungleSkeleton, Assets.jungleAtlas));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);

                // Only the jungle theme has eyesBone; updateEyes runs only for that theme.
                eyesBone = animation.data.skeleton.a("eyes");

                animation.update();
                wrapOffset = animation.getHeight() * 2;
                break;
            case PLATFORM_SKY:
                Assets.loadSkyAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.skySkeleton, Assets.skyAtlas));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                animation.update();
                wrapOffset = animation.getHeight() * 2;
                break;
            case PLATFORM_CAVE:
                Assets.loadCaveAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.caveSkeleton, Assets.caveAtlas));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                animation.update();
                wrapOffset = animation.getHeight() * 4;
                break;
            case PLATFORM_DESERT:
                Assets.loadDesertAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.desertSkeleton, Assets.desertAtlas));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                animation.update();
                wrapOffset = animation.getHeight() * 3;
                break;
        }
    }

    /**
     * reads element settings through spawndata dict
     * sets level type which gives animation theme
     * sets speed and spawn timer
     *
     * @param elementSettings spawndata dictionary
     */
    private void readSettings(Dictionary<String, String> elementSettings) {
        String levelName = elementSettings.get("levelType", "Default");
        // The match ignores case, using Locale.ENGLISH. An unknown name, including "Default",
        // gives the jungle theme.
        if (levelName.toUpperCase(Locale.ENGLISH).equals("JUNGLE")) {
            levelType = PathPlatform2.PlatformType.PLATFORM_JUNGLE;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("CASTLE")) {
            levelType = PathPlatform2.PlatformType.PLATFORM_CASTLE;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("ICE")) {
            levelType = PathPlatform2.PlatformType.PLATFORM_FLOATING_ICE;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("SKY")) {
            levelType = PathPlatform2.PlatformType.PLATFORM_SKY;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("CAVE")) {
            levelType = PathPlatform2.PlatformType.PLATFORM_CAVE;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("DESERT")) {
            levelType = PathPlatform2.PlatformType.PLATFORM_DESERT;
        } else {
            levelType = PathPlatform2.PlatformType.PLATFORM_JUNGLE;
        }

        // The sign of speed picks the wrap direction in moveByDirection; the default is 1.
        // spawnTimer defaults to 1 and starts at construction.
        speed = Float.parseFloat(elementSettings.get("movementSpeed", "1"));
        float spawnTimerT = Float.parseFloat(elementSettings.get("spawnTimer", "1"));
        spawnTimer = new FrameTimer(spawnTimerT);
        spawnTimer.start();
    }

    /**
     * draw method, adjusts for camera position
     * draw collider aswell
     * draw any attached children aswell
     *
     * @param polygonSpriteBatch
     * @param cameraPosition     camera x,y position values
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {

        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraPosition);

        if (tint != null) {
            animation.data.skeleton.a(tint);
        }

        if (collider != null) {
            collider.draw(polygonSpriteBatch, cameraPosition);
        }

        drawChildren(polygonSpriteBatch, cameraPosition);
    }

    /**
     * attaches and snaps landing objects onto the platform
     *
     * @param other colliding object
     */
    @Override
    public boolean onCollide(GameObject other) {
        // Objects with these type ids, disabled objects, path followers and held objects are never
        // attached.
        if (other.typeId == 304 || other.typeId == 100 || other.disabled || other.typeId == 302 || other.typeId == 310
                || other.path != null || other.controllable) {
            // these objects are not carried
        } else {
            // can land only while its lower edge is above the platform bottom plus a margin
            final boolean canLand = other.position.y + other.collider.getHeight() / 2 < this.collider.polygon.getMinY() + 15.0f;

            if (canLand && other.solid) {
                // Vertical velocity is zeroed on landing, so the object does not keep falling
                // through while attached.
                other.velocity.y = 0;
                other.onPlatform = true;
                this.attach((Entity) other);

                snapToPlatform(other, (SkeletonCollider) collider, other.position.y + other.collider.getHeight() / 2);
            }
        }

        return false;
    }

    /**
     * update location of other object on top of platform
     *
     * @param other            colliding object
     * @param platformCollider
     * @param y                lower edge y of the other object
     */
    private void snapToPlatform(GameObject other, SkeletonCollider platformCollider, float y) {
        // A null result means the outline does not reach the object's x, and the object is left in
        // place.
        float[] surfaceY = platformCollider.intersectionsAtX(other.position.x);
        if (surfaceY != null) {
            float snapY = GeometryUtils.nearestValue(surfaceY, y);

            // Example: nearest crossing 300 and object height 40 give y 282, 2 units into the
            // surface.
            other.position.y = snapY - other.collider.getHeight() / 2 + 2;
        }
    }

    /**
     * callback for animation events trigger
     * switches to the landed state once the land animation ends
     *
     * @param keyCode id of the animation that ended
     */
    @Override
    public void onAnimationComplete(int keyCode) {
        if (keyCode == AnimIds.ANIM_LAND) {
            animation.setState(AnimIds.ANIM_LANDED, false, -1);
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float scale, String message) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void deallocate() {

    }

    /**
     * update any eye bone followign player
     * updates animation -  moves platform by direction
     * updates collider if one present
     */
    @Override
    public void update() {

        //set platform to move at speed
        position.y += speed;
        // carryingPlayer is cleared at the end of each update, so the player is moved only if it
        // was set after the previous update.
        carryPlayer();
        // The wrap check runs after this frame's speed step.
        moveByDirection();
        if (levelType == PathPlatform2.PlatformType.PLATFORM_JUNGLE) {
            updateEyes();
        }
        animation.update();

        // wasPlayerOn drops once the player detaches, so the next landing plays the land animation
        // again.
        if (!GameplayView.player.onPlatform) {
            wasPlayerOn = false;
        }

        if (collider != null) {
            collider.update();
        }
        carryingPlayer = false;
    }

    /**
     * descides whetheer to wrap to top or bottom of screen
     * dependant on speed of movement
     */
    private void moveByDirection() {
        // A negative speed decreases y and uses wrapToRightEdge; zero or a positive speed uses
        // wrapToLeftEdge.
        if (speed < 0) {
            wrapToRightEdge();
        } else {
            wrapToLeftEdge();
        }
    }

    /// points eyes in player direction
    private void updateEyes() {
        double angle = GeometryUtils.reverseAngle(position, GameplayView.player.position);
        float dX = 5 * GeometryUtils.cosDegrees((float) angle);
        float dY = 4 * GeometryUtils.sinDegrees((float) angle);

        eyesBone.a(dX);
        eyesBone.b(dY);
    }

    private void wrapToLeftEdge() {
        // Past CameraManager.getBottom(), spawnTimer is polled each frame; when it fires, the
        // platform jumps one animation height before getTop(). A carried player is detached first
        // so it is not left attached across the jump.
        if (position.y > CameraManager.getBottom()) {
            if (spawnTimer.update()) {
                position.y = CameraManager.getTop() - animation.getHeight();
                if (carryingPlayer) {
                    carryingPlayer = false;
                    Player.hasCollided = false;
                    GameplayView.player.onPlatform = false;
                }
            }
        }
    }

    private void wrapToRightEdge() {
        // The threshold is four animation heights beyond getTop(); with top 0 and height 50 it is
        // y < -200. The player is detached before the platform reappears one height past
        // getBottom().
        if (position.y < CameraManager.getTop() - animation.getHeight() * 4) {
            if (spawnTimer.update()) {
                if (carryingPlayer) {
                    carryingPlayer = false;
                    Player.hasCollided = false;
                    GameplayView.player.onPlatform = false;
                }
                position.y = CameraManager.getBottom() + animation.getHeight();
            }
        }
    }

    @Override
    public boolean isInUpdateRange(Rectangle rect) {
        // Vertical overlap allows three animation heights of slack on each side; with a height of
        // 50 the platform counts as overlapping a rect up to 150 units beyond it.
        return left < rect.getRight()
                && right > rect.getLeft()
                && top < rect.getTop() + animation.getHeight() * 3
                && bottom > rect.getBottom() - animation.getHeight() * 3;
    }

    /// is the player standing on this platform
    public void updateStanding() {
        // The land animation starts only on the first carrying frame; wasPlayerOn is then
        // refreshed from actual collider contact.
        if (carryingPlayer && !wasPlayerOn) {
            animation.setState(AnimIds.ANIM_LAND, false, 1);
        }
        wasPlayerOn = collider.collidesWith(GameplayView.player.collider);
    }

    /// moves player based on current speed
    private void carryPlayer() {
        if (carryingPlayer) {
            // The player moves by the same speed as the platform, keeping the two together.
            float moveY = GameplayView.player.position.y + speed;
            GameplayView.player.setPosition(GameplayView.player.position.x, moveY);
        }
        updateStanding();
    }

    /// updates limits based on collider dependent on platform theme
    @Override
    public void updateBounds() {
        // The bounds come from the collider polygon's extents with margins of 80 and 160;
        // horizontally they span half the scaled width plus 30, so width 200 at x 1000 gives 870
        // to 1130.
        top = collider.polygon.getMinY() - 80;
        bottom = collider.polygon.getMaxY() + 160;
        left = position.x - collider.getWidth() * scaleX / 2 - 30;
        right = position.x + collider.getWidth() * scaleX / 2 + 30;
    }
}
