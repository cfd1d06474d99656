/*
 * An invisible camera target that moves in one of two ways. With a path attached and pathActive
 * set, it follows the path and, once the path ends, also drifts onto the player until lerpT
 * reaches 1, then removes itself. Otherwise, while enabled, it moves straight along direction
 * until passing turnPoint. There it pauses and reverses, and once it crosses back past the
 * player's x, finishChase gives the camera, the active object and input back to the player.
 * chasePlayer is an alternative ending that lerps onto the player first.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector2;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.Enemy;

public class PlayerChaser extends GameObject {
    /**
     * Static and shared by every instance. moveAlongPath writes the current speed into its y, and
     * resetStatics clears it.
     */
    public static Vector3 sharedTarget;
    public boolean enabled;
    public boolean returning;
    public float speed;
    public boolean pathActive;
    /**
     * Starts at 0 and grows by 0.001 per lerpToPlayer call, so removal comes after about 1000
     * calls.
     */
    float lerpT;
    private Vector3 turnPoint;
    private Vector2 direction;
    private boolean movingRight;
    private boolean turned;
    private float deltaTime;
    private boolean pausing;
    private int pauseTicks;
    /**
     * Pause length turned into ticks by dividing by 16. A value of -1 also changes how finishChase
     * ends.
     */
    private int pauseLength;
    private boolean chaseReturning;
    private boolean pathEnded;
    private float baseSpeed;

    public static void resetStatics() {
        sharedTarget = null;
    }

    @Override
    public void onAnimationComplete(int id) {
    }

    @Override
    public void onAnimationEvent(int id, float time, String evt) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean onCollide(GameObject r) {
        return false;
    }

    @Override
    public void deallocate() {
        SceneManager.unlockInput();
        Enemy.ignoreInput = false;
    }

    public void moveAlongPath() {
        // snapWithMode in mode 2 returns the direction stored in velocity, which is then scaled by
        // speed.
        this.velocity = this.path.snapWithMode(this.position, this.velocity, this.speed, 2);
        this.position.x += this.speed * this.velocity.x;
        this.position.y += this.speed * this.velocity.y;
        sharedTarget.y = this.speed;
    }

    @Override
    public void update() {
        // Path movement continues every frame even after the end, with lerpToPlayer pulling toward
        // the player on top of it.
        if (this.path != null && this.pathActive) {
            moveAlongPath();
            if (this.pathEnded) {
                lerpToPlayer();
                return;
            }
            return;
        }
        if (this.enabled) {
            if (this.returning) {
                chasePlayer();
            } else {
                if (this.movingRight) {
                    // Moving right, the chaser turns once at x ≥ turnPoint.x and finishes when it
                    // comes back left of the player.
                    if (this.position.x >= this.turnPoint.x && !this.turned) {
                        reverseDirection();
                    }
                    if (this.turned && this.position.x < GameplayView.player.position.x) {
                        finishChase();
                    }
                } else {
                    // The mirror case for moving left: it turns at x ≤ turnPoint.x and finishes
                    // once right of the player.
                    if (this.position.x <= this.turnPoint.x && !this.turned) {
                        reverseDirection();
                    }
                    if (this.turned && this.position.x > GameplayView.player.position.x) {
                        finishChase();
                    }
                }
                if (!this.pausing) {
                    // speed becomes the midpoint of baseSpeed and deltaTime, but the step
                    // itself scales direction by deltaTime.
                    this.speed = GeometryUtils.lerp(this.baseSpeed, this.deltaTime, 0.5f);
                    this.position.x += this.direction.x * this.deltaTime;
                    this.position.y += this.direction.y * this.deltaTime;
                } else {
                    // a pause length of -1 waits until something else clears the pause
                    this.pauseTicks++;
                    if (this.pauseLength != -1 && this.pauseTicks > this.pauseLength / 16) {
                        this.pausing = false;
                    }
                }
            }
        }
    }

    private void lerpToPlayer() {
        Logger.log("lerping....." + this.lerpT);
        // The blend uses the current position as its start and a rising lerpT, so the approach
        // speeds up as it goes.
        this.position.x = GeometryUtils.lerp(this.position.x, GameplayView.player.position.x, this.lerpT);
        this.position.y = GeometryUtils.lerp(this.position.y, GameplayView.player.position.y, this.lerpT);
        this.lerpT += 0.001f;
        if (this.lerpT >= 1.0f) {
            CameraManager.setTarget(GameplayView.player);
            needsRemoval = true;
        }
    }

    @Override
    public boolean isInUpdateRange(Rectangle v) {
        return true;
    }

    public void chasePlayer() {
        // Each call closes 8% of the gap, so a gap of 100 becomes 92. It snaps onto the player
        // once the squared distance falls below 2.
        this.pausing = false;
        this.returning = true;
        this.position.x = GeometryUtils.lerp(this.position.x, GameplayView.player.position.x, 0.08f);
        this.position.y = GeometryUtils.lerp(this.position.y, GameplayView.player.position.y, 0.08f);
        if (GeometryUtils.squaredDistanceBetween(this.position, GameplayView.player.position) < 2.0f) {
            this.position.x = GameplayView.player.position.x;
            this.position.y = GameplayView.player.position.y;
            this.chaseReturning = false;
            finishChase();
        }
    }

    public void finishChase() {
        // Runs only when chaseReturning is clear. A pauseLength other than -1 also flags removal.
        // In both cases the camera and active object go back to the player, input is unlocked, and
        // the chaser is disabled.
        if (!this.chaseReturning) {
            if (this.pauseLength == -1) {
                this.chaseReturning = true;
            } else {
                this.needsRemoval = true;
                SceneManager.unlockInput();
                Enemy.ignoreInput = false;
            }
            this.chaseReturning = false;
            this.returning = false;
            Enemy.ignoreInput = false;
            SceneManager.unlockInput();
            CameraManager.setTarget(GameplayView.player);
            SceneState.setActiveObject(GameplayView.player);
            this.enabled = false;
            this.turned = false;
            this.pausing = false;
        }
    }

    private void reverseDirection() {
        // Reversing starts a pause, and turned blocks any second reversal until finishChase clears
        // it.
        this.pausing = true;
        this.direction.x = -this.direction.x;
        this.direction.y = -this.direction.y;
        this.turned = true;
    }

    @Override
    public void onPathEnd() {
        // Makes update start lerpToPlayer on the next frame.
        Logger.log("onPathEndReached ");
        this.pathEnded = true;
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 point) {
        // Drawn only as a debug marker.
        if (Logger.enabled) {
            Bitmap.drawAtSize(polyBatch, this.position.x - point.x, this.position.y - point.y, 5.0f, 5.0f, 0, 0, 255, 255);
        }
    }
}
