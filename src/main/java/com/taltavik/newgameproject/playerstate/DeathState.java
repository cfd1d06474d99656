/*
 * Holds the player inside a cannon until it fires, then hands off to a flight state. enter plays a
 * cannon sound, lets go of any carried character (launching it first if its type is 323), aims the
 * cannon and starts the ball animation with the player marked hurt and blinking. Each update pins
 * the player to the cannon and waits for its firing flag; nextState then passes the cannon on to
 * GroundState or KnockbackState depending on cannonType. setPlayer must be called before enter,
 * because enter, update and exit all read the cannon. The static transitioning and savedIndex
 * fields are read and cleared by KnockbackState when the flight ends.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class DeathState extends PlayerState {
    /**
     * Cannon the player is riding, shared by the class and set through setPlayer.
     */
    protected static CoconutCannon player2;
    /**
     * Read by KnockbackState.onTransition to queue a level transition once the flight is over.
     */
    public static boolean transitioning;
    /**
     * Index passed to GameplayView.queueTransitionAt by KnockbackState while transitioning is set.
     */
    public static int savedIndex;
    private static DeathState instance = null;

    public static void reset() {
        player2 = null;
        transitioning = false;
        savedIndex = 0;
    }

    public DeathState() {
        this.stateId = 922;
    }

    @Override 
    public void enter(int enteringDirects) {
        SoundManager.playSound(AnimIds.cannonEnterSound.intValue());
        Player.isStunned = false;
        if (activeCharacter != null) {
            activeCharacter.controllable = false;
        }
        // The launch direction follows the player's facing: launch(10, -5, 1) when facing right,
        // launch(10, -5, -1) when facing left.
        if (activeCharacter != null && activeCharacter.typeId == 323) {
            activeCharacter.launch(10.0f, -5.0f, Player.facingRight ? 1.0f : -1.0f);
        }
        // Releases the carried object and drops the reference, so updateActive stops snapping it
        // to the player's attach bone.
        clearActive();
        player2.aimAtTarget();
        player.animation.setState(AnimIds.airBallAnim, true, -1);
        player.resetAttackState();
        Player.isHurt = true;
        player.isBlinking = true;
    }

    @Override
    public PlayerState update() {
        // Copies the cannon's position every frame and zeroes vertical speed, so the player stays
        // at the cannon until it fires.
        player.position.x = player2.position.x;
        player.position.y = player2.position.y;
        player.velocity.y = 0.0f;
        return nextState();
    }

    @Override
    public void exit() {
        Player.isHurt = false;
        // Clearing firing here means nextState will not see a stale shot the next time the player
        // enters a cannon.
        player2.firing = false;
        GameplayView.player.startGrapple(player2);
    }

    /**
     * Returns null (stay) until the cannon fires; types 0 and 5 go to GroundState with the cannon
     * as its target, and any other type goes to KnockbackState, which reads angle, speed and tip
     * position from the cannon.
     */
    public PlayerState nextState() {
        PlayerState playerState = null;
        if (player2.firing) {
            switch (player2.cannonType) {
                case 0:
                case 5:
                    GroundState.setTarget(player2);
                    playerState = GroundState.getInstance();
                    break;
                default:
                    KnockbackState.setPlayer(player2);
                    playerState = KnockbackState.getInstance();
                    break;
            }
        }
        return playerState;
    }

    public static void setPlayer(CoconutCannon cannon) {
        player2 = cannon;
    }

    /**
     * Lazily built singleton; clearInstance makes the next call build a fresh one.
     */
    public static DeathState getInstance() {
        if (instance == null) {
            instance = new DeathState();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
