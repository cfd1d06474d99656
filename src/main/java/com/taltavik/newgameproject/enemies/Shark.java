/*
 * Shark that follows a path and adjusts its speed to stay near the player. Each update measures
 * the gap from the shark's front edge to the player, eases toward the base speed when the gap is
 * under screenMargin, and otherwise accelerates by a distance-based term. It then moves along the
 * path, flips and rotates to its heading, and drags an attached TerrainArea by the frame's
 * displacement. Touching an object of type 100 starts pauseTimer, and the shark eases its speed
 * toward zero without moving until the timer fires. reset sends it back to its start in a stopped
 * state.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;

public class Shark extends GameObject {
    public float speed;
    public TerrainArea attachedBody;
    public boolean stopped;
    /**
     * speed is the base speed from config; currentSpeed is the speed used each frame. lastX and
     * lastY hold the position at the start of the frame, so updateAttachment can move the attached
     * body by the difference.
     */
    float accel, distanceToPlayer, fallSpeed = 12f, startAngle = 0, targetAngle, lastDistance, currentSpeed, scale, lastX, lastY;
    /**
     * The gap to the player below which the shark eases to its base speed instead of accelerating.
     */
    int screenMargin = 70;
    FrameTimer pauseTimer;
    Vector3 targetPos;
    private int maxFrames = 26, minFrames = 10, pathMode, variant, collisionType;
    private boolean alerted, stopping;

    public Shark(float x, float y, Dictionary<String, String> config, int variation) {
        typeId = 354;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.sharkAtlas, Assets.sharkSkeletonData));
        variant = variation;
        setupAnimation();
        collisionType = AnimIds.sharkCollision;
        active = true;
        velocity = new Vector3();
        position = new Vector3(x, y);
        // How long a stop triggered in onCollide lasts.
        pauseTimer = new FrameTimer(2.5f);
        // Spawn position that reset returns the shark to.
        targetPos = new Vector3(x, y);
        loadConfig(config);
        collider = new SkeletonCollider(animation.data.skeleton);
    }

    private void loadConfig(Dictionary<String, String> config) {
        // Both parse with the defaults shown. A value that is not a number makes Float.parseFloat
        // throw NumberFormatException.
        currentSpeed = Float.parseFloat(config.get("movementSpeed", "2.2"));
        speed = currentSpeed;
        String type = config.get("pathType", "once");
        // path modes: 0 = loop, 1 = ping-pong (also used for any other value)
        if (type.equalsIgnoreCase("pingPong")) {
            pathMode = 1;
        } else if (type.equalsIgnoreCase("loop")) {
            pathMode = 0;
        } else {
            pathMode = 1;
        }
        scale = Float.parseFloat(config.get("scale", "1"));
        SoundManager.loadSharkBiteSound();
    }

    private void setupAnimation() {
        playSwim();
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        // Objects of type 100 start a pause.
        if (gameObject.typeId == 100) {
            pauseTimer.start();
            stopping = true;
        }
        return false;
    }

    @Override
    public void deallocate() {

    }

    private void playSwim() {
        animation.setState(AnimIds.sharkSwim, false, -1);
    }

    @Override
    public void onAnimationComplete(int id) {

    }

    @Override
    public void onAnimationEvent(int id, float frame, String eventData) {
        SoundManager.playSound(AnimIds.sharkBiteSound);
    }

    @Override
    public void reset() {
        super.reset();
        // The old position is recorded before jumping back to the start, so updateAttachment moves
        // the attached body back by the same offset. stopped and alerted are then cleared or set
        // so that music starts again on the next run.
        lastX = position.x;
        lastY = position.y;
        position.x = targetPos.x;
        position.y = targetPos.y;
        updateAttachment();
        path.resetToStart();
        animation.setState(AnimIds.sharkSwim, false, -1);
        animation.update();
        animation.update();
        animation.update();
        collider.update();
        stopped = true;
        active = false;
        alerted = false;
    }

    @Override
    public void update() {
        // Scale is applied before the stopped check, so it holds even while the shark is stopped.
        animation.data.skeleton.h().f(scale);
        lastX = position.x;
        lastY = position.y;
        if (stopped) return;
        // The music starts only on the first moving frame after creation or reset.
        if (!alerted) {
            MusicManager.play(5);
            alerted = true;
        }
        // When the pause ends, stopping is cleared and path movement resumes from whatever speed
        // it had eased down to.
        if (pauseTimer.update()) {
            pauseTimer.stop();
            stopping = false;
        }
        // The gap is refreshed only while velocity.x >= 0 and otherwise keeps its last value. For
        // example, player x 600, position 80, width 40 and scale 1 give 600 - (80 + 20) = 500.
        if (velocity.x >= 0)
            distanceToPlayer = GameplayView.player.position.x - (position.x + (scale * animation.getWidth() / 2));
        if (path != null && !stopping) {
            if (distanceToPlayer < screenMargin) {
                currentSpeed = GeometryUtils.lerp(currentSpeed, speed, 0.2f);
            } else {
                // speed up to catch up with a player who is far ahead
                accel = 2 * (distanceToPlayer - (35 * 4) * currentSpeed) / (35 * 4 * 35 * 4);
                // A negative result slows the shark down. For example, distance
                // 500 at speed 2.2 gives 2*(500-308)/19600 ≈ 0.0196 added this frame.
                currentSpeed += accel;
            }
            moveAlongPath();
            updateFacing();
            updateRotation();
            lastDistance = distanceToPlayer;
            updateAttachment();
        } else if (stopping) {
            currentSpeed = GeometryUtils.lerp(currentSpeed, 0, 0.5f);
        }
        animation.update();
        collider.update();
    }

    @Override
    public void updateBounds() {
        // Bounds are the collider's size centered on position.
        left = position.x - (collider.getWidth() / 2);
        right = position.x + (collider.getWidth() / 2);
        bottom = position.y - (collider.getHeight() / 2);
        top = position.y + (collider.getHeight() / 2);
    }

    private void moveAlongPath() {
        // The path returns the new heading, and the step is that vector times currentSpeed.
        velocity = path.snapWithMode(position, velocity, currentSpeed, pathMode);
        position.x += currentSpeed * velocity.x;
        position.y += currentSpeed * velocity.y;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 shake) {
        if (distanceToPlayer < screenMargin)
            StatsDebugView.addValue("Distance: ", "inSideScreen" + distanceToPlayer + " " + currentSpeed);
        else StatsDebugView.addValue("Distance: ", "outSideScreen" + distanceToPlayer + " " + currentSpeed);
        // The skeleton is hidden while stopped, but the debug overlay, path and collider are still
        // drawn.
        if (!stopped) SpineAnimation.draw(spriteBatch, animation.data.skeleton, shake);
        drawOverlay(spriteBatch);
        Logger.info("shark " + stopped + " stop " + stopping);
        Bitmap.drawDotBetween(spriteBatch, position, shake);
        if (path != null) path.draw(spriteBatch, shake);
        collider.draw(spriteBatch, shake);
    }

    private void updateRotation() {
        // atan of |vy / vx| gives 0 to 90 degrees, and a positive vy mirrors it to 360 minus that
        // value; for example vx = 1, vy = 1 gives 315. vx = 0 with a nonzero vy gives 90. The
        // target is then shifted by 360 so that lerp takes the short way round: at angle 350 a
        // target of 10 becomes 370, and one lerp step gives 352.
        targetAngle = (float) Math.toDegrees(Math.atan(Math.abs(velocity.y / velocity.x)));
        if (velocity.y > 0)
            targetAngle = 360 - targetAngle;
        if (angle - targetAngle > 180)
            targetAngle = targetAngle + 360;
        else if (targetAngle - angle > 180)
            targetAngle = targetAngle - 360;

        angle = GeometryUtils.lerp(angle, targetAngle, 0.1f);
    }

    void updateFacing() {
        // The skeleton is flipped while moving toward smaller x.
        animation.data.skeleton.a(velocity.x < 0);
    }

    public void attachTo(TerrainArea t) {
        attachedBody = t;
    }

    /**
     * attachTo must run first, since both activate and deactivate write to attachedBody. They
     * differ only in active, stopped and bossCollider.
     */
    public void activate() {
        active = true;
        stopped = false;
        attachedBody.ignoreTopAndSide = false;
        attachedBody.deathCollider = true;
        attachedBody.bossCollider = false;
    }

    public void deactivate() {
        active = false;
        stopped = true;
        attachedBody.ignoreTopAndSide = false;
        attachedBody.deathCollider = true;
        attachedBody.bossCollider = true;
    }

    private void updateAttachment() {
        if (attachedBody != null) {
            // The body is shifted by this frame's displacement, then rotated about the shark's
            // position using the shark's full angle, not a change in angle.
            attachedBody.move(position.x - lastX, position.y - lastY);
            attachedBody.rotateAround(this.position, angle);
        }
    }

}
