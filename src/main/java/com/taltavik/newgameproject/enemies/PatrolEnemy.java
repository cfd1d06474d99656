/*
 * A walking enemy whose behaviour is an animation state machine. onAnimationComplete picks the
 * next of stand, walk, idle and turn, each played a set number of loops, using a random roll and
 * isPathClear. Kind 0 stands, kind 1 patrols with random turns, and kind 2 keeps walking without
 * random turns. Each frame, updateFacing runs first: an idle enemy faces the player, while a
 * moving one probes ahead through snapToSurface and reverses when ground is lost. update then
 * moves it only while walking or turning, and animation events during the turn give it a backward
 * hop.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.playerstate.Player;

public class PatrolEnemy extends Enemy {
    int kind;
    float speed;

    public PatrolEnemy(float x, float y, int kind) {
        super(3, 1, AnimIds.patrolDie, AnimIds.patrolHurtProjectile, AnimIds.patrolHurtPlayer);
        typeId = 214;
        this.kind = kind;
        this.position = new Vector3(x, y);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.patrolAtlas, Assets.patrolSkeleton));

        this.velocity = new Vector3();
        this.walkSpeed = 2;
        this.maxSpeed = 5;

        initKind(kind);

        this.speed = 240.00002f;
        this.friction = 0.78f;
        this.collider = new RectCollider(this, colliderOffsetX, colliderOffsetX);
        syncState(animation.state);
        this.colliderOffsetX = -40;
    }

    public PatrolEnemy(float x, float y, int kind, Dictionary<String, String> properties) {
        this(x, y, kind);
        applyProperties(properties);
    }

    private void initKind(int kind) {
        switch (kind) {
            case 0:
                animation.setState(AnimIds.patrolStand, false, -1);
                this.velocity.y = this.velocity.x = 0;
                break;

            // Kind 2 falls through into case 1, which repeats the same walk state and speed. Any
            // kind other than 0, 1 or 2 sets neither.
            case 2:
                animation.setState(AnimIds.patrolWalk, false, 7);
                this.velocity.x = walkSpeed;
                // falls through

            case 1:
                animation.setState(AnimIds.patrolWalk, false, 7);
                this.velocity.x = walkSpeed;
                break;
        }
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onAnimationComplete(int animId) {
        // The roll is drawn on every completion, even when the branch taken does not use it.
        int random = RandomUtil.nextInt(3);
        // After a turn, attackTriggered is set and the enemy idles for 4 loops.
        if (animId == AnimIds.patrolTurn) {
            attackTriggered = true;
            animation.setState(AnimIds.patrolIdle, false, 4);
        }
        else if (animId == AnimIds.patrolIdle && kind != 0) {
            if(random == 1 && kind != 2) {
                if(isPathClear())
                    animation.setState(AnimIds.patrolTurn, false, 1);
                else
                {
                    velocity.x = walkSpeed;
                    animation.setState(AnimIds.patrolWalk, false, 5);
                }
            }
            else {
                velocity.x = walkSpeed;
                animation.setState(AnimIds.patrolWalk, false, 5);
            }
        }
        else if (animId == AnimIds.patrolWalk) {
            // After walking, kind 0 idles indefinitely. Kind 1 may turn on a roll of 1, and
            // otherwise both moving kinds idle for 4 loops.
            if (kind == 0) {
                animation.setState(AnimIds.patrolIdle, false, -1);
            } else {
                if(random == 1 && kind != 2) {
                    if(isPathClear())
                        animation.setState(AnimIds.patrolTurn, false, 1);
                    else
                    {
                        velocity.x = walkSpeed;
                        animation.setState(AnimIds.patrolWalk, true, 5);
                    }
                }
                else
                    animation.setState(AnimIds.patrolIdle, false, 4);
            }
        }
        else if (animId == AnimIds.patrolHurtProjectile || animId == AnimIds.patrolHurtPlayer) {
            // After a hurt animation, kind 2 resumes walking for 3 loops, while other kinds idle
            // with no loop limit.
            if (kind == 2) {
                velocity.x = walkSpeed;
                animation.setState(AnimIds.patrolWalk, false, 3);
            } else {
                animation.setState(AnimIds.patrolIdle, false, -1);
            }
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String name) {
        if (animation.state == AnimIds.patrolTurn) {
            // Event 1 sets both components to -5 with maxSpeed 5. update multiplies x by facing,
            // so the enemy hops backward and upward; event 3 ends the hop.
            if (eventId == 1) {
                velocity.x = -maxSpeed;
                velocity.y = -maxSpeed;
            } else if (eventId == 3) {
                velocity.x = velocity.y = 0;
            }
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void update() {
        // Facing is settled before movement, so this frame's step uses the corrected direction.
        updateFacing();

        if (active) {
            if (this.isMoving() || this.isTurning()) {
                // velocity.x acts as a speed, and facing supplies its sign.
                this.position.x += velocity.x * facing * deltaTime;
                this.position.y += velocity.y * deltaTime;
            }
            applyDeathMotion();
            animation.data.skeleton.setFlipX(facing == -1);
        } else {
            snapToSurface();
        }
        // Gravity runs whether or not the enemy is active.
        applyGravity();
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPos) {
        SpineAnimation.render(polygonSpriteBatch, animation.data.skeleton, cameraPos);

        if(tint != null)
            animation.data.skeleton.setColor(tint);

        collider.draw(polygonSpriteBatch, cameraPos);
    }

    private void updateFacing() {
        // If the player's x equals the enemy's, the enemy faces -1.
        if (this.isIdle())
            facing = GameplayView.player.position.x > position.x ? 1 : -1;
        else {
            // During a turn, the hop moves opposite to facing. facing is flipped around
            // snapToSurface so the probe checks the direction of travel, then flipped back.
            if (this.isTurning()) {
                facing = -facing;
            }
            snapToSurface();
            if (this.isTurning()) {
                facing = -facing;
            }

            // Losing ground reverses the enemy and restarts a one-loop walk, unless it is
            // mid-turn.
            if (!grounded) {
                facing = -facing;
                if (!this.isTurning()) {
                    animation.setState(AnimIds.patrolWalk, false, 1);
                }
            }
        }
    }

    @Override
    public void takeDamage(int damage, int nextAnim) {
        // Damage is ignored during hurt or die animations, except when Player.movementState is 2.
        if ((animation.state == AnimIds.patrolHurtPlayer || animation.state == AnimIds.patrolDie || animation.state == AnimIds.patrolHurtProjectile) && Player.movementState != 2)
            return;
        health -= damage;

        if (health > 0) {
            animation.setState(nextAnim, false, 1);

        } else {
            die(AnimIds.patrolDie);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        this.takeDamage(damage, AnimIds.patrolHurtProjectile);
    }

    @Override
    public void onHitByPlayer(int damage) {
        this.takeDamage(damage, AnimIds.patrolHurtPlayer);
    }

    //Getters
    public boolean isMoving() {
        return animation.state == AnimIds.patrolWalk;
    }

    public boolean isTurning() {
        return animation.state == AnimIds.patrolTurn;
    }

    public boolean isIdle() {
        return animation.state == AnimIds.patrolIdle;
    }

    boolean isPathClear(){
        // Three points behind the enemy must all be free of colliders. For example, with width 60
        // and facing 1, it checks x - 90, x - 180 and x - 300.
        return GameplayView.map.findColliderAt(position.x + (-facing*animation.getWidth()*1.5f),
                position.y) == null && GameplayView.map.findColliderAt(position.x + (-facing*animation.getWidth()*3), position.y)
                == null && GameplayView.map.findColliderAt(position.x + (-facing*animation.getWidth()*5), position.y)
                == null;
    }
}
