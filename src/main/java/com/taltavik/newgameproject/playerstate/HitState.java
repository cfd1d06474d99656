/*
 * Applies damage and a hurt reaction when the player is struck. setHitTarget stores the attacker
 * on the shared instance before entry. enter subtracts the attacker's damage, or 10 health when
 * frozen with no attacker, turns a grounded player to face away, drops any mounted character and
 * picks an animation. On the ground, update slides the player with decaying knockback instead of
 * running the movement step. The first animation event sets hit, after which nextState chooses
 * IdleState, FallState or GameOverState2. exit clears hit, the frozen flag and the target, so the
 * next hit starts fresh.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SoundManager;

public class HitState extends PetMovementState {
    private static HitState instance = null;

    private HitState() {
        this.stateId = 909;
    }

    private boolean hit;

    public GameObject hitTarget;

    @Override
    public void enter(int fromStateId) {
        if (hitTarget != null) {
            if (player.grounded) {
                // For example, a player at x 10 hit by a target at x 5 gets facingDirection 1.
                // facingRight is true exactly when facingDirection is -1.
                Player.facingDirection = (player.position.x > hitTarget.position.x) ? 1 : -1;
                Player.facingRight = (Player.facingDirection == -1);
            }
            player.health -= hitTarget.damage;
        } else if (Player.isFrozen && player.health > 0) {
            // Frozen damage is skipped once health is zero or below.
            player.health -= 10;
        }

        // Only a grounded player gets the 5.0 knockback speed; applyKnockback then decays it each
        // update.
        if (player.grounded) player.velocity.x = 5.0f;
        if (activeCharacter != null) {
            activeCharacter.visible = false;

            activeCharacter.velocity.y = -7.0f;
        }
        clearActive();

        playHitAnimation();
    }

    private void playHitAnimation() {
        // Hanging takes priority over a heavy hit. The heavy animation needs a target with damage
        // above 1. Every branch skips its sound when health has reached zero.
        if (Player.isHanging) {
            if (player.health > 0) SoundManager.playSound(AnimIds.SOUND_HIT);
            player.animation.setState(AnimIds.HIT_HANGING, false, 1);
        } else if (hitTarget != null && hitTarget.damage > 1) {
            if (player.health > 0) SoundManager.playSound(AnimIds.SOUND_HIT_HEAVY);
            player.animation.setState(AnimIds.HIT_HEAVY, false, 1);
        } else if (!player.grounded) {
            if (player.health > 0) SoundManager.playSound(AnimIds.SOUND_HIT);
            player.animation.setState(AnimIds.HIT_STAGGER, false, 1);
        } else {
            if (player.health > 0) SoundManager.playSound(AnimIds.SOUND_HIT);
            player.animation.setState(AnimIds.HIT, false, 1);
        }
    }

    @Override
    public PlayerState update() {
        // In the air the inherited movement step runs and may return a transition. On the ground
        // only the knockback moves the player.
        if (!player.grounded) {
            PlayerState next = super.update();
            if (next != null) return next;
        } else {
            applyKnockback();
        }

        return nextState();
    }

    @Override
    public void exit() {
        hit = false;
        Player.isFrozen = false;
        hitTarget = null;
    }

    @Override
    public void onEvent(int eventId) {
        hit = true;
    }

    public PlayerState nextState() {
        // The state holds until some animation event has set hit, whatever the event id.
        if (!hit) return null;
        if (player.health > 0) {
            if (Player.isHanging) return IdleState.getInstance();
            if (!player.grounded) {
                return FallState.getInstance();
            }
            return IdleState.getInstance();
        }
        // Zero or negative health goes to GameOverState2.
        return GameOverState2.getInstance();
    }

    @Override
    public void handleInput() {
        if (!player.grounded) super.handleInput();
    }

    private void applyKnockback() {
        // The speed is eased toward zero and applied along facingDirection, which enter pointed
        // away from the attacker, so the slide carries the player away from it.
        player.velocity.x = GeometryUtils.lerpDeadzone(player.velocity.x, 0.05f);
        player.position.x += player.velocity.x * Player.facingDirection;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static void setHitTarget(GameObject gameObject) {
        getInstance().hitTarget = gameObject;
    }

    public static HitState getInstance() {
        if (instance == null)
            instance = new HitState();
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
