/*
 * An enemy whose behaviour follows a mode taken from kind, which reset restores. Mode 2 bounces
 * along the ground, mode 1 rests in place, modes 3 and 4 follow an attached effect, and mode 5 is
 * a smaller form that moves sideways under double gravity. update dispatches on mode, then, except
 * in mode 1, calls the overridden snapToGround and snapToSurface. These set the landed, grounded
 * and atEdge flags that walk reads. Finished hurt animations restore the mode's animation, or
 * switch to mode 5 once health falls low. The static jumpVelocity is shared by all instances until
 * resetJumpVelocity restores it.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.core.GeometryUtils;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class JumpingEnemy extends Enemy {
    /**
     * Negative y is upward here, since gravity is added to velocity.y and downward speed is capped
     * at +8.
     */
    public static float jumpVelocity = -10;
    int bounceCount = 0;
    /**
     * This is taken from the static jumpVelocity when the enemy is built, so it is -5 with the
     * default value.
     */
    float currentJumpVelocity = jumpVelocity / 2;
    int mode;
    int initialMode;
    private Vector3 savedPosition;

    /**
     * The three-argument constructor runs first, so mode, animation and collider exist before the
     * tint, colour defaults and properties are applied.
     */
    public JumpingEnemy(float x, float y, int kind, Color colour, Dictionary<String, String> properties) {
        this(x, y, kind);
        this.tint = colour;
        this.applyColorDefaults();
        applyProperties(properties);
        SoundManager.loadBouncySound();
    }

    public JumpingEnemy(float x, float y, int kind) {
        super(3, 1, AnimIds.jumperDie, AnimIds.jumperHurt, AnimIds.jumperHurt);
        typeId = 225;
        attackTriggered = false;
        position = new Vector3(x, y);
        mode = kind;
        initialMode = kind;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.jumperAtlas, Assets.jumperSkeleton));

        // Each known kind picks its starting animation. Any other kind leaves the animation as the
        // SkeletonAnimation created it.
        if (kind == 2) {
            animation.setState(AnimIds.jumperBounce, true, -1);
        } else if (kind == 1) {
            animation.setState(AnimIds.jumperRest, true, -1);
        } else if (kind == 4 || kind == 3) {
            animation.setState(AnimIds.jumperHold, true, -1);
        }
        else if(kind == 5)
        {
            sizeScale = 0.7f;
            animation.setState(AnimIds.jumperSmall, true, -1);
        }

        // Only modes 2 and 5 keep a linkedEnemy.
        if(kind != 5 && kind != 2)
            linkedEnemy = null;

        animation.update();
        walkSpeed = 1.5f;
        maxSpeed = -10;
        // The enemy starts moving right at walkSpeed, with a slight downward speed.
        velocity = new Vector3(walkSpeed, 1);
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        collider.update();
        friction = 0.75f;
        syncState(animation.state);
        savedPosition = new Vector3();
    }

    public static void resetJumpVelocity() {
        jumpVelocity = -10;
    }

    @Override
    public void onAnimationComplete(int animId) {
        // A finished hurt animation decides the next state. Mode 5 stays small. Otherwise, health
        // below maxHealth - 1 shrinks the enemy into mode 5; for instance, with maxHealth 3,
        // health 1 shrinks it but health 2 does not. Failing both, the mode's own animation
        // resumes.
        if (animId == AnimIds.jumperHurt || animId == AnimIds.jumperSmallHurt || animId == AnimIds.jumperHurtAlt) {
            if(mode == 5)
                animation.setState(AnimIds.jumperSmall, false, -1);
            else if (health < maxHealth - 1) {
                animation.setState(AnimIds.jumperSmall, false, -1);
                mode = 5;
                velocity = new Vector3(walkSpeed, 1);
            }
            else if (mode == 2) {
                animation.setState(AnimIds.jumperBounce, true, -1);
            } else if (mode == 1) {
                animation.setState(AnimIds.jumperRest, true, -1);
            } else if (mode == 4 || mode == 3) {
                animation.setState(AnimIds.jumperHold, true, -1);
            }
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String name) {

    }

    @Override
    public void update() {
        // Mode 1 has no per-frame behaviour while active.
        if(active) {
            if(mode == 2) {
                applyGravity();
                walk();
            } else if(mode == 1) {

            } else if(mode == 4 || mode == 3) {
                savedPosition.set(position);

                // With no effect attached, a holding enemy falls back to the rest animation, which
                // is set only once.
                if(attachedEffect != null)
                    updateAttached();
                else if(animation.state != AnimIds.jumperRest)
                    animation.setState(AnimIds.jumperRest, false, -1);

            } else if(mode == 5) {
                // The huge range makes moveHorizontal run effectively unbounded for the small
                // form.
                moveHorizontal(9999999);
                applyGravity();
                applyGravity();
            }

        } else {
            snapToSurface();
            applyGravity();
            applyGravity();
        }
        // Mode 1 skips both snaps, so a resting enemy stays where it was placed.
        if(mode != 1) {
            snapToGround();
            snapToSurface();
        }
        animation.update();
        collider.update();
    }

    @Override
    public void snapToSurface() {
        // The probe point lies ahead of the front edge, at position.x + facing * (0.375 * collider
        // width + velocity.x).
        TerrainArea collider = GameplayView.map.findColliderAt(position.x + facing * (this.collider.getWidth()*0.75f / 2 + velocity.x), position.y);
        if(collider == null) {
            // With no wall ahead, grounded comes from hasGroundAhead only while landed, active,
            // not falling, able to turn and not at an edge. In every other case grounded is forced
            // true.
            if(landed && active && !isFalling && canTurnAround && !atEdge)
                grounded = hasGroundAhead();
            else
                grounded = true;
        } else if(collider.ignoreEnemy || attachedEffect != null || animation.state == AnimIds.jumperRest || !(active || isFalling) || collider.ignoreEnemy)
            return;
        else {
            // On a wall, the enemy is pushed back to 0.55 widths from the crossing nearest its
            // front edge. grounded is cleared so walk reverses it.
            float[] xPos = collider.intersectionsAtY(position.y);
            // The search starts from index 0, so it relies on intersectionsAtY returning at least
            // one crossing.
            int iMin = 0;
            for(int i = 1; i < xPos.length; i++) {
                if(Math.abs(position.x + facing * animation.getWidth() / 2 + velocity.x - xPos[iMin]) > Math.abs(position.x + facing * animation.getWidth() / 2 + velocity.x - xPos[i]))
                    iMin = i;
            }

            // Example: a crossing at 200, facing 1 and a collider width of 40 give x = 200 - 22 =
            // 178.
            position.x = xPos[iMin] + (-facing) * this.collider.getWidth()*0.55f;
            grounded = false;
        }
    }

    @Override
    public void snapToGround() {
        // Ground snapping is suspended during the fall animation and while dying.
        if (animation.state == fallAnim || dying)
            return;

        // The probe is at the feet, because y grows downward and the feet sit half the height
        // below position.y.
        TerrainArea groundCollider = GameplayView.map.findColliderAt(position.x, position.y + height / 2);
        if (groundCollider == null || groundCollider.ignoreEnemy) {
            this.landed = false;

            // Ground that ignores enemies only drops the enemy when it is a polygon collider. A
            // non-polygon collider of that kind just clears landed.
            if (groundCollider != null && groundCollider.ignoreEnemy && groundCollider.polyCollider) {
                fallOff();
            } else if (groundCollider == null) {
                fallOff();
            }
        } else {
            // Touching a death collider flags the enemy for removal and skips the snap.
            if (groundCollider.deathCollider) {
                needsRemoval = true;
                return;
            }

            if(groundCollider.dontPatrol) {
                atEdge = true;
            } else {
                atEdge = false;
            }

            // An enemy carried by an attached effect keeps its own y.
            if (attachedEffect != null)
                return;

            float[] groundYPos = groundCollider.intersectionsAtXOffset(position.x, position.y + height / 2);

            int index = GeometryUtils.nearestIndex(groundYPos, position.y + height / 2);

            // Example: a ground crossing at 300.4 with height 40 gives ceil(280.4) = 281.
            position.y = (float) Math.ceil(groundYPos[index] - height / 2);
            // The landing effect plays only on the frame landed flips from false to true.
            if(!landed)
                Effect.createAtScaled(Effect.sfxBangSmall, position.x, position.y + animation.getHeight() / 2, 1, this, false, 0, 0.4f);
            landed = true;
            onGroundContact(groundCollider);
        }
    }

    private void walk() {
        // Position advances by the previous frame's velocity before velocity.x is reset. On a
        // landed bounce frame, velocity.x becomes 0, so the take-off frame adds no sideways
        // motion.
        if(grounded) {
            position.x += velocity.x * deltaTime;
            velocity.x = facing * walkSpeed;
            if (this.landed && this.animation.state == AnimIds.jumperBounce) {
                this.velocity.y = this.currentJumpVelocity;
                this.bounceCount++;
                this.velocity.x = 0;
                // With the default -10, the bounce speeds run -5, -5, -5, then -10, -5, -5, -10
                // and so on, because the counter resets to 0 after passing 2.
                if (this.bounceCount > 2) {
                    this.bounceCount = 0;
                    this.currentJumpVelocity = JumpingEnemy.jumpVelocity;
                } else
                    this.currentJumpVelocity = JumpingEnemy.jumpVelocity / 2;
            }
        } else {
            // Losing ground reverses the enemy and steps it back at its current speed.
            // snapToSurface clears grounded when it hits a wall.
            facing = -facing;
            position.x += facing * Math.abs(velocity.x) * deltaTime;
        }
        // In mode 2, update also applies gravity before walk, so a bouncing enemy gets two gravity
        // steps per frame.
        applyGravity();
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPos) {
        SpineAnimation.render(polygonSpriteBatch, animation.data.skeleton, cameraPos);

        if(attachedEffect != null)
            attachedEffect.draw(polygonSpriteBatch, cameraPos);

        collider.draw(polygonSpriteBatch, cameraPos);
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void takeDamage(int damage, int nextAnim) {
        // Only jumperHurt blocks damage. Hits during jumperHurtAlt or jumperSmallHurt still count.
        if (animation.state == AnimIds.jumperHurt)
            return;
        health -= damage;

        if (health > 0) {
            animation.setState(nextAnim, true, 1);
        } else {
            die(AnimIds.jumperDie);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        // A front hit uses the small hurt animation only while in jumperSmall.
        this.takeDamage(damage, this.animation.state != AnimIds.jumperSmall ? AnimIds.jumperHurtAlt : AnimIds.jumperSmallHurt);
    }

    @Override
    public void onHitByPlayer(int damage) {
        // Modes 1, 3 and 4 use jumperHurtAlt. Other modes use the small or normal hurt animation,
        // depending on the current animation.
        this.takeDamage(damage, mode == 1 ||  mode == 4 ||  mode == 3 ? AnimIds.jumperHurtAlt : animation.state == AnimIds.jumperSmall ? AnimIds.jumperSmallHurt : AnimIds.jumperHurt);
    }

    @Override
    public void applyGravity() {
        velocity.y += gravity;
        // The cap applies to the per-frame velocity before it is scaled by deltaTime.
        if(velocity.y > 8)
            velocity.y = 8;
        position.y += velocity.y*deltaTime;
    }

    @Override
    public void reset() {
        // The mode must be restored before applyInitialAnimation, which picks the animation from
        // it.
        mode = initialMode;
        applyInitialAnimation();
        super.reset();
    }

    private void applyInitialAnimation() {
        if(mode == 2) {
            animation.setState(AnimIds.jumperBounce, true, -1);
        } else if(mode == 1) {
            animation.setState(AnimIds.jumperRest, true, -1);
        } else if(mode == 4 || mode == 3) {
            animation.setState(AnimIds.jumperHold, true, -1);
        } else if(mode == 5)
            animation.setState(AnimIds.jumperSmall, true, -1);
    }
}
