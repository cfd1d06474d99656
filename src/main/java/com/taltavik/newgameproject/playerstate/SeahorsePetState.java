/*
 * Runs a seahorse pet as a Player with its own Spine skeleton; the constructor plays the intro and
 * spawn sound, places it beside the main player, takes health from the stored upgrade level and
 * looks up the bone bubbles fire from. Each update turns input into animation choices, moves
 * horizontally, runs a physics pipeline with its own gravity, and while touch is held sets the y
 * speed to -12. Animation callbacks carry the rest: a hurt ends in idle or fly-away, an attack end
 * clears isRolling, event 3 fires a bubble, and a finished fly-away deactivates the pet and queues
 * transition 4.
 */
package com.taltavik.newgameproject.playerstate;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Bubble;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;

public class SeahorsePetState extends Player {

    public static SeahorsePetState instance4 = null;
    private int spawnOffsetY;

    public SeahorsePetState() {
        frameIndex = 2;
        animation.data = new SpineAnimation(this, Assets.seahorseData, Assets.seahorseAtlas);
        animation.data.setState(AnimIds.SEAHORSE_DEFAULT, true);
        playIntro();
        SoundManager.playSound(AnimIds.SOUND_SEAHORSE_SPAWN);
        placeAtPlayer();
        instance = this;
        health = AnimIds.petSeahorseHp;
        findHeadBone();
    }

    private void placeAtPlayer() {
        velocity.x = 0f;
        spawnOffsetY = -50;
        // Offsets by a quarter of the animation size, e.g. a 200 by 160 animation puts the
        // seahorse 50 to the left of the player and 40 lower in y.
        position.x = GameplayView.player.position.x - animation.getWidth() / 4;
        position.y = GameplayView.player.position.y - animation.getHeight() / 4;
    }

    @Override
    public void onAnimationComplete(int animId) {
        if (animId == AnimIds.SEAHORSE_HURT) {
            if (health > 0) {
                playIdle();
            } else {
                handleFlyAway();
            }
        } else if (animId == AnimIds.SEAHORSE_ATTACK_END || animId == AnimIds.SEAHORSE_ATTACK) {
            playIdle();
            isRolling = false;
        } else if (animId == AnimIds.SEAHORSE_RISE) {
            playIdle();
        } else if (isFlyingAway()) {
            active = false;
            GameplayView.queueTransition(4);
        } else if (animation.state == AnimIds.SEAHORSE_BUBBLE) {
            playIdle();
        }
    }

    private void handleFlyAway() {
        // A death zone skips the fly-away animation: it queues transition 4, zeroes the main
        // player's health and clears the flag so the next call does not repeat this.
        if (touchedDeathZone) {
            GameplayView.queueTransition(4);
            GameplayView.player.health = 0;
            touchedDeathZone = false;
            return;
        }

        //fly away
        if (animation.state != AnimIds.SEAHORSE_FLY_AWAY) {
            animation.setState(AnimIds.SEAHORSE_FLY_AWAY, true, 1);
            SoundManager.playSound(AnimIds.SOUND_DEATH);
        }
    }

    private boolean isFlyingAway() {
        return animation.state == AnimIds.SEAHORSE_FLY_AWAY;
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String data) {
        if (eventId == 0) {
            // Event 0 reverses the facing; event 3 fires a bubble from the bubble bone.
            facingDirection = -facingDirection;
        } else if (eventId == 3) {
            shootBubble();
        }
    }

    @Override
    public void idle() {
    }

    @Override
    public boolean onCollide(GameObject object2) {
        super.onCollide(object2);
        return false;
    }

    @Override
    public void update() {
        if (isDisabled) {
            return;
        }
        handleInput();
        applyHorizontalMove();
        updatePhysics();
        updateBlinkTimer();
        // Runs after physics, so holding touch resets the y speed each frame; the next gravity
        // step adds 0.55, moving the seahorse by -11.45 times gravityScale per held frame.
        if (isFlyingAway() || !SceneManager.touchHeldFlag) {
            return;
        }
        velocity.y = -12f;
    }

    private void updatePhysics() {
        beginUpdate();
        resetFrameFlags();
        applyGravity();
        checkGroundBelow();
        resolveCeiling();
        adjustToWall((float) facingDirection);
        animation.data.skeleton.setFlipX(!facingRight);
        updateAnimation();
        updateTimers();
        endUpdate();
    }

    @Override
    protected void adjustToWall(float floatSignal) {
        super.adjustToWall(floatSignal);
        if (touchedDeathZone) {
            handleFlyAway();
        }
    }

    @Override
    protected void applyGravity() {
        if (isPaused) {
            return;
        }

        // Adds 0.55 per frame up to 7; e.g. from -12 the speed turns positive after 22 frames and
        // hits the cap after 35.
        velocity.y = velocity.y + 0.55f;
        if (velocity.y > 7f) {
            velocity.y = 7f;
        }

        position.y += velocity.y * gravityScale;
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {
        renderSprites(polygonSpriteBatch, cameraPosition);
        // The collider outline is drawn over the sprites each frame.
        collider.draw(polygonSpriteBatch, cameraPosition);
    }

    @Override
    public void releaseGrip() {
        handleFlyAway();
    }

    private void handleDirectionInput() {
        // Both mode checks run on their own: input away from the facing plays the one-shot rise
        // animation, input along it sets the speed to 14 and swims.
        if (isHurt() || isFloatingUp()) {
            return;
        }
        if (SceneManager.secondModeActive) {
            if (facingDirection == 1) {
                playRise();
            } else {
                boost();
                playSwim();
                facingDirection = -1;
            }
        }
        if (SceneManager.firstModeActive) {
            if (facingDirection == -1) {
                playRise();
            } else {
                boost();
                playSwim();
                facingDirection = 1;
            }
        }
    }

    public void handleInput() {
        // Fly-away and bubble states take no input, and while hurt only the knockback drift runs.
        if (isFlyingAway() || isBubbleFloating()) {
            return;
        }
        if (isHurt()) {
            applyHurtDrift();
            return;
        }
        handleDirectionInput();
        if (isFloatingUp()) {
            return;
        }
        // The animation follows motion: swim when moving on the ground or rising with negative y
        // speed, idle when stopped on the ground or sinking with no x speed; rolling keeps the
        // attack animation.
        if (grounded && !isRolling) {
            if (velocity.x != 0f) {
                playSwim();
            } else {
                playIdle();
            }
        } else if (!grounded && velocity.y > 0f && velocity.x == 0f && !isRolling) {
            playIdle();
        } else if (!grounded && velocity.y < 0f && !isRolling) {
            playSwim();
        }
    }

    private boolean isBubbleFloating() {
        return animation.state == AnimIds.SEAHORSE_BUBBLE;
    }

    @Override
    protected void findHeadBone() {
        // shootBubble reads this bone, so the skeleton must contain one named bubbleBone.
        headBone = animation.data.skeleton.findBone("bubbleBone");
        animation.update();
        animation.update();
    }

    @Override
    public Bone getBone() {
        return headBone;
    }

    private void shootBubble() {
        // Spawns at the bone's offsets from position, adds the bubble to both map lists and
        // registers it with ObjectManager with this pet as owner argument.
        float bubbleX = position.x + headBone.n();
        float bubbleY = position.y + headBone.o();
        Bubble bubble = new Bubble(bubbleX, bubbleY, facingDirection);
        GameplayView.map.actors.add(bubble);
        GameplayView.map.allEntities.add(bubble);
        SoundManager.playSound(AnimIds.SOUND_BUBBLE);
        ObjectManager.register(bubble, this, 1);
    }

    private boolean isHurt() {
        return animation.state == AnimIds.SEAHORSE_HURT;
    }

    private boolean isFloatingUp() {
        return animation.state == AnimIds.SEAHORSE_RISE;
    }

    @Override
    public void deallocate() {
        isRolling = false;
    }

    @Override
    public void onHoldInput() {
    }

    @Override
    public void onReleaseInput() {
        // Releasing starts an attack unless hurt, rising or flying away; isRolling then holds off
        // playSwim until the attack animation completes.
        if (!isHurt() && !isFloatingUp() && !isFlyingAway()) {
            isRolling = true;
            animation.setState(AnimIds.SEAHORSE_ATTACK, false, 1);
        } else {
            isRolling = false;
        }
    }

    @Override
    public void setActive(boolean movementPlayer) {
        // Negative y speed works against applyGravity: 12 upward for false, 15 for true.
        if (!movementPlayer) {
            velocity.y = -12f;
        } else {
            velocity.y = -15f;
        }

        if (!isRolling) {
            playSwim();
        }

        grounded = false;
    }

    private void applyHorizontalMove() {
        if (isHurt() || isFlyingAway()) {
            return;
        }
        velocity.x = smoothSpeed(velocity.x);
        // velocity.x holds only a speed; direction and scale come from the static facing and
        // moveMultiplier.
        position.x += velocity.x * Player.facingDirection * Player.moveMultiplier;
        facingRight = facingDirection == 1;
    }

    private float smoothSpeed(float speed) {
        // Grounded and airborne frames slow the speed through different helpers, each given 0.1.
        return grounded ? GeometryUtils.lerpDeadzone(speed, 0.1f) : GeometryUtils.moveTowards(speed, 0f, 0.1f);
    }

    @Override
    public void startHitAction(GameObject gameObject) {
        // Movement states 1, 2 and 3 and an active stun block the hit; otherwise the pet takes
        // damage, is stunned and the object is told it hit the player.
        if (movementState == 1 || movementState == 3 || movementState == 2 || isStunned) {
            return;
        }

        hitPlayer(gameObject);
        beginStun();
        gameObject.onPlayerHit();
    }

    private void playSwim() {
        if (!isRolling) {
            animation.setState(AnimIds.SEAHORSE_SWIM, false, -1);
        }
    }

    private void playIdle() {
        animation.setState(AnimIds.SEAHORSE_IDLE, false, -1);
    }

    private void playRise() {
        animation.setState(AnimIds.SEAHORSE_RISE, true, 1);
    }

    private void boost() {
        velocity.x = 14f;
    }

    private void hitPlayer(GameObject object) {
        if (health > 0) {
            health -= object.damage;
            playStunSound();
            if (object != null) {
                // Knockback faces the pet toward the object and pushes it away: at x 300 against
                // an object at 250, facing becomes -1 and velocity.x 5, which applyHurtDrift adds
                // directly each frame as it decays.
                facingDirection = (position.x > object.position.x) ? -1 : 1;
            }
            isRolling = false;
            velocity.x = -facingDirection * 5;
        }
    }

    private void playStunSound() {
        animation.setState(AnimIds.SEAHORSE_HURT, true, 1);
        SoundManager.playSoundAtVolume(AnimIds.SOUND_HURT, 0.4f);
    }

    @Override
    public void setupCollisionPairs() {
        // Sets a 0.004 blend time for each of these five animation transitions.
        animation.data.setMix(AnimIds.SEAHORSE_RISE, AnimIds.SEAHORSE_IDLE, 0.004f);
        animation.data.setMix(AnimIds.SEAHORSE_RISE, AnimIds.SEAHORSE_SWIM, 0.004f);
        animation.data.setMix(AnimIds.SEAHORSE_SWIM, AnimIds.SEAHORSE_IDLE, 0.004f);
        animation.data.setMix(AnimIds.SEAHORSE_IDLE, AnimIds.SEAHORSE_SWIM, 0.004f);
        animation.data.setMix(AnimIds.SEAHORSE_HURT, AnimIds.SEAHORSE_FLY_AWAY, 0.004f);
    }

    private void playIntro() {
        animation.setState(AnimIds.SEAHORSE_INTRO, false, 1);
    }

    private void applyHurtDrift() {
        velocity.x = GeometryUtils.lerpDeadzone(velocity.x, 0.05f);
        position.x += velocity.x;
    }

    @Override
    public boolean isInSpecialAnim() {
        return animation.state == AnimIds.SEAHORSE_SPECIAL;
    }

    public static SeahorsePetState getInstance() {
        if (instance4 == null) {
            instance4 = new SeahorsePetState();
        }
        return instance4;
    }

    public static void upgrade() {
        // Raises the stored HP by one up to 7 (6 becomes 7; at 7 it only logs) and saves it as a
        // string under HP_PET_SEAHORSE; seahorses built afterwards start with the new value.
        if (AnimIds.petSeahorseHp <= 6) {
            AnimIds.petSeahorseHp++;
            Preferences.putString("HP_PET_SEAHORSE", "" + AnimIds.petSeahorseHp);
        } else {
            Logger.log("Max Limit reached");
        }
    }

}
