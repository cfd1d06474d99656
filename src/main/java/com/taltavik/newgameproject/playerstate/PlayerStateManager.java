/*
 * Owns the player's current PlayerState and every transition between states. The constructor
 * stores the player in the shared PlayerState.player, clears all state singletons and enters
 * IdleState; each frame updateState ticks the shot cooldown and asks the current state for a
 * successor, and changeState performs the switch. Input and collision entry points such as
 * release, jump, onContact and die gate their transitions on the current stateId before calling
 * changeState, and animation callbacks are forwarded to the current state. The static fields are
 * shared across instances, and reset() clears them.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.ActivationTrigger;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.EventController;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.hud.GlideContainer;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.Rope;
import com.taltavik.newgameproject.ArcingTreasure;

public class PlayerStateManager {
    /**
     * Set by checkSlide when a slide is requested in the air.
     */
    public static boolean ignoreInput;
    public static boolean busy;

    /**
     * Set by the constructor; update, exit and enter are called on this object without null
     * checks.
     */
    public PlayerState currentState;

    /**
     * Shared 0.7 timer gating shots in release; it is null after reset until a new manager is
     * constructed.
     */
    public static FrameTimer cooldown;
    /**
     * Set when release toggles a type 11 event controller.
     */
    public static boolean pickupPending;

    public PlayerStateManager(Player player) {
        Logger.log("init PlayerStateManager");
        // The player is stored before any state is created or entered, because states read it
        // through PlayerState.player.
        PlayerState.player = player;
        // Clearing first means enterIdleState below gets a fresh IdleState, not one left from an
        // earlier run.
        this.registerStates();
        this.enterIdleState();
        cooldown = new FrameTimer(0.7f);
    }

    /**
     * Leaves cooldown null, so updateState and release need a newly constructed manager before
     * they run again.
     */
    public static void reset() {
        ignoreInput = false;
        busy = false;
        cooldown = null;
    }

    /**
     * Each call drops one singleton so its next getInstance builds a new object with default
     * fields; LandState2.reset does the same for that class.
     */
    private void registerStates() {
        DeathState.clearInstance();
        KnockbackState.clearInstance();
        GroundState.clearInstance();
        GameOverState2.clearInstance();
        FallState.clearInstance();
        WaitState.clearInstance();
        WalkState.clearInstance();
        GlideState.clearInstance();
        SlideState.clearInstance();
        HitState.clearInstance();
        RecoverState.clearInstance();
        DashState.clearInstance();
        AttackState2.clearInstance();
        LandState.clearInstance();
        CrouchState.clearInstance();
        JumpState.clearInstance();
        ThrowState.clearInstance();
        LandState2.reset();
        PickupState.clearInstance();
        WallState.clearInstance();
        RunState.clearInstance();
        ChargeState.clearInstance();
        IdleState.clearInstance();
        ExitState.resetInstance();
        BrakeState.clearInstance();
        HangState.clearInstance();
        AttackState.clearInstance();
        ShootState.clearInstance();
        GameOverState.clearInstance();
        ExitState2.clearInstance();
    }

    /**
     * Clears the active character, exits the current state if there is one (none on the first
     * call) and enters IdleState with -1 as the previous id.
     */
    public void enterIdleState() {
        PlayerState.clearActive();
        if (this.currentState != null) {
            this.currentState.exit();
        }
        this.currentState = IdleState.getInstance();
        this.currentState.enter(-1);
    }

    public void updateState() {
        // Stopping the timer once update reports true is what lets release and tryShoot fire
        // again, as they check isRunning.
        if (cooldown.update()) {
            cooldown.stop();
        }
        PlayerState next = this.currentState.update();
        // null from update means stay in the current state.
        if (next != null) {
            this.changeState(next);
        }
    }

    /**
     * Order: exit, then onTransition with the successor, then enter with the old stateId, which is
     * still readable because currentState is swapped last; CrouchState.enter, for example, checks
     * for 925. Passing the current state re-runs its own exit and enter, as onHeadHit does.
     */
    public void changeState(PlayerState next) {
        this.currentState.exit();
        this.currentState.onTransition(next);
        next.enter(this.currentState.stateId);
        this.currentState = next;
    }

    /** A health pickup while the state machine runs the player (pets only get the sound). */
    public void onHealthPickup() {
        SoundManager.playSound(AnimIds.SOUND_HEAL.intValue());
    }

    /**
     * Forwards animation events to the current state; LandState2 and ThrowState end their
     * animations on these.
     */
    public void onAnimEvent(int eventId) {
        this.currentState.onEvent(eventId);
    }

    /**
     * Forwards animation messages; CrouchState launches a standing jump and ThrowState acts on its
     * controller here.
     */
    public void onAnimationEvent(int eventId, float value, String text) {
        this.currentState.onMessage(eventId, value, text);
    }

    public void release() {
        // While any activation trigger has fired, the first active object owning a trigger
        // consumes the press: its sensor fires only if complete, and release returns either way.
        // With no owner, the search falls through.
        if (ActivationTrigger.triggeredAny) {
            for (int i = 0; i < Player.activeObjects.size(); i++) {
                GameObject obj = Player.activeObjects.get(i);
                if (obj.isTriggerOwner) {
                    ActivationTrigger trigger = (ActivationTrigger) obj;
                    if (trigger.isComplete()) {
                        trigger.triggerSensor();
                    }
                    return;
                }
            }
        }

        // In these states, and with the NO_INPUT animation, release does nothing.
        if (this.currentState.stateId == 922
                || this.currentState.stateId == 923
                || this.currentState.stateId == 920
                || this.currentState.stateId == 914
                || GameplayView.player.animation.state == AnimIds.NO_INPUT
                || this.currentState.stateId == 911
                || this.currentState.stateId == 906
                || this.currentState.stateId == 926
                || this.currentState.stateId == 916) {
            return;
        }

        // Without a carried character, objects are checked in list order: the first priority
        // object starts a pickup and the first pending one a wall state, whichever comes first.
        if (PlayerState.activeCharacter == null) {
            for (int i = 0; i < Player.activeObjects.size(); i++) {
                GameObject obj = Player.activeObjects.get(i);
                if (obj.isPriority) {
                    this.enterPickup(obj);
                    return;
                }
                if (obj.isPending) {
                    this.enterWallState(obj);
                    return;
                }
            }

            // Next come event controllers of typeId 310: type 3, or type 8 whose events are not
            // applied, starts ThrowState unless already in it; type 11 toggles and sets
            // pickupPending.
            for (int i = 0; i < Player.activeObjects.size(); i++) {
                GameObject obj = Player.activeObjects.get(i);
                if (obj.typeId == 310) {
                    EventController event = (EventController) obj;
                    if (event.type == 3 || (event.type == 8 && !event.isEventsApplied())) {
                        if (!this.isState926()) {
                            if (PlayerState.activeCharacter != null && PlayerState.activeCharacter.typeId == 323) {
                                PlayerState.activeCharacter.launch(10f, -5f, Player.facingRight ? 1f : -1f);
                            }
                            PlayerState.clearActive();
                            this.enterEventState(event);
                            return;
                        }
                    } else if (event.type == 11) {
                        pickupPending = true;
                        event.toggle();
                        return;
                    }
                } else if (obj.isPriority) {
                    return;
                }
            }

            // In CrouchState (903), states 901, 913, 915, the shoot-entry animations or while
            // hanging, a shot switches to ShootState through tryShoot; elsewhere a bullet is
            // spawned directly while ammo remains and the cooldown is idle, without leaving the
            // current state.
            if (GameplayView.player.animation.state == AnimIds.SHOOT_ENTRY_A
                    || GameplayView.player.animation.state == AnimIds.SHOOT_ENTRY_B
                    || this.currentState.stateId == 903
                    || this.currentState.stateId == 901
                    || this.currentState.stateId == 913
                    || this.currentState.stateId == 915
                    || Player.isHanging) {
                if (!cooldown.isRunning()) {
                    this.tryShoot();
                }
            } else if (PlayerInventory.getWeaponAmmo() > 0 && !cooldown.isRunning()) {
                // Starting the cooldown blocks further shots until updateState stops it.
                cooldown.start();
                SoundManager.playSound(AnimIds.SND_SHOOT.intValue());
                if (Player.isHanging) {
                    ShootState.spawnBullet(GameplayView.player.position.x, GameplayView.player.position.y, -999f);
                } else {
                    ShootState.spawnBullet(GameplayView.player.position.x, GameplayView.player.position.y, -7f);
                }
            }
        } else {
            // With a carried character, release tries AttackState instead.
            this.tryEnterDefault();
        }
    }

    public boolean isState906() {
        return this.currentState != null && this.currentState.stateId == 906;
    }

    /**
     * isBlocked and isLocked test the same id, 909.
     */
    public boolean isBlocked() {
        return this.currentState != null && this.currentState.stateId == 909;
    }

    public boolean hidesIndicator() {
        return this.currentState != null && this.currentState.stateId == 916;
    }

    public boolean isGravityLocked() {
        return this.currentState != null && this.currentState.stateId == 924;
    }

    public boolean isBusy() {
        return this.currentState != null && this.currentState.stateId == 922;
    }

    public boolean isState926() {
        return this.currentState != null && this.currentState.stateId == 926;
    }

    public boolean isGrappling() {
        return this.currentState != null && this.currentState.stateId == 920;
    }

    public boolean isDizzy() {
        return this.currentState != null && this.currentState.stateId == 914;
    }

    /**
     * True for the same three ids that open release's early-return list.
     */
    public boolean hasActiveState() {
        return this.currentState != null && (
                this.currentState.stateId == 922
                || this.currentState.stateId == 920
                || this.currentState.stateId == 923);
    }

    public boolean isLocked() {
        return this.currentState != null && this.currentState.stateId == 909;
    }

    /**
     * Switches to AttackState unless the state is 906, 909 or 907.
     */
    private void tryEnterDefault() {
        if (this.currentState.stateId != 906
                && this.currentState.stateId != 909
                && this.currentState.stateId != 907) {
            this.changeState(AttackState.getInstance());
        }
    }

    /**
     * Same as jump with force false.
     */
    public void jump(boolean holdPosition) {
        this.jump(holdPosition, false);
    }

    /**
     * force lets a jump proceed in state 909; state 911 only sets HangState.hanging, and 922 or
     * 906 ignore the jump.
     */
    public void jump(boolean holdPosition, boolean force) {
        if (this.currentState.stateId == 911) {
            HangState.hanging = true;
        } else {
            if (this.currentState.stateId == 922) {
                return;
            }
            if (this.currentState.stateId == 909 && !force) {
                return;
            }
            if (this.currentState.stateId == 906) {
                return;
            }
            // The flags are written before changeState because CrouchState.enter reads them; if
            // the current state is CrouchState, its exit clears both again before enter runs, so
            // both read false.
            if (this.currentState.stateId == 924) {
                CrouchState.slowFall = true;
            } else {
                CrouchState.slowFall = false;
            }

            CrouchState.holdPosition = holdPosition;
            // A wall hit takes RecoverState over any jump; a hanging player goes to BrakeState.
            if (Player.hitWall) {
                this.changeState(RecoverState.getInstance());
            } else if (!Player.isHanging) {
                this.changeState(CrouchState.getInstance());
            } else {
                this.changeState(BrakeState.getInstance());
            }
        }
    }

    /**
     * Does nothing in 914 or 909, or when GlideContainer reports no glide.
     */
    public void performSpecial() {
        if (this.currentState.stateId == 914
                || this.currentState.stateId == 909) {
            return;
        }
        if (GlideContainer.hasGlide()) {
            this.changeState(GlideState.getInstance());
        }
    }

    /**
     * In the air and not hanging, the slide is refused and ignoreInput is set; on the ground or
     * while hanging, SlideState is entered.
     */
    public void checkSlide() {
        if (!PlayerState.player.grounded && !Player.isHanging) {
            if (!PlayerState.player.grounded) {
                ignoreInput = true;
            }
            return;
        }
        this.changeState(SlideState.getInstance());
    }

    /**
     * Without ammo, or in state 906, ShootState is entered only with unlimitedWeapons; e.g. ammo 0
     * and unlimitedWeapons false does nothing.
     */
    public void tryShoot() {
        if (PlayerInventory.getWeaponAmmo() <= 0 || this.currentState.stateId == 906) {
            if (PlayerInventory.unlimitedWeapons) {
                this.changeState(ShootState.getInstance());
            }
        } else {
            this.changeState(ShootState.getInstance());
        }
    }

    /**
     * heldObject is assigned after changeState so that ThrowState.exit, which nulls it, cannot
     * wipe the new value; ThrowState.enter does not read it.
     */
    public void enterEventState(EventController controller) {
        this.changeState(ThrowState.getInstance());
        ThrowState.heldObject = controller;
    }

    /**
     * 909 ignores the contact; 923, 920 and 921 pass the object to the matching state without a
     * transition; any other state switches to HitState.
     */
    public void onContact(GameObject obj) {
        if (this.currentState.stateId == 909) {
            return;
        }
        if (this.currentState.stateId == 923) {
            KnockbackState.getInstance().onDamage(obj);
        } else if (this.currentState.stateId == 920) {
            GroundState.getInstance().setTarget(obj);
        } else if (this.currentState.stateId == 921) {
            ExitState.getInstance().applyDamage(obj);
        } else {
            HitState.setHitTarget(obj);
            this.changeState(HitState.getInstance());
        }
    }

    /**
     * Ignored in the two NO_PICKUP ids, 909 and 907; otherwise the target is stored before
     * PickupState is entered.
     */
    public void enterPickup(GameObject target) {
        if (this.currentState.stateId == AnimIds.NO_PICKUP_STATE_A
                || this.currentState.stateId == AnimIds.NO_PICKUP_STATE_B
                || this.currentState.stateId == 909
                || this.currentState.stateId == 907) {
            return;
        }
        PickupState.setTarget(target);
        this.changeState(PickupState.getInstance());
    }

    /**
     * Already in 908, it only sets clinging; otherwise it stores the wall and copies its animation
     * state into stickFrames before entering WallState.
     */
    public void enterWallState(GameObject wall) {
        if (this.currentState.stateId == 908) {
            WallState.clinging = true;
        } else {
            WallState.setWall(wall);
            WallState.stickFrames = wall.animation.state;
            this.changeState(WallState.getInstance());
        }
    }

    /**
     * Each of these contact handlers is ignored when the current state already handles that kind:
     * 911 for ropes, 922 for cannons, 921 for springs; otherwise the object is stored before
     * changeState, so it is set when enter runs.
     */
    public void onContact(Rope rope) {
        if (this.currentState.stateId == 911) {
            return;
        }
        HangState.setGrabbed(rope);
        this.changeState(HangState.getInstance());
    }

    public void onContact(CoconutCannon cannon) {
        if (this.currentState.stateId == 922) {
            return;
        }
        DeathState.setPlayer(cannon);
        this.changeState(DeathState.getInstance());
    }

    public void onContact(Spring spring) {
        if (this.currentState.stateId == 921) {
            return;
        }
        ExitState.setTarget(spring);
        this.changeState(ExitState.getInstance());
    }

    /**
     * Ignored while in 916.
     */
    public void die() {
        if (this.currentState.stateId == 916) {
            return;
        }
        this.changeState(GameOverState2.getInstance());
    }

    /**
     * Ignored in 927; a treasure spawns only while a level is active, and the player's current
     * lives are then copied to startLives.
     */
    public void onRelease(GameObject obj) {
        if (this.currentState.stateId == 927) {
            return;
        }
        ExitState2.setTarget(obj);
        this.changeState(ExitState2.getInstance());
        if (LevelManager.levelActive) {
            this.chooseAnimationSet(obj);
        }
        Player.startLives = GameplayView.player.lives;
    }

    /**
     * Only takes an object when nothing is carried and the current state has the id of
     * GameOverState or IdleState; both getInstance calls create those singletons if absent.
     */
    public void onHeadHit(GameObject obj) {
        if (PlayerState.activeCharacter != null) {
            return;
        }
        if (this.currentState.stateId != GameOverState.getInstance().stateId
                && this.currentState.stateId != IdleState.getInstance().stateId) {
            return;
        }
        PlayerState.activeCharacter = obj;
        PlayerState.activeCharacter.pickUp();

        // The attachment bone is looked up once and kept on the player.
        if (PlayerState.player.attachBone == null) {
            PlayerState.player.attachBone = PlayerState.player.animation.data.findBone("pickedUpObject");
        }

        // Re-entering the current state through changeState runs its exit and enter again, now
        // with activeCharacter set.
        this.changeState(this.currentState);
        PlayerState.player.animation.data.animationState.clearTracks();
        PlayerState.player.animation.data.animationState.clearTracks();
        PlayerState.player.animation.data.animationState.clearTracks();
        PlayerState.updateActive();
    }

    /**
     * Maps the typeId to an animation set id picked at random for known types: 350 gives 2, 3 or 8
     * for nextInt(3) of 0, 1 or anything else; 352 gives 1 when nextInt(2) is 0, otherwise 7.
     * Unknown types use 0. typeId 400 spawns a homing treasure, every other type an arcing one.
     */
    private void chooseAnimationSet(GameObject target) {
        int animationSetId;
        switch (target.typeId) {
            case 350:
                switch (RandomUtil.nextInt(3)) {
                    case 0:
                        animationSetId = 2;
                        break;
                    case 1:
                        animationSetId = 3;
                        break;
                    default:
                        animationSetId = 8;
                        break;
                }
                break;
            case 498:
            case 3500:
                animationSetId = RandomUtil.nextInt(2) == 0 ? 0 : 11;
                break;
            case 352:
                animationSetId = RandomUtil.nextInt(2) == 0 ? 1 : 7;
                break;
            case 353:
                animationSetId = RandomUtil.nextInt(2) == 0 ? 4 : 10;
                break;
            case 499:
                animationSetId = RandomUtil.nextInt(2) == 0 ? 6 : 10;
                break;
            case 400:
                animationSetId = RandomUtil.nextInt(2) == 0 ? 2 : 9;
                break;
            default:
                animationSetId = 0;
                break;
        }

        if (target.typeId == 400) {
            ArcingTreasure.spawnHoming(target.position.x, target.position.y, animationSetId);
        } else {
            ArcingTreasure.spawnArcing(target.position.x, target.position.y, animationSetId);
        }
    }
}
