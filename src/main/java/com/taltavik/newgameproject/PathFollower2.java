/*
 * An invisible, path-driven camera target with two behaviours, drawing only a debug marker. In
 * mode 1, set by a "scroll" property, it takes the camera at once, starts after waitTimer fires,
 * runs the path, then glides to the player and removes itself. In mode 0, once active, it runs the
 * path, pauses, runs it again, then glides back to the player. update dispatches on mode and the
 * state flags, moveAlongPath steps along the path, and the onPathEnd callback flips reachedEnd or
 * returnToPlayer. lerpTowards finishes each glide by handing the camera and input back to the
 * player. Input locked by stopOnPlayer is released there or in deallocate.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.Enemy;

public class PathFollower2 extends GameObject {
    /**
     * Static and shared by every instance. Each constructor call replaces it, moveAlongPath writes
     * its y, and resetStatics clears it.
     */
    public static Vector3 velocity;
    public boolean returning;
    public boolean active;
    /**
     * Delay before a mode 1 scroll starts, created with 3.0 and restarted by reset.
     */
    FrameTimer waitTimer;
    /**
     * Blend factor for lerpTowards, clamped to 1 and set back to 0 when a glide finishes.
     */
    float lerpProgress;
    int laps;
    boolean turnedAround;
    private boolean pausing;
    private int pauseTicks;
    private boolean reachedEnd;
    private boolean returnToPlayer;
    /**
     * Subtracted from the destination y in lerpTowards. stopOnPlayer sets it, and the end of a
     * mode 1 scroll clears it.
     */
    private float verticalOffset;
    private Vector3 homePosition;
    public float startX;
    public float startY;
    public int mode;
    private boolean stopPlayer;
    /**
     * Passed to snapWithMode: 2 for scrolling and 1 otherwise.
     */
    private int moveType;
    /**
     * Divided by 16 to give a tick count. The default of 3000 ends the pause on the 188th tick,
     * since 3000 / 16 is 187.
     */
    private int stopTime;
    public float scale;
    private Vector3 motion;

    public static void resetStatics() {
        velocity = null;
    }

    public PathFollower2(float x, float y, Dictionary<String, String> props) {
        this.typeId = 490;
        this.position = new Vector3(x, y);
        this.startX = x;
        this.startY = y;
        this.motion = new Vector3(10.0f, 10.0f);
        velocity = new Vector3(0.0f, 0.0f);
        this.homePosition = new Vector3(x, y);
        this.speed = 10.0f;
        // The "speed" property, 10 by default, is replaced by the "scroll" value in mode 1.
        this.speed = Float.parseFloat(props.get("speed", "10"));
        if (props.containsKey("scroll")) {
            this.mode = 1;
            CameraManager.setTarget(this);
            this.speed = Float.parseFloat(props.get("scroll"));
            // A scroll follower locks the player only if "stopPlayer" is present. Any other
            // follower always does.
            this.stopPlayer = props.containsKey("stopPlayer");
            this.moveType = 2;
        } else {
            this.moveType = 1;
            this.stopPlayer = true;
        }
        this.persistent = true;
        // Persistent and added deferred, so it lives alongside the map's other objects across
        // resets.
        GameMap.addDeferred(this);
        this.stopTime = Integer.parseInt(props.get("stopTime", "3000"));
        this.waitTimer = new FrameTimer(3.0f);
        this.scale = Float.parseFloat(props.get("scale", "-1"));
    }

    public PathFollower2() {
        this.position = new Vector3(0.0f, 0.0f);
        this.motion = new Vector3(0.0f, 0.0f);
    }

    @Override
    public void onAnimationComplete(int id) {
    }

    @Override
    public void onAnimationEvent(int id, float time, String evt) {
    }

    @Override
    public void reset() {
        super.reset();
        resetFlags();
        // Clears the static shared velocity, which every follower shares.
        velocity.y = 0.0f;
        this.position.x = this.startX;
        this.position.y = this.startY;
        this.laps = 0;
        this.pauseTicks = 0;
        this.lerpProgress = 0.0f;
        if (this.path != null) {
            this.path.attach(this);
        }
        // The scroll is cancelled and the camera given back to the player if the player has no
        // parent level, the level's checkpointType is 2, or a target is set. Otherwise a mode 1
        // follower restarts its delay and takes the camera.
        if (GameplayView.player.parentLevel == null || GameplayView.player.parentLevel.checkpointType == 2 || this.target != null) {
            this.waitTimer.stop();
            CameraManager.setTarget(GameplayView.player);
        } else if (this.mode == 1) {
            this.waitTimer.start();
            CameraManager.setTarget(this);
        }
    }

    private void resetFlags() {
        this.returning = false;
        this.reachedEnd = false;
        this.turnedAround = false;
        this.active = false;
        this.pausing = false;
        this.returnToPlayer = false;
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
        // snapWithMode returns the new direction, which is scaled by speed. With speed 10 and
        // motion (0.6, 0.8), the step is (6, 8).
        this.motion = this.path.snapWithMode(this.position, this.motion, this.speed, this.moveType);
        this.position.x += this.speed * this.motion.x;
        this.position.y += this.speed * this.motion.y;
        // The shared vertical speed stops updating once the end is reached, and onPathEnd has
        // already zeroed it.
        if (!this.reachedEnd) {
            velocity.y = this.speed * this.motion.y;
        }
    }

    @Override
    public void update() {
        if (this.mode == 1) {
            // The timer fires once: it sets active and then stops itself.
            if (this.waitTimer.isRunning() && this.waitTimer.update()) {
                this.active = true;
                this.waitTimer.stop();
            }
            if (this.active) {
                if (this.returning) {
                    if (this.target == null) {
                        // Because from is this.position itself, each step blends the already moved
                        // position, so the approach slows near home.
                        lerpTowards(this.position, this.homePosition, 0.002f);
                    } else {
                        lerpTowards(GameplayView.player.position, this.target, 0.02f);
                    }
                } else if (!this.reachedEnd && this.target == null) {
                    moveAlongPath();
                }
                // After the path ends, the offset is dropped and the follower glides to the
                // player. At 0.002 per frame this takes about 500 frames.
                if (this.reachedEnd) {
                    this.verticalOffset = 0.0f;
                    lerpTowards(this.position, GameplayView.player.position, 0.002f);
                    return;
                }
                return;
            }
            return;
        }
        // Mode 0 checks its states in priority order: returning, returnToPlayer, pausing, moving,
        // and finally turning at the first end.
        if (this.active) {
            if (this.returning) {
                lerpTowards(this.position, this.homePosition, 0.03f);
            } else if (this.returnToPlayer) {
                lerpTowards(this.position, GameplayView.player.position, 0.002f);
            } else if (this.pausing) {
                this.pauseTicks++;
                if (this.pauseTicks > this.stopTime / 16) {
                    this.pausing = false;
                    // Clearing reachedEnd resumes the path with laps at 1, so the next onPathEnd
                    // sets returnToPlayer.
                    this.reachedEnd = false;
                    this.laps++;
                }
            } else if (!this.reachedEnd) {
                moveAlongPath();
            } else if (this.reachedEnd && !this.turnedAround) {
                // At the first end the follower turns once and begins the pause.
                this.turnedAround = true;
                this.pausing = true;
                this.reachedEnd = false;
            }
        }
    }

    /**
     * The destination y is lowered by verticalOffset. Progress grows by speed, or by ten times
     * speed once from is within 1 squared unit of the destination.
     */
    private void lerpTowards(Vector3 from, Vector3 to, float speed) {
        this.position.x = GeometryUtils.lerp(from.x, to.x, this.lerpProgress);
        this.position.y = GeometryUtils.lerp(from.y, to.y - this.verticalOffset, this.lerpProgress);
        if (GeometryUtils.squaredDistance(from.x, from.y, to.x, to.y - this.verticalOffset) < 1.0f) {
            this.lerpProgress += speed * 10.0f;
        } else {
            this.lerpProgress += speed;
        }
        if (this.lerpProgress > 1.0f) {
            this.lerpProgress = 1.0f;
        }
        if (this.lerpProgress >= 1.0f) {
            // A finished outbound glide returns the camera and input to the player. Mode 1 then
            // removes itself, while mode 0 goes inactive and can run again. A finished return only
            // clears returning.
            if (!this.returning) {
                CameraManager.setTarget(GameplayView.player);
                SceneManager.unlockInput();
                Enemy.ignoreInput = false;
                CameraManager.updateCurrentNode();
                if (this.mode == 1) {
                    this.needsRemoval = true;
                    return;
                } else {
                    this.active = false;
                    this.lerpProgress = 0.0f;
                    return;
                }
            }
            this.returning = false;
            this.lerpProgress = 0.0f;
        }
    }

    @Override
    public boolean isInUpdateRange(Rectangle v) {
        // Always updated and always considered in bounds, so it keeps running off screen.
        return true;
    }

    @Override
    public boolean collidesWithBounds(Rectangle b) {
        return true;
    }

    @Override
    public void onPathEnd() {
        Logger.log("onPathEndReached   ");
        velocity.y = 0.0f;
        // Before the turn, the end sets reachedEnd. After it, only the first full lap sends the
        // follower back to the player.
        if (!this.turnedAround) {
            this.reachedEnd = true;
        } else if (this.laps >= 1) {
            this.returnToPlayer = true;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 point) {
        if (Logger.enabled) {
            Bitmap.drawAtSize(polyBatch, this.position.x - point.x, this.position.y - point.y, 5.0f, 5.0f, 0, 0, 255, 255);
            Bitmap.drawTextTinted(polyBatch, " " + this.active, this.position.x - point.x, this.position.y - point.y, 255, 0, 0, 255);
        }
    }

    /**
     * Saves the current spot as home before jumping to the player, then restarts the path from
     * there and takes the camera.
     */
    public void stopOnPlayer() {
        this.homePosition.x = this.position.x;
        this.homePosition.y = this.position.y;
        this.position.x = GameplayView.player.position.x;
        this.position.y = GameplayView.player.position.y;
        if (this.path != null) {
            this.path.attach(this);
        }
        CameraManager.setTarget(this);
        if (this.stopPlayer) {
            SceneManager.lockInput();
        } else {
            SceneManager.unlockInput();
        }
        Enemy.ignoreInput = this.stopPlayer;
        // With stopPlayer set, input is locked, enemies ignore input, and scene flags are reset.
        if (this.stopPlayer) {
            SceneManager.resetFlags();
        }
        if (this.target != null) {
            // The offset is the vertical gap between home and the target.
            this.verticalOffset = Math.abs(this.homePosition.y - this.target.y);
        }
    }
}
