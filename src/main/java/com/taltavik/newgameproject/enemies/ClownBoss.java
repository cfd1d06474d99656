/*
 * Runs a Spine-animated boss enemy in one of two modes: a stationary fight (mode 0) that cycles
 * between idle and random attacks, and a chase (mode 1) that trails the player and drags an
 * attached rope. Each frame, update() checks the laugh trigger, dispatches on the State enum to a
 * per-state update, then advances the hit flash, skeleton animation and collider. Most state
 * changes come from onAnimationComplete, which maps each finished clip to the next enter or exit
 * method, and from onAnimationEvent, which fires sounds, boulders, thrown objects and the fist
 * release at keyed points in clips. Damage arrives through onCollide and takeDamage; in mode 0,
 * health at zero leads to a death clip and then a baby state whose timer calls the player's
 * notifyStateRelease. initialize() builds all runtime state and is rerun by onReset from the saved
 * start point.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PathMover;
import com.taltavik.newgameproject.RollingBoulder;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.newgameproject.playerstate.Player;

public class ClownBoss extends Enemy {

    /**
     * Scratch rectangle refilled by CameraManager.applyRect wherever the camera area is needed:
     * the boulder spawn height and the health bar range check.
     */
    private final Rectangle bounds = new Rectangle();
    /**
     * Parsed from the config key "speed", default 0. It is the chase target velocity and the
     * per-frame drift while hurt; in mode 1 a value of 0 skips both update and draw entirely.
     */
    public float speed;
    public TerrainArea rope;
    private int mode;
    private State state;
    /**
     * Set by checkLaughTrigger while the player's state machine has an active state; cleared only
     * by enterLaughMode.
     */
    private boolean laughQueued;
    private Dictionary<String, String> config;
    /**
     * Makes music track 5 start once, on the first active update in mode 1; initialize clears it
     * again on reset.
     */
    private boolean chaseStarted;
    /**
     * Looked up by name only in mode 0; its animation width and left edge define the band where
     * boulders appear.
     */
    private PathMover spawner;
    private HitFlash tintEffect;
    /**
     * Replaced on every fist attack; y is fixed at the player's y when the attack starts, and x
     * follows the player during the first aim pass.
     */
    private Vector3 target;
    private Bone fistBone;
    private Bone armBone;
    private Bone headBone;
    /**
     * Either 1 or -1; flipped on every hit taken while chasing and flipped again when the chase
     * hurt clip ends, and it sets the sign of the drift in updateHurt.
     */
    private int direction;
    /**
     * Set by slam clip event 333; only after that does updateFistAttack move the fist bone.
     * Cleared on leaving the fist attack and on entering hurt.
     */
    private boolean fistReady;
    /**
     * Splits aiming into two passes: true after the start clip ends, so target.x tracks the player
     * during the first aim pass; false for the second pass, so the target is frozen before the
     * slam.
     */
    private boolean fistExtended;
    // kept so the boss can be re-initialized on restart
    private float startX;
    private float startY;
    /**
     * Horizontal distance from the boss to the fist target at slam time.
     */
    private float fistReach;
    /**
     * Chooses Sawfish variant 1 when true and 0 when false, along with the matching "blackBomb" or
     * "redBomb" name passed at event index 3.
     */
    private boolean useBlackBomb;
    /**
     * Three-second timer, started on entering the baby state and polled only in that state.
     */
    private FrameTimer babyTimer;
    // difference between the rope position and the x position of the boss, used to keep the rope and boss aligned
    private float ropeOffset;

    public ClownBoss(float x, float y, int mode, Dictionary<String, String> config) {
        // Start coordinates are saved before initialize so that onReset can rerun setup from the
        // same point; sounds are loaded here only, not on reset.
        super(80, 1, -1, -1, -1);
        this.startX = x;
        this.startY = y;
        this.initialize(startX, startY, mode, config);
        SoundManager.loadDinoBossSounds();
    }

    // mode 0: stationary fight, mode 1: chase
    private void initialize(float x, float y, int mode, Dictionary<String, String> config) {
        typeId = 353;
        this.config = config;
        applyProperties(config);
        position = new Vector3();
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.clownBossAtlas, Assets.clownBossSkeletonData));
        this.animation.update();
        this.animation.update();
        this.animation.update();

        this.mode = mode;
        velocity = new Vector3(0, 0);
        direction = 1;
        // A config value that is not a number makes parseFloat throw NumberFormatException.
        speed = Float.parseFloat(config.get("speed", "0"));

        // Mode 1 ignores x and y: it starts at x 0 with y at 0.6 of the paint area's scaled height
        // from its top, e.g. top 100 and height 500 give y 400. Any other mode leaves the fresh
        // zero vector.
        if (this.mode == 1) {
            position.x = 0;
            position.y = GameMap.paintRect.getScaledHeight() * 0.6f + GameMap.paintRect.getTop();
        } else if (this.mode == 0) {
            position.x = x;
            position.y = y;
        }

        configureAnimationMixes();

        findBones();
        health = 80;
        maxHealth = health;

        // Health grows by 20 for each six levels, using integer division: levelCounter 5 gives 80,
        // and 13 gives 13/6 = 2, so 120.
        if (LevelManager.levelActive) {
            health = 80 + (LevelManager.levelCounter / 6) * 20;
            maxHealth = health;
        }
        // Built from the skeleton after the bones are found, and updated once so it has bounds
        // before the first frame.
        collider = new SkeletonCollider(animation.data.skeleton);
        collider.update();
        // On the first construction rope is still null; on a reset the rope kept from attachRope
        // is moved to the boss position.
        if (rope != null) {
            rope.setPosition(position.x, position.y);
            rope.updateBounds();
        }
        // Mode 0 fetches the boulder spawner and idles; mode 1 starts chasing with half of
        // AnimIds.FULL_DAMAGE as contact damage.
        if (this.mode == 0) {
            spawner = (PathMover) GameMap.entityLookup.get("EmptyObjectRockSpawner");
            enterIdleMode();
        } else {
            enterChaseMode();
            animation.update();
            damage = AnimIds.FULL_DAMAGE / 2;
        }
        setLastAnimation(animation.state);
        chaseStarted = false;
        gameObject = this;
        // A fresh timer and flash on each initialize, so a reset discards any running baby
        // countdown.
        babyTimer = new FrameTimer(3.0f);
        tintEffect = new HitFlash();
    }

    @Override
    public void onAnimationComplete(int event) {
        if (event == AnimIds.BOSS_IDLE) {
            onIdleCycleEnd();

        } else if (event == AnimIds.BOSS_FIRE_ATTACK) {
            exitFireAttack();
        } else if (event == AnimIds.BOSS_BOULDER_SUMMON) {
            exitBoulderSummon();
        } else if (event == AnimIds.BOSS_FIST_START) {

            // The first aim pass runs with fistExtended true; when it ends, the flag is cleared
            // and aim replays, and the end of that second pass starts the slam.
            fistExtended = true;
            animation.setAnimation(AnimIds.BOSS_FIST_AIM, false, 2);

        } else if (event == AnimIds.BOSS_FIST_AIM && fistExtended) {
            fistExtended = false;
            animation.setAnimation(AnimIds.BOSS_FIST_AIM, true, 1);
        } else if (event == AnimIds.BOSS_FIST_AIM && !fistExtended) {
            animation.setAnimation(AnimIds.BOSS_FIST_SLAM, true, 1);
        } else if (event == AnimIds.BOSS_FIST_SLAM) {
            exitFistAttack();
        } else if (event == AnimIds.BOSS_BOMB_PICKUP) {
            // The throw clip is set with a third argument drawn from RandomUtil.between(2, 5);
            // exitBombThrow runs when it completes.
            animation.setAnimation(AnimIds.BOSS_BOMB_THROW, false, RandomUtil.between(2, 5));
        } else if (event == AnimIds.BOSS_BOMB_THROW) {
            exitBombThrow();
        } else if (event == AnimIds.BOSS_LAUGH) {
            exitLaughMode();
        } else if (event == AnimIds.BOSS_HURT) {
            exitHurtMode();
        } else if (event == AnimIds.BOSS_DIE) {
            // The death clip finishing leads to the baby state rather than removing the boss.
            enterBabyMode();
        }
    }

    private void updateBabyTimer() {
        // When the timer fires, the baby sound plays and the player's state is released; stopping
        // the timer keeps this from repeating on later frames.
        if (babyTimer.update()) {

            SoundManager.playSound(AnimIds.SOUND_BOSS_BABY.intValue());
            GameplayView.player.notifyStateRelease(this);
            babyTimer.stop();

        }
    }

    private void exitLaughMode() {
        // Stops the laugh loop started in enterLaughMode, then returns to idle in mode 0 or to
        // chasing in mode 1.
        SoundManager.stopSound(AnimIds.SOUND_BOSS_LAUGH.intValue());

        Logger.log("exitLaughMode");
        if (mode == 0) enterIdleMode();
        else enterChaseMode();
    }

    @Override
    public void onAnimationEvent(int index, float floatValue, String stringValue) {

        // apply bomb tint on random basis
        if (animation.state == AnimIds.BOSS_BOMB_PICKUP) {
            if (index == 3) {
                if (RandomUtil.nextInt(2) == 0) {
                    useBlackBomb = true;
                    animation.data.skeleton.b("bomb", "blackBomb");
                } else {
                    useBlackBomb = false;
                    animation.data.skeleton.b("bomb", "redBomb");
                }
            }
        } else if (animation.state == AnimIds.BOSS_BOMB_THROW) {
            if (index == 3) {
                if (useBlackBomb)
                    animation.data.skeleton.b("bomb", "blackBomb");
                else
                    animation.data.skeleton.b("bomb", "redBomb");
            } else {
                SoundManager.playSound(AnimIds.SOUND_BOMB_THROW.intValue());

                throwBomb();
                useBlackBomb = RandomUtil.nextBoolean();
            }
        }

        // A separate if chain from the bomb checks: any event in the fire clip plays the fire
        // sound.
        if (animation.state == AnimIds.BOSS_FIRE_ATTACK) {
            SoundManager.playSound(AnimIds.SOUND_BOSS_FIRE.intValue());

        } else if (animation.state == AnimIds.BOSS_FIST_SLAM) {
            // Event 333 only arms the fist; every other slam event shakes the camera and plays the
            // slam sound.
            if (index == 333) {
                fistReady = true;
            } else {
                triggerCameraEffect();

                SoundManager.playSound(AnimIds.SOUND_FIST_SLAM.intValue());
            }
        } else if (animation.state == AnimIds.BOSS_BOULDER_SUMMON) {
            // boulder summon
            if (index == 1) {

                SoundManager.playSound(AnimIds.SOUND_BOULDER_SUMMON.intValue());
                triggerCameraEffect();
            } else if (index == 4) {
                spawnBoulder();
            }
        } else if (animation.state == AnimIds.BOSS_DIE) {
            // Event 55 growls and event 1 plays the hurt sound; other death events do nothing.
            if (index == 55) {

                SoundManager.playSound(AnimIds.SOUND_BOSS_GROWL.intValue());
            } else if (index == 1) {
                SoundManager.playSound(AnimIds.SOUND_BOSS_HURT.intValue());
            }
        }

    }

    private void spawnBoulder() {
        // Spawn offsets at 10, 35, 75 and 90 percent of the spawner width, truncated to int; width
        // 1000 gives 100, 350, 750 and 900. A new bag is built from these four on every call.
        Integer[] probabilities = {(int) (spawner.animation.getWidth() * .1f), (int) (spawner.animation.getWidth() * .35f), (int) (spawner.animation.getWidth() * .75f), (int) (spawner.animation.getWidth() * .9f)};
        ShuffleBag<Integer> sb = new ShuffleBag<Integer>(probabilities);
        // pick one of the preset spawn positions at random
        float spawnX = sb.next() + spawner.left;

        CameraManager.applyRect(bounds);
        // Offset from the camera rectangle's top by 10 percent of its scaled height.
        float spawnY = bounds.getTop() - bounds.getScaledHeight() * 0.1f;
        RollingBoulder rb = new RollingBoulder(spawnX, spawnY, false);
        GameplayView.map.allEntities.add(rb);
        // Boulder contact damage and tint are set after it joins allEntities.
        rb.damage = 2;
        triggerCameraEffect();
        rb.gameObject = rb;
        rb.tint = new Color(0.581468f, 0.033587f, 0.096527f, 1.0f);
    }

    /**
     * spawns a bomb at the boss's bomb bone and launches it
     */
    private void throwBomb() {
        // Spawn point is the boss position plus the headBone values from n() and o().
        float boneX = headBone.n();
        float spawnX = position.x + boneX;
        float boneY = headBone.o();
        float spawnY = position.y + boneY;
        Sawfish sawfish;
        if (!useBlackBomb)
            sawfish = new Sawfish(spawnX, spawnY, 0);
        else
            sawfish = new Sawfish(spawnX, spawnY, 1);
        // Launched with random first and second arguments, then added to both allEntities and
        // actors and registered with ObjectManager alongside this boss.
        sawfish.launch(RandomUtil.between(1, 4), RandomUtil.between(9, 15), 1f);
        GameplayView.map.allEntities.add(sawfish);
        GameplayView.map.actors.add(sawfish);
        ObjectManager.register(sawfish, this, 1);
        sawfish.gameObject = sawfish;
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public boolean onCollide(GameObject g) {
        // Type ids 304, 100, 303, 307 and 328 are ignored, as are shielded objects unless they can
        // hurt shielded targets.
        if (g.typeId != 304
                && g.typeId != 100
                && g.typeId != 303
                && g.typeId != 307
                && g.typeId != 328
                && !(g.shielded && !g.canHurtShielded)) {
            // Types 235 and 329 deal damage unless the boss is already hurt or dying; takeDamage
            // also ignores the baby state.
            if (state != State.HURT
                    && state != State.DIE
                    && (g.typeId == 235
                    || g.typeId == 329)) {
                takeDamage(damageFor(g));

            }
            // A type 495 object that has not detonated costs 8 health and is made to explode; one
            // that has already detonated is ignored.
            if (g.typeId == 495) {
                if (((BombEnemy) g).detonated) {
                } else {
                    takeDamage(8);
                    ((BombEnemy) g).explode();
                }
            }
        }
        // Always false, whatever the collision did.
        return false;
    }

    private int damageFor(GameObject g) {
        // Type 235 always deals 8; other types deal 4 if shielded, otherwise their own damage, so
        // an unshielded object with damage 3 deals 3, which is enough to trigger the hurt clip.
        switch (g.typeId) {
            case 235:
                return 8;
            default:
                return g.shielded ? 4 : g.damage;
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void update() {
        // A chase boss with speed 0 is frozen and not drawn. State logic runs before
        // animation.update and collider.update, so the collider follows this frame's pose.
        if (!(mode == 1 && speed == 0)) {
            if (!chaseStarted && mode == 1) {
                chaseStarted = true;
                MusicManager.playTrack(5);
            }
            checkLaughTrigger();
            updateState();
            if (mode == 1) clampToView();
            if (mode == 0) updateBossHealthBar();
            tintEffect.update();
            animation.update();
            collider.update();
        }

    }

    private void updateBossHealthBar() {
        // HUD.boss is static: the bar is created once, when the widened bounds meet the camera
        // rectangle, and afterwards only rescaled to the health fraction, e.g. 60 of 120 gives
        // 0.5.
        if (HUD.boss == null) {
            CameraManager.applyRect(bounds);
            if (isInRange(bounds)) {
                HUD.boss = new BossHealthBar();
            }
        } else
            HUD.boss.setScale(health / (float) maxHealth);
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 cameraPoint) {

        if (!(mode == 1 && speed == 0)) {
            SpineAnimation.drawSkeleton(polyBatch, this.animation.data.skeleton, cameraPoint);
            if (Logger.debug) {
                Bitmap.drawDotOffset(polyBatch, position.x, position.y, cameraPoint);
            }
            collider.draw(polyBatch, cameraPoint);
            renderOverlay(polyBatch, cameraPoint);

            tintEffect.applyTo(animation.data);

            // The target marker shows only during the aim and slam clips; target is set by
            // enterFistAttackMode before either can play. Subtracting half the marker width
            // centres it on target.x.
            if (animation.state == AnimIds.BOSS_FIST_AIM || animation.state == AnimIds.BOSS_FIST_SLAM) {
                float x = target.x - Assets.fistTargetMarker.getWidth() / 2 - cameraPoint.x;
                float y = target.y - cameraPoint.y;
                Bitmap.drawScaled(polyBatch, Assets.fistTargetMarker, x, y, Assets.fistTargetMarker.getWidth() / 2, Assets.fistTargetMarker.getHeight() / 2, 0, 2, 1);
            }
        }

    }

    @Override
    public void onRemove() {
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch g, Vector3 cameraPoint) {
    }

    @Override
    public boolean canBeHitBy(GameObject obj) {
        return false;
    }

    private void updateState() {
        // initialize sets state before any update. Fire, laugh and boulder summon have no
        // per-frame work; they advance only through animation callbacks.
        switch (state) {
            case IDLE:
                updateIdle();
                break;
            case ATTACK_BOMB_THROW:
                updateBombThrow();
                break;
            case ATTACK_FIRE:
                break;
            case ATTACK_FIST:
                updateFistAttack();
                break;
            case HURT:
                updateHurt();
                break;
            case DIE:
                updateDie();
                break;
            case CHASE_PLAYER:
                updateChase();
                break;
            case BABY:
                updateBabyTimer();
                break;
        }

    }

    private void updateFistAttack() {
        // During the first aim pass the target follows the player's x.
        if (fistExtended)
            target.x = GameplayView.player.position.x;

        if (animation.state == AnimIds.BOSS_FIST_SLAM) {
            // E.g. boss at x 500 and target at 800 give a reach of 300; the arm-to-fist difference
            // from n() is subtracted before the value is passed to fistBone.a.
            if (fistReady) {
                // move the fist to the desired location
                fistReach = (target.x - position.x);
                float offset = armBone.n() - fistBone.n();
                fistBone.a(fistReach - offset);
            }
        }
    }

    private void updateBombThrow() {

    }

    private void updateHurt() {

        // Drifts by speed times direction each frame, e.g. speed 2 and direction -1 move 2 units
        // toward lower x per frame, and the rope moves by the same amount.
        velocity.x = speed * direction;
        position.x += velocity.x;
        pullRope();
    }

    private void updateDie() {
    }

    private void updateIdle() {
        if (mode == 1 && velocity.x != 0) {
            onIdleCycleEnd();
        }
        // In mode 0 a queued laugh interrupts idle at once instead of waiting for the idle clip to
        // end.
        if (mode == 0) {
            if (laughQueued) enterLaughMode();
        }

    }

    private void updateChase() {
        // The boss moves only while the player is grounded; in the last two cases the blend factor
        // drops from 0.5 to 0.1.
        float targetVelocity = 0;
        float dampening = .5f;
        //move towards the player
        if (GameplayView.player.grounded) {
            // Far behind, more than 10 percent of the view width past the left edge, the boss
            // catches up at the player's speed plus 2; a slow player, whose truncated velocity is
            // below Player.phase / 2, gets 1.5; a fast player with the boss on screen gets 0.
            if (position.x < GameplayView.map.visibleRect.getLeft() - GameplayView.map.visibleRect.getScaledWidth() * 0.1f) {
                targetVelocity = GameplayView.player.velocity.x + 2;
            } else if ((int) GameplayView.player.velocity.x < Player.phase / 2) {
                targetVelocity = 1.5f;

            } else if (GameplayView.player.velocity.x > Player.phase / 2 && position.x > GameplayView.map.visibleRect.getLeft()) {
                targetVelocity = 0;
                dampening = .1f;
            } else {
                targetVelocity = speed;
                dampening = .1f;
            }
            velocity.x = GeometryUtils.lerp(velocity.x, targetVelocity, dampening);
            position.x += velocity.x;
            pullRope();

            //enter laugh mode if triggered
            if (laughQueued) {
                enterLaughMode();
            }
        }
    }

    private void enterLaughMode() {
        SoundManager.playSound(AnimIds.SOUND_BOSS_LAUGH.intValue());

        // The laugh effect appears at the position of the bone named "bone18" relative to the
        // boss.
        Bone laughPoint = this.animation.data.skeleton.a("bone18");
        Effect.createAtPointScaled(Effect.sfxHaHaHa, new Vector3(this.position.x + laughPoint.n(), this.position.y + laughPoint
                        .o()), 1,
                this, false, 0, 4);
        // Horizontal velocity is zeroed so the chase restarts from rest after the laugh.
        this.state = State.ATTACK_LAUGH;
        this.animation.setAnimation(AnimIds.BOSS_LAUGH, false, 1);
        laughQueued = false;
        velocity.x = 0;
    }

    private void enterBabyMode() {
        state = State.BABY;
        animation.setAnimation(AnimIds.BOSS_BABY, false, -1);
        babyTimer.start();

        // Contact damage is cleared, and the timer counts down to the player release.
        damage = 0;
    }

    private void checkLaughTrigger() {
        // Runs every update before updateState, so while the player's state stays active a new
        // laugh is queued as soon as the current one ends.
        if (state != State.ATTACK_LAUGH && GameplayView.player.stateMachine.hasActiveState()) {
            laughQueued = true;
        }
    }

    private void enterIdleMode() {
        Logger.log("enterIdleMode");
        state = State.IDLE;
        // Each completed idle pass calls onIdleCycleEnd, which in mode 0 picks the next attack.
        animation.setAnimation(AnimIds.BOSS_IDLE, true, 2);
    }

    private void clampToView() {
        // Caps x at the camera's x plus half the visible width, e.g. camera x 1000 and width 800
        // give a maximum of 1400.
        if (position.x > GameplayView.map.cameraPosition.x + GameplayView.map.visibleRect.getScaledWidth() / 2.0f) {
            position.x = GameplayView.map.cameraPosition.x + GameplayView.map.visibleRect.getScaledWidth() / 2.0f;
        }
    }

    /**
     * plans the next attack
     */
    private void planNextAttack() {
        // A queued laugh takes priority over attacking; otherwise one of the four attacks is
        // chosen from nextInt(4).
        if (laughQueued) {
            enterLaughMode();
        } else {
            State nextState = State.IDLE;
            // pick a random attack
            int r_value = RandomUtil.nextInt(4);

            if (r_value == 0) {
                nextState = State.ATTACK_FIRE;
            } else if (r_value == 1) {
                nextState = State.ATTACK_FIST;
            } else if (r_value == 2) {
                nextState = State.ATTACK_BOULDER_SUMMON;
            } else if (r_value == 3) {
                nextState = State.ATTACK_BOMB_THROW;
            }
            startAttack(nextState);
        }
    }

    private void startAttack(State attack) {
        // A null value is ignored, and states other than the four attacks match no case.
        if (attack != null) {
            switch (attack) {
                case ATTACK_BOMB_THROW:
                    enterBombThrowMode();
                    break;
                case ATTACK_FIST:
                    enterFistAttackMode();
                    break;
                case ATTACK_BOULDER_SUMMON:
                    enterBoulderSummonMode();
                    break;
                case ATTACK_FIRE:
                    enterFireAttackMode();
                    break;
            }
        }
    }

    private void enterBombThrowMode() {
        state = State.ATTACK_BOMB_THROW;
        animation.setAnimation(AnimIds.BOSS_BOMB_PICKUP, false, 1);
    }

    private void enterFistAttackMode() {
        // Contact damage goes to 2 for the fist; the new target records the player's current y.
        damage = 2;
        Logger.log("enterFistAttackMode");
        state = State.ATTACK_FIST;
        animation.setAnimation(AnimIds.BOSS_FIST_START, true, 1);
        target = new Vector3();
        target.y = GameplayView.player.position.y;
    }

    private void enterFireAttackMode() {
        Logger.log("enterFireAttackMode");
        // Fire raises contact damage to 3; exitFireAttack or enterHurtMode sets it back to 1.
        damage = 3;
        state = State.ATTACK_FIRE;
        animation.setAnimation(AnimIds.BOSS_FIRE_ATTACK, true, 1);

    }

    private void enterBoulderSummonMode() {
        Logger.log("enterBoulderSummonMode");
        state = State.ATTACK_BOULDER_SUMMON;
        animation.setAnimation(AnimIds.BOSS_BOULDER_SUMMON, true, 1);

    }

    private void enterChaseMode() {
        Logger.log("enterChaseMode");
        state = State.CHASE_PLAYER;
        animation.setAnimation(AnimIds.BOSS_CHASE, false, -1);
    }

    private void onIdleCycleEnd() {
        if (mode == 0) planNextAttack();
    }

    private void exitFireAttack() {
        // Resets contact damage and stops the fire loop before idling.
        damage = 1;
        SoundManager.stopSound(AnimIds.SOUND_BOSS_FIRE.intValue());

        enterIdleMode();
    }

    private void exitBoulderSummon() {

        enterIdleMode();
    }

    private void exitFistAttack() {
        // Disarms the fist so the next slam waits for event 333 again.
        damage = 1;
        fistReady = false;
        enterIdleMode();
    }

    private void exitBombThrow() {
        enterIdleMode();
    }

    /**
     * applies damage; while chasing the boss only turns around. Hits above 2
     * play the hurt animation, and at 0 health the boss dies.
     */
    public void takeDamage(int hpDown) {
        // Hits during hurt, death or baby are ignored, so each hurt clip gives a short immunity.
        if (!(state == State.HURT || state == State.DIE || state == State.BABY)) {

            Logger.log("tint activate: " + hpDown);
            tintEffect.startFlash();

            // While chasing, health never changes: each hit reverses direction, and hits over 2
            // also play the hurt clip.
            if (mode == 1) {
                Logger.log("takeDamageChasing");
                direction = -direction;

                if (hpDown > 2)
                    enterHurtMode();
            } else {
                // E.g. health 80 and a hit of 8 give 72 plus the hurt clip; a hit of 2 gives 78
                // with only the flash. Health is clamped at 0 before dying.
                health -= hpDown;
                if (health <= 0) {
                    health = 0;
                    enterDieMode();
                } else if (hpDown > 2) {
                    enterHurtMode();
                }
            }
        }
    }

    private void enterHurtMode() {
        // Laugh and fire loops are stopped here because their exit methods do not run when the
        // hurt clip interrupts them.
        SoundManager.stopSound(AnimIds.SOUND_BOSS_LAUGH.intValue());
        SoundManager.stopSound(AnimIds.SOUND_BOSS_FIRE.intValue());
        SoundManager.playSound(AnimIds.SOUND_BOSS_HURT.intValue());
        // In mode 0 contact damage resets to 1, undoing any raise from a fist or fire attack.
        if (mode == 0) damage = 1;
        fistReady = false;
        state = State.HURT;
        animation.setAnimation(AnimIds.BOSS_HURT, false, 1);
    }

    private void exitHurtMode() {
        Logger.log("exitHUrtMode");
        if (mode == 0) {
            if (health == 0)
                enterDieMode();
            else
                enterIdleMode();
        } else {
            Logger.log("exitHurtModeChasing");
            enterChaseMode();
            // Undoes the flip from takeDamage: direction 1 becomes -1 on the hit, so the hurt
            // drift goes toward lower x, and is 1 again here.
            direction = -direction;
        }
        velocity.x = 0;
    }

    private void enterDieMode() {
        state = State.DIE;
        // Music stops and contact damage is cleared; the tracking event starts only when no level
        // is active.
        MusicManager.stopTrack();
        this.animation.setAnimation(AnimIds.BOSS_DIE, false, 1);
        if (!LevelManager.levelActive) {

            GameController.startTrackingEvent("YOUR_ACHIEVEMENT_ID");
        }
        damage = 0;
    }

    /**
     * camera effect used by the boss's heavy attacks
     */
    private void triggerCameraEffect() {
        CameraManager.applyZoomStep(200, 10.0f, 100);
    }

    /**
     * always returns true
     */
    @Override
    public boolean canCollideWith(Rectangle cameraRect) {
        return true;
    }

    /**
     * uses the default bounds check to tell whether the boss is in range of the camera
     */
    public boolean isInRange(Rectangle cameraRect) {
        return super.canCollideWith(cameraRect);
    }

    /**
     * ATTACK_LAUGH and ATTACK_BOULDER_SUMMON have no per-frame handler in updateState.
     */
    private enum State {
        IDLE, CHASE_PLAYER, ATTACK_LAUGH, HURT, DIE, ATTACK_FIRE, ATTACK_FIST, ATTACK_BOMB_THROW, ATTACK_BOULDER_SUMMON, BABY
    }

    private void findBones() {
        // Bones are looked up by fixed names; this must run after the animation exists, and
        // throwBomb and updateFistAttack depend on the results.
        headBone = animation.data.skeleton.a("bone19");
        fistBone = animation.data.skeleton.a("bone12");
        armBone = animation.data.skeleton.a("bone13");
    }

    private void configureAnimationMixes() {
        // Short crossfades between idle and each attack, and from laugh and hurt into chase; the
        // slam returns to idle with an even shorter mix. Pairs not listed here use the animation
        // data's default.
        animation.data.setMix(AnimIds.BOSS_IDLE, AnimIds.BOSS_FIRE_ATTACK, .005f);
        animation.data.setMix(AnimIds.BOSS_IDLE, AnimIds.BOSS_BOULDER_SUMMON, .005f);
        animation.data.setMix(AnimIds.BOSS_IDLE, AnimIds.BOSS_FIST_START, .005f);
        animation.data.setMix(AnimIds.BOSS_IDLE, AnimIds.BOSS_BOMB_PICKUP, .005f);
        animation.data.setMix(AnimIds.BOSS_IDLE, AnimIds.BOSS_LAUGH, .005f);

        animation.data.setMix(AnimIds.BOSS_LAUGH, AnimIds.BOSS_IDLE, .005f);

        animation.data.setMix(AnimIds.BOSS_LAUGH, AnimIds.BOSS_CHASE, .005f);

        animation.data.setMix(AnimIds.BOSS_FIRE_ATTACK, AnimIds.BOSS_IDLE, .005f);
        animation.data.setMix(AnimIds.BOSS_BOULDER_SUMMON, AnimIds.BOSS_IDLE, .005f);
        animation.data.setMix(AnimIds.BOSS_FIST_SLAM, AnimIds.BOSS_IDLE, .001f);
        animation.data.setMix(AnimIds.BOSS_BOMB_PICKUP, AnimIds.BOSS_IDLE, .005f);
        animation.data.setMix(AnimIds.BOSS_HURT, AnimIds.BOSS_CHASE, .005f);
    }

    /**
     * Needs position and collider from initialize. E.g. rope at 620, boss at 500 and collider
     * width 100 give an offset of 620 - 550 = 70.
     */
    public void attachRope(TerrainArea rope) {
        this.rope = rope;
        ropeOffset = rope.position[0] - (position.x + collider.getWidth() / 2.0f);
    }

    public void pullRope() {
        if (rope != null) {
            Logger.log(" l " + rope.minX + " right " + rope.maxX + "  diff  " + (rope.minX - rope.maxX));
            // The rope moves by this frame's velocity, so it follows the boss through chase and
            // hurt drift.
            rope.move(velocity.x, 0);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Reruns setup with the saved start point, the current mode and the config; the rope field
        // survives, so initialize moves the rope to the new position.
        initialize(startX, startY, mode, config);
    }

    @Override
    public void updateBounds() {
        // Skipped until the animation exists; width and height are scaled by boundsScaleX and
        // boundsScaleY.
        if (animation != null) {
            left = position.x - ((animation.getWidth() * boundsScaleX) / 2);
            // The bounds are widened by 1000 on the right and 300 up, which makes isInRange true
            // earlier than the visible sprite. As for every object, bottom is the smaller y.
            right = 1000 + (position.x + ((animation.getWidth() * boundsScaleX) / 2));

            bottom = position.y - ((animation.getHeight() * boundsScaleY) / 2) - 300;
            top = position.y + ((animation.getHeight() * boundsScaleY) / 2);
        }
    }

    public void resetPosition() {
        // Places the boss 1.5 collider widths below the camera's x, e.g. camera 1000 and width 100
        // give 850, and realigns the rope to 850 + 50 + ropeOffset.
        position.x = GameplayView.map.cameraPosition.x - collider.getWidth() * 1.5f;
        position.y = GameMap.paintRect.getBottom() - this.collider.getHeight() / 2.0f;
        if (rope != null)
            rope.position[0] = position.x + collider.getWidth() / 2.0f + ropeOffset;
    }

    @Override
    public void applyDamage(int hitPriority) {

    }

    @Override
    public void onWake(boolean active) {
        // applyDamage is empty here, so waking has no effect on this boss.
        applyDamage(0);
    }
}
