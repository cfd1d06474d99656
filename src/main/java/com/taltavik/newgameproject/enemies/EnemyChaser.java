/*
 * Chaser enemy that waits in an idle loop and, once armed, reacts to a player within a horizontal
 * range by attacking or retreating. Its behaviour runs through animation callbacks. When the idle
 * animation completes, `aggroed` is set. `update` then calls `updateAggro`, which clears `aggroed`
 * and starts an attack or a retreat. When either of those completes, the chaser goes back to idle,
 * and the next idle completion arms it again. Melee contact is tested on animation event frame 1
 * against `GameplayView.player`, using the static `range` that every chaser shares.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.playerstate.Player;

public class EnemyChaser extends Enemy {

    /**
     * Shared by every chaser, and each constructor overwrites it from its own animation width, so
     * the last chaser built sets the range for all. After `resetRange` it is 0, and no `< range`
     * test can pass because an absolute distance is never below 0.
     */
    public static float range = 0;

    private static final int ANIM_IDLE = AnimIds.CHASER_IDLE;
    private static final int ANIM_ATTACK = AnimIds.CHASER_ATTACK;
    private static final int ANIM_RETREAT = AnimIds.CHASER_RETREAT;
    private static final int ANIM_DEAD = AnimIds.CHASER_DEAD;
    private static final int ANIM_HIT_RIGHT = AnimIds.CHASER_HIT_RIGHT;
    private static final int ANIM_HIT_LEFT = AnimIds.CHASER_HIT_LEFT;

    /**
     * Armed when an idle cycle completes and cleared as soon as `updateAggro` starts an attack or
     * retreat, so there is at most one reaction per idle cycle.
     */
    private boolean aggroed;

    /**
     * Taken from the constructor's `actor` argument. A value of 1 is the only one that lets
     * `update` run `updateAggro`, and it also picks the third `setState` argument for idle.
     */
    int facing;

    public static void resetRange() {
        range = 0;
    }

    public EnemyChaser(float x, float y, int actor) {
        super(3, 1, ANIM_DEAD, ANIM_HIT_RIGHT, ANIM_HIT_LEFT);

        typeId = 227;

        this.facing = actor;


        position = new Vector3(x, y);
        spawnFacing = -1;

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.CHASER_ATLAS, Assets.CHASER_SKELETON));
        velocity = new Vector3(speedX, speedY);
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        // `initPosition` replaces the velocity set just above with zero and starts idle. It needs
        // `animation` to exist already, because `playIdleAnim` calls `setState` on it.
        initPosition();
        // For example, a width of 100 gives a range of 200: the player is engaged within 200
        // horizontally, and the attack-frame check uses 100.
        range = animation.getWidth() * 2;
        syncState(animation.state);
    }

    /**
     * Unlike the other constructor, this one builds the collider after idle starts and updates it
     * at once. It uses 1.8 times the width for `range`, scales by 0.8, and applies map properties
     * last so they can override these values.
     */
    public EnemyChaser(float x, float y, int actor, Dictionary<String, String> keyValueProperties) {
        super(3, 1, ANIM_DEAD, ANIM_HIT_RIGHT, ANIM_HIT_LEFT);

        typeId = 227;

        this.facing = actor;

        position = new Vector3(x, y);
        spawnFacing = -1;

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.CHASER_ATLAS, Assets.CHASER_SKELETON));
        velocity = new Vector3(speedX, speedY);
        initPosition();
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        collider.update();
        range = animation.getWidth() * 1.8f;
        scaleFactor=0.8f;
        syncState(animation.state);
        applyProperties(keyValueProperties);
    }

    @Override
    public void onSpawn() {

    }


    @Override
    public void takeDamage(int damage, int animState)
    {
        // Damage is ignored while a hit or death animation plays, so one hit animation absorbs
        // repeated blows until it ends.
        if(animation.state != ANIM_HIT_LEFT && animation.state != ANIM_HIT_RIGHT && animation.state != ANIM_DEAD)
        {
            health -= damage;
            // For example, health 3 taking damage 1 drops to 2 and plays the hit animation; only a
            // drop to 0 or below calls `die`.
            if(health > 0) {
                animation.setState(animState, true, 1);
            } else {
                die(ANIM_DEAD);
            }
        }
    }

    @Override
    public void onFrontHit(int damage)
    {
        // Damage lands only while `tookHit` is clear. `tookHit` is set and the cooldown restarted
        // only when the cooldown is still running at the moment of the hit.
        if(!(tookHit))
        {
            takeDamage(damage,ANIM_HIT_RIGHT);
        }
        if(!cooldown.isFinished())
        {
            tookHit = true;
            cooldown.reset();
        }
    }

    @Override
    public void onHitLeft(int damage)
    {
        if(!(tookHit))
        {
            takeDamage(damage,ANIM_HIT_LEFT);
        }
        if(!cooldown.isFinished())
        {
            tookHit = true;
            cooldown.reset();
        }
    }

    @Override
    public void deallocate() {

    }

    private void initPosition(){
        velocity = new Vector3(0,0);
        playIdleAnim();
    }

    private void playIdleAnim(){
        // Idle is passed -1 for any facing other than 1.
        if (facing != 1) {
            animation.setState(ANIM_IDLE, true, -1);
        } else {
            animation.setState(ANIM_IDLE, true, 1);
        }
    }

    @Override
    public boolean onCollide(GameObject otherGameObj)
    {
        if (otherGameObj.typeId == 100) {
            if (animation.state != ANIM_RETREAT) {
                if (animation.state == ANIM_ATTACK) {

                }
            }
        }

        return false;
    }

    @Override
    public void onAnimationComplete(int stateId) {
        // When an attack or retreat finishes, the chaser returns to idle so that the next idle
        // completion can arm it again.
        if (stateId == ANIM_RETREAT || stateId == ANIM_ATTACK) {
            playIdleAnim();
        }
        if(stateId==ANIM_IDLE){
            aggroed=true;
            // Restarts idle with 1 whatever `facing` is.
            animation.setState(ANIM_IDLE, true, 1);
        }
        // A completion that arrives while a hit animation is still the state puts the chaser back
        // into idle, which ends the stun.
        if(isStunned()){
            playIdleAnim();
        }
    }

    @Override
    public void onAnimationEvent(int frameId, float frameTime, String frameName) {
        // During an attack the window is half the range horizontally and 1.7 heights vertically;
        // otherwise it is the full range and 1.5 heights. With range 200 and height 80, that is
        // dx<100 and dy<136, or dx<200 and dy<120. If the attack test fails, the wider test is
        // still tried.
        if (frameId == 1) {
            if (animation.state == ANIM_ATTACK
                    && Math.abs(GameplayView.player.position.x - position.x) < range * 0.5f
                    && Math.abs(position.y - GameplayView.player.position.y) < (animation.getHeight() * 1.7f)) {
                checkPlayerCollision();
            } else if (Math.abs(GameplayView.player.position.x - position.x) < range
                    && Math.abs(position.y - GameplayView.player.position.y) < (animation.getHeight() * 1.5f)) {
                checkPlayerCollision();
            }
        }
    }

    @Override
    public void update()
    {
        // Only an active chaser turns toward its target and, when `facing` is 1, checks aggro. An
        // inactive one is kept on the ground instead.
        if(active) {
            faceTarget();
            if(facing==1){
                updateAggro();
            }
        } else {
            snapToSurface();
        }
        applyGravity();
        if (animation.state != ANIM_DEAD) {
            updateFlip();
        }
        // The animation is advanced before the collider so the collider follows this frame's pose.
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cam) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cam);
        // The tint is set after drawing, so it shows from the next draw on.
        if (tint != null) {
            animation.data.skeleton.setColor(tint);
        }
        collider.draw(spriteBatch,cam);
    }


    public void updateAggro() {
        // Returns early while stunned, dying or not armed. When the player is out of range,
        // `aggroed` stays set and the check repeats every frame.
        if (isStunned() || !aggroed || isDying()) {
            return;
        }
        if(Math.abs(GameplayView.player.position.x - position.x) < range){
            // Attacks only if the player is visible, the chaser is not retreating, and the player
            // is within 2 heights vertically. Otherwise it retreats, unless an attack is already
            // playing.
            if (isPlayerVisible() && animation.state!=ANIM_RETREAT && Math.abs(position.y - GameplayView.player.position.y)<(animation.getHeight() * 2)) {
                aggroed=false;
                playAttackAnim();
            } else if(animation.state!=ANIM_ATTACK){
                playRetreatAnim();
                aggroed=false;
            }
        }
    }

    private void playRetreatAnim() {
        animation.setState(ANIM_RETREAT, false, 1);
    }

    private void playAttackAnim() {
        animation.setState(ANIM_ATTACK, false, 1);
    }

    private boolean isPlayerVisible() {
        boolean canSeePlayer = true;
        // In bonus mode the player counts as visible unless `Player.hitWall` is set. Outside bonus
        // mode the player is visible only in player state 903.
        if (Player.isInBonusMode) {
            if (Player.hitWall) {
                canSeePlayer = false;
            }
        } else {
            if (GameplayView.player.stateMachine.currentState.stateId != 903) {
                canSeePlayer = false;
            }
        }
        return canSeePlayer;
    }

    private boolean isDying() {
        return animation.state == ANIM_DEAD;
    }

    /**
     * Package-private so that `updateAggro` and `onAnimationComplete` share the same test, which
     * covers only the two hit animations.
     */
    boolean isStunned() {
        return animation.state == ANIM_HIT_LEFT || animation.state == ANIM_HIT_RIGHT;
    }
}
