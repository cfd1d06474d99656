/*
 * Sawfish enemy that attacks along the ground, falls or swims through the air, and blows up when
 * hit or touched. Variant 1 uses the base animations and variant 0 the alternate set. Each frame
 * it picks an animation from its grounded and vertical state, moves toward its target while
 * attacking, applies its own gravity, snaps to terrain, and slides. Dying plays the death
 * animation; its completion calls hide, which plays a blast and starts respawnTimer, and when that
 * timer fires the sawfish is flagged for removal.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class Sawfish extends Enemy {
    /**
     * Set by hide. Another sawfish that collides with a dead one also hides, so blasts can chain
     * through a group.
     */
    public boolean dead;
    /**
     * Started in hide. When update on it returns true, updateEnemy flags the sawfish for removal.
     */
    FrameTimer respawnTimer;
    /**
     * Animations chosen by setVariant; variant is kept for picking the matching fall animation.
     */
    private int swimAnim, attackAnim, variant;

    public Sawfish(float x, float y, int variant) {
        super(1, 1, AnimIds.sawfishDie, AnimIds.sawfishDie, AnimIds.sawfishDie);
        typeId = 235;
        this.variant = variant;
        position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.sawfishAtlas, Assets.sawfishSkeletonData));
        scale = 1.5f;
        respawnTimer = new FrameTimer(0.01f);
        setVariant(variant);
        gameObject = this;
        collisionType = 2;
        speedScale = 1;
        canBeHit = false;
    }

    private void setVariant(int v) {
        // Variant 1 uses the base animations and variant 0 the alternate ones, and both start in
        // the attack animation. Any other value sets no animations.
        if (v == 1) {
            swimAnim = AnimIds.sawfishSwim;
            attackAnim = AnimIds.sawfishAttack;
            defaultState = hitState = deathState = AnimIds.sawfishDie;
            animation.setState(attackAnim, true, -1);
        } else if (v == 0) {
            defaultState = hitState = deathState = AnimIds.sawfishAltDie;
            swimAnim = AnimIds.sawfishAltSwim;
            attackAnim = AnimIds.sawfishAltAttack;
            animation.setState(attackAnim, true, -1);
        }
        animation.update();
        animation.update();
        animation.update();
        // Offsets come from the pivot. For example, pivotX 0.5 gives offX 50 and offsetX 10, and
        // pivotY 0.5 gives offsetY 50.
        int offX = (int) (100 - 100 * pivotX);
        int offY = (int) (100 - 100 * pivotY);
        offsetX = offX - 40;
        offsetY = offY;
        collider = new RectCollider(this, offsetX, offsetY);
        collider.update();
        // The detection radius is 2.5 collider heights. A height of 40 gives 100, which
        // onAnimationEvent compares squared (10000) against the squared distance to the player.
        detectRange = (int) (collider.getHeight() * 5 / 2);
        velocity = new Vector3(0.1f, 0);
        direction = -1;
        syncState(animation.state);
        landed = false;
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public void onAnimationComplete(int id) {
        if (id == AnimIds.sawfishDie || id == AnimIds.sawfishAltDie) {
            hide();
        }
    }

    @Override
    public void onAnimationEvent(int id, float frame, String eventData) {
        // Event 1 hides the sawfish and then starts an attack if the player is within detectRange.
        if (id == 1) {
            offsetX = -500;
            offsetY = -500;
            hide();
            if (GeometryUtils.squaredDistanceBetween(position, GameplayView.player.position) < detectRange * detectRange) {
                startAttack();
            }
        }
    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        // Touching an object of type 353 hides this sawfish unless it is already dead. Touching a
        // dead sawfish (type 235) hides it as well.
        if (gameObject.typeId == 353 && !dead) {
            hide();
        }
        if (gameObject.typeId == 235) {
            Sawfish other = (Sawfish) gameObject;
            if (other.dead) hide();
        }

        return false;
    }

    @Override
    public void updateEnemy() {
        // Once the timer has fired, nothing else runs this frame.
        if (respawnTimer.update()) {
            needsRemoval = true;
            return;
        }
        // The state is picked only outside defaultState, the death animation. applyGravity adds to
        // velocity.y and adds velocity.y to position.y, so velocity.y > 0 means moving the way
        // gravity pulls; that case gets swim, other airborne frames get the fall animation tilted
        // by 120, and on the ground it attacks.
        if (animation.state != defaultState) {
            if (!grounded && velocity.y > 0) {
                angle = 0;
                animation.setState(swimAnim, false, -1);
            } else if (!grounded) {
                animation.setState(variant == 1 ? AnimIds.sawfishFall : AnimIds.sawfishAltFall, false, -1);
                angle = 120f;
            } else {
                angle = 0f;
                animation.setState(attackAnim, false, -1);
            }
        }
        // The 9999 limit lets an attacking sawfish move toward any target less than 9999 units
        // away on x.
        if (animation.state == attackAnim && active) {
            finishAttack();
            moveHorizontal(9999);
        }
        applyGravity();
        snapToGround();
        moveWhileSliding();
        // While frozen, the animation stops but movement and the collider still update.
        if (!frozen)
            animation.update();
        collider.update();
    }

    @Override
    public void moveHorizontal(int minDistance) {
        // Moves only when a target exists within minDistance on x, with the step scaled by
        // timeStep.
        if (target != null && Math.abs(target.x - position.x) < minDistance)
            position.x += direction * velocity.x * timeStep;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 shake) {
        // The tint is set before the draw here, so it affects this frame's skeleton.
        if (tint != null) animation.data.skeleton.a(tint);
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, shake);
        renderOverlay(spriteBatch, shake);
        collider.draw(spriteBatch, shake);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void reset() {
        // Resetting removes the sawfish instead of restoring it.
        needsRemoval = true;
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void spawnBubbles() {
        // The effect is placed at position.y plus 0.8 of the animation height, and only while
        // airborne and not frozen.
        if (!grounded && !frozen) {
            Effect.createAtScaled(Effect.sfxBangSmall, position.x, position.y + animation.getHeight() * 0.8f, 1, this, false, 0, 0.4f);
        }
    }

    /**
     * Plays the death animation once. Its completion calls hide, which leads to removal through
     * respawnTimer.
     */
    public void startDying() {
        dying = true;
        animation.setState(deathState, false, 1);
        active = false;
    }

    /**
     * Marks the sawfish dead, plays the blast effect and sound, and starts the removal timer.
     */
    private void hide() {
        offsetX = -500;
        offsetY = -500;
        dead = true;
        Effect.createAtPointScaled(Effect.sfxBlast, position, 1, this, false, 0, 2.2f);
        SoundManager.playSound(AnimIds.blastSound);
        respawnTimer.start();
    }

    @Override
    public void onBackHit(int damage) {
        takeDamage(damage, defaultState);
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, defaultState);
    }

    @Override
    public void takeDamage(int damage, int source) {
        // Any damage value, even zero, starts dying at once; health is not checked.
        offsetX = -200;
        startDying();
    }

    @Override
    public void applyGravity() {
        // Gravity is 0.025 per frame while swimming and 0.5 otherwise, capped at 8. Starting from
        // 0 without swimming, the cap is reached after 16 frames.
        if (!grounded) {
            if (animation.state == swimAnim) {
                velocity.y += 0.025f;
            } else velocity.y += 0.5f;
            if (velocity.y > 8f) velocity.y = 8;
            position.y += velocity.y;
        }
    }

    @Override
    public void snapToGround() {
        // The probe point is the bottom edge (position.y + height / 2) after this frame's vertical
        // step. From the terrain intersections at that x, the one nearest the probe is taken and
        // the body is placed so its bottom rests on it, rounded up. For example, intersections
        // [100, 180], a probe at 105 and height 40 give position.y = ceil(100 - 20) = 80.
        TerrainArea area = GameplayView.map.findColliderAt(position.x, position.y + height / 2 + velocity.y);
        if (area == null) {
            grounded = false;
        } else {
            float[] intersects = area.intersectionsAtXOffset(position.x, position.y + height / 2 + velocity.y);
            int nearest = 0;
            for (int i = 1; i < intersects.length; i += 1) {
                if (Math.abs((position.y + height / 2 + velocity.y) - intersects[nearest]) > Math.abs((position.y + height / 2 + velocity.y) - intersects[i]))
                    nearest = i;
            }
            position.y = (float) Math.ceil(intersects[nearest] - height / 2);
            grounded = true;
        }
    }

    @Override
    public void faceTarget() {
        // Faces toward the player's x; an equal x gives -1.
        if (GameplayView.player.position.x > position.x) {
            direction = 1;
        } else
            direction = -1;
    }

    @Override
    public void launch(float speedX, float speedY, float delay) {
        // After the base launch, velocity is replaced with speedX and twice speedY.
        super.launch(speedX, speedY, delay);
        velocity.x = speedX;
        velocity.y = 2 * speedY;
    }

    /**
     * The vertical speed is negated so the launch goes against gravity. The third argument is
     * truncated to an int and used as the facing direction, where 1 means toward larger x.
     */
    public void launchAt(float speedX, float speedY, float delay) {
        velocity.x = speedX;
        velocity.y = -speedY;
        launching = true;
        direction = (int) delay;
        if (!spawned)
            onLaunchStart();
    }

    @Override
    public void moveWhileSliding() {
        // Horizontal speed decays by 0.01 per frame down to 0. Every frame the sawfish is
        // grounded, it resets to 1 and the landing callbacks run again.
        position.x += direction * velocity.x;
        velocity.x -= 0.01f;
        if (velocity.x < 0) velocity.x = 0;
        if (grounded) {
            velocity.x = 1;
            launching = false;
            onLanded();
            landed = true;
        }
    }
}
