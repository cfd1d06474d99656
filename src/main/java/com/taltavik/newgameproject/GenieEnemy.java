package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.playerstate.Player;

/**
 * The genie appears, waits and flickers until the player touches it, then follows behind the
 * player for a limited time and is removed afterwards.
 */
public class GenieEnemy extends GameObject {
    // ---- behavior constants ----
    private static final double ENTRY_EFFECT_DURATION = 10.0;
    private static final double WAIT_DURATION = 2.0;
    private static final double FLICK_INTERVAL = 0.15;        // per blink
    private static final float MAX_ACTIVE_TIME = 16000;
    private static final float APPROACH_OFFSET = 70f; // offset from player
    private static final float APPROACH_LERP = 0.1f;
    private static final float FLY_AWAY_SPEED_X = 3.2f;
    private static final float FLY_AWAY_SPEED_Y = 1.9200001f;
    private static final float ACTIVE_MIX_DUR = 0.002f;
    private static final float SCALE_STEP = 0.03f; // added on each activation
    // ---- Active timer ----
    private FrameTimer activeTimer;

    // ---- active durations, indexed by upgrade level ----
    static int[] genieTimeChoices = new int[]{25, 30, 45, 60, 80};
    static int[] genieTimeChoicesAlt = new int[]{25, 30, 45, 60, 80};
    // ---- global state ----
    public static boolean genieRunning = false;
    // ---- instance state ----
    private int genieType;
    private boolean isWaitingPhase;
    private FrameTimer waitTimer;
    private FrameTimer flickTimer;
    private boolean flickHidden;
    FrameTimer entryTimer = new FrameTimer(12.0F);
    private int activeTicks;
    private boolean isActive;
    private int facingDirection = 1; // 1 = right, -1 = left

    /**
     * Construct at world position px,py with given type (1 or 2).
     */
    public GenieEnemy(float px, float py, int type) {
        typeId = 102;
        position = new Vector3(px, py);
        animation = new SkeletonAnimation(this,new SpineAnimation(this,Assets.genieSkeleton,Assets.genieAtlas));
        genieType = type;

        // Types other than 1 and 2 get no enter animation and no mix. They still use genieTime and
        // music track 2.
        if (type == 2) {
            animation.setState(AnimIds.genie2Enter, false, -1);
        } else if (type == 1) {
            animation.setState(AnimIds.genie1Enter, false, -1);
        }

        // initial facing toward the player
        facingDirection = (GameplayView.player.position.x > this.position.x) ? 1 : -1;

        // type 2 is drawn larger
        if (type == 2) scale *=1.23f;

        collider = new RectCollider(this);

        // set up the mix between enter and exit animations
        playIdleAnimation();

        initTimers();
        gameObject = this;


        // active duration depends on the type
        if (type == 1) {
            // Type 1 reads genieTimeAlt and every other type reads genieTime. The value is passed
            // in here, so later changes to it only affect genies created afterwards.
            activeTimer = new FrameTimer(AnimIds.femaleGenieTime);
        } else {
            activeTimer = new FrameTimer(AnimIds.maleGenieTime);
        }
    }

    /**
     * Sets the mix between the enter and exit animations of this type.
     */
    private void playIdleAnimation() {
        if (genieType == 1) {
            animation.data.setMix(AnimIds.genie1Enter,AnimIds.genie1Exit , ACTIVE_MIX_DUR);
        } else if (genieType == 2) {
            animation.data.setMix(AnimIds.genie2Enter,AnimIds.genie2Exit , ACTIVE_MIX_DUR);
        }
    }

    @Override
    public void onAnimationComplete(int trackIndex) {

    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String type) {

    }

    /**
     * Plays the exit animation for the given type and activates the genie.
     */
    public void playAnimAndActivate(int type) {
        // Reset global flag
        genieRunning = false;

        if (type == 2) {
            animation.setState(AnimIds.genie2Exit, false, -1);
        } else if (type == 1) {
            animation.setState(AnimIds.genie1Exit, false, -1);
        }

        this.activate();
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean onCollide(GameObject other) {
        if (other.typeId == 100) {
            playAnimAndActivate(genieType);
        }
        return false;
    }

    @Override
    public void deallocate() {

    }


    @Override
    public void update() {
        // Active state logic
        if (isActive) {
            // An active genie takes no more touches, so it leaves the grid (the map took it out
            // of its cells before this update and puts back only entities with a game object)
            // and may fly off the map without being removed before its time is up.
            gameObject = null;
            // When the active timer expires, the effect ends. The tick cap below only changes how
            // the genie moves.
            if (activeTimer.update()) {
                this.deactivate();
            }
            // fixed step per frame
            activeTicks += 16;

            // activeTicks grows by 16 each active frame, so it passes 16000 on the 1001st frame.
            // From then on the genie only drifts away and no longer follows the player or checks
            // the player's state.
            if (activeTicks > MAX_ACTIVE_TIME) {
                // fly away (off screen)
                flyAway();
            } else {
                // Player state 916 or the bonus exit animation ends the effect early.
                if (GameplayView.player.stateMachine != null && GameplayView.player.stateMachine.currentState.stateId == 916) {
                    this.deactivate();
                } else if (Player.isInBonusMode && GameplayView.player.animation.state == AnimIds.bonusExitState) {
                    this.deactivate();
                } else {
                    // approach player
                    moveTowardPlayer();
                }
            }

            // update facing by flipping the skeleton
            animation.data.skeleton.setFlipX(facingDirection == -1);
        } else {
            // inactive (entry/wait/flicker) logic
            if (entryTimer.update()) {
                // entry effect completed -> mark dead
                this.needsRemoval = true;
            }

            // This check runs on every inactive frame after 10 elapsed seconds. Once a wait ends,
            // the next frame starts a new one, so flickering repeats until the entry timer marks
            // the genie dead.
            if (entryTimer.getElapsedSeconds() >=(float) ENTRY_EFFECT_DURATION) {
                startWaiting();
            }

            if (isWaitingPhase) {
                updateFlicker();
            }

            // always update facing toward player while inactive (so it looks at the player)
            updateFacing();
        }

        // update scale & animation & collider
        animation.data.skeleton.getRootBone().setScale(scale);
        animation.update();
        collider.update();
    }

    private void updateFacing() {
        // Flips when the player is to the left. This is applied directly and only while inactive;
        // the active phase uses facingDirection instead.
        if (GameplayView.player.position.x < this.position.x) {
            animation.data.skeleton.setFlipX(true);
        } else {
            animation.data.skeleton.setFlipX(false);
        }
    }

    // ---- inactive phase helpers ----
    private void startWaiting() {
        if (!isWaitingPhase) {
            isWaitingPhase = true;
            waitTimer.start();
            flickTimer.start();
        }
    }

    private void initTimers() {
        isWaitingPhase = false;
        waitTimer = new FrameTimer((float)WAIT_DURATION);
        flickTimer = new FrameTimer((float)FLICK_INTERVAL);
        entryTimer.start();
    }

    private void updateFlicker() {
        if (flickTimer.update()) {
            flickHidden = !flickHidden;
        }

        if (waitTimer.update()) {
            // stop waiting, become fully visible
            isWaitingPhase = false;
            flickTimer.stop();
            waitTimer.stop();
            flickHidden = false;
        }
    }

    // ---- active helpers ----
    private void moveTowardPlayer() {
        // raise the global flag while active
        if (isActive && !genieRunning) {
            genieRunning = true;
        }

        // place genie behind the player, depending on the player's facing
        int facingSign = (Player.facingRight) ? 1 : -1;

        // The target is 70 units behind the player's facing. When the player faces right, target x
        // is player x minus 70. A lerp of 0.1 closes a tenth of the gap per frame, so a 100-unit
        // gap becomes 90.
        float targetX = GameplayView.player.position.x - facingSign * (int) APPROACH_OFFSET;
        float targetY = GameplayView.player.position.y - 70;

        position.x = GeometryUtils.lerp(position.x, targetX, APPROACH_LERP);
        position.y = GeometryUtils.lerp(position.y, targetY, APPROACH_LERP);

        // update facing
        facingDirection = (GameplayView.player.position.x > this.position.x) ? 1 : -1;
    }

    private void flyAway() {
        // continue to move off-screen
        facingDirection =  1;
        // Each frame the genie moves +3.2 on x and -1.92 on y while facing right.
        position.x = position.x +FLY_AWAY_SPEED_X;
        position.y = position.y -FLY_AWAY_SPEED_Y;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        // On hidden flicker frames, neither the skeleton nor the collider is drawn.
        if (flickHidden) return;

        SpineAnimation.draw(spriteBatch,this.animation.data.skeleton, cameraPosition);
        collider.draw(spriteBatch, cameraPosition);
    }

    @Override
    public boolean isInUpdateRange(Rectangle objectRemoveRect) {
        // Reports inside for any rectangle it is given.
        return true;
    }

    public void activate() {
        // Because of this guard, repeated collisions change the music, movement state, timer and
        // scale only once.
        if (!isActive) {
            if (genieType == 1) {
                MusicManager.playTrack(1);
            } else {
                MusicManager.playTrack(2);
            }
            Player.movementState = genieType;

            // set global running flag and start the active timer
            genieRunning = true;
            isActive = true;

            activeTimer.start();

            activeTicks = 0;
            if (genieType == 1) {
                // isHurt is set only for type 1, and deactivate clears it only for type 1.
                Player.isHurt = true;
            }
                // Scale grows by 0.03 once per activation, on top of the 1.23 factor that type 2
                // gets in the constructor.
                scale += SCALE_STEP;

        }
    }

    public void  deactivate(){
        Player.movementState =0;
        isActive = false;
        MusicManager.playTrack(6);
        // Restores every enemy's time scale, animation speed and frozen flag. A null list is
        // skipped.
        if(Enemy.enemyList != null) {
            for (int i = 0; i < Enemy.enemyList.size(); i++) {
                Enemy e = Enemy.enemyList.get(i);
                e.timeScale = 1.0f;
                e.animation.data.setSpeed(1.0f);
                e.frozen = e.savedFrozen;
            }
        }
        // Deactivation is final: the genie is marked dead instead of going back to the inactive
        // phase.
        this.needsRemoval = true;
        if(genieType == 1){
            Player.isHurt = false;
        }

    }
    public static void pickRandomGenieTime() {
        int karmaLvl = StoreCatalog.getUpgradeLevel(8);
        // Level -1 leaves genieTime unchanged. Any other level must be below 5 to index the
        // five-entry table.
        if (karmaLvl > -1 ) {
            AnimIds.maleGenieTime = genieTimeChoices[karmaLvl];
        }
        com.taltavik.graphics.Preferences.saveString("maleGenieTime", "" + AnimIds.maleGenieTime);
    }

    public static void pickRandomGenieTimeAlt() {
        int karmaLvl = StoreCatalog.getUpgradeLevel(8);
        if (karmaLvl > -1) {
            AnimIds.femaleGenieTime = genieTimeChoicesAlt[karmaLvl];
        }
        com.taltavik.graphics.Preferences.saveString("femaleGenieTime", "" + AnimIds.femaleGenieTime );
    }
    static public void clearRunningFlag(){
         genieRunning =false;
    }
}
