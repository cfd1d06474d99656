/*
 * A rolling boulder with two behaviours. A placed boulder falls under gravity, bounces with
 * damping, and takes horizontal speed from boulder colliders or from launch, easing toward
 * targetSpeed. A chasing boulder, made from the "chasingBoulder" property, waits for the player to
 * move, then rolls at the static speed. It stops while its way is blocked and is never left behind
 * the camera's left edge. Each update moves the boulder horizontally, turns it by the distance
 * rolled, adds gravity, lets snapToGround fix y and grounded, then refreshes skeleton scale,
 * effects, animation and collider. resetDefaults restores the shared statics.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.enemies.Enemy;

import java.util.Locale;

public class RollingBoulder extends GameObject {
    /**
     * Shared by every boulder. activate sets it, and deactivate and resetDefaults clear it.
     */
    public static boolean isActive = false;
    /**
     * Shared by every boulder. A chasing boulder with a "speed" property overwrites it for all of
     * them.
     */
    private static float speed = 7.5f;
    public boolean landed;
    public boolean needsReset;
    private boolean moving;
    private boolean paused;
    private boolean moved;
    FrameTimer timer;
    /**
     * Added to vertical velocity each frame. It is saved in initialGravity, zeroed by reset, and
     * restored when a chasing boulder resumes.
     */
    float gravity = 0.5f;
    /**
     * A chasing boulder's first three ground hits bounce it up at -30, -20 and then -10.
     */
    int bounceCount = 3;
    /**
     * Used as the radius for the ground probe and for rotation.
     */
    int halfHeight = 0;
    private float initialGravity = 0.0f;
    private float targetSpeed = 0.0f;
    private ScreenBounds effects = null;
    private Vector3 startPosition = null;
    public boolean chasing = false;

    public RollingBoulder(float x, float y, boolean solid) {
        this.typeId = 327;
        this.solid = solid;
        this.position = new Vector3(x, y);
        this.velocity = new Vector3(0.0f, 0.0f);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.boulderSkeleton, Assets.boulderAtlas));
        this.colliderOffsetY = 40;
        this.colliderOffsetX = 40;
        this.collider = new RectCollider(this, this.colliderOffsetX, this.colliderOffsetY);
        this.animation.update();
        this.collider.update();
        // Takes half of the collider's right bound.
        this.halfHeight = (int) this.collider.bounds.right;
        this.halfHeight /= 2;
        this.targetSpeed = 0.0f;
        this.sortKey = 1;
        this.effects = new ScreenBounds(this);
        SoundManager.loadBoulderSound();
    }

    public RollingBoulder(float x, float y, float[] scale, Dictionary<String, String> props) {
        this.typeId = 327;
        this.solid = true;
        this.position = new Vector3(x, y);
        this.velocity = new Vector3(0.0f, 0.0f);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.boulderSkeleton, Assets.boulderAtlas));
        this.scaleX = scale[0];
        this.scaleY = scale[1];
        // The offset shrinks as scale grows: scale 1 gives 30 and scale 0.5 gives 65.
        int w = (int) (100.0f - (this.scaleX * 70.0f));
        int h = (int) (100.0f - (this.scaleY * 70.0f));
        this.colliderOffsetX = w;
        this.colliderOffsetY = h;
        this.collider = new RectCollider(this, this.colliderOffsetX, this.colliderOffsetY);
        this.targetSpeed = 0.0f;
        this.sortKey = 1;
        this.startPosition = new Vector3(x, y);
        this.effects = new ScreenBounds(this);
        // A chasing boulder is persistent, added deferred, drawn on the boulder layer, and may set
        // the shared speed.
        if (props.containsKey("chasingBoulder")) {
            this.chasing = true;
            this.persistent = true;
            GameMap.addDeferred(this);
            this.sortKey = AnimIds.boulderLayer;
            SoundManager.loadBoulderSound();
            if (props.containsKey("speed")) {
                speed = Float.parseFloat(props.get("speed"));
            }
        }
        this.timer = new FrameTimer(1.0f);
        this.initialGravity = this.gravity;
        this.animation.update();
        this.collider.update();
        // half of the collider's diagonal
        this.halfHeight = (int) Math.sqrt(2.0f * this.collider.bounds.right * this.collider.bounds.right);
        this.halfHeight /= 2;
        isActive = false;
    }

    @Override
    public boolean collidesWith(Rectangle r) {
        // A chasing boulder reports a collision with any rectangle.
        if (this.chasing) {
            return true;
        }
        return super.collidesWith(r);
    }

    public static void resetDefaults() {
        speed = 7.5f;
        isActive = false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean onCollide(GameObject r) {
        // Enemies take one damage, and contacts always return false.
        if (r instanceof Enemy) {
            ((Enemy) r).takeDamage(1);
            return false;
        }
        return false;
    }

    @Override
    public void onAnimationComplete(int id) {
    }

    @Override
    public void onAnimationEvent(int id, float time, String evt) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void reset() {
        super.reset();
        // A flagged boulder is moved to the checkpoint camera node, four collider heights up in y.
        if (this.needsReset) {
            this.position.x = FlowerCheckpoint.camNodeX;
            this.position.y = FlowerCheckpoint.camNodeY - (this.collider.getHeight() * 4.0f);
            this.needsReset = false;
        }
        this.paused = true;
        this.gravity = 0.0f;
        this.velocity.x = 0.0f;
        this.velocity.y = 0.0f;
        this.moving = false;
        this.landed = false;
        deactivate();
        // Non-chasing boulders are removed on reset. Chasing ones stay paused until the player
        // moves.
        if (!this.chasing) {
            this.needsRemoval = true;
        }
    }

    @Override
    public void update() {
        // The pre-move x, used to turn the skeleton by how far it rolled.
        float px = this.position.x;
        if (this.chasing) {
            if (this.paused) {
                // stays paused until the player starts moving
                if (GameplayView.player.velocity.x != 0.0f) {
                    this.paused = false;
                    // Resuming restores gravity and skips the rest of this frame's update.
                    this.gravity = this.initialGravity;
                    return;
                }
            } else if (isPathClear()) {
                this.position.x += this.velocity.x;
                // Keeps the boulder from going more than half its width past the camera's left
                // edge.
                if (this.position.x < GameplayView.map.cameraPosition.x - (this.collider.getWidth() * 0.5f)) {
                    this.position.x = GameplayView.map.cameraPosition.x - (this.collider.getWidth() * 0.5f);
                }
            }
        } else if (this.moving) {
            // Velocity eases 3% toward targetSpeed per frame, so 10 becomes 9.7 when the target is
            // 0.
            this.velocity.x = GeometryUtils.lerp(this.velocity.x, this.targetSpeed, 0.03f);
            this.position.x += this.velocity.x;
        }
        if (!this.moved && !this.paused) {
            // Rotation is 57.32 / halfHeight per unit rolled. Rolling 10 units right with
            // halfHeight 50 turns it by -11.46.
            this.angle += (px - this.position.x) * (57.32f / this.halfHeight);
        }
        // Gravity runs before the ground check, so snapToGround sees this frame's vertical
        // velocity.
        applyGravity();
        snapToGround();
        if (this.chasing) {
            this.sortKey = AnimIds.boulderLayer;
        }
        this.animation.data.skeleton.setScaleX(this.scaleX);
        this.animation.data.skeleton.setScaleY(this.scaleY);
        this.effects.setBoundsPosition(this.position.x, this.position.y);
        this.animation.update();
        this.collider.update();
    }

    private boolean isPathClear() {
        boolean pathClear = true;
        // With velocity.x of 0 the left edge is tested. The path is blocked by a top surface at the
        // leading edge one collider height up, or by any collider at the leading edge at centre
        // height.
        int xSign = this.velocity.x > 0.0f ? 1 : -1;
        TerrainArea topHit = GameplayView.map.findTopColliderAt(this.position.x + ((xSign * this.collider.getWidth()) / 2.0f), this.position.y - this.collider.getHeight());
        if (topHit != null) {
            pathClear = false;
        } else {
            TerrainArea sideHit = GameplayView.map.findColliderAt(this.position.x + ((this.collider.getWidth() * xSign) / 2.0f), this.position.y);
            if (sideHit != null) {
                pathClear = false;
            }
        }
        return pathClear;
    }

    public void activate() {
        SoundManager.playSound(AnimIds.boulderSound.intValue());
        isActive = true;
    }

    public void deactivate() {
        SoundManager.stopSound(AnimIds.boulderSound.intValue());
        isActive = false;
    }

    private void snapToGround() {
        TerrainArea h;
        float footxPos = this.position.x;
        float checkSide = 0.0f;
        float checkBottom = 0.0f;
        if (this.chasing) {
            // A chasing boulder probes below its centre first, then under its bottom-left edge,
            // then under its bottom-right edge.
            h = GameplayView.map.findTopColliderAt(footxPos, this.position.y + this.halfHeight + this.velocity.y);
            if (h == null) {
                checkBottom = this.position.x - (this.collider.getWidth() / 2.0f);
                h = GameplayView.map.findTopColliderAt(checkBottom, this.collider.bounds.bottom + this.velocity.y);
            }
            if (h == null) {
                checkSide = this.collider.bounds.right;
                h = GameplayView.map.findTopColliderAt(checkSide, this.collider.bounds.bottom + this.velocity.y);
            }
            // While bounces remain, any ground hit launches the boulder upward and returns before
            // grounding.
            if (h != null && this.bounceCount > 0) {
                this.velocity.y = this.bounceCount * (-10);
                this.bounceCount--;
                return;
            }
        } else {
            // A placed boulder uses one probe halfHeight plus velocity.y below its centre.
            h = GameplayView.map.findColliderAt(this.position.x, this.position.y + this.halfHeight + this.velocity.y);
        }
        // grounded is recomputed on every call. A landing counts only while falling (velocity.y >
        // 0).
        this.grounded = false;
        if (h != null && this.velocity.y > 0.0f) {
            h.name.toUpperCase(Locale.ENGLISH);
            // Landing on a death collider removes the boulder and stops its sound.
            if (h.deathCollider) {
                this.needsRemoval = true;
                deactivate();
                return;
            }
            // y snaps to the intersection nearest the probe point, offset by halfHeight or by half
            // the collider height, depending on which probe found ground.
            if (!this.chasing) {
                float[] y = h.intersectionsAtXOffset(this.position.x, this.position.y + this.halfHeight + this.velocity.y);
                this.position.y = GeometryUtils.nearestValue(y, this.position.y + this.halfHeight + this.velocity.y) - this.halfHeight;
            } else if (checkSide != 0.0f) {
                float[] y2 = h.intersectionsAtXOffset(checkSide, this.collider.bounds.bottom);
                this.position.y = GeometryUtils.nearestValue(y2, this.collider.bounds.bottom + this.velocity.y) - (this.collider.getHeight() / 2.0f);
            } else if (checkBottom != 0.0f) {
                float[] y3 = h.intersectionsAtXOffset(checkBottom, this.collider.bounds.bottom);
                this.position.y = GeometryUtils.nearestValue(y3, this.collider.bounds.bottom + this.velocity.y) - (this.collider.getHeight() / 2.0f);
            } else {
                float[] y4 = h.intersectionsAtXOffset(this.position.x, this.position.y + this.halfHeight + this.velocity.y);
                this.position.y = GeometryUtils.nearestValue(y4, this.position.y + this.halfHeight + this.velocity.y) - this.halfHeight;
            }
            if (!this.chasing) {
                // A boulder collider sets velocity.x from its "speed" property (default 2) and
                // zeroes targetSpeed, so update() eases it back toward 0.
                if (h.boulderCollider) {
                    this.targetSpeed = 0.0f;
                    this.velocity.x = Float.parseFloat(h.propertyMap.get("speed", "2"));
                }
            } else if (this.gravity != 0.0f) {
                this.velocity.x = speed;
            }
            this.grounded = true;
            // Setting moving enables the speed easing in update for placed boulders.
            this.moving = true;
        }
        if (this.grounded && !this.chasing) {
            // Damped bounce for placed boulders: a landing speed of 9 becomes -6.
            this.velocity.y /= -1.5f;
        }
    }

    private void applyGravity() {
        this.velocity.y += this.gravity;
        // Falling speed is capped, so 9.8 plus 0.5 becomes 10.
        if (this.velocity.y > 10.0f) {
            this.velocity.y = 10.0f;
        }
        this.position.y += this.velocity.y;
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 point) {
        // Effects draw first and the skeleton over them. The tint is applied after drawing, so it
        // shows from the next frame.
        this.effects.render(polyBatch, point);
        SpineAnimation.draw(polyBatch, this.animation.data.skeleton, point);
        if (this.tint != null) {
            this.animation.data.skeleton.setColor(this.tint);
        }
        if (this.collider != null) {
            this.collider.draw(polyBatch, point);
        }
    }

    @Override
    public void launch(float x, float y, float power) {
        super.launch(x, y, power);
        // launch sets a target of four times power, and update eases velocity toward it once the
        // boulder is moving.
        this.moved = false;
        this.targetSpeed = 4.0f * power;
    }
}
