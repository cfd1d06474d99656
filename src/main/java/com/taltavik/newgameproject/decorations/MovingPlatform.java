/*
 * Moves a mesh platform along an optional path, turns it by one of several rotation modes, and
 * carries its TerrainArea collider, linked children and the player with it. Each update records
 * where the frame started in prevX and prevY and snapshots the transform. It then rotates, moves
 * by speed times velocity, shifts the player, syncs the collider and moves children by the change
 * since the snapshot. A parent moving this platform calls translate, which repeats the carry-along
 * steps, so chains of linked platforms move together.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.MovingMesh;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.core.Rectangle;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;

public class MovingPlatform extends MovingMesh {

    public float limitAngle;
    public float angularSpeed;
    public int targetAngle;
    public boolean clampToTarget;
    public boolean keepsBaseAngle;
    public float baseAngle;
    public Vector3 targetPosition;
    public TerrainArea platform;
    public boolean isStatic;
    /**
     * Passed to path.nextVelocity on every move; resetPath reverses the path only when it equals
     * 2.
     */
    private int sourceIndex;
    private float prevX;
    private float prevY;
    private float swingLength;
    /**
     * 1 swings between two limits, 2 spins until a limit or target, and 4 faces the travel
     * direction when a path exists. Any other value spins steadily by angularSpeed.
     */
    private int motionMode;
    private float previousAngle;
    private float previousLimit;
    private FrameTimer swingTimer;
    private float offsetX, offsetY;

    public MovingPlatform() {
        super();
        velocity = new Vector3();
        targetPosition = new Vector3();
        this.typeId = 3326;
    }

    public void setPrevPosition(float x, float y) {
        prevX = x;
        prevY = y;
    }

    @Override
    public void lateUpdate() {
        if(name.equalsIgnoreCase("poly")){
            Logger.log("Stop");
        }
        super.lateUpdate();
        // The snapshot comes before the snap to targetPosition, so moveAttachments passes that
        // jump on to the children.
        savePreviousTransform();
        position.x = targetPosition.x;
        position.y = targetPosition.y;
        if (EpisodeSelectView.currentEpisode == 2) {
            // In episode 2, rotation returns to baseAngle on each late update unless
            // keepsBaseAngle is set.
            if (!keepsBaseAngle) {
                rotation = baseAngle;
            }
        }
        if (platform != null) {
            platform.setPosition(position.x, position.y);
        }
        if (path != null) {
            path.track(this);
        }
        moveAttachments();
    }

    @Override
    public void update() {
        // rideOnPlatform and applyToPlatform measure this frame's movement from these values.
        prevX = position.x;
        prevY = position.y;
        super.update();
        savePreviousTransform();
        updateRotation();
        updateMotion();
        rideOnPlatform();
        applyToPlatform();
        moveAttachments();

    }

    public void moveBy(float x, float y) {
        position.x += x;
        position.y += y;
        // offsets holds the left, bottom, right and top distances from the position at indices 0
        // to 3. A set collider's extent overrides them below.
        left = position.x + offsets[0];
        right = position.x + offsets[2];
        bottom = position.y + offsets[1];
        top = position.y + offsets[3];
        if (platform != null) {
            left = platform.minX;
            right = platform.maxX;
            bottom = platform.minY;
            top = platform.maxY;
        }
    }

    private void updateRotation() {
        previousAngle = rotation;
        if (motionMode == 1) {
            updateSwing();
        } else if (motionMode == 2) {
            spinWithinLimit();
        } else if (motionMode == 4 && path != null) {
            alignToVelocity();
        } else {
            rotation += angularSpeed;
        }
    }

    /**
     * The target comes from the velocity slope. (1,1) gives atan 45 and, with equal signs, -45;
     * (1,-1) gives 45. Vertical motion gives 90 when y is zero or negative and -90 otherwise. A
     * gap over 180 drops the target by 360, so rotation -300 and target 45 become -315, a gap of
     * 15. Rotation then blends toward the target with factor 0.05.
     */
    private void alignToVelocity() {
        float target;
        if (velocity.x == 0) {
            target = velocity.y <= 0 ? 90 : -90;
        } else {
            target = GeometryUtils.atanDegrees(Math.abs(velocity.y / velocity.x));
            if (velocity.x * velocity.y > 0) {
                target = -target;
            }
            if (Math.abs(rotation - target) > 180) {
                target -= 360;
            }
        }
        rotation = GeometryUtils.lerp(rotation, target, 0.05f);
    }

    private void spinWithinLimit() {
        rotation += angularSpeed;
        // Spinning stops only when rotation lands exactly on a multiple of limitAngle: with limit
        // 90 starting from 0, speed 5 stops at 90, but speed 7 first stops at 630.
        if ((rotation % limitAngle) == 0) {
            angularSpeed = 0;
        }
        if (clampToTarget) {
            // This snaps to targetAngle once rotation reaches or passes it in the spin direction.
            // With target 30 and speed 4 from 20, the steps go 24, 28, then 32 snaps to 30, unless
            // a limit multiple is hit first.
            if ((rotation <= targetAngle && angularSpeed < 0) || (rotation > targetAngle && angularSpeed > 0)) {
                rotation = targetAngle;
                angularSpeed = 0;
            }
        }
    }


    private void updateSwing() {
        if (swingLength != 0) {
            swingTimed();
        } else {
            swingFree();
        }
    }

    /**
     * At the limit the platform holds still, and swingTimer is polled only there, until update()
     * returns true. Then limitAngle and previousLimit swap and the spin reverses. Angles are
     * compared as truncated whole degrees, so the step must land on the limit's degree.
     */
    private void swingTimed() {
        int current = (int) GeometryUtils.normalizeAngle(rotation);
        if (current == (int) limitAngle) {
            if (!swingTimer.update()) {
                return;
            }
            limitAngle = previousLimit;
            previousLimit = current;
            angularSpeed = -angularSpeed;
        }
        rotation += angularSpeed;
    }

    /**
     * Example: setPathState(10, 50, 2) from rotation 10 climbs to 50. Then the limit becomes 10,
     * previousLimit 50 and speed -2, so it swings between 10 and 50 with no pause.
     */
    private void swingFree() {
        rotation += angularSpeed;
        int current = (int) GeometryUtils.normalizeAngle(rotation);
        if (current == (int) limitAngle) {
            limitAngle = previousLimit;
            previousLimit = current;
            angularSpeed = -angularSpeed;
        }
    }

    public void applyToPlatform() {
        try {
            if (platform != null) {
                // The collider shifts by this frame's movement, then turns to the absolute
                // rotation around the position. Exceptions are printed and the frame carries on.
                platform.move(position.x - prevX, position.y - prevY);
                platform.rotateAround(position, rotation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void movePlatform(float x, float y) {
        if (platform != null) {
            platform.setPosition(x, y);
        }
    }

    /**
     * The snapshot that moveAttachments measures children's movement against.
     */
    private float lastX, lastY, lastRotation;

    public void savePreviousTransform() {
        lastX = position.x;
        lastY = position.y;
        lastRotation = rotation;
    }

    /** Linked children move and turn with this platform by its change since savePreviousTransform. */
    public void moveAttachments() {
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) {
            children.get(i).translate(position.x - lastX, position.y - lastY, rotation - lastRotation);
        }
    }

    public void setPlatform(TerrainArea area) {
        platform = area;
    }

    private void updateMotion() {
        if (path != null) {
            velocity = path.nextVelocity(position, velocity, speed, sourceIndex);
        }
        applyOffset();
    }

    private void applyOffset() {
        offsetX = speed * velocity.x;
        offsetY = speed * velocity.y;
        moveBy(offsetX, offsetY);
    }

    public void setMotionMode(int mode) {
        this.motionMode = mode;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setPathState(float prevLimit, float limit, float speed) {
        this.previousLimit = prevLimit;
        this.limitAngle = limit;
        this.angularSpeed = speed;
    }

    public void setSwingLength(float length) {
        swingLength = length;
        // A nonzero length sends updateSwing to the timed branch, which polls this timer.
        swingTimer = new FrameTimer(swingLength);
        swingTimer.start();
    }

    @Override
    public void translate(float x, float y, float dr) {
        // moves and rotates around the parent, carrying the platform and the player along
        if (isStatic) {
            return;
        }
        // The snapshot is taken first, so dx, dy and moveAttachments report only this call's
        // change. The position is shifted, then turned by dr around the parent.
        savePreviousTransform();
        position.x += x;
        position.y += y;
        float xr = GeometryUtils.rotateX(parent.position.x, parent.position.y, position.x, position.y, dr);
        float yr = GeometryUtils.rotateY(parent.position.x, parent.position.y, position.x, position.y, dr);
        position.x = xr;
        position.y = yr;
        float dx = position.x - lastX;
        float dy = position.y - lastY;
        left += dx;
        right += dx;
        bottom += dy;
        top += dy;
        minX += dx;
        maxX += dx;
        minY += dy;
        maxY += dy;
        if (platform != null) {
            platform.move(dx, dy);
        }
        rotation += dr;
        if (platform != null) {
            platform.rotateAround(position, rotation);
        }
        // The player, and then this platform's own children, follow the same delta and turn.
        carryRider(dx, dy, dr);
        moveAttachments();
        // The platform is re-registered in the spatial grid only when a map exists and cellRef is
        // set.
        if (GameplayView.map != null && cellRef != null) {
            GameplayView.map.spatialGrid.insertDynamicObject(this);
        }

    }

    //update position of the player if it's on platform
    private void rideOnPlatform() {
        // platform.active acts as a one-shot flag cleared after use. The player's point is raised
        // by half its collider height, shifted by the frame's movement, turned around the platform
        // by the rotation change and lowered again. With no turn, a move 3 units right moves the
        // player 3 right.
        if (platform != null && platform.active) {
            float x1 = GameplayView.player.position.x + (position.x - prevX);
            float y1 = GameplayView.player.position.y + (position.y - prevY) + GameplayView.player.collider.getHeight() / 2;
            float xf = GeometryUtils.rotateX(position.x, position.y, x1, y1, rotation - previousAngle);
            float yf = GeometryUtils.rotateY(position.x, position.y, x1, y1, rotation - previousAngle) - GameplayView.player.collider.getHeight() / 2;
            GameplayView.player.setPosition(xf, yf);
            platform.active = false;
        }
    }

    private void carryRider(float dx, float dy, float dr) {
        // The probe point sits half a collider height above the player's position plus its
        // vertical velocity. The player is carried only when that point hits this platform's
        // collider.
        TerrainArea ot = GameplayView.map.findColliderAt(GameplayView.player.position.x, GameplayView.player.position.y + GameplayView.player.collider.getHeight() / 2 + GameplayView.player.velocity.y);
        if (ot != null && this.platform == ot) {
            float x1 = GameplayView.player.position.x + dx;
            float y1 = GameplayView.player.position.y + dy + GameplayView.player.collider.getHeight() / 2;
            float xf = GeometryUtils.rotateX(position.x, position.y, x1, y1, dr);
            float yf = GeometryUtils.rotateY(position.x, position.y, x1, y1, dr) - GameplayView.player.collider.getHeight() / 2;
            GameplayView.player.setPosition(xf, yf);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 camera) {
        super.draw(spriteBatch, camera);
        if (path != null) {
            path.draw(spriteBatch, camera);
        }

    }

    @Override
    public boolean collidesWith(Rectangle area) {
        // A hit on the parent, on the path's frame or on the platform's own bounds counts; the
        // path check is skipped once the parent hits.
        boolean collisionWithParent = false;
        boolean collisionWithPath = false;
        if (parent != null) {
            collisionWithParent = parent.collidesWith(area);
        }
        if (!collisionWithParent && path != null) {
            collisionWithPath = overlapsFrame(area);
        }
        return collisionWithParent || collisionWithPath || overlapsBounds(area);
    }

    private boolean overlapsFrame(Rectangle area) {
        return this.path.left < area.getLeft() + area.getScaledWidth()
                && this.path.right > area.getLeft()
                && this.path.top < area.getTop()
                && this.path.bottom > area.getBottom();
    }

    private boolean overlapsBounds(Rectangle area) {
        // The comparisons are strict, so rectangles that only share an edge do not overlap.
        return this.left < area.getRight()
                && this.right > area.getLeft()
                && this.bottom < area.getTop()
                && this.top > area.getBottom();
    }

    public void setSourceIndex(int index) {
        this.sourceIndex = index;
    }

    public void resetPath() {
        // This applies only at the last vertex with sourceIndex 2: the direction flips to -1,
        // velocity aims at the previous vertex, and that vertex becomes the start.
        if (path.currentIndex >= (path.vertices.length - 1) && sourceIndex == 2) {
            path.direction = -1;
            path.targetIndex = path.currentIndex + path.direction;
            velocity = GeometryUtils.normalizedDirection(position, new Vector3(path.vertices[path.targetIndex][0], path.vertices[path.targetIndex][1]));
            path.startIndex = path.targetIndex;
        }
    }

    @Override
    public boolean collidesWithBounds(Rectangle area) {
        return overlapsBounds(area);
    }
}
