/*
 * Drives a Spine-skeleton platform that follows a path, can rotate, and moves riders standing on
 * it. The constructor reads level properties, which pick the skeleton assets and the path and
 * rotation modes, and then builds a SkeletonCollider from the posed skeleton. Each update records
 * the previous collider centre and rotation, turns the platform, moves it by path velocity times
 * speed, and carries the player by the same delta. It then steps the animation and collider and
 * shifts attachments by the change since the recorded transform. The public active flag is cleared
 * at the end of every update, so the player is carried only when active is set to true again
 * before the next update.
 */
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
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.playerstate.Player;

import java.util.Locale;

/**
 * Skeleton animated platform that moves along a path, can rotate and carries the player.
 */
public class PathPlatform2 extends GameObject {
    public enum PlatformType {
        PLATFORM_CASTLE,
        PLATFORM_FLOATING_ICE,
        PLATFORM_JUNGLE,
        PLATFORM_SKY, PLATFORM_CAVE, PLATFORM_RAFT, PLATFORM_DESERT
    }

    public boolean active;
    private Vector3 startPosition;
    private int pathType;
    private int rotationMode;
    private float startAngle;
    private float destinationAngle;
    private float angularVelocity;
    private Bone eyesBone;

    private float deltaX;
    private float deltaY;
    private float previousAngle;

    private PlatformType platformType;
    private boolean landed;

    protected PathPlatform2() {
        super();
    }

    public PathPlatform2(float x, float y, float _z, Dictionary<String, String> properties) {
        typeId = 302;
        position = new Vector3(x, y);
        startPosition = new Vector3(x, y);
        velocity = new Vector3();

        readProperties(properties);
        setupPlatform();

        // The idle state is set and stepped several times before the collider is built, so the
        // collider is built from the skeleton after those steps rather than from its unposed
        // setup.
        animation.setState(AnimIds.PLATFORM_IDLE, false, -1);
        animation.update();
        animation.update();
        animation.update();
        animation.update();
        collider = new SkeletonCollider(animation.data.skeleton);
        collider.update();
    }


    @Override
    public void reset() {
        super.reset();
        savePreviousTransform();
        position.x = startPosition.x;
        position.y = startPosition.y;
        if (path != null)
            path.advance(this);
        animation.update();
        collider.update();
        moveAttachments();
    }

    private void setupPlatform() {
        switch (platformType) {
            case PLATFORM_CASTLE:
                Assets.loadCastlePlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.castlePlatformAtlas, Assets.castlePlatformSkeleton));
                break;
            case PLATFORM_FLOATING_ICE:
                Assets.loadIcePlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.icePlatformAtlas, Assets.icePlatformSkeleton));
                break;
            case PLATFORM_JUNGLE:
                Assets.loadJunglePlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.junglePlatformAtlas, Assets.junglePlatformSkeleton));
                eyesBone = animation.data.skeleton.a("eyes");
                break;
            case PLATFORM_SKY:
                Assets.loadSkyPlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.skyPlatformAtlas, Assets.skyPlatformSkeleton));
                break;
            case PLATFORM_CAVE:
                Assets.loadCavePlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.cavePlatformAtlas, Assets.cavePlatformSkeleton));
                break;
            case PLATFORM_DESERT:
                Assets.loadDesertPlatform();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.desertPlatformAtlas, Assets.desertPlatformSkeleton));
                break;
            case PLATFORM_RAFT:
                Assets.loadRaft();
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.raftAtlas, Assets.raftSkeleton));
                animation.data.setMix(AnimIds.RAFT_LAND, AnimIds.PLATFORM_IDLE, 0.001f);
                break;
        }
    }

    public void setPathType(int pType) {
        this.pathType = pType;
    }

    private void readProperties(Dictionary<String, String> properties) {
        // Speed, destinationAngle and startAngle are parsed as integers, so a value such as "1.5"
        // throws NumberFormatException; only angularVelocity accepts a fraction.
        speed = Integer.parseInt(properties.get("movementSpeed", "2"));
        angularVelocity = Float.parseFloat(properties.get("angularVelocity", "0"));
        destinationAngle = Integer.parseInt(properties.get("destinationAngle", "0"));
        startAngle = Integer.parseInt(properties.get("startAngle", "0"));
        // The start angle is applied only to platforms that rotate; with angularVelocity 0 the
        // rotation is left unchanged.
        if (angularVelocity != 0.0f) {
            rotation = startAngle;
        }
        String levelType = properties.get("levelType", "Default");
        if (levelType.toUpperCase(Locale.ENGLISH).equals("JUNGLE")) {
            platformType = PlatformType.PLATFORM_JUNGLE;
        } else if (levelType.toUpperCase(Locale.ENGLISH).equals("CASTLE")) {
            platformType = PlatformType.PLATFORM_CASTLE;
        } else if (levelType.toUpperCase(Locale.ENGLISH).equals("ICE")) {
            platformType = PlatformType.PLATFORM_FLOATING_ICE;
        } else if (levelType.toUpperCase(Locale.ENGLISH).equals("SKY")) {
            platformType = PlatformType.PLATFORM_SKY;
        } else if (levelType.toUpperCase(Locale.ENGLISH).equals("CAVE")) {
            platformType = PlatformType.PLATFORM_CAVE;
        } else if (levelType.toUpperCase(Locale.ENGLISH).equals("DESERT")) {
            platformType = PlatformType.PLATFORM_DESERT;
        } else if (levelType.toUpperCase(Locale.ENGLISH).equals("RAFT")) {
            platformType = PlatformType.PLATFORM_RAFT;
        } else {
            platformType = PlatformType.PLATFORM_JUNGLE;
        }
        // Rotation modes are 1 pingPong, 2 once, 3 loop and 4 for anything else; updateRotation
        // has no branch for 3, so loop just keeps adding angularVelocity.
        String rotationType = properties.get("rotationType");
        if (rotationType != null) {
            if (rotationType.equalsIgnoreCase("once")) {
                rotationMode = 2;
            } else if (rotationType.equalsIgnoreCase("pingPong")) {
                rotationMode = 1;
            } else if (rotationType.equalsIgnoreCase("loop")) {
                rotationMode = 3;
            } else {
                rotationMode = 4; // lerp rotation to velocity angle
            }
        } else {
            rotationMode = 4; // lerp rotation to velocity angle
        }
        // Path modes are 1 pingPong, 2 once, and 0 for any other value; the number is passed to
        // path.computeVelocity each frame.
        String pathTypeName = properties.get("pathType", "loop");
        if (pathTypeName.equalsIgnoreCase("pingPong")) {
            setPathType(1);
        } else if (pathTypeName.equalsIgnoreCase("once")) {
            setPathType(2);
        } else {
            setPathType(0);
        }
    }


    @Override
    public void initialize() {
    }

    @Override
    public boolean onCollide(GameObject entity) {
        // Entities with typeId 302, which this class also uses, are skipped, as are dying
        // entities, entities that follow their own path, disabled ones and the other listed type
        // ids. The method always returns false.
        if (entity.typeId == 304) {
        } else if (entity.typeId == 100 || entity.dying || entity.typeId == 302 || entity.typeId == 310) {

        } else if (entity.path == null && !entity.disabled && entity.typeId != 1203) {
            // A rider qualifies when position.y plus half its collider height is below the
            // polygon's minimum Y plus 15, e.g. minY 200, height 40, y 170 gives 190 < 215.
            if (entity.position.y + entity.collider.getHeight() / 2 < collider.polygon.getMinY() + 15) {
                if (entity.solid) {
                    entity.velocity.y = 0;
                    entity.onPlatform = true;
                    attach((Entity) entity);
                    snapRiderToPath(entity, (SkeletonCollider) collider, entity.position.y + entity.collider.getHeight() / 2);
                }
            }
        }
        return false;
    }

    private void snapRiderToPath(GameObject rider, SkeletonCollider platform, float intersectingHeight) {
        // If the rider's x has no crossing with the collider outline, the rider is left where it
        // is.
        float intersections[] = platform.intersectionsAtX(rider.position.x);
        if (intersections == null) {
            return;
        }
        // Platform adalah garis titik, jadi kemungkinannya ada 2 titik yang memotong
        // Yang kita pilih adalah yang paling deket ke player
        float snapToY = GeometryUtils.nearestValue(intersections, intersectingHeight);
        // Example: intersections {200, 260} and intersectingHeight 190 pick 200; with collider
        // height 40 the rider's y becomes 200 - 20 + 2 = 182.
        rider.position.y = snapToY - rider.collider.getHeight() / 2 + 2;
    }

    @Override
    public void onAnimationComplete(int animId) {
        // Any finished animation, including the one-shot landing animations, falls back to looping
        // idle.
        animation.setState(AnimIds.PLATFORM_IDLE, false, -1);
    }

    @Override
    public void onAnimationEvent(int id, float source, String customData) {

    }


    @Override
    public void update() {
        // The previous transform must be captured before rotating and moving so that
        // moveAttachments, run last, applies exactly this frame's change.
        savePreviousTransform();
        updateRotation();

        if (path != null) {
            applyMovement();
            integrateVelocity();
        }

        carryPlayer();
        animation.update();
        if (platformType == PlatformType.PLATFORM_JUNGLE) {
            rotateEyes();
        }

        // Clearing landed while the player is not colliding lets the landing animation play again
        // on the next touchdown.
        if (!Player.hasCollided) {
            landed = false;
        }
        // The collider is refreshed before moveAttachments because the attachment delta is
        // measured from the current polygon's vertical centre.
        collider.update();
        active = false;
        moveAttachments();
    }

    @Override
    public void savePreviousTransform() {
        if (attachments != null) {
            // The stored Y is the midpoint of the collider polygon, not position.y; e.g. minY 100
            // and maxY 140 store 120. Nothing is stored while there are no attachments.
            float centerY = (collider.polygon.getMaxY() - collider.polygon.getMinY()) / 2 + collider.polygon.getMinY();
            lastX = position.x;
            lastY = centerY;
            lastRotation = rotation;
        }
    }

    @Override
    public void moveAttachments() {
        if (attachments != null) {
            float debugCenterY = collider.polygon.getMaxY() - collider.polygon.getMinY();
            debugCenterY /= 2;
            debugCenterY += collider.polygon.getMinY();
            // These local deltaX and deltaY shadow the fields of the same name and are not the
            // path deltas used to carry the player.
            float deltaX = position.x - lastX;
            float deltaY = debugCenterY - lastY;
            float deltaRotation = rotation - lastRotation;

            for (int i = 0; i < attachments.size(); i++) {
                attachments.get(i).step(deltaX, deltaY, deltaRotation);
            }
        }
    }

    /**
     * The direction to the player is used as an angle in degrees, so the eyes point toward the
     * player.
     */
    private void rotateEyes() {
        //points for eyes to follow the player
        double theta = GeometryUtils.atan2Degrees(GameplayView.player.position.x - position.x, position.y - GameplayView.player.position.y);
        //leash is 5
        float xPos = 5 * GeometryUtils.cosDegrees((float) theta);
        //vertical space created for eyes to rotate is 4
        float yPos = GeometryUtils.sinDegrees((float) theta) * 4;
        // The offsets lie on an ellipse 5 wide and 4 tall, e.g. theta 0 gives (5, 0) and theta 90
        // gives (0, 4).
        eyesBone.a(xPos);
        eyesBone.b(yPos);
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        if (tint != null) {
            // The tint is applied before drawing, so it affects this frame's skeleton render.
            animation.data.skeleton.a(tint);
        }
        SpineAnimation.drawSkeleton(spriteBatch, animation.data.skeleton, cameraPosition);
        drawChildren(spriteBatch, cameraPosition);
        if (path != null) {
            path.draw(spriteBatch, cameraPosition);
        }
        collider.draw(spriteBatch, cameraPosition);
    }

    @Override
    public void deallocate() {
        // Without a path, update no longer moves the platform and reset skips path.advance.
        path = null;
        active = false;
    }

    private void carryPlayer() {
        if (!active) {
            return;
        }
        // Non-rotating platforms only translate the player, adding 1 extra unit of y. The deltas
        // are refreshed only while a path exists; otherwise the last values are reused.
        if (angularVelocity != 0.0f) {
            moveRiderAlongPath();
        } else {
            float x = GameplayView.player.position.x + deltaX;
            float y = GameplayView.player.position.y + deltaY + 1;
            GameplayView.player.setPosition(x, y);
        }
        updateLanding();
    }

    private void moveRiderAlongPath() {
        float x = GameplayView.player.position.x + deltaX;
        // The player's centre is rotated about the platform position by this frame's angle change
        // and then returned to its foot position. With no angle change this reduces to the plain
        // translation.
        float y = GameplayView.player.position.y + deltaY + GameplayView.player.collider.getHeight() / 2;
        float rotatedX = GeometryUtils.rotateX(position.x, position.y, x, y, (rotation - previousAngle));
        y = GeometryUtils.rotateY(position.x, position.y, x, y, (rotation - previousAngle));
        y -= GameplayView.player.collider.getHeight() / 2;
        GameplayView.player.setPosition(rotatedX, y);
    }

    private void applyMovement() {
        // The path returns a new velocity from the current position, speed and path mode;
        // integrateVelocity then scales it by speed.
        velocity = path.computeVelocity(position, velocity, speed, pathType);
    }

    private void integrateVelocity() {
        // Example: speed 2 and velocity (0.6, 0.8) move the platform by (1.2, 1.6), and the same
        // delta is applied to a carried player.
        deltaX = speed * velocity.x;
        deltaY = speed * velocity.y;
        position.x += deltaX;
        position.y += deltaY;
    }


    private void updateRotation() {
        // previousAngle keeps the angle from before this step so moveRiderAlongPath can rotate the
        // player by exactly the change.
        previousAngle = rotation;
        rotation += angularVelocity;
        if (rotationMode == 1) {
            reverseOnArrival();
        } else if (rotationMode == 2) {
            stopAtDestination();
        } else if (rotationMode == 4 && (angularVelocity != 0f) && (velocity.x != 0f || velocity.y != 0f)) {
            // Gives 0 to 90 degrees; a zero x velocity gives 90. Example: velocity (1, 1) gives
            // 45, and because y is positive it becomes 315.
            float radianAngle = (float) Math.atan(Math.abs(velocity.y / velocity.x));
            float degreeAngle = (float) Math.toDegrees(radianAngle);
            if (velocity.y > 0) {
                degreeAngle = 360 - degreeAngle;
            }
            // If the current rotation is more than 180 degrees from the target, the target is
            // taken 360 lower (315 becomes -45). Rotation then eases 1% of the way toward it each
            // frame, after angularVelocity has already been added.
            float delta = Math.abs(rotation - degreeAngle);
            if (delta > 180) {
                delta = degreeAngle - 360;
            } else {
                delta = degreeAngle;
            }
            rotation = GeometryUtils.lerp(rotation, delta, 0.01f);


        }
    }

    private void stopAtDestination() {
        // Rotation stops only when it lands exactly on a multiple of destinationAngle, e.g. steps
        // of 5 reach 90 after 18 frames. With destinationAngle 0 the remainder is NaN, so it never
        // stops.
        if (rotation % destinationAngle == 0.0f) {
            angularVelocity = 0.0f;
        }
    }


    private void reverseOnArrival() {
        float normalizedRotation = GeometryUtils.normalizeAngle(rotation);
        // This needs an exact match. Example: start 0, destination 90, velocity 3 reaches 90, then
        // turns back toward 0 at -3 with start and destination swapped.
        if (normalizedRotation == destinationAngle) {
            destinationAngle = startAngle;
            startAngle = normalizedRotation;
            angularVelocity = -angularVelocity;
        }
    }

    public void updateLanding() {
        // The landing animation starts only on a frame where the platform is active and the player
        // was not already touching it, so it plays once per landing.
        if (active && !landed) {
            if (platformType != PlatformType.PLATFORM_RAFT)
                animation.setState(AnimIds.PLATFORM_LAND, false, 1);
            else
                animation.setState(AnimIds.RAFT_LAND, false, 1);

        }
        landed = collider.collidesWith(GameplayView.player.collider);
    }

    @Override
    public void updateBounds() {
        bottom = collider.polygon.getMinY() - 80;
        top = collider.polygon.getMaxY() + 160;
        // Example: x 500, width 200, scale 1 give left 370 and right 630; vertically the polygon
        // is padded by 80 below and 160 above.
        left = (position.x - (collider.getWidth() * scale) / 2) - 30;
        right = position.x + (collider.getWidth() * scale) / 2 + 30;
    }
}
