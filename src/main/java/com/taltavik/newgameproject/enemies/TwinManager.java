/*
 * Static coordinator for the magician's twin copies. begin keeps the given twin, creates a second
 * at the same position with the same health and speed, picks a leader at random, and adds the
 * second to the map. After onBossHidden, update moves both twins to their targets and then starts
 * them walking in opposite directions until the 5 timer fires. sync copies the leader's health to
 * the other twin and steps both. lateUpdate halts both and refreshes their look, and stop or
 * finishActive flag them for removal. All state is static, so only one pair exists at a time.
 */
package com.taltavik.newgameproject.enemies;

import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.camera.CameraManager;

public class TwinManager {
    private static TwinEnemy first;
    private static TwinEnemy second;
    private static boolean active;
    private static boolean waiting;
    /**
     * reset and resetAll replace the timer with a new 5 timer instead of restarting it.
     */
    private static FrameTimer timer = new FrameTimer(5);

    public static void reset() {
        active = false;
        first = null;
        second = null;
        waiting = false;
        timer = new FrameTimer(5);
    }

    public static void update() {
        // Nothing happens unless a pair is active and waiting for the timer.
        if (!active || !waiting) return;
        detach(first);
        detach(second);
        // When the timer fires, waiting is cleared but the rest of this call still runs; the next
        // call returns early.
        if (timer.update()) {
            waiting = false;
        }
        if (!first.isAtTarget()) {
            first.moveToTarget();
        }
        if (!second.isAtTarget()) {
            second.moveToTarget();
        }
        // Both twins are at target; first walks toward larger x and second the opposite way. This
        // repeats on every call in which both remain at target.
        if (first.isAtTarget() && second.isAtTarget()) {
            first.startMoving();
            first.direction = 1;
            second.startMoving();
            second.direction = -first.direction;
        }
    }

    /**
     * sync reads first and second without a null check, so it needs a pair from begin.
     */
    public static void sync() {
        // Health is copied from the leader before refreshActive picks a new leader at random.
        if (first.isLeader) second.health = first.health;
        else if (second.isLeader) first.health = second.health;
        // The leader is drawn again at random, so which twin is drawn solid can change on every
        // sync.
        refreshActive();
        first.updateMovement();
        second.updateMovement();
    }

    private static void detach(TwinEnemy twin) {
    }

    public static void begin(TwinEnemy twin) {
        active = true;
        first = twin;
        // The copy starts at the same spot and targets its own start, so isAtTarget holds at once
        // unless a target is changed.
        second = new TwinEnemy(first.position.x, first.position.y);
        second.health = first.health;
        syncSpeed();
        refreshActive();
        second.gameObject = second;
        // begin adds only the copy to the map; spawnClones adds the first twin before calling it.
        GameplayView.map.actors.add(second);
        GameplayView.map.allEntities.add(second);
    }

    private static void syncSpeed() {
        second.speed = first.speed;
    }

    private static void refreshActive() {
        // Exactly one of the two twins is leader.
        boolean leader = RandomUtil.nextBoolean();
        first.isLeader = leader;
        second.isLeader = !leader;
    }

    public static void stop() {
        active = false;
        // Both twins are flagged for removal. The references are then dropped, so isPaired
        // returns false afterwards.
        if (isPaired()) {
            first.needsRemoval = true;
            second.needsRemoval = true;
            clear();
        }
    }

    private static void clear() {
        first = null;
        second = null;
    }

    public static boolean isPaired() {
        return first != null && second != null;
    }

    public static void resetAll() {
        // Same result as reset: no pair, inactive, not waiting, and a fresh timer.
        clear();
        active = false;
        waiting = false;
        timer = new FrameTimer(5);
    }

    public static void lateUpdate() {
        if (isPaired()) {
            // Clears walking and x velocity on both twins, so updateMovement moves a twin again
            // only after startMoving has run since.
            first.stopMoving();
            first.updateVisuals();
            second.stopMoving();
            second.updateVisuals();
        }
    }

    /** The magician's clone attack: a twin pair at the boss's position. */
    public static void spawnClones(MagicianBoss boss) {
        TwinEnemy twin = new TwinEnemy(boss.position.x, boss.position.y);
        GameplayView.map.actors.add(twin);
        GameplayView.map.allEntities.add(twin);
        begin(twin);
    }

    /** Once the boss has hidden, the twins take their places until the timer runs out. */
    public static void onBossHidden() {
        waiting = true;
        timer.start();
    }

    /**
     * Unlike stop, this keeps the references and the active flag, so isPaired stays true.
     */
    public static void finishActive() {
        if (isPaired()) {
            first.needsRemoval = true;
            second.needsRemoval = true;
        }
    }

    /**
     * One of the two magician copies: it first moves to its target, then both walk apart across
     * the screen. Only the leader is the real one; the other is drawn faded.
     */
    public static class TwinEnemy extends Enemy {
        public boolean isLeader;
        private boolean walking;

        public TwinEnemy(float x, float y) {
            super(100, 1, -1, AnimIds.MAGICIAN_HURT, AnimIds.MAGICIAN_HURT);
            position = new Vector3(x, y);
            // The target starts at the spawn position.
            target = new Vector3(x, y);
            speed = 3;
            animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.MAGICIAN_ATLAS, Assets.MAGICIAN_SKELETON));
            animation.setState(AnimIds.MAGICIAN_FLY, true, -1);
            animation.update();
            collider = new SkeletonCollider(animation.data.skeleton);
        }

        public boolean isAtTarget() {
            // A twin counts as arrived when it has no target or is within one step of it. For
            // example, speed 3 and distance 2.5 give true.
            return target == null || GeometryUtils.distance(position, target) <= speed;
        }

        public void moveToTarget() {
            // Each axis is stepped toward the target separately, using speed as the step.
            position.x = GeometryUtils.moveTowards(position.x, target.x, speed);
            position.y = GeometryUtils.moveTowards(position.y, target.y, speed);
        }

        public void startMoving() {
            walking = true;
            // velocity.x holds only the magnitude; updateMovement multiplies it by direction.
            velocity.x = speed;
        }

        public void stopMoving() {
            walking = false;
            velocity.x = 0;
        }

        /** Walks in direction and turns back at the screen's edges. */
        @Override
        public void updateMovement() {
            if (!walking) return;
            position.x += velocity.x * direction;
            // Leaving the camera span on either side reverses direction and clamps the twin back
            // inside. For example, x 1010 with a right edge at 1000 turns it around toward smaller
            // x.
            if (position.x < CameraManager.getLeft() || position.x > CameraManager.getRight()) {
                direction = -direction;
                clampToCamera();
            }
        }

        /** The leader is drawn solid, its copy half transparent, both facing their way. */
        public void updateVisuals() {
            animation.data.skeleton.setAlpha(isLeader ? 1 : 0.5f);
            updateFlip();
        }

        @Override
        public void update() {
            // TwinManager.sync also calls updateMovement, and each call advances the walk by one
            // step.
            updateMovement();
            animation.update();
            collider.update();
        }

        @Override
        public void deallocate() {
        }
    }
}
