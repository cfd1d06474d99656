package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.enemies.EnemySmasher;

import java.util.Locale;

/**
 * code for the rising platform level element
 * it moves vertically while ridden, and carries smashers
 */
public class RisingPlatform extends GameObject {
    /// enum for level types
    public enum PlatformType {
        PLATFORM_CASTLE,
        PLATFORM_FLOATING_ICE,
        PLATFORM_JUNGLE,
        PLATFORM_SKY,
        PLATFORM_CAVE,
        PLATFORM_DESERT,
    }
    /// verticle speed
    public float gravity;
    /// is the player riding the platform this frame
    public boolean isRiding;
    /// depicts level theme
    public PlatformType levelType;
    private boolean liftActive;
    /// object being lifted up
    private EnemySmasher carriedObject;
    /// time before activation of object
    private FrameTimer liftTimer = new FrameTimer(0.4f);
    private Bone eyesBone;
    /// Is player on platform
    private boolean playerStanding;
    private Vector3 startPosition;

    /**
     * Constructor for a RisingPlatform object
     *
     * @param x X position of the platform
     * @param y Y position of the platform
     * @param elementAttributes level element spawn properties dictionary
     */
    public RisingPlatform(float x, float y, Dictionary<String, String> elementAttributes) {
        // Settings must be read before sprites load, because loadLevelSprites switches on
        // levelType, and a switch on a still-null enum throws a NullPointerException.
        super();
        typeId = 311;
        position = new Vector3(x, y);
        // This is a separate copy, so moving position never changes the spawn point that onUpdate
        // restores.
        startPosition = new Vector3(position);
        readSettings(elementAttributes);
        loadLevelSprites();
        // The collider is built from the theme's skeleton, so the animation must exist first; the
        // idle state and one update pose the skeleton before updateBounds reads the collider
        // width.
        animation.setState(AnimIds.ANIM_IDLE, false, -1);
        collider = new SkeletonCollider(animation.data.skeleton);
        animation.update();
        updateBounds();
        // Started only here; releaseCarried polls it only while a lift is active.
        liftTimer.start();
    }

    /**
     * loads level specific sprite data
     */
    private void loadLevelSprites() {
        switch (this.levelType) {
            case PLATFORM_CASTLE:
                Assets.loadCastleAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.castleSkeleton, Assets.castleAtlas));
                break;
            case PLATFORM_FLOATING_ICE:
                Assets.loadIceAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.iceSkeleton, Assets.iceAtlas));
                break;
            case PLATFORM_JUNGLE:
                Assets.loadJungleAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.jungleSkeleton, Assets.jungleAtlas));
                // Only the jungle theme looks up the "eyes" bone, and updateEyes runs only for
                // that theme, so eyesBone stays null for the others.
                eyesBone = animation.data.skeleton.a("eyes");
                break;
            case PLATFORM_SKY:
                Assets.loadSkyAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.skySkeleton, Assets.skyAtlas));
                break;
            case PLATFORM_CAVE:
                Assets.loadCaveAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.caveSkeleton, Assets.caveAtlas));
                break;
            case PLATFORM_DESERT:
                Assets.loadDesertAssets();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.desertSkeleton, Assets.desertAtlas));
                break;
        }
    }

    /**
     * Reads gravity and level type from the spawn data
     *
     * @param elementAttributes level element spawn properties dictionary
     */
    private void readSettings(Dictionary<String, String> elementAttributes) {
        // A missing "gravity" falls back to "1.5f", which Float.parseFloat accepts with its f
        // suffix, giving 1.5. A non-numeric value throws NumberFormatException.
        gravity = Float.parseFloat(elementAttributes.get("gravity", "1.5f"));
        String levelName = elementAttributes.get("levelType", "Default");
        // The match ignores case, and Locale.ENGLISH keeps the upper-casing stable under other
        // default locales. Any unknown name, including the "Default" fallback, gives the jungle
        // theme.
        if (levelName.toUpperCase(Locale.ENGLISH).equals("JUNGLE")) {
            levelType = PlatformType.PLATFORM_JUNGLE;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("CASTLE")) {
            levelType = PlatformType.PLATFORM_CASTLE;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("ICE")) {
            levelType = PlatformType.PLATFORM_FLOATING_ICE;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("SKY")) {
            levelType = PlatformType.PLATFORM_SKY;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("CAVE")) {
            levelType = PlatformType.PLATFORM_CAVE;
        } else if (levelName.toUpperCase(Locale.ENGLISH).equals("DESERT")) {
            levelType = PlatformType.PLATFORM_DESERT;
        } else {
            levelType = PlatformType.PLATFORM_JUNGLE;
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
    public boolean onCollide(GameObject other) {
        // Objects with these type ids, disabled objects, path followers and held objects are never
        // attached. The smasher check below still runs for them.
        if (other.typeId == 304 || other.typeId == 100 || other.disabled || other.typeId == 302 || other.typeId == 310 || other.path != null || other.controllable) {
            // these objects are not carried
        } else {
            // can land only while its lower edge is above the platform bottom plus a margin
            final boolean canLand = other.position.y + other.collider.getHeight() / 2 < this.collider.polygon.getMinY() + 15.0f;

            if (canLand && other.solid) {
                other.onPlatform = true;
                this.attach((Entity) other);

                // The rider's lower edge is passed so the surface crossing nearest to it is
                // chosen.
                snapToPlatform(other, (SkeletonCollider) collider, other.position.y + other.collider.getHeight() / 2);
            }
        }

        if (other.typeId == 232) //Enemy Smasher
        {
            // Only a smasher in mode 1 is carried. From then on gravity stays 2.3 for every later
            // frame. Example: platform y 500, platform collider height 100, smasher height 80 puts
            // the smasher at 500 - 50 - 44 = 406.
            if (((EnemySmasher) other).mode == 1) {
                carriedObject = (EnemySmasher) other;
                liftActive = true;
                gravity = 2.3f;

                // Start effects play only while the smasher's soundPlayed is false.
                if (!carriedObject.soundPlayed) {
                    carriedObject.playStartEffects();
                }

                carriedObject.position.y = position.y - collider.getHeight() / 2 - carriedObject.collider.getHeight() * 0.55f;
            }
        }

        return false;
    }

    /**
     * Snaps the other object onto the platform surface
     *
     * @param other
     * @param platformCollider
     * @param y
     */
    private void snapToPlatform(GameObject other, SkeletonCollider platformCollider, float y) {
        // Gives the y values where the platform outline crosses the object's x, or null when the
        // outline does not reach that x. In that case the object is left where it is.
        float[] surfaceY = platformCollider.intersectionsAtX(other.position.x);
        if (surfaceY != null) {
            float snapY = GeometryUtils.nearestValue(surfaceY, y);

            // Example: nearest crossing 300 and object height 40 give y = 300 - 20 + 2 = 282,
            // which sinks the object 2 units into the surface.
            other.position.y = snapY - other.collider.getHeight() / 2 + 2;
        }
    }

    @Override
    public void deallocate() {

    }

    /**
     * moves the platform and a riding player
     * updates player presence information
     * starts a carried smasher once the lift timer elapses
     */
    @Override
    public void update() {
        // The previous transform must be saved before this frame's movement.
        savePreviousTransform();
        liftPlayer();
        // isRiding is cleared later in this update, so it is true here only if it was set after
        // the previous update.
        moveCarriedPlayer();

        animation.update();
        if (collider != null) {
            collider.update();
        }
        if (levelType == PlatformType.PLATFORM_JUNGLE) {
            updateEyes();
        }

        // playerStanding drops as soon as the player detaches, so the next ride plays the land
        // animation again.
        if (!GameplayView.player.onPlatform) {
            playerStanding = false;
        }
        isRiding = false;
        releaseCarried();
        moveAttachments();
    }

    /**
     * eyes follow player
     */
    private void updateEyes() {
        // The eye offset is 5 units wide and 4 high. An angle of 0 gives (5, 0) and an angle of 90
        // gives (0, 4).
        double angle = GeometryUtils.reverseAngle(position, GameplayView.player.position);
        float dX = 5 * GeometryUtils.cosDegrees((float) angle);
        float dY = 4 * GeometryUtils.sinDegrees((float) angle);

        eyesBone.a(dX);
        eyesBone.b(dY);
    }

    /**
     * starts up smasher after time activation has passed
     */
    private void releaseCarried() {
        if (liftActive && carriedObject != null) {
            if (liftTimer.update()) {
                liftActive = false;
                carriedObject.startSmash();
            }
        }
    }

    /**
     * moves the platform by gravity while lifting or ridden
     */
    private void liftPlayer() {
        // The platform moves one gravity step per update, and only while lifting or ridden. A
        // positive gravity increases y.
        if (liftActive || isRiding) {
            position.y += gravity;
        }
    }

    /**
     * general draw method
     * to be called in root class
     *
     * @param polygonSpriteBatch main sprite batch
     * @param cameraPosition     camera x,y values
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {
        // The tint is applied after the skeleton is drawn, so it shows from the next draw on.
        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraPosition);

        if (tint != null) {
            animation.data.skeleton.a(tint);
        }

        drawChildren(polygonSpriteBatch, cameraPosition);

        if (collider != null) {
            collider.draw(polygonSpriteBatch, cameraPosition);
        }
    }

    /**
     * moves the player along with the platform while riding
     */
    private void moveCarriedPlayer() {
        if (isRiding) {
            // The player moves by the same gravity step as the platform in the same update, so the
            // two stay together.
            float riseY = GameplayView.player.position.y + gravity;
            GameplayView.player.setPosition(GameplayView.player.position.x, riseY);
        }
        updateStanding();
    }

    /**
     * changes animation to indicate landing
     * updates player presence on platform var
     */
    public void updateStanding() {
        // The land animation starts only on the first riding frame. playerStanding is refreshed
        // afterwards for the next check.
        if (isRiding && !playerStanding) {
            animation.setState(AnimIds.ANIM_LAND, false, 1);
        }

        playerStanding = collider.collidesWith(GameplayView.player.collider);
    }

    /**
     * updates bounds for world interactions
     */
    @Override
    public void updateBounds() {
        // The bounds are not symmetric: 80 on one side of y and 160 on the other. Horizontally
        // they span half the scaled collider width plus 30. Example: x 1000, width 200, scaleX 1
        // give left 870 and right 1130.
        top = position.y - 80;
        bottom = position.y + 160;

        left = position.x - collider.getWidth() * scaleX / 2 - 30;
        right = position.x + collider.getWidth() * scaleX / 2 + 30;
    }

    @Override
    public void reset() {
        super.reset();
        // A reset puts the platform back at its spawn point and rebuilds the bounds to match.
        position.set(startPosition);
        updateBounds();
    }
}
