/*
 * Runs a shielded charging enemy through an animation-driven attack cycle. Variant 0 alone uses
 * it. RUN with the player in range and the attack timer firing leads to PREPARE, then WINDING_UP,
 * which raises a shield while the player is in range. Reaching a wall or ramming a matching object
 * leads to STUNNED, then ATTACK with chargeTimer running, then TURN. Completing TURN flips the
 * facing and returns to RUN. updatePosition sets the onWall and atLedge flags that update and
 * moveHorizontal read. Every changeState call also drops the shield. A stomp only kills during
 * ATTACK; otherwise stomps just play an effect.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

/**
 * Enemy: ChargerEnemy
 * Type Id: 224
 */
public class ChargerEnemy extends Enemy {
    int variant;

    public boolean isAttacking;
    private boolean isShielded;
    int maxHealth;

    boolean shouldTurn;
    boolean onWall;
    /**
     * These timers gate the attack cycle. chargeTimer delays the charge after a stun,
     * cooldownTimer blocks new attacks after a recovery, and attackTimer must fire before RUN may
     * prepare.
     */
    FrameTimer chargeTimer;
    FrameTimer cooldownTimer;
    FrameTimer attackTimer;
    /**
     * Distance passed to isPlayerInRange, both for starting an attack and for keeping the shield
     * up.
     */
    float attackRange;

    public ChargerEnemy(float x, float y, int variant)
    {
        super(2, 1, AnimIds.CHARGER_DEATH, AnimIds.CHARGER_HURT, AnimIds.CHARGER_HURT);
        typeId = 224;

        this.variant = variant;
        moveSpeed = 4.5f;
        position = new Vector3(x, y);
        facingSign = -1;          // Facing of the enemy at the time of loading the level

        SoundManager.loadScaarWallHitSound();

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.CHARGER_ATLAS, Assets.CHARGER_JSON));
        animation.update();
        animation.update();
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);



        //Changing Speed
        baseSpeedMultiplier = 0.8f;


        //Setting up Enemy
        applyVariant(variant);
        syncState(animation.state);
        maxHealth = 20000;
        chargeTimer = new FrameTimer(7);
        cooldownTimer = new FrameTimer(3);
        attackTimer = new FrameTimer(1);
        // attackTimer starts at construction, so the first attack waits for it just as later ones
        // do.
        attackTimer.start();

        attackRange = 520f;
    }

    public ChargerEnemy(float x, float y, int variant, Dictionary<String, String> args) {
        this(x, y, variant);
        applyProperties(args);
    }

    private void applyVariant(int variant) {
        // Variant 1 plays the run animation with zero velocity, so moveHorizontal moves it by
        // nothing. Variant 0 runs at moveSpeed.
        if (variant == 1) {
            velocity = new Vector3(0, 0);
            animation.setState(AnimIds.CHARGER_RUN, true, -1);
        } else if (variant == 0) {
            velocity = new Vector3(moveSpeed, 0);
            animation.setState(AnimIds.CHARGER_RUN, true, -1);
        }
    }

    @Override
    public void updatePosition() {
        TerrainArea area;
        // The probe point is ahead in the facing direction, by half the collider width plus this
        // frame's x velocity. The map is queried for terrain there at the current height.
        area = GameplayView.map.findColliderAt(position.x + facingSign * (collider.getWidth()/2 + velocity.x), position.y);

        if (area == null) {
            // atLedge = true means keep walking in moveHorizontal, and false means reverse. So
            // when no ground check applies, it is forced to true.
            if (turnAtLedges && onScreen && !airborne && groundCheckEnabled)
                atLedge = hasGroundAhead();
            else atLedge = true;
            onWall = false;

        } else if (onScreen && !area.ignoreEnemy) {
            //Returns the list of x intercepts of enemy Y with the wall
            float[] yIntercepts = area.intersectionsAtY(position.y);
            int closest = 0;
            // Picks the intercept nearest to the point one animation width behind the body, plus
            // velocity.x.
            for (int x = 1; x < yIntercepts.length; x++) {
                if (Math.abs(position.x + -1 * facingSign * animation.getWidth()+velocity.x - yIntercepts[closest]) > Math.abs(position.x + -1 * facingSign * animation.getWidth() + velocity.x - yIntercepts[x])){
                    closest = x;
                }
            }
            // Pins the body to the wall. Facing -1 with the wall at x = 100 and width 40 gives 100
            // + 40 * 0.55 = 122.
            position.x = yIntercepts[closest] +  -facingSign * collider.getWidth() * 0.55f;

            atLedge = false;
            onWall = true;
        } else {
            onWall = false;
        }
    }

    @Override
    public void idle() {

    }

    @Override public void onAnimationComplete(int event) {

         if (event == AnimIds.CHARGER_HURT) {
            // After a hurt animation, applyVariant restarts RUN with the variant's velocity.
            applyVariant(variant);
        } else if (event == AnimIds.CHARGER_STUNNED) {                          //After recover from stun
             shouldTurn = false;
             // The charge begins after the stun: chargeTimer is started here, and update calls
             // startAttack once it fires.
             animation.setState(AnimIds.CHARGER_ATTACK, false, -1);
             chargeTimer.start();
         } else if (event == AnimIds.CHARGER_TURN) {
             animation.setState(AnimIds.CHARGER_RUN, false, -1);
             attackTimer.start();
             // Facing is flipped only after the turn animation ends, so the whole TURN plays in
             // the old direction.
             facingSign = -facingSign;
         } else if (event == AnimIds.CHARGER_STOMPED_DEATH) {
             // no transition after a stomped death
         } else if (event == AnimIds.CHARGER_PREPARE) {
             playIdleAnimation();
         } else if (event == AnimIds.CHARGER_RECOVER) {
             animation.setState(AnimIds.CHARGER_RUN, true, -1);
         }
    }

    private void playIdleAnimation() {
            animation.setState(AnimIds.CHARGER_WINDING_UP, true, -1);
    }

    @Override public void onAnimationEvent(int id, float pointIndex, String stringId) {
    }

    @Override public void deallocate() {
    }

    @Override
    public void takeDamage(int damage, int hurtAnimationID) {
        if (animation.state == AnimIds.CHARGER_DEATH || animation.state == AnimIds.CHARGER_HURT
                || animation.state == AnimIds.CHARGER_STOMPED_DEATH)
            return;

        // A stomped death skips health entirely, and deathState records it so that checkDeath
        // accepts it.
        if (hurtAnimationID == AnimIds.CHARGER_STOMPED_DEATH) {
            deathState = AnimIds.CHARGER_STOMPED_DEATH;
            changeState(AnimIds.CHARGER_STOMPED_DEATH);
            return;
        }

        health -= damage;

        if (health > 0) {
            animation.setState(hurtAnimationID, false, 1);
        } else {
            // The shield is cleared before death, and changeState clears it again through the
            // override below.
            onDefeated();
            changeState(AnimIds.CHARGER_DEATH);
        }
    }

    /**
     * It will reset all the data members which is responsible to show that enemy is sheilded
     */
    private void onDefeated() {
        hideShield();
        SoundManager.stopSound(AnimIds.SHIELD_SOUND.intValue());
        isShielded = false;
    }

    @Override
    protected void changeState(int state) {
        super.changeState(state);
        // Every state change made through changeState also hides the shield and stops its sound,
        // even if it was not raised.
        onDefeated();
    }

    @Override public void onFrontHit(int damage) {

        // A stomp kills only while charging. In any other state it only plays the stomp effect.
        if (animation.state == AnimIds.CHARGER_ATTACK) {
            SoundManager.playSound(AnimIds.STOMP_SOUND.intValue());
            Effect.createAtPoint(Effect.sfxJumpOverCrusherSmack, position, 1, this, false);
            takeDamage(damage, AnimIds.CHARGER_STOMPED_DEATH);
        } else {
            playStompEffect();

        }
    }

    @Override public void onHitLeft(int damage) {

        // Only a hit with no pending hit deals damage. That hit sets hitPending and starts
        // hitTimer, so further side hits in that window deal nothing.
        if (!hitPending) {
            takeDamage(damage, AnimIds.CHARGER_HURT);
        }

        if (!hitTimer.isActive()) {
            hitPending = true;
            hitTimer.start();
        }

    }

    @Override public void moveHorizontal(int maxHealth) {
        if (atLedge) {
            // When atLedge is false, the facing reverses first and the step is taken in the new
            // direction. The shield is shown again if it was up.
            position.x += facingSign * velocity.x * speedMultiplier;
        } else {
            facingSign = -facingSign;				// Reversing if facing close edge
            position.x += facingSign * velocity.x * speedMultiplier;
            if (isShielded)
                showShield();
        }
    }

    private void startShield()
    {
        showShield();
        SoundManager.playSound(AnimIds.SHIELD_SOUND.intValue());
        isShielded = true;
    }

    @Override public void checkDeath() {
        // Dies either when health is spent or when the stomped death was recorded.
        if (health <= 0 || deathState == AnimIds.CHARGER_STOMPED_DEATH) {
           die();
        }
    }

    @Override
    public void update() {

        if (onScreen) {
            if (variant == 0) {
                // While winding up, the shield follows range: it drops when the player leaves
                // attackRange and is raised once when the player is inside.
                if (animation.state == AnimIds.CHARGER_WINDING_UP) {

                    if (!isPlayerInRange(attackRange)) {
                        onDefeated();
                    }
                    else if (!isShielded) {
                        startShield();
                    }
                    updateMovement();
                    moveHorizontal(maxHealth);

                    // isAttacking is read here and cleared when the cooldown expires. Together
                    // with a non-stunned state, it moves WINDING_UP to RECOVER and starts both
                    // timers.
                    if (isAttacking && !isStunned()) {
                        animation.setState(AnimIds.CHARGER_RECOVER, false, 1);
                        cooldownTimer.start();
                        attackTimer.start();
                    }

                }
                else if (isShielded) {
                    onDefeated();
                }

                // Start attack when player comes in range and no cooldown timer active
                if (animation.state == AnimIds.CHARGER_RUN && !cooldownTimer.isActive() && isPlayerInRange(attackRange) && attackTimer.update()) {
                    attackTimer.stop();
                    animation.setState(AnimIds.CHARGER_PREPARE, false, 1);
                }

                // The cooldown is stopped, and the attack reset, only when it fires while active
                // and not stunned.
                if (cooldownTimer.update() && !isStunned() && cooldownTimer.isActive()) {
                    cooldownTimer.stop();
                    isAttacking = false;
                    resetAttack();
                }
            }

            if (animation.state == AnimIds.CHARGER_RUN) {
                resetAttack();
            }

            updatePosition();

            // A wall from updatePosition or a ram from onCollide advances the attack step this
            // frame.
            if (onWall || shouldTurn) {
                handleAttackStep();
            }

            // Start charge at appropriate time and set state to attack
            if (isAttackActive()) {
                if (chargeTimer.update()) {
                    chargeTimer.stop();
                    startAttack();
                }
            }
        } else {
            updateOffscreen();

            // Only a stomped death uses this class's checkDeath. Every other death uses the base
            // check.
            if (deathState == AnimIds.CHARGER_STOMPED_DEATH) {
                checkDeath();
            } else {
                super.checkDeath();
            }
        }

        applyGravity();

        // The body is not snapped to the surface while the death animation plays.
        if (animation.state != deathState) {
            snapToSurface();
        }

        animation.update();
        updateHitbox();
    }

    public void startAttack() {
        animation.setState(AnimIds.CHARGER_TURN, false, 1);
    }

    private void updateHitbox() {
        collider.update();

        // While charging, the hitbox is shifted after collider.update(). Facing right moves it 20
        // left; facing left moves it right and widens it by 20 (left +10, right +30).
        if (isAttackActive()) {
            if (facingSign == 1) {
                ((RectCollider)collider).left -= 20;
                ((RectCollider)collider).right -= 20;
            } else {
                ((RectCollider)collider).left += 10;
                ((RectCollider)collider).right += 30;
            }
        }
    }

    private void handleAttackStep() {
        if (isWindingUp()) {
            shouldTurn = false;
            // launchProjectile switches to STUNNED first, so the isStunned check below is already
            // true this frame and the pushback starts at once.
            launchProjectile();
            velocity.y = -13.0f;
        }
        if (isStunned()) {
            // The pushback runs opposite to the facing, at 3 * 4.5 = 13.5 units per frame at the
            // default moveSpeed.
            position.x += -moveSpeed * 3 * facingSign;
        }
    }

    private void launchProjectile() {
        animation.setState(AnimIds.CHARGER_STUNNED, false, 1);
        SoundManager.playSound(AnimIds.LAUNCH_SOUND.intValue());

        // The impact effect points at 270 when facing left and at 90 when facing right. It is
        // placed at the front edge of the collider and scaled by 2.
        int angle = facingSign == -1 ? 270 : 90;

        Effect.createAtPointScaled(Effect.sfxImpact,
                new Vector3(position.x + collider.getWidth()/2 * facingSign, position.y),
                1, this,
                false, angle,
                2f);
    }

    boolean isStunned() {
        return animation.state == AnimIds.CHARGER_STUNNED;
    }

    private boolean isWindingUp() {
        return animation.state == AnimIds.CHARGER_WINDING_UP;
    }

    private boolean isAttackActive() {
        return animation.state == AnimIds.CHARGER_ATTACK;
    }

    @Override public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
        // setColor is called after the skeleton has been drawn, so a tint change shows from the
        // next draw.
        if (tint != null) animation.data.skeleton.setColor(tint);

        collider.draw(spriteBatch, cameraPos);
    }

    @Override public boolean onCollide(GameObject other) {
        if (other.typeId == 496 || other.typeId == 308) {

            // A hit counts unless this body's y plus half its height is below the other's y minus
            // half its height plus 1. In that case the two are treated as passing by.
            boolean checkForHit = (!(position.y + collider.getHeight()/2 < ((other.position.y) - other.collider.getHeight() / 2) + 1));

            if (!checkForHit) {
                // passing by, nothing to do
            } else {
                // ramming into the other object
                shouldTurn = true;
            }

        }
        return false;
    }
}
