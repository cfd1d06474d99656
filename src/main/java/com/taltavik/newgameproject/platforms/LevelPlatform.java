/*
 * A level platform that lands falling objects on its surface and collapses once it has been stood
 * on long enough. readLevelSettings must run before createPlatformSprite, because the sprite
 * switch reads platformType. The collider is then built from the skeleton that switch creates.
 * While isActive and idle, a FrameTimer counts down collapseTime. When it ends, the animation time
 * scale becomes timeScale and a bounce animation for the level variant plays. When that animation
 * completes, the platform is flagged for removal. Animation event 22 drops the collider and takes
 * the player off the platform.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.RollingBoulder;
import com.taltavik.newgameproject.SoundManager;

import java.util.Locale;

public class LevelPlatform extends GameObject {

    private FrameTimer collapseTimer;
    /**
     * Chooses the Spine assets in createPlatformSprite, and for variant 2 whether the castle idle
     * is used.
     */
    public PathPlatform2.PlatformType platformType;
    /**
     * Time scale used only once a collapse starts; currentScale is the value update applies each
     * frame.
     */
    private float timeScale;
    private float currentScale;
    private float collapseTime;
    public boolean isActive;
    private Vector3 startPosition;
    /**
     * Variants 1, 2 and 3 pick the bounce animation that triggerCollapse plays. Variant 2 also
     * clears isActive every update and restarts its timer whenever it is inactive.
     */
    private int levelVariant;

    public LevelPlatform(float x, float y, int levelType, Dictionary<String, String> objectDetails) {
        typeId = 300;

        position = new Vector3(x, y);
        startPosition = new Vector3(x, y);
        levelVariant = levelType;
        readLevelSettings(objectDetails);
        // Must follow readLevelSettings, since the switch reads platformType, and precede the
        // collider, which needs the skeleton.
        createPlatformSprite();
        setAnimationMixes();
        SoundManager.loadPlatformCrackSound();
        collider = new SkeletonCollider(animation.data.skeleton);

        // One animation step poses the skeleton so the collider polygon is valid before the first
        // frame.
        animation.update();
        collider.update();
    }

    private void setAnimationMixes() {
        // Very short mixes from idle into each bounce, so a collapse starts almost at once.
        animation.data.setMix(AnimIds.ANIM_IDLE, AnimIds.ANIM_BOUNCE_3, 0.005f);
        animation.data.setMix(AnimIds.ANIM_IDLE, AnimIds.ANIM_BOUNCE_1, 0.005f);
        animation.data.setMix(AnimIds.ANIM_IDLE, AnimIds.ANIM_BOUNCE_2, 0.005f);
    }

    @Override
    public void reset() {
        position.x = startPosition.x;
        position.y = startPosition.y;
        currentScale = 1;
        animation.data.setTimeScale(currentScale);
        playIdleAnimation();
        // A new collider is built because the break event sets collider to null.
        collider = new SkeletonCollider(animation.data.skeleton);

        animation.update();
        animation.update();
        animation.update();
        collider.update();
        updateBounds();
        // Restarting the timer gives the full collapseTime again after a reset.
        collapseTimer.start();

        isActive = false;
    }

    private void playIdleAnimation() {
        if (levelVariant == 2) {
            if (platformType == PathPlatform2.PlatformType.PLATFORM_CASTLE) {
                animation.setState(AnimIds.ANIM_IDLE_CASTLE, false, -1);
            } else {
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
            }
        } else {
            animation.setState(AnimIds.ANIM_IDLE, false, -1);
            ;
        }
    }

    private void createPlatformSprite() {
        // Each case loads its asset set before building the animation from it.
        switch (platformType) {
            case PLATFORM_CASTLE:
                Assets.loadCastlePlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.castleAtlas, Assets.castleData));
                // Variant 2 castles use their own idle animation, matching playIdleAnimation.
                if (levelVariant == 2) {
                    animation.setState(AnimIds.ANIM_IDLE_CASTLE, false, -1);
                } else {
                    animation.setState(AnimIds.ANIM_IDLE, false, -1);
                }
                break;
            case PLATFORM_FLOATING_ICE:
                Assets.loadIcePlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.iceAtlas, Assets.iceData));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                break;
            case PLATFORM_JUNGLE:
                Assets.loadJunglePlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.jungleAtlas, Assets.jungleData));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                break;
            case PLATFORM_SKY:
                Assets.loadSkyPlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.skyAtlas, Assets.skyData));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                break;
            case PLATFORM_CAVE:
                Assets.loadCavePlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.caveAtlas, Assets.caveData));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                break;

            case PLATFORM_DESERT:
                Assets.loadDesertPlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.desertAtlas, Assets.desertData));
                animation.setState(AnimIds.ANIM_IDLE, false, -1);
                break;

            default:
                break;
        }

    }

    private void readLevelSettings(Dictionary<String, String> objectDetails) {
        // A missing key gives "0"; the timer is started here, so it runs from construction.
        String v = objectDetails.get("collapseTime", "0");
        collapseTime = Float.parseFloat(v);
        collapseTimer = new FrameTimer(collapseTime);
        collapseTimer.start();
        String levelType = objectDetails.get("levelType", "Default");

        // Matching upper-cases in the English locale, so "ice" and "Ice" both pick floating ice.
        // Any other value, including the default "Default", falls back to jungle.
        if (levelType.toUpperCase(Locale.ENGLISH).equals("JUNGLE"))
            platformType = PathPlatform2.PlatformType.PLATFORM_JUNGLE;
        else if (levelType.toUpperCase(Locale.ENGLISH).equals("CASTLE"))
            platformType = PathPlatform2.PlatformType.PLATFORM_CASTLE;
        else if (levelType.toUpperCase(Locale.ENGLISH).equals("ICE"))
            platformType = PathPlatform2.PlatformType.PLATFORM_FLOATING_ICE;
        else if (levelType.toUpperCase(Locale.ENGLISH).equals("SKY"))
            platformType = PathPlatform2.PlatformType.PLATFORM_SKY;
        else if (levelType.toUpperCase(Locale.ENGLISH).equals("CAVE"))
            platformType = PathPlatform2.PlatformType.PLATFORM_CAVE;
        else if (levelType.toUpperCase(Locale.ENGLISH).equals("DESERT"))
            platformType = PathPlatform2.PlatformType.PLATFORM_DESERT;
        else platformType = PathPlatform2.PlatformType.PLATFORM_JUNGLE;

        // Defaults to 1. currentScale stays 1 until triggerCollapse copies this value into it.
        timeScale = Float.parseFloat(objectDetails.get("timeScale", "1"));
        currentScale = 1;
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean onCollide(GameObject objectAtY) {
        // Objects with the listed type ids, or that are dying, follow a path or ignore collision,
        // are never landed. The type 327 branch below is reached only when this test fails, so
        // only when that object is dying, has a path or ignores collision.
        if (objectAtY.typeId != 304 && objectAtY.typeId != 100 &&
                !objectAtY.dying && objectAtY.typeId != 302 && objectAtY.typeId != 310
                && objectAtY.path == null && ! objectAtY.ignoreCollision) {
            // Lands only objects whose y plus half height is below the polygon's minimum Y plus
            // 15; e.g. with minimum Y 200 and object height 40, y 170 gives 190 < 215 and counts.
            boolean falling = objectAtY.position.y + objectAtY.collider.getHeight() / 2 < collider.polygon.getMinY() + 15;
            boolean movingDown = objectAtY.falling || objectAtY.jumping;
            if (falling && movingDown) {
                // Type 308 plays the fall sound only if it still had vertical speed.
                if (objectAtY.typeId == 308 && objectAtY.velocity.y != 0){
                    SoundManager.playSound(AnimIds.SOUND_BOUNCE_FALL);
                }
                // Stops vertical motion and attaches the object so it moves with the platform,
                // then snaps it to the surface.
                objectAtY.velocity.y = 0;
                objectAtY.onPlatform = true;
                attach((Entity) objectAtY);
                snapToPlatform(objectAtY, (SkeletonCollider) collider, objectAtY.position.y + objectAtY.collider.getHeight()/2);
            }
        } else if (objectAtY.typeId == 327) {
            if (((RollingBoulder) objectAtY).chasing) {
                // Probes three points at 0.45 of the boulder's height: its centre and its left and
                // right edges.
                if (collider.containsPoint(objectAtY.position.x, objectAtY.position.y + objectAtY.collider.getHeight() * 0.45f)
                        || collider.containsPoint(objectAtY.position.x + objectAtY.collider.getWidth() / 2, objectAtY.position.y + objectAtY.collider.getHeight() * 0.45f)
                        || collider.containsPoint(objectAtY.position.x - objectAtY.collider.getWidth() / 2, objectAtY.position.y + objectAtY.collider.getHeight() * 0.45f)) {
                    objectAtY.onPlatform = true;
                    // e.g. platform y 500, collider height 100 and boulder height 60 place the
                    // boulder at 500 - 50 - 30 = 420.
                    objectAtY.position.y = (position.y - collider.getHeight() / 2) - objectAtY.collider.getHeight() / 2;
                }
            }
        }
        return false;
    }

    /**
     * Takes the collider's crossings at the object's x and picks the one nearest destinationY. The
     * object is set half its height plus 2 from that value; e.g. crossings {100, 300}, destination
     * 280 and height 40 give 282. With no crossings (null) the object is left where it is.
     */
    private void snapToPlatform(GameObject platform, SkeletonCollider platformCollider, float destinationY) {
        float newY = destinationY;
        float xAt = platform.position.x;
        float[] ints = platformCollider.intersectionsAtX(xAt);
        if (ints != null) {
            newY = GeometryUtils.nearestValue(ints, newY);
            platform.position.y = newY - platform.collider.getHeight()/2 + 2;
        }
    }

    @Override
    public void onAnimationComplete(int animId) {
        if (isCollapsing()) {
            // A finished bounce animation means the collapse is done, so the platform is flagged
            // for removal.
            needsRemoval = true;
        }
    }

    @Override
    public void onAnimationEvent(int id, float dt, String eventName) {
        if (id == 22) {
            SoundManager.playSound(AnimIds.SOUND_PLATFORM_BREAK);
            // update, draw and updateBounds skip a null collider; reset builds a new one.
            collider = null;
            GameplayView.player.onPlatform = false;
            isActive = false;
        } else if (id == 1) {
            SoundManager.playSound(AnimIds.SOUND_PLATFORM_BREAK);
        }
    }

    @Override
    public void update() {

        animation.update();
        updateCollapse();
        if (collider != null) {
            collider.update();
        }

        // For variant 2 the flag lasts one frame, so outside code must keep setting it for the
        // countdown to continue.
        if (levelVariant == 2) isActive = false;
        // Applied every frame, so timeScale takes effect once a collapse starts and 1 applies
        // again after reset.
        animation.data.setTimeScale(currentScale);
    }

    @Override
    public void draw(PolygonSpriteBatch ps, Vector3 cameraCenter) {

        SpineAnimation.draw(ps, animation.data.skeleton, cameraCenter);
        if (tint != null) animation.data.skeleton.a(tint);
        drawChildren(ps, cameraCenter);
        // With logging enabled, the current animation state is drawn in red at the platform
        // position.
        if (Logger.enabled)
            Bitmap.drawTextTinted(ps, RandomUtil.describe(animation.state) + "", position.x - cameraCenter.x, position.y - cameraCenter.y, 255, 0, 0, 255);
        if (collider != null) collider.draw(ps, cameraCenter);
    }

    @Override
    public void deallocate() {
        collapseTimer.stop();
        isActive = false;
        animation = null;
    }

    private void updateCollapse() {
        // The timer runs only while active and still idle; once a bounce plays, the state is no
        // longer idle and the countdown stops.
        if (isActive && (animation.state == AnimIds.ANIM_IDLE || animation.state == AnimIds.ANIM_IDLE_CASTLE)) {
            boolean ended = collapseTimer.update();
            if (ended) {
                triggerCollapse();
                collapseTimer.stop();
            }
        } else {
            // For variant 2 any inactive frame restarts the timer, so it must be stood on for the
            // whole collapseTime without a break. Other variants keep the time already counted.
            if (!isActive && levelVariant == 2) collapseTimer.start();
        }
    }

    private void triggerCollapse() {
        currentScale = timeScale;
        // A variant outside 1 to 3 changes the time scale but plays no bounce, so isCollapsing
        // stays false.
        if (levelVariant == 1) {
            animation.setState(AnimIds.ANIM_BOUNCE_1, false, 1);
        } else if (levelVariant == 2) {
            animation.setState(AnimIds.ANIM_BOUNCE_2, false, 1);
        } else if (levelVariant == 3) {
            animation.setState(AnimIds.ANIM_BOUNCE_3, false, 1);
        }
    }

    private boolean isCollapsing() {
        return animation.state == AnimIds.ANIM_BOUNCE_2 || animation.state == AnimIds.ANIM_BOUNCE_3 || animation.state == AnimIds.ANIM_BOUNCE_1;
    }

    @Override
    public void attach(Entity hitBy) {
        // No new objects attach once a collapse is playing.
        if (!isCollapsing()) {
            super.attach(hitBy);
        }
    }

    @Override
    public void updateBounds() {
        if (collider != null) {

            // The bounds reach 80 below and 160 above the polygon, and 30 to each side of the
            // scaled collider width.
            bottom = (collider.polygon.getMinY()) - 80;
            top = collider.polygon.getMaxY() + 160;

            left = position.x - collider.getWidth() * scaleX / 2 - 30;
            right = position.x + collider.getWidth() * scaleX / 2 + 30;
        }
    }
}
