/*
 * Runs a boss enemy as a state machine keyed by the integer state field. The set* methods switch
 * state and start an animation, and update() calls the matching update* method each tick, then
 * applies facing, gravity, ground snapping, animation, collider and hit flash. onAnimationComplete
 * and onAnimationEvent drive most transitions, so a move usually ends when its animation finishes.
 * For example, a wall hit leads to step back, then topple, toppled, recover, roar and finally
 * stand. While standing, after a delay the boss picks a jump pair, a stand attack or a roar at
 * random, and after two counted actions it enters charge start instead. Hits lower hp, and at zero
 * the boss plays death, then dead, and a timer reports the defeat to the player.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;

/**
 * Boss state machine. update() moves the boss each tick for the current state.
 * onAnimationComplete and onAnimationEvent handle most moves between states.
 */
public class BossScaar extends Enemy {
    /**
     * Current health. It is clamped to 0 on death and divided by maxHealth for the health bar
     * scale.
     */
    float hp;

    /**
     * Stores the spawn point before initialize, because initialize, which reset also runs, copies
     * startPos into position each time.
     */
    public BossScaar(float x, float y, Dictionary<String, String> ePD) {
        super(60, 1, AnimIds.death, AnimIds.hurt, AnimIds.hurt);
        typeId = 352;
        startPos = new Vector3(x, y);

        gravityEnabled = true;
        this.config = ePD;
        initialize(ePD);
    }

    /**
     * Rebuilds every piece of runtime state: position, health, animation, collider, hit flash,
     * timer and counters. reset can therefore restore a fresh boss by calling it again. setIdle
     * reads GameplayView.player, so a player must exist by then.
     */
    private void initialize(Dictionary<String, String> ePD) {

        position = new Vector3(startPos);
        velocity = new Vector3(0, 0);
        hp = maxHealth = 60;
        if (LevelManager.levelActive) {
            // Health grows by 20 for every full 6 levels, using integer division. For example,
            // levelCounter 13 gives 13 / 6 = 2, so 60 + 40 = 100.
            hp = maxHealth = (60 + LevelManager.levelCounter / 6 * 20);
        }
        speedMode = 1;
        dying = false;
        canBeHit = true;
        movable = true;

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.scaarAtlas, Assets.scaarSkeleton));

        animation.setState(AnimIds.idle, true, -1);

        setIdle();
        setupMixTimes();
        animation.update();
        animation.update();
        rootBone = animation.data.skeleton.a("root");
        hitboxWidth = 10;
        hitboxHeight = 10;
        collider = new SkeletonCollider(animation.data.skeleton);

        facing = -1;
        rootBone.a(facing != 1);
        hitEffect = new HitFlash();
        SoundManager.loadScaarBossSounds();
        Logger.log("Created Boss Scaar");
        // Defeat timer. It is started only once the dead animation is playing and is polled in
        // updateDying.
        rageMeter = new FrameTimer(1.0f);
        // Ensures the defeat is reported once. The timer start checks in onAnimationComplete and
        // onAnimationEvent both test this flag.
        defeatReported = false;
        SoundManager.loadEnemySounds();
        // Jump and charge counters start at zero, so the first forced charge comes after two
        // counted actions.
        jumpsLeft = 0;
        chargeCount = 0;
    }

    /**
     * Gives each listed pair of animations a 0.005 blend so these transitions switch almost at
     * once. This method sets no mix for any pair not listed here.
     */
    private void setupMixTimes() {
        animation.data.setMix(AnimIds.turn, AnimIds.standUp, 0.005f);
        animation.data.setMix(AnimIds.turn, AnimIds.jump, 0.005f);
        animation.data.setMix(AnimIds.turn, AnimIds.stand, 0.005f);
        animation.data.setMix(AnimIds.stand, AnimIds.idle, 0.005f);
        animation.data.setMix(AnimIds.stand, AnimIds.jumpStart, 0.005f);
        animation.data.setMix(AnimIds.stand, AnimIds.standUp, 0.005f);
        animation.data.setMix(AnimIds.stand, AnimIds.roar, 0.005f);
        animation.data.setMix(AnimIds.stand, AnimIds.turn, 0.005f);

        animation.data.setMix(AnimIds.wallHit, AnimIds.stepBack, 0.005f);
        animation.data.setMix(AnimIds.topple, AnimIds.toppled, 0.005f);
        animation.data.setMix(AnimIds.stepBack, AnimIds.topple, 0.005f);
        animation.data.setMix(AnimIds.recover, AnimIds.stand, 0.005f);
        animation.data.setMix(AnimIds.recover, AnimIds.turn, 0.005f);
        animation.data.setMix(AnimIds.standUp, AnimIds.bipedStand, 0.005f);
        animation.data.setMix(AnimIds.bipedStand, AnimIds.bipedRun, 0.005f);
        animation.data.setMix(AnimIds.roar, AnimIds.stand, 0.005f);
        animation.data.setMix(AnimIds.jumpStart, AnimIds.bipedStand, 0.005f);
        animation.data.setMix(AnimIds.jumpStart, AnimIds.jump, 0.005f);
        animation.data.setMix(AnimIds.jump, AnimIds.fall, 0.005f);
        animation.data.setMix(AnimIds.land, AnimIds.bounceBack, 0.005f);
        animation.data.setMix(AnimIds.bounceBack, AnimIds.jumpStart, 0.005f);
        animation.data.setMix(AnimIds.bounceBack, AnimIds.stand, 0.005f);
        animation.data.setMix(AnimIds.bounceBack, AnimIds.turn, 0.005f);
        animation.data.setMix(AnimIds.hurt, AnimIds.recover, 0.005f);
    }


    @Override
    public void onActivate() {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public void deallocate() {

    }

    /**
     * Each id check is a separate if, not else-if. The last block tests the current animation
     * rather than id, so it can act on a state set earlier in the same call. For example,
     * completing death runs setDying, which switches to dead, and the final block then starts the
     * timer in that same call.
     */
    @Override
    public void onAnimationComplete(int id) {
        if (id == AnimIds.turn) {
            chooseAfterTurn();
        }

        if (id == AnimIds.wallHit) {
            setStepBack();
        }

        // The toppled loop starts here and stateStartTick is reset, so updateTopple's 250-tick
        // limit counts from this point. The state stays STATE_TOPPLE.
        if (id == AnimIds.topple) {
            movable = false;
            animation.setState(AnimIds.toppled, true, -1);
            stateStartTick = tickCount;
        }
        if (id == AnimIds.stepBack) {
            setTopple();
        }

        if (id == AnimIds.recover) {
            setRoar();
        }

        // The bipedStand completion below then picks run or jump, depending on whether the state
        // is stand attack or start jump.
        if (id == AnimIds.standUp) {
            animation.setState(AnimIds.bipedStand, true, 3);
            stateStartTick = tickCount;
        }
        if (id == AnimIds.bipedStand) {
            if (state == STATE_STAND_ATTACK) {
                setRun();
            } else if (state == STATE_START_JUMP) {
                setJumpAttack();
            }
        }
        if (id == AnimIds.roar) {
            setIdle();
        }
        // After a bounce back, the next jump launches straight away. Otherwise bipedStand plays
        // first, and its completion with state STATE_START_JUMP calls setJumpAttack.
        if (id == AnimIds.jumpStart) {
            if (previousState == STATE_JUMP_BOUNCE_BACK) {
                setJumpAttack();
            } else {
                animation.setState(AnimIds.bipedStand, true, 3);
            }
        }
        if (id == AnimIds.jump) {
            animation.setState(AnimIds.fall, true, -1);
        }
        if (id == AnimIds.land) {
            setBounceBack();
        }
        if (id == AnimIds.bounceBack) {
            // chooseAction sets jumpsLeft to 2 and each launch in setJumpAttack decrements it.
            // That gives two jumps with a bounce between them, then stand.
            if (jumpsLeft != 0) {
                setStartJump();
            } else {
                setIdle();
            }
        }

        // onFrontHit plays hurt. If health remains, the boss recovers, and recover's completion
        // leads to roar.
        if (id == AnimIds.hurt) {
            if (hp > 0) {
                recover();
            } else {
                setDeath();
            }
        }

        if (id == AnimIds.death) {
            setDying();
        }

        // Resets playback speed to 1 before recovering from the toppled loop.
        if (id == AnimIds.toppled) {
            animation.data.setSpeed(1);
            recover();

        }

        // Completing dead also starts the timer, if it has not yet fired, and replays dead.
        // updateDying reports the defeat when the timer fires, then stops it so it reports only
        // once.
        if (animation.state == AnimIds.dead) {
            if (!rageMeter.isRunning() && !defeatReported && !GameplayView.player.isDead()) {
                rageMeter.start();
            }
            animation.setState(AnimIds.dead, true, -1);
        }

    }

    /**
     * previousState holds the state that called setTurn, so the interrupted action resumes. For
     * example, setStandAttack with the player behind sets state STAND_ATTACK and then turns. After
     * the turn, setStandAttack runs again with facing flipped. Break and other states fall back to
     * setIdle.
     */
    private void chooseAfterTurn() {
        if (previousState == STATE_STAND_ATTACK) {
            setStandAttack();
        } else if (previousState == STATE_JUMP_ATTACK) {
            setJumpAttack();
        } else if (previousState == STATE_ROAR) {
            setRoar();
        } else {
            setIdle();
        }
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String name) {
        if (trackIndex == 0) {
            setCharge();
        }
        if (trackIndex == 1) {
            if (animation.state == AnimIds.turn) {
                facing = -facing;
            }
        }
        if (animation.state == AnimIds.roar && trackIndex == 33) {
            mouthBone = animation.data.skeleton.a("bone18");
            // Stores the mouth bone's current reading so updateRoar can rotate the shout by the
            // change since the last tick.
            lastMouthAngle = mouthBone.g();
            // Rotates the shout effect by 180 when the boss faces left, so it points away from the
            // mouth.
            int rot = facing == -1 ? 180 : 0;
            projectile = Effect.createAtPointScaled(Effect.sfxScaarShout, new Vector3(position.x + mouthBone.n(), position.y + mouthBone.o()), 1, this, false, rot, 2);
            // Gives the shout a sort key one below the boss's.
            projectile.sortKey = sortKey - 1;
            SoundManager.playSound(AnimIds.sfxScaarRoar.intValue());
        }

        if (animation.state == AnimIds.death && trackIndex == 55) {
            SoundManager.playSound(AnimIds.sfxScaarFall.intValue());
        }

        // Same guard as in onAnimationComplete: the timer is started at most once, and not after
        // the defeat is reported or while the player is dead.
        if (animation.state == AnimIds.dead && !rageMeter.isRunning() && !defeatReported && !GameplayView.player.isDead()) {
            rageMeter.start();
        }
    }

    /**
     * Per-state logic runs first, so gravity and ground snapping then act on the position it set.
     * tickCount increments last, so stateStartTick values set this tick compare against the same
     * count.
     */
    @Override
    public void update() {

        // States with no case here (turn, charge start, wall hit, stand attack, start jump, bounce
        // back) have no per-tick logic. They advance only through onAnimationComplete or
        // onAnimationEvent.
        switch (state) {
            case STATE_CHARGE:
                updateCharge();
                break;

            case STATE_BREAK:
                updateBreak();
                break;

            case STATE_STAND:
                updateStand();
                break;

            case STATE_STEP_BACK:
                updateStepBack();
                break;

            case STATE_TOPPLE:
                updateTopple();
                break;

            case STATE_RUN:
                updateRun();
                break;

            case STATE_ROAR:
                updateRoar();
                break;

            case STATE_JUMP_ATTACK:
                updateJump();
                break;

            case STATE_DEATH:
                updateDeath();
                break;

            case STATE_DYING:
                updateDying();
                break;
        }
        updateHealthBar();
        // Applies facing to the root bone every tick, after any turn event may have flipped it.
        rootBone.a(facing == -1);
        applyGravity();
        snapToGround();
        animation.update();
        collider.update();
        hitEffect.update();
        tickCount++;
    }

    /**
     * bounds is filled with the camera rectangle. The bar is created on the first tick
     * canCollideWith accepts it, and afterwards scaled to hp / maxHealth, for example 50 of 100
     * gives 0.5. HUD.boss is static, so it is shared across objects.
     */
    private void updateHealthBar() {
        if (HUD.boss == null) {
            CameraManager.applyRect(bounds);
            if (canCollideWith(bounds)) {
                HUD.boss = new BossHealthBar();
            }
        } else {
            HUD.boss.setScale(hp / maxHealth);
        }
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public void draw(PolygonSpriteBatch pbp, Vector3 point) {
        SpineAnimation.drawSkeleton(pbp, animation.data.skeleton, point);
        animation.data.skeleton.a(tint);
        collider.draw(pbp, point);
        // Debug text is placed relative to the camera point, half the collider height above the
        // boss position.
        float XX = position.x - point.x;
        float YY = position.y - point.y - collider.getHeight() / 2.0f;
        if (Logger.debug) {
            Bitmap.drawTextTinted(pbp, animation.data.getAnimationInfo() + "", XX, YY, 255, 0, 0, 255);
        }
        hitEffect.applyTo(animation.data);
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch pbp, Vector3 point) {

    }

    /**
     * One of the STATE_* constants. It decides what update() runs and how animation completions
     * branch.
     */
    int state;
    /**
     * State active before the last set* call. chooseAfterTurn and the jumpStart completion read it
     * to continue a sequence.
     */
    int previousState;
    Vector3 chargeOrigin;
    Bone rootBone;
    /**
     * Incremented once per update(). Timed states compare it with stateStartTick.
     */
    int tickCount;
    int stateStartTick;
    /**
     * 1 faces toward larger x and -1 toward smaller x, matching the test in isPlayerOnSameSide.
     * Movement multiplies speeds by it.
     */
    int facing = -1;
    /**
     * Reused rectangle that updateHealthBar fills with the camera area.
     */
    private Rectangle bounds = new Rectangle();
    private Vector3 startPos;

    static final int STATE_CHARGE = 0;
    static final int STATE_TURN = 1;
    static final int STATE_CHARGE_START = 2;
    static final int STATE_BREAK = 3;
    static final int STATE_STAND = 4;
    static final int STATE_WALL_HIT = 5;
    static final int STATE_STEP_BACK = 6;
    static final int STATE_TOPPLE = 7;
    static final int STATE_STAND_ATTACK = 8;
    static final int STATE_RUN = 9;
    static final int STATE_ROAR = 10;
    static final int STATE_START_JUMP = 11;
    static final int STATE_JUMP_ATTACK = 12;
    static final int STATE_JUMP_BOUNCE_BACK = 13;
    static final int STATE_DEATH = 14;
    static final int STATE_DYING = 15;
    int jumpsLeft;
    private HitFlash hitEffect;
    /**
     * Ground height found by the last successful snapToGround. setBounceBack uses it to place the
     * landing effect.
     */
    private float groundY;
    /**
     * Last shout effect. updateRoar keeps it attached to the mouth bone.
     */
    private Effect projectile;
    private FrameTimer rageMeter;
    private boolean defeatReported;
    private Bone mouthBone;
    private float lastMouthAngle;

    /**
     * Entered from updateRun when a wall is detected ahead. It stops the run sound and decelerates
     * in updateBreak.
     */
    public void setBreak() {
        Logger.log("Set Break");
        previousState = state;
        state = STATE_BREAK;
        animation.setState(AnimIds.brake, false, 1);

        SoundManager.stopSound(AnimIds.sfxScaarRun.intValue());
        SoundManager.playSound(AnimIds.sfxFinalBlast.intValue());
    }

    private void updateBreak() {
        // Speed drops by 0.1 per tick, and abs keeps it non-negative. From 5 it takes about 50
        // ticks to fall below 0.1, unless terrain 0.6 of the animation width ahead triggers the
        // turn sooner.
        velocity.x = Math.abs(velocity.x - 0.1f);
        if (velocity.x < 0.1) {
            setTurn();
        } else {

            position.x += facing * velocity.x;
            TerrainArea terrain = GameplayView.map.findColliderAt(position.x + (facing * (animation.getWidth() * 0.6f)), position.y);
            if (terrain != null) {
                setTurn();
            }

        }
    }

    /**
     * Counts jump and stand attack choices, but not roars. Reaching 2 makes updateStand enter
     * charge start and reset it.
     */
    int chargeCount = 0;

    public void setCharge() {
        Logger.log("Set Charge");
        previousState = state;
        state = STATE_CHARGE;
        chargeOrigin = new Vector3(position);
        animation.setState(AnimIds.charge, false, -1);
        SoundManager.playSound(AnimIds.sfxScaarRun.intValue());
        // The charge uses speedMode 2, like the jump attack. setIdle, setRun and setRoar restore
        // 1.
        speedMode = 2;

    }

    public void updateCharge() {
        // Speed grows by 0.6 per tick. The cap check runs before the add, so speed can end a tick
        // up to 0.6 above 12 and is clamped back on the next tick. On the tick a wall is found the
        // boss still moves, then the wall-hit animation takes over.
        if (!isWallAhead(0)) {
            if (velocity.x > 12) {
                velocity.x = 12;
            } else {
                velocity.x = Math.abs(velocity.x + 0.6f);
            }
        } else {
            setWallHit();
        }
        position.x += facing * velocity.x;
    }

    /**
     * Probes a point half the animation width plus offset ahead, at half the animation height
     * above position.y. y grows downward, since applyGravity adds to it.
     */
    private boolean isWallAhead(float offset) {
        TerrainArea wall = GameplayView.map.findColliderAt(position.x + facing * (animation.getWidth() / 2 + offset), position.y - animation.getHeight() / 2);
        return wall != null;

    }

    public void setTurn() {
        Logger.log("Set Turn");
        previousState = state;
        state = STATE_TURN;
        animation.setState(AnimIds.turn, true, 1);
    }

    /**
     * Stand is kept only when the player is in front. Otherwise the turn runs, and with
     * previousState STAND, chooseAfterTurn comes back here.
     */
    void setIdle() {
        Logger.log("Set Stand");
        previousState = state;
        state = STATE_STAND;
        stateStartTick = tickCount;
        speedMode = 1;
        if (isPlayerOnSameSide()) {
            Logger.log("Player on same Side");
            animation.setState(AnimIds.stand, true, -1);
        } else {
            setTurn();
        }
    }

    void updateStand() {
        // Waits more than 93 ticks in stand before acting.
        if (tickCount - stateStartTick > 93) {
            if (chargeCount == 2) {
                chargeCount = 0;
                setChargeStart();
            } else {
                chooseAction();

            }

        }
    }

    private void chooseAction() {
        // Results 0 to 3 start a two-jump sequence, 4 to 8 a stand attack, and 9 a roar, which
        // does not count toward the charge.
        switch (RandomUtil.nextInt(10)) {
            case 0:
            case 1:
            case 2:
            case 3:
                jumpsLeft = 2;
                setStartJump();
                chargeCount++;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                setStandAttack();
                chargeCount++;
                break;
            case 9:
                setRoar();
                break;
        }
    }

    void setWallHit() {
        Logger.log("Set wall hit");
        previousState = state;
        state = STATE_WALL_HIT;
        animation.setState(AnimIds.wallHit, true, 1);
        SoundManager.stopSound(AnimIds.sfxScaarRun.intValue());
        SoundManager.playSound(AnimIds.sfxScaarWallHit.intValue());
        // Places the impact effect at the collider's front edge, rotated 270 when facing left and
        // 90 when facing right.
        int rot = facing == -1 ? 270 : 90;
        Effect.createAtPointScaled(Effect.sfxImpact, new Vector3(position.x + collider.getWidth() / 2.0f * facing, position.y), 1, this, false, rot, 4);
        CameraManager.applyZoomStep(300, 10, 100);
    }

    /**
     * Leaves previousState unchanged and has no per-tick logic. The boss stays here until the
     * event with trackIndex 0 calls setCharge.
     */
    public void setChargeStart() {
        Logger.log("Set Charge Start");
        state = STATE_CHARGE_START;
        animation.setState(AnimIds.idle, false, -1);
    }


    void setStepBack() {
        Logger.log("Set Step back");
        previousState = state;
        state = STATE_STEP_BACK;
        animation.setState(AnimIds.stepBack, true, 1);
        stateStartTick = tickCount;
    }

    void updateStepBack() {
        // Slides back 1 unit per tick, opposite to facing, until the step-back animation
        // completes.
        position.x += -facing;
    }

    void setTopple() {
        Logger.log("Set Toppel");
        previousState = state;
        state = STATE_TOPPLE;
        animation.setState(AnimIds.topple, true, 1);
        stateStartTick = tickCount;
    }

    /**
     * Slides back 4.5 per tick only while the topple animation plays, not during toppled. After
     * 250 ticks from the last stateStartTick reset, it calls recover.
     */
    void updateTopple() {
        if (tickCount - stateStartTick > 250) {
            recover();
        } else {
            if (animation.state == AnimIds.topple) {
                position.x += -facing * 4.5f;
            }
        }
    }

    /**
     * Does not change state. The recover animation's completion moves on to roar.
     */
    private void recover() {
        movable = true;
        animation.setState(AnimIds.recover, false, 1);
    }


    void setStandAttack() {
        Logger.log("Set Stand");
        previousState = state;
        state = STATE_STAND_ATTACK;

        // Stand up happens only toward the player. Otherwise the turn runs and chooseAfterTurn
        // calls this method again.
        if (isPlayerOnSameSide()) {
            animation.setState(AnimIds.standUp, true, 1);
            stateStartTick = tickCount;
        } else {
            setTurn();
        }
    }

    void setRun() {
        Logger.log("Set Biped Run");
        previousState = state;
        state = STATE_RUN;
        animation.setState(AnimIds.bipedRun, true, -1);
        stateStartTick = tickCount;
        SoundManager.playSound(AnimIds.sfxScaarRun.intValue());
        speedMode = 1;
    }

    void updateRun() {
        boolean stop = false;
        // Probes both at the front edge and 138.8889 further ahead, so braking starts early enough
        // to slow down before the wall.
        if (isWallAhead(138.8889f) || isWallAhead(0)) {
            setBreak();
            stop = true;
        }
        if (!stop) {
            // Same acceleration as the charge, 0.6 per tick, but capped near 5. The boss still
            // moves on the tick braking begins.
            if (velocity.x > 5) {
                velocity.x = 5;
            } else {
                velocity.x = Math.abs(velocity.x + 0.6f);
            }
        }
        position.x += facing * velocity.x;
    }

    void setRoar() {
        Logger.log("Set Roar");
        previousState = state;
        // The state is set to roar before any turn, so chooseAfterTurn resumes the roar.
        state = STATE_ROAR;
        if (!isPlayerOnSameSide()) {
            setTurn();
        } else {
            animation.setState(AnimIds.roar, true, 1);
            stateStartTick = tickCount;
            speedMode = 1;
        }
    }

    void updateRoar() {
        // Keeps the shout effect attached to the mouth bone and follows its rotation
        if (projectile != null) {
            projectile.position.x = position.x + mouthBone.n();
            projectile.position.y = position.y + mouthBone.o();
            // Turns the shout by the change in the mouth bone's reading since the last tick, with
            // the sign flipped by facing.
            projectile.rotation -= facing * (lastMouthAngle - mouthBone.g());
            lastMouthAngle = mouthBone.g();
        }

    }

    void setStartJump() {
        Logger.log("Set Start Jump");
        previousState = state;
        state = STATE_START_JUMP;
        animation.setState(AnimIds.jumpStart, true, 1);
        stateStartTick = tickCount;
    }

    /**
     * Aims at the player's x, clamped inside the camera rectangle by 0.8 of the animation width,
     * so the landing stays on screen. If the player is behind, it turns first without using up a
     * jump.
     */
    void setJumpAttack() {
        Logger.log("Set Fall");
        previousState = state;
        state = STATE_JUMP_ATTACK;
        speedMode = 2;
        if (isPlayerOnSameSide()) {
            Logger.log("Player on same Side");

            float range;
            // Initial velocity
            float initialVelocity;

            float playerX = GameplayView.player.position.x;
            Rectangle c = new Rectangle();
            CameraManager.applyRect(c);
            float inset = animation.getWidth() * 0.8f;
            if (playerX < c.getLeft() + inset) {
                playerX = c.getLeft() + inset;
            }
            if (playerX > c.getRight() - inset) {
                playerX = c.getRight() - inset;
            }
            range = Math.abs(playerX - position.x);
            Logger.log("Range " + range);
            // Uses tan of the angle = 4 × height / range with a peak height of 400. For a range of
            // 400 this gives atan(4) ≈ 76°.
            launchAngle = (float) Math.toDegrees(Math.atan(400f * 4f / range));
            Logger.log("Angle = " + launchAngle);
            // Launch speed from range = v² sin(2θ) / g, with g = 0.5 as in applyGravity. For a
            // range of 400, sin(152°) ≈ 0.47, so v ≈ sqrt(200 / 0.47) ≈ 20.6. That gives vy ≈ -20
            // and vx ≈ 5, about 80 ticks in the air and about 400 units travelled.
            initialVelocity = (float) Math.sqrt(range * 0.5f / Math.sin(Math.toRadians(2 * launchAngle)));
            velocity.y = -initialVelocity * GeometryUtils.sinDegrees(launchAngle);
            velocity.x = initialVelocity * GeometryUtils.cosDegrees(launchAngle);
            animation.setState(AnimIds.jump, true, 1);
            stateStartTick = tickCount;

            jumpsLeft--;

        } else {
            setTurn();
        }
    }

    /**
     * Compares which side the player is on with facing. When both x values are equal, this is true
     * only while facing is -1.
     */
    private boolean isPlayerOnSameSide() {
        return (GameplayView.player.position.x > position.x) == (facing == 1);
    }

    void updateJump() {
        // Lands when ground lies within the collider height below the feet and the boss is
        // falling, since positive velocity.y is downward. The land animation's completion triggers
        // setBounceBack.
        if (isGroundBelow(collider.getHeight()) && velocity.y > 0) {
            animation.setState(AnimIds.land, false, 1);
        }
        position.x += facing * velocity.x;
    }

    void setBounceBack() {
        Logger.log("Set BounceBack");
        previousState = state;
        state = STATE_JUMP_BOUNCE_BACK;
        animation.setState(AnimIds.bounceBack, true, 1);
        stateStartTick = tickCount;
        SoundManager.playSound(AnimIds.sfxScaarLand.intValue());
        Effect.createAtPointScaled(Effect.sfxBangBig, new Vector3(position.x, groundY), 1, this, false, 0, 2.2f);
        CameraManager.applyZoomStep(300, 10, 100);
    }

    boolean isGroundBelow(float offsetY) {
        TerrainArea ground = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2.0f + velocity.y + offsetY);
        return ground != null;
    }

    /**
     * Stops music and the run sound and sets dying. The tracking event is started only when
     * LevelManager.levelActive is false.
     */
    void setDeath() {
        Logger.log("Set Death");
        previousState = state;
        state = STATE_DEATH;
        dying = true;
        stateStartTick = tickCount;
        animation.setState(AnimIds.death, true, 1);
        MusicManager.stopMusic();

        SoundManager.stopSound(AnimIds.sfxScaarRun.intValue());

        speedMode = 0;
        if (!LevelManager.levelActive) {
            GameController.startTrackingEvent("ACHIEVEMENT_ID_PLACEHOLDER");
        }

    }

    void updateDeath() {

    }

    void setDying() {
        Logger.log("Set Death");
        previousState = state;
        state = STATE_DYING;
        // Loops the dead animation. Its completion and events start the defeat timer.
        animation.setState(AnimIds.dead, true, 20);
        speedMode = 0;
        stateStartTick = tickCount;
    }

    void updateDying() {
        // When the timer fires, the defeat sound plays and the player is notified. The timer is
        // then stopped and defeatReported set, so neither repeats.
        if (rageMeter.update()) {
            SoundManager.playSound(AnimIds.sfxScaarDefeated.intValue());
            GameplayView.player.notifyStateRelease(this);
            rageMeter.stop();
            defeatReported = true;
        }
    }

    @Override
    public void applyGravity() {
        // While airborne, velocity.y grows by 0.5 per tick downward. snapToGround sets grounded
        // again each tick.
        if (!grounded) {
            velocity.y += 0.5f;
            position.y += velocity.y;
        }
    }

    @Override
    public void snapToGround() {
        // Probes at the collider's bottom edge plus this tick's vertical speed, so ground is found
        // just before the boss would pass through it.
        TerrainArea area = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2.0f + velocity.y);

        if (area == null) {
            grounded = false;
            return;
        }

        float[] yPoint = area.intersectionsAtXOffset(position.x, position.y + (collider.getHeight() / 2.0f + velocity.y));
        int index = 0;
        // Chooses the intersection nearest to h. For example, with intersections 300 and 520 and h
        // = 480, it picks 520.
        float h = position.y + animation.getHeight() + velocity.y;
        for (int i = 1; i < yPoint.length; i++) {
            if (Math.abs(h - yPoint[index]) > Math.abs(h - yPoint[i])) {
                index = i;
            }
        }
        groundY = yPoint[index];
        // Puts the collider's bottom on the chosen ground height, rounded up with ceil to a whole
        // unit.
        position.y = (float) Math.ceil(yPoint[index] - collider.getHeight() / 2.0f);
        grounded = true;
    }

    @Override
    public void onFrontHit(int damage) {
        // Front hits hurt only while the toppled animation plays, for 16 each, whatever the damage
        // argument. From 60 hp, the fourth hit reaches -4, which is clamped to 0 and triggers
        // death.
        if (animation.state == AnimIds.toppled) {
            if (animation.state != AnimIds.death) {
                hp -= 16;
                animation.setState(AnimIds.hurt, false, 1);
                Logger.log("HP "+hp);
                if (hp <= 0) {
                    hp = 0;
                    setDeath();
                }
            }
        }
    }

    /**
     * Each reported hit costs 1 hp, whatever the flag.
     */
    @Override
    public void reportHit(boolean b) {
        takeDamage(1);
    }

    /**
     * Removes 1 hp per call, whatever the damage argument. Once hp is below 1 further calls do
     * nothing, so setDeath runs once from this path.
     */
    @Override
    public void takeDamage(int damage) {
        if (animation.state != AnimIds.death) {
            if (hp >= 1) {
                hitEffect.startFlash();
                hp -= 1;
                Logger.log("HP "+hp);
                if (hp <= 0) {
                    hp = 0;
                    setDeath();
                }
            }
        }
    }

    /**
     * Runs the base reset, then rebuilds the boss from the configuration stored by the
     * constructor.
     */
    @Override
    public void reset() {
        super.reset();
        initialize(config);
    }
}
