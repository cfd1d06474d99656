/*
 * An enemy driven by an integer mode and its skeleton animation state. The constructor sets
 * position, animation and collider, then calls initMode. update runs the movement for the current
 * mode each frame, and the animation callbacks move the enemy between modes. Damage taken outside
 * mode 4 plays the alert animation. When alert completes, the enemy is put into mode 4, which
 * charges with a long range and two health; the recover animation queued by onReset leads to the
 * same state. Stunning only happens while the wind-up started by startAttack is playing.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.core.GeometryUtils;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class ChargingEnemy extends Enemy {
    int range;
    float angle;
    int burstCount = 1;
    int mode;

    /*
        Mode = 0 -> static, mode = 1 -> walking,
        mode = 3 -> stopped, mode = 4 -> falling
    */

    public ChargingEnemy(float x, float y, int mode) {
        super(3, 1, AnimIds.chargerDie, AnimIds.chargerHurt, AnimIds.chargerHurt);
        typeId = 200;
        this.mode = mode;
        walkSpeed = 2;
        maxSpeed = 2;
        position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.chargerAtlas, Assets.chargerSkeleton));

        // initMode calls animation.setState in every branch, so it must run after the animation is
        // created.
        initMode(mode);

        animation.update();
        animation.update();

        // The collider is built after initMode has chosen the starting animation and the animation
        // has been updated, so syncState reads that chosen state.
        this.collider = new RectCollider(this, 0, 0);
        this.syncState(animation.state);
        Logger.log("Enemy Bulfy Created", (short) 1);
    }

    @Override
    public void update() {
        // While inactive or paused, the enemy only settles against the surface and falls, with
        // gravity applied twice per frame.
        if (!active || paused) {
            snapToSurface();
            applyGravity();
            applyGravity();
        } else {
            // Modes 0 and 1 follow an attached effect only while idling.
            if ((mode == 1 || mode == 0) && animation.state == AnimIds.chargerIdle && attachedEffect != null) {
                updateAttached();
            }

            if (mode == 5 && attachedEffect != null)
                updateRider();

            // The charge moves the enemy only in mode 4 with the charge animation playing.
            // moveHorizontal receives range, which initMode sets to 8000 for this mode.
            if (animation.state == AnimIds.chargerCharge && mode == 4) {
                applyGravity();
                this.applyGravity();
                this.applyDeathMotion();
                this.moveHorizontal(range);
                snapToSurface();
            }

            if(mode == 3) {
                this.faceTarget();
            }
        }

        // This runs whether or not the enemy is active. In an active mode-4 charge frame,
        // applyDeathMotion is therefore reached a second time.
        if(this.animation.state != this.fallAnim && mode == 4)
            applyDeathMotion();

        animation.update();
        collider.update();
    }

    @Override
    public void faceTarget(){
        // The comparison point is 10 units right of position.x. If the player is exactly at
        // position.x + 10, neither branch runs and the flip stays as it was.
        if (GameplayView.player.position.x > position.x + 10)
            facingController.setFlipped(false);
        else if (GameplayView.player.position.x < position.x + 10)
            facingController.setFlipped(true);
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPos) {
        SpineAnimation.render(polygonSpriteBatch, animation.data.skeleton, cameraPos);

        // The tint is set after rendering, so it shows from the next draw call onward.
        if(tint != null)
            animation.data.skeleton.setColor(tint);

        collider.draw(polygonSpriteBatch, cameraPos);
    }

    @Override
    public void onSpawn() {
        if (mode == 5) {
            // The angle is a multiple of 10 degrees, and velocity becomes the unit vector for it.
            // For example, an angle of 0 gives velocity (1, 0).
            angle = RandomUtil.nextInt(36)*10;
            this.velocity.x = GeometryUtils.cosDegrees(angle);
            this.velocity.y = GeometryUtils.sinDegrees(angle);
        }
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onAnimationComplete(int animId) {
        // A finished alert turns into a looping charge. The second alert check below then switches
        // the mode.
        if (animId == AnimIds.chargerAlert) {
            animation.setState(AnimIds.chargerCharge, true, -1);
        }

        // A finished hurt animation stops horizontal drift.
        if (animId == AnimIds.chargerHurt) {
            velocity.x = 0;
        }

        // Re-running initMode with mode 4 sets the charge animation again, sets velocity to (1,
        // 0), sets range to 8000 and sets health to 2.
        if (animId == AnimIds.chargerAlert) {
            mode = 4;
            initMode(mode);
        }

        // Recovery reactivates the enemy, clears its timers and resumes charging with health 2.
        if (animId == AnimIds.chargerRecover) {
            active = true;
            timers.reset();
            mode = 4;
            initMode(mode);
            health = 2;
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String name) {
    }

    @Override
    public void deallocate() {
        animation = null;
    }

    @Override
    public void takeDamage(int damage, int nextAnim) {
        // Damage is ignored while die, hit, hurt or alert is playing, which makes those animations
        // invulnerable windows.
        if (animation.state == AnimIds.chargerDie || animation.state == AnimIds.chargerHit || animation.state == AnimIds.chargerHurt || animation.state == AnimIds.chargerAlert) {
            return;
        }

        health -= damage;

        // Example: a charging enemy with health 2 hit for 1 drops to 1 and plays nextAnim; a hit
        // for 2 drops it to 0 and it dies. While stunned, health still drops but the animation is
        // left alone.
        if (health > 0) {
            if (animation.state != AnimIds.chargerStunned) {
                // Outside charge mode, a hit plays alert instead of nextAnim. Alert's completion
                // then starts the charge.
                if (mode != 4) {
                    animation.setState(AnimIds.chargerAlert, false, 1);
                } else
                    animation.setState(nextAnim, false, 1);
            }
        } else {
            die(AnimIds.chargerDie);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        // isStunned has a side effect. During a wind-up it switches the animation to stunned, and
        // the damage then depends on the base class result.
        if (!isStunned())
            this.takeDamage(damage, AnimIds.chargerHurt);
    }

    @Override
    public void onHitByPlayer(int damage) {
        this.takeDamage(damage, hitBackAnim);
    }

    @Override
    public void startAttack() {
        this.animation.setState(AnimIds.chargerWindUp, false, -1);
    }

    @Override
    public void onReset() {
        // The base reset runs first. Then the collider offset is zeroed and recover plays once;
        // onAnimationComplete handles its end.
        super.onReset();
        colliderOffsetX = 0;
        animation.setState(AnimIds.chargerRecover, false, 1);
    }

    /**
     * Ranges are 8*12 = 96 for mode 0, 16*15 = 240 for mode 1 and 500*16 = 8000 in the last
     * branch. Mode 3 leaves range unchanged. Any mode other than 0, 1 or 3, including 4 and 5,
     * takes the charge branch.
     */
    private void initMode(int mode) {
        if (mode == 0) {
            this.range = 8 * 12;
            this.velocity = new Vector3(0, 0);
            animation.setState(AnimIds.chargerIdle, true, -1);
            hitboxWidth = 0;
            hitboxHeight = 1;

        } else  if (mode == 1) {
            this.range = 16 * 15;
            this.velocity = new Vector3(this.walkSpeed, 0);
            animation.setState(AnimIds.chargerIdle, true, -1);

        } else if(mode == 3) {
            this.velocity = new Vector3(0, 0);
            animation.setState(AnimIds.chargerStand, true, -1);

        } else {
            this.velocity = new Vector3(1, 0);
            this.range = 500 * 16;
            this.animation.setState(AnimIds.chargerCharge, true, -1);
            this.health = 2;
        }
    }

    @Override
    boolean isStunned() {
        // Only a wind-up counts as stunnable. Hitting it there converts the wind-up into a looping
        // stunned animation.
        if (this.animation.state == AnimIds.chargerWindUp) {
            this.animation.setState(AnimIds.chargerStunned, true, -1);
            return super.isStunned();
        } else
            return false;
    }
}
