/*
 * A flying boss enemy driven by a per-frame state machine: update refreshes the shared static
 * camera bounds, dispatches on the current BossState, then syncs the health bar, hit flash,
 * animation and collider. After each attack the boss flies back to its start point in RESET and,
 * on arrival, begins a rock drop if the enrage flag is set, or otherwise the next attack drawn
 * from the shuffle bag. Fruit throws, bomb drops and rock drops first detour to the nest point and
 * are restarted from GO_BACK_TO_NEST on arrival. Animation completion and event callbacks drive
 * many transitions, such as stomp landings leading to another stomp or a stun, and the death
 * animation leading to the baby state. Damage lowers HP, may set the rock-drop flag or swap in a
 * larger attack bag, and ends in die at zero.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUD;

public class NestBoss extends Enemy {
    /**
     * Surface height found by findGroundHeight and read by launchGust; being static it is shared
     * by every instance, keeps its last value when a scan finds nothing, and is zeroed only by
     * resetStaticValues.
     */
    public static float groundY;
    /**
     * Camera bounds copied from cameraRect at the start of every update, before the state
     * dispatch; the attack methods use them to place targets at the edges or middle of the view.
     */
    private static float cameraLeft;
    private static float cameraWidth;
    private static float cameraRight;
    private static float cameraHeight;
    /**
     * HP at or below which checkEnrage sets shouldDropRocky; it starts at 0.7 of maxHP (52.5 of
     * 75) and is lowered by startDropRock each time a rock drop begins.
     */
    float enrageThreshold;
    /**
     * HP below which refreshAttackPattern swaps in the larger attack bag; it starts at half of
     * maxHP (37.5 of 75) and is set to zero on the swap, and since HP is clamped at zero the swap
     * happens once per fight.
     */
    float patternThreshold;
    /**
     * Shared pause timer, replaced by a new FrameTimer with its own length by each state that
     * waits: gust start, stomp hover and stomp reset.
     */
    FrameTimer waitTimer;
    /**
     * Type given to the carried BombEnemy, 6 or 7; updateBombHover positions type 7 differently
     * from type 6.
     */
    int bombType;
    /**
     * Spikes dropped in the current pass of the spike sweep; reset at each camera edge so at most
     * three drop per pass.
     */
    int spikeShots;
    FrameTimer spikeTimer;
    /**
     * Current state read by the dispatch in update; resetPosition sets it to RESET inside
     * initBoss, so it is never null once the constructor has run.
     */
    private BossState state;
    /**
     * State before the last transition; setupReturnToNest relies on it to remember which attack to
     * restart on reaching the nest.
     */
    private BossState previousState;
    private HitFlash hitEffects;
    private Vector3 nestPosition;
    private Vector3 targetPosition;
    private Bone throwBone;
    private Bone grabBone;
    /**
     * Bomb carried during the bomb drop; its position follows grabBone each frame until
     * releaseHeldBomb turns on its gravity and clears this reference.
     */
    private BombEnemy heldBomb;
    /**
     * Rock carried during the rock drop, held at a time scale of zero until release.
     */
    private EnemyRocky heldRock;
    /**
     * Set on every update and never cleared, so canCollideWith reports true for any rectangle
     * after the first update.
     */
    private boolean wasUpdated;
    /**
     * Set by onInterrupt during any stomp state; the next stomp landing then goes straight back to
     * RESET instead of stomping again or stunning.
     */
    private boolean stompInterrupted;
    /**
     * Length of the call attack; when it fires the boss returns to RESET.
     */
    private FrameTimer summonTimer = new FrameTimer(10.0f);
    /**
     * Length of the stun; startHurt restarts it as well.
     */
    private FrameTimer stunTimer = new FrameTimer(5.0f);
    /**
     * Pool of attacks drawn by updateReset, where duplicates raise an attack's share: two fruit
     * volleys, one bomb drop, two stomps, one spike drop and two calls out of eight entries.
     * refreshAttackPattern replaces it once.
     */
    ShuffleBag<BossState> ShuffleBag = new ShuffleBag<>(new BossState[]{
            BossState.THROW_MULTIPLE_FRUIT,
            BossState.THROW_MULTIPLE_FRUIT,
            BossState.BOMB_DROP_HOVER_MODE,
            BossState.STOMP_ATTACK_START,
            BossState.SPIKE_DROP_START,
            BossState.STOMP_ATTACK_START,
            BossState.CALL,
            BossState.CALL
    });
    Rectangle cameraRect = new Rectangle();
    /**
     * Set by checkEnrage; on the next arrival in RESET it takes priority over the bag, and
     * startDropRock clears it.
     */
    boolean shouldDropRocky;
    /**
     * Rocks and minions spawned by this boss, tracked so die can damage them and onReset can
     * remove them.
     */
    private ObjectList<EnemyRocky> rocks;
    private ObjectList<VuldemonEnemy> minions;


    /**
     * Added to velocity.y on each gravity step; positive y points down here, since falling
     * increases y.
     */
    private float grav = (float) 0.5;
    private Rectangle hudCheckRect = new Rectangle();

    /**
     * Cap for downward speed in applyGravity; from rest, 20 steps of 0.5 reach it.
     */
    private float maxFallSpeed = 10.0f;
    /**
     * Delay in the baby state before the release sound and the player notification.
     */
    private FrameTimer babyTimer;

    /**
     * Launch angle in degrees for fruit throws and the gust; the spike sweep also reuses it as the
     * phase of its vertical wave.
     */
    float jumpAngle = 50;
    /**
     * Launch speed of the next fruit in a volley; fireMultipleFruit raises it after each throw.
     */
    float initForceJump = 1.0f;
    /**
     * Direction the gust is pulled back toward, opposite in sign to its launch velocity.
     */
    float gustHorizontalDirection = 0.0f;
    float gustTime = 0.0f;

    /**
     * Per-attack counter: fruit thrown in a volley, edge arrivals in the bomb drop, or edge
     * crossings in the spike sweep; resetPosition zeroes it.
     */
    int attackCounter = 0;
    /**
     * Gap between minion spawns during the call attack.
     */
    FrameTimer callInterval = new FrameTimer(2);
    /**
     * Stomp landings in the current stomp attack; the third one stuns the boss.
     */
    int stompHits = 0;
    /**
     * Spike bomb type, randomly 4 to 7, rerolled on each spike pass.
     */
    int spikeType = RandomUtil.nextInt(4) + 4;


    /**
     * Clears the static camera values and groundY, which otherwise carry over from one boss
     * instance to the next.
     */
    public static void resetStaticValues() {
        cameraLeft = 0.0f;
        cameraWidth = 0.0f;
        cameraRight = 0.0f;
        cameraHeight = 0.0f;
        groundY = 0.0f;
    }

    /**
     * Builds the boss at the given start point; all per-fight setup lives in initBoss so onReset
     * can repeat it.
     */
    public NestBoss(float x, float y, Dictionary<String, String> polygonMap) {
        super(75, 1, 0, 0, 0);
        super.entityMapInfo = polygonMap;
        super.typeId = 499;
        initialPosition = new Vector3(x, y);
        initBoss();
        SoundManager.prepareBossFight();
    }


    /**
     * Resets every per-fight field: HP, animation, collider, bones, nest point, timers, thresholds
     * and spawn lists; called by the constructor and by onReset.
     */
    private void initBoss() {
        isAlwaysActive = true;
        // Starts 20 units above the start point while targeting the start point itself, so the
        // first RESET is a short flight that ends by drawing the first attack.
        position = new Vector3(initialPosition.x, initialPosition.y - 20);
        targetPosition = new Vector3(initialPosition.x, initialPosition.y);
        velocity = new Vector3(0, 0);
        currentHP = 75;

        maxHP = currentHP;
        // Health grows with the level number in this mode
        if (LevelManager.levelActive) {
            // For example, a level counter of 12 gives 12 / 6 * 20 + 75 = 115 HP.
            currentHP = LevelManager.levelCounter / 6 * 20 + 75;
            maxHP = currentHP;
        }
        damage = 1;
        active = true;
        collisionEnabled = true;
        invulnerable = true;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.nestBossAtlas, Assets.nestBossSkeletonData));
        animation.setAnimation(AnimIds.NEST_BOSS_IDLE, true, -1);
        // Puts the state into RESET, which the dispatch in update needs; invulnerable stays true
        // until a stun, hurt or stomp reset clears it.
        resetPosition();
        animation.update();
        animation.update();
        rootBone = animation.data.skeleton.a("root");
        width = 10;
        height = 10;
        collider = new SkeletonCollider(animation.data.skeleton);
        collider.update();
        hitEffects = new HitFlash();
        // Reads the entry without a null check, so the map must hold an entity under this key.
        nestPosition = new Vector3(GameMap.entityLookup.get("EmptyObjectNest").position);
        throwBone = animation.data.skeleton.a("bone6");
        grabBone = animation.data.skeleton.a("grab");
        previousState = BossState.RESET;

        Assets.loadBombEnemyAssets();
        Assets.loadEnemyRockyAssets();
        Assets.loadVuldemonAssets();
        SoundManager.loadNestBossSounds();


        babyTimer = new FrameTimer(3.0f);


        // With 75 HP these come to 52.5 and 37.5.
        enrageThreshold = 0.7f * maxHP;
        patternThreshold = 0.5f * maxHP;

        rocks = new ObjectList<>();
        minions = new ObjectList<>();
    }


    @Override
    public boolean canBeHitBy(GameObject gameObject) {
        return false;
    }

    @Override
    public void update() {
        // Marks the boss as updated before the health bar check below, which goes through
        // canCollideWith.
        wasUpdated = true;

        // Refreshes the static camera bounds first so each state handler sees this frame's view.
        CameraManager.applyRect(cameraRect);
        cameraLeft = cameraRect.getLeft();
        cameraWidth = cameraRect.getWidth();
        cameraRight = cameraRect.getRight();
        cameraHeight = cameraRect.getHeight();
        switch (state) {
            case RESET:
                updateReset();
                break;
            case GO_BACK_TO_NEST:
                updateGoBackToNest();
                break;
            case THROW_SINGLE_FRUIT:
                updateThrowSingleFruit();
                break;
            case THROW_MULTIPLE_FRUIT:
                updateThrowMultipleFruit();
                break;
            case GUST_ATTACK_START:
                updateGustAttackStart();
                break;
            case GUST_ATTACK:
                updateGust();
                break;
            case GUST_ATTACK_END:
                updateGustEnd();
                break;
            case BOMB_DROP_HOVER_MODE:
                updateBombHover();
                break;
            case BOMB_DROP_MODE:
                updateBombFall();
                break;
            case CALL:
                updateCall();
                break;
            case STOMP_ATTACK_START:
                updateStompStart();
                break;
            case STOMP_ATTACK_HOVER:
                updateStompHover();
                break;
            case STOMP_ATTACK_RESET:
                updateStompReset();
                break;
            case STOMP_ATTACK:
                updateStomp();
                break;
            case STUNNED:
                updateStunned();
                break;
            case HURT:
                updateHurt();
                break;
            case DROP_ROCKY:
                updateDropRock();
                break;
            case SPIKE_DROP_START:
                updateSpikeDropStart();
                break;
            case SPIKE_DROP:
                updateSpikeDrop();
                break;

            case DEAD:
                updateDead();
                break;
            case BABY:
                updateBaby();
                break;
            default:
                break;
        }
        // State logic runs before the animation and collider updates, so animations set and
        // positions changed by the handler are applied by these updates in the same frame.
        updateHealthBar();
        hitEffects.update();
        animation.update();
        collider.update();
    }

    // Creates the boss health bar once the boss is inside the camera view, then keeps it in sync
    private void updateHealthBar() {
        // Creates the bar on the first update that passes the check; after that it only rescales
        // it.
        if (HUD.boss == null) {
            CameraManager.applyRect(hudCheckRect);
            if (canCollideWith(hudCheckRect)) {
                HUD.boss = new BossHealthBar();
            }
        } else {
            // The cast makes the ratio fractional; 60 of 75 HP gives a scale of 0.8.
            HUD.boss.setScale((float) currentHP / maxHP);
        }
    }

    @Override
    public void applyGravity() {
        // Speeds up by grav on each call, clamps to maxFallSpeed, then moves by the new speed.
        velocity.y += grav;
        if (velocity.y > maxFallSpeed) velocity.y = maxFallSpeed;
        position.y += velocity.y;
    }

    public void snapToGround() {
        // Probes half the collider height below the position and lands only while moving down or
        // still, so an upward move is never snapped; it then places the collider's bottom on the
        // surface point nearest the probe.
        float targetCollisionY = position.y + collider.getHeight() / 2;
        TerrainArea collider = GameplayView.map.findColliderAt(position.x, targetCollisionY);
        if (collider != null && velocity.y >= 0) {
            grounded = true;
            float surfaceY = GeometryUtils.nearestValue(collider.intersectionsAtX(position.x), targetCollisionY);
            position.y = surfaceY - this.collider.getHeight() / 2;
        }
    }

    /**
     * Plays the baby animation once, starts the baby timer and sets contact damage to zero.
     */
    private void enterBabyState() {
        state = BossState.BABY;
        animation.setAnimation(AnimIds.NEST_BOSS_BABY, false, -1);
        babyTimer.start();
        damage = 0;
    }

    /**
     * Falls under gravity onto the ground; when the timer fires it plays the baby sound, releases
     * the player and stops the timer so this happens once.
     */
    private void updateBaby() {
        applyGravity();
        snapToGround();
        if (babyTimer.update()) {
            SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_BABY.intValue());
            GameplayView.player.notifyStateRelease(this);
            babyTimer.stop();
        }
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 point) {

        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, point);
        animation.data.skeleton.a(tint);
        collider.draw(polygonSpriteBatch, point);
        hitEffects.applyTo(animation.data);

    }

    @Override
    public void onSpawn() {

    }


    @Override
    public void deallocate() {

    }


    /**
     * Drives the state machine from finished animations; the separate checks after the if-else
     * chain run in addition to it.
     */
    @Override
    public void onAnimationComplete(int trackID) {
        if (trackID == AnimIds.NEST_BOSS_STOMP_LAND) {
            // A landing counts as a hit even when interrupted; with no interruption, hits 1 and 2
            // start another stomp reset and hit 3 stuns the boss.
            stompHits++;
            if (stompInterrupted) {
                stompInterrupted = false;
                resetPosition();
            } else if (stompHits < 3)
                startStompReset();
            else
                startStunned();

        } else if (trackID == AnimIds.NEST_BOSS_THROW_SINGLE) {
            // Both fruit throws end in the gust attack.
            startGustAttack();

        } else if (trackID == AnimIds.NEST_BOSS_STOMP_HOVER) {
            // The end of the hover animation starts the descent; updateStompHover's timer is the
            // other way in.
            startStompDown();

        } else if (trackID == AnimIds.NEST_BOSS_RELEASE) {
            // The release animation ends the bomb and rock drops with a return to RESET.
            resetPosition();

        } else if (trackID == AnimIds.NEST_BOSS_STUN_RECOVER || trackID == AnimIds.NEST_BOSS_STUN_HIT) {
            // After death the stun animations give way to the dizzy animation instead of resuming
            // the fight; otherwise collision is restored before returning to RESET.
            if (state == BossState.DEAD) {
                animation.setAnimation(AnimIds.NEST_BOSS_DIZZY, false, -1);
            } else {
                collisionEnabled = true;
                resetPosition();
            }
        } else if (trackID == AnimIds.NEST_BOSS_HURT_RIGHT || trackID == AnimIds.NEST_BOSS_HURT_LEFT) {
            // The recoil ends in a fall at movementSpeed 5, and updateHurt adds 0.5 to velocity.y
            // each frame while this fall animation plays.
            velocity.y = 1;
            movementSpeed = 5;
            animation.setAnimation(AnimIds.NEST_BOSS_HURT_FALL, false, -1);
        } else if (trackID == AnimIds.NEST_BOSS_THROW_MULTIPLE) {
            startGustAttack();
        }
        // The stun intro gives way to a looping dizzy animation until updateStunned's timer fires.
        if (trackID == AnimIds.NEST_BOSS_STUNNED) {
            animation.setAnimation(AnimIds.NEST_BOSS_DIZZY, true, -1);
        }
        if (trackID == AnimIds.NEST_BOSS_CALL) animation.setAnimation(AnimIds.NEST_BOSS_IDLE, true, -1);
        // The end of the death animation hands over to the baby state.
        if (trackID == AnimIds.NEST_BOSS_DEATH) {
            enterBabyState();

        }
    }


    @Override
    public void onAnimationEvent(int trackID, float time, String event) {


        if (trackID == 33 && animation.state == AnimIds.NEST_BOSS_THROW_MULTIPLE) {
            fireMultipleFruit();
            attackCounter++;
        } else if (trackID == 10) SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_FLAP.intValue());
        else if (animation.state == AnimIds.NEST_BOSS_CALL && trackID == 1)
            SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_CALL.intValue());
        if (animation.state == AnimIds.NEST_BOSS_DEATH) {
            if (trackID == 1) {
                SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_HURT.intValue());
            } else if (trackID == 55) {
                SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_FALL.intValue());
            }
        }
        if (animation.state == AnimIds.NEST_BOSS_STUN_RECOVER && trackID == 1)
            SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_RECOVER.intValue());
    }

    /**
     * Maps a drawn state to its start method; a state with no case does nothing and leaves the
     * boss in RESET at its target, so the next update draws again.
     */
    private void triggerAttack(BossState attack) {
        switch (attack) {
            case THROW_SINGLE_FRUIT:
                startThrowSingleFruit();
                break;
            case THROW_MULTIPLE_FRUIT:
                startThrowMultipleFruit();
                break;
            case GUST_ATTACK_START:
                startGustAttack();
                break;
            case BOMB_DROP_HOVER_MODE:
                startBombDrop();
                break;
            case CALL:
                startCall();
                break;
            case STOMP_ATTACK_START:
                startStompAttack();
                break;
            case DROP_ROCKY:
                startDropRock();
                break;
            case SPIKE_DROP_START:
                startSpikeDrop();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the boss back to its start point in the idle animation, ending any attack; speed is
     * the distance divided by 300 with a floor of 2, or 6 after a stun, so 900 units gives 3 and
     * 300 units gives 1, raised to 2. It also restores invulnerability and clears attackCounter
     * and rotation.
     */
    private void resetPosition() {
        previousState = state;
        state = BossState.RESET;
        animation.setAnimation(AnimIds.NEST_BOSS_IDLE, true, -1);
        targetPosition.x = initialPosition.x;
        targetPosition.y = initialPosition.y;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        movementSpeed = GeometryUtils.distance(position, targetPosition) / 300;
        if (previousState == BossState.STUNNED) {
            movementSpeed = 6;
        }
        if (movementSpeed < 2) movementSpeed = 2;
        invulnerable = true;
        attackCounter = 0;
        rotation = 0;

        Logger.log("Enterd Reset");
    }

    /**
     * Flies in a straight line at fixed speed; on arrival it stops, turns collision back on and
     * starts the next attack, with a pending rock drop ahead of anything from the bag.
     */
    private void updateReset() {
        position.y += movementSpeed * velocity.y;
        position.x += movementSpeed * velocity.x;
        if (reachedTarget()) {
            velocity.y = 0;
            velocity.x = 0;
            collisionEnabled = true;
            if (shouldDropRocky) startDropRock();
            else triggerAttack(ShuffleBag.next());
        } else if (velocity.x > 0) {
            animation.setAnimation(AnimIds.NEST_BOSS_FLY_RIGHT, false, -1);
        } else if (velocity.x < 0) {
            animation.setAnimation(AnimIds.NEST_BOSS_FLY_LEFT, false, -1);
        }
    }

    /**
     * Flies toward the nest at speed 2, keeping the requested attack, which the caller has just
     * put into state, in previousState for updateGoBackToNest.
     */
    private void setupReturnToNest() {
        previousState = state;
        state = BossState.GO_BACK_TO_NEST;
        targetPosition.x = nestPosition.x;
        targetPosition.y = nestPosition.y;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        movementSpeed = 2;
    }

    private void updateGoBackToNest() {
        position.y += movementSpeed * velocity.y;
        position.x += movementSpeed * velocity.x;
        updateFlyAnimation();
        if (reachedTarget()) {
            velocity.x = 0;
            velocity.y = 0;
            // Snaps exactly onto the nest so the attack starts from a fixed point, then calls the
            // start method again; it now sees GO_BACK_TO_NEST and begins the attack instead of
            // flying back.
            position.x = nestPosition.x;
            position.y = nestPosition.y;
            switch (previousState) {
                case THROW_SINGLE_FRUIT:
                    startThrowSingleFruit();
                    break;
                case THROW_MULTIPLE_FRUIT:
                    startThrowMultipleFruit();
                    break;
                case BOMB_DROP_HOVER_MODE:
                    startBombDrop();
                    break;
                case DROP_ROCKY:
                    startDropRock();
                    break;
                default:
                    break;
            }
        }
    }


    /*  Attack: Throw Single Fruit   */

    private void startThrowSingleFruit() {
        // Begins the throw only when called on arrival at the nest; from anywhere else it records
        // the attack and flies to the nest first.
        if (state == BossState.GO_BACK_TO_NEST) {
            previousState = state;
            state = BossState.THROW_SINGLE_FRUIT;
            jumpAngle = 50;
            initForceJump = 1.0f;
            animation.setAnimation(AnimIds.NEST_BOSS_THROW_SINGLE, false, 1);
        } else {
            state = BossState.THROW_SINGLE_FRUIT;
            setupReturnToNest();
        }
    }

    private void updateThrowSingleFruit() {
        // Fires a new bomb on every update while in this state; the throw animation's end moves on
        // to the gust.
        fireSingleFruit();
    }

    /**
     * Aims a bomb at the player along an arc at jumpAngle: vx² = 0.25·d² / (|dy| + d·tanθ), where
     * d is the horizontal gap minus the player's collider width, and the launch speed is √vx² /
     * cosθ, split into an upward y part and a horizontal part. With d = 100, dy = 0 and θ = 50,
     * vx² ≈ 2500 / 119.2 ≈ 21, so vx ≈ 4.58, speed ≈ 7.13 and vy ≈ −5.46.
     */
    private void fireSingleFruit() {
        float xx = throwBone.n() + position.x;
        float yy = throwBone.o() + position.y;
        BombEnemy bomb = new BombEnemy(xx, yy, RandomUtil.nextInt(3) + 1);
        float distance = Math.abs(GameplayView.player.position.x - xx) - GameplayView.player.collider.getWidth();
        float vxSquare = (float) ((0.25 * distance * distance) / (Math.abs(GameplayView.player.position.y - yy) + distance * GeometryUtils.tanDegrees(jumpAngle)));
        float raw = (float) (1 / GeometryUtils.cosDegrees(jumpAngle) * Math.sqrt(vxSquare));
        bomb.velocity.y = -raw * GeometryUtils.sinDegrees(jumpAngle);
        bomb.horizontalSpeed = raw * GeometryUtils.cosDegrees(jumpAngle);

        // The formula gives a rightward throw, mirrored when the player is to the left.
        if (xx > GameplayView.player.position.x) bomb.horizontalSpeed = -bomb.horizontalSpeed;
        bomb.playIdle();
        GameplayView.map.allEntities.add(bomb);
        GameplayView.map.actors.add(bomb);
    }

    /*  Attack: Throw Multiple Fruit With Arcs    */
    private void startThrowMultipleFruit() {
        if (state == BossState.GO_BACK_TO_NEST) {
            previousState = state;
            state = BossState.THROW_MULTIPLE_FRUIT;
            // Volley angle is 50 to 55 degrees; each fruit comes from an animation event rather
            // than from update.
            jumpAngle = RandomUtil.nextInt(6) + 50;
            initForceJump = 1.0f;
            animation.setAnimation(AnimIds.NEST_BOSS_THROW_MULTIPLE, false, 2);
            attackCounter = 0;
        } else {
            state = BossState.THROW_MULTIPLE_FRUIT;
            setupReturnToNest();
        }
    }

    /**
     * Nothing runs per frame: fruit are fired from onAnimationEvent and the volley ends on
     * animation completion.
     */
    private void updateThrowMultipleFruit() {
    }

    /**
     * Each fruit in a volley leaves at jumpAngle with speed initForceJump, which then grows by 5
     * or 6, so speeds run 1, then 6 or 7, then 11 to 13.
     */
    private void fireMultipleFruit() {
        float xx = throwBone.n() + position.x;
        float yy = throwBone.o() + position.y;
        SoundManager.playSound(AnimIds.SOUND_FRUIT_THROW.intValue());
        BombEnemy bomb = new BombEnemy(xx, yy, RandomUtil.nextInt(3) + 1);
        bomb.velocity.y = -initForceJump * GeometryUtils.sinDegrees(jumpAngle);
        bomb.horizontalSpeed = initForceJump * GeometryUtils.cosDegrees(jumpAngle);
        initForceJump += (float) (RandomUtil.nextInt(2) + 5);
        if (xx > GameplayView.player.position.x) bomb.horizontalSpeed = -bomb.horizontalSpeed;
        bomb.playIdle();
        GameplayView.map.allEntities.add(bomb);
        GameplayView.map.actors.add(bomb);
        bomb.damage = 2;
    }

    /*  Attack: Gust     */
    private void startGustAttack() {
        // Picks the left or right camera edge, inset by 5% of the width, at the current height,
        // and waits there 0.5 before the swoop.
        previousState = state;
        state = BossState.GUST_ATTACK_START;
        targetPosition.x = RandomUtil.nextInt(2) == 0 ? cameraLeft + cameraWidth * 0.05f : cameraRight - cameraWidth * 0.05f;
        targetPosition.y = position.y;
        animation.setAnimation(AnimIds.NEST_BOSS_IDLE, false, -1);
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        movementSpeed = 2;
        waitTimer = new FrameTimer(0.5f);
        waitTimer.start();
    }

    /**
     * Accelerates by 0.05 per frame; once within one step of the edge it stops and updates the
     * wait timer.
     */
    private void updateGustAttackStart() {
        moveByVelocity();
        movementSpeed += 0.05f;
        if (reachedTarget()) {
            movementSpeed = 0;
            if (waitTimer.update()) launchGust();
        }

    }

    /**
     * Launches the swoop toward the start side: v0 = √(h·g / sin 2θ) with θ = 84 and h the height
     * above groundY, split into a large horizontal part and a small downward part. With h = 200,
     * sin 168 ≈ 0.208, so v0 ≈ √481 ≈ 21.9, vx ≈ ±21.8 and vy ≈ 2.3; the gust direction is set
     * opposite so updateGust bends the path back.
     */
    private void launchGust() {
        previousState = state;
        state = BossState.GUST_ATTACK;
        findGroundHeight();
        float init = Math.abs(groundY - position.y) + 0.0f;
        jumpAngle = 84;
        float initVelocity = (float) Math.sqrt(init * grav / Math.sin(Math.toRadians(2 * jumpAngle)));
        targetPosition.x = GameplayView.player.position.x;
        targetPosition.y = -GameplayView.player.position.y;
        velocity.x = (float) (position.x - initialPosition.x > 0 ? -1 : 1) * ((float) (initVelocity * Math.sin(Math.toRadians(jumpAngle))));
        velocity.y = (float) (initVelocity * Math.cos(Math.toRadians(jumpAngle)));
        movementSpeed = 0.2f;
        gustHorizontalDirection = -Math.signum(velocity.x);
        updateFlyAnimation();
        gustTime = 0;
        damage = 1;
    }

    private void updateFlyAnimation() {
        if (velocity.x < 0) animation.setAnimation(AnimIds.NEST_BOSS_FLY_LEFT, false, -1);
        else animation.setAnimation(AnimIds.NEST_BOSS_FLY_RIGHT, false, -1);
    }

    private void updateGust() {

        // Velocity is scaled by movementSpeed, which grows from 0.2 by 0.009 per frame to a cap of
        // 0.8 (about 67 frames), while velocity.x is pushed toward gustHorizontalDirection,
        // turning the swoop around.
        moveByVelocity();
        velocity.x += 0.5f * gustHorizontalDirection * movementSpeed;

        movementSpeed += 0.009f;
        if (movementSpeed >= 0.8f)
            movementSpeed = 0.8f;
        // Leaving the update area on the pulled side moves the boss 400 above and 400 to that side
        // of its start point and returns it to RESET.
        if ((gustHorizontalDirection > 0 && position.x > GameMap.updateRect.getRight()) || (gustHorizontalDirection < 0 && position.x < GameMap.updateRect.getLeft())) {

            position.y = initialPosition.y - 400;
            position.x = initialPosition.x + gustHorizontalDirection * 400;
            resetPosition();
        }
        // Picks the fly animation from the sign of velocity.x, and tilts 0.6 per frame only while
        // moving the same way as the pull.
        if (velocity.x > 0) {
            animation.setAnimation(AnimIds.NEST_BOSS_FLY_RIGHT, false, -1);
            if (gustHorizontalDirection >= 0) rotation -= 0.6f;
        } else if (velocity.x < 0) {
            animation.setAnimation(AnimIds.NEST_BOSS_FLY_LEFT, false, -1);
            if (gustHorizontalDirection <= 0) rotation += 0.6f;
        }
    }

    private void updateGustEnd() {
        moveByVelocity();
        // Returns to RESET once y is less than 50 below the start point.
        if (initialPosition.y - position.y > -50) resetPosition();
    }


    @Override
    public void renderBase(PolygonSpriteBatch polygonSpriteBatch) {
        super.renderBase(polygonSpriteBatch);
    }

    /*  Attack: Bomb Drops   */
    private void startBombDrop() {
        // Same nest detour as the fruit throws; on arrival it creates the bomb at the grab point,
        // picks type 6 or 7 and carries it toward the right edge at speed 6.
        if (state == BossState.GO_BACK_TO_NEST) {
            previousState = state;
            state = BossState.BOMB_DROP_HOVER_MODE;
            targetPosition.x = cameraRight - cameraWidth * 0.1f;
            targetPosition.y = position.y;
            velocity = GeometryUtils.normalizedDirection(position, targetPosition);
            movementSpeed = 6;
            animation.setAnimation(AnimIds.NEST_BOSS_CARRY, true, -1);
            attackCounter = 0;
            float xx = grabBone.n();
            float bombX = position.x + xx;
            float yy = grabBone.o();
            float bombY = position.y + yy;
            bombType = RandomUtil.nextInt(2) == 0 ? 6 : 7;
            final BombEnemy bomb = new BombEnemy(bombX, bombY, bombType);
            GameplayView.map.allEntities.add(bomb);
            GameplayView.map.actors.add(bomb);
            heldBomb = bomb;
            bomb.damage = 2;
        } else {
            state = BossState.BOMB_DROP_HOVER_MODE;
            setupReturnToNest();
        }
    }

    private void updateBombHover() {
        moveByVelocity();
        heldBomb.position.x = grabBone.n() + position.x;
        heldBomb.position.y = grabBone.o() + position.y;
        if (bombType == 7) {
            heldBomb.position.y -= 10;
            heldBomb.animation.data.skeleton.h().f(1.9f);
        } else heldBomb.animation.data.skeleton.h().f(1.1f);
        // Each edge arrival adds 1, plus 1 more with a 1-in-5 chance; a count of 1 turns toward
        // the left edge and 2 or more starts the fall, so the carry makes one or two legs.
        if (reachedTarget()) {
            attackCounter++;

            if (RandomUtil.nextInt(5) == 0) {
                Logger.log("RANDOM INCREASE");
                attackCounter += 1;
            }
            if (attackCounter < 2) {
                if (attackCounter % 2 == 0)
                    targetPosition.x = cameraRight - cameraWidth * 0.05f;
                else targetPosition.x = cameraLeft + cameraWidth * 0.05f;
                velocity = GeometryUtils.normalizedDirection(position, targetPosition);
            } else {
                startBombFall();
            }
        }
    }

    private void startBombFall() {
        previousState = state;
        state = BossState.BOMB_DROP_MODE;
        // Heads for the camera edge on the far side of the current half of the view, at speed 6.
        targetPosition.x = position.x > (cameraLeft + cameraRight) / 2 ? cameraLeft : cameraRight;
        targetPosition.y = position.y;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        movementSpeed = 6;
        attackCounter = 0;
    }

    private void updateBombFall() {
        moveByVelocity();
        if (heldBomb != null) {
            heldBomb.position.x = grabBone.n() + position.x;
            heldBomb.position.y = grabBone.o() + position.y;
        }

        // Drops the bomb once the player is within movementSpeed² horizontally, 36 units at speed
        // 6; after the release the boss keeps flying until the release animation ends, and until
        // then it ping-pongs between edges inset by 10%.
        if (Math.abs(GameplayView.player.position.x - position.x) < movementSpeed * movementSpeed && heldBomb != null) {
            animation.setAnimation(AnimIds.NEST_BOSS_RELEASE, true, 1);
            releaseHeldBomb();
        } else {
            if (reachedTarget()) {
                attackCounter++;
                if (attackCounter % 2 == 0)
                    targetPosition.x = cameraRight - cameraWidth * 0.1f;
                else targetPosition.x = cameraLeft + cameraWidth * 0.1f;
                velocity = GeometryUtils.normalizedDirection(position, targetPosition);

            }
        }
    }

    /*   Attack: Call    */
    private void startCall() {
        // Drifts toward the camera centre at speed 1 while the call animation plays, spawning a
        // minion each time callInterval fires until summonTimer ends the attack; clearing minions
        // here means die and onReset reach only minions from the latest call.
        previousState = state;
        state = BossState.CALL;
        summonTimer.start();
        animation.setAnimation(AnimIds.NEST_BOSS_CALL, false, 1);
        targetPosition.x = cameraLeft + cameraWidth / 2;
        targetPosition.y = position.y;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        movementSpeed = 1;
        attackCounter = 0;
        findGroundHeight();
        callInterval.start();
        minions.clear();


    }

    private void updateCall() {

        moveByVelocity();
        if (reachedTarget()) {
            velocity.x = 0;
            velocity.y = 0;
        }
        if (summonTimer.update()) {
            resetPosition();
            Logger.log("Resetting");
        } else if (callInterval.update()) {
            spawnMinion();
            callInterval.start();
        }
    }


    /**
     * Spawns a minion at the left or right camera edge, offset a fifth of the camera height from
     * its bottom, adds it to the map and tracks it in minions.
     */
    private void spawnMinion() {
        int minionX = (int) (RandomUtil.nextInt(2) == 1 ? cameraRight : cameraLeft);
        Logger.log("minion Spawned at = " + minionX);
        float minionY = cameraRect.getBottom() + cameraHeight * 0.2f;
        VuldemonEnemy minion = new VuldemonEnemy(minionX, minionY, 5);
        GameplayView.map.allEntities.add(minion);
        GameplayView.map.actors.add(minion);
        addChild((Entity) minion);
        minion.parentObject = minion;
        minions.add(minion);
    }

    /**
     * Velocity is normally a unit direction here, so movementSpeed is the distance moved per
     * update.
     */
    private void moveByVelocity() {
        position.x += movementSpeed * velocity.x;
        position.y += movementSpeed * velocity.y;
    }

    /*   Attack: Stomp Attack    */
    private void startStompAttack() {
        // Flies at speed 5 toward the player's x at 150 from the camera bottom, with the stomp
        // count starting at zero.
        previousState = state;
        state = BossState.STOMP_ATTACK_START;
        targetPosition.y = (cameraRect.getBottom() + 150);
        targetPosition.x = GameplayView.player.position.x;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        animation.setAnimation(AnimIds.NEST_BOSS_IDLE, true, -1);
        movementSpeed = 5;
        stompHits = 0;
    }

    private void updateStompStart() {
        moveByVelocity();
        // Starts hovering on reaching the target or once within 30 units of the player
        // horizontally.
        if (reachedTarget() || Math.abs(GameplayView.player.position.x - position.x) < 30)
            startStompHover();
    }

    private void startStompHover() {
        previousState = state;
        state = BossState.STOMP_ATTACK_HOVER;
        targetPosition.x = GameplayView.player.position.x;
        targetPosition.y = position.y;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        attackCounter = 0;
        animation.setAnimation(AnimIds.NEST_BOSS_STOMP_HOVER, true, 1);
        stompHits = 0;
        movementSpeed = 0.5f;
        waitTimer = new FrameTimer(0.5f);
        waitTimer.start();
    }

    /**
     * Follows the player at 0.5; within 0.25 units horizontally it stops and updates the wait
     * timer, and the end of the hover animation also starts the descent.
     */
    private void updateStompHover() {
        moveByVelocity();
        if (Math.abs(GameplayView.player.position.x - position.x) < movementSpeed * movementSpeed) {
            movementSpeed = 0;
            if (waitTimer.update()) startStompDown();
        }
    }

    /**
     * Drops straight down at speed 25 with 2 damage, invulnerable and colliding during the fall.
     */
    private void startStompDown() {
        previousState = state;
        state = BossState.STOMP_ATTACK;
        movementSpeed = 25;
        velocity.x = 0;
        velocity.y = 1;
        animation.setAnimation(AnimIds.NEST_BOSS_STOMP_FALL, true, -1);
        invulnerable = true;
        collisionEnabled = true;
        damage = 2;
    }

    private void updateStomp() {
        // Accelerates by 0.2 per frame until reachedSurface finds ground, which also snaps y; the
        // landing animation's end decides what comes next.
        movementSpeed += 0.2f;
        if (reachedSurface()) {
            SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_STOMP.intValue());
            velocity.x = 0;
            velocity.y = 0;
            animation.setAnimation(AnimIds.NEST_BOSS_STOMP_LAND, false, 1);
        } else moveByVelocity();
    }

    /**
     * Rises fast toward the player's x at 50 from the camera bottom, vulnerable and without
     * collision, then waits 0.3 before the next drop.
     */
    private void startStompReset() {
        previousState = state;
        state = BossState.STOMP_ATTACK_RESET;
        movementSpeed = 25;
        targetPosition.x = GameplayView.player.position.x;
        targetPosition.y = cameraRect.getBottom() + 50;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        animation.setAnimation(AnimIds.NEST_BOSS_IDLE, false, -1);
        invulnerable = false;
        collisionEnabled = false;
        waitTimer = new FrameTimer(0.3f);
        waitTimer.start();
    }

    private void updateStompReset() {
        movementSpeed += 0.2f;
        if (reachedTarget()) {
            if (waitTimer.update()) {
                startStompDown();
            }
        } else moveByVelocity();
    }

    /*    Stunned */
    private void startStunned() {
        // Stays vulnerable for stunTimer; the recover animation's end restores collision and
        // returns to RESET at speed 6.
        SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_STUNNED.intValue());
        previousState = state;
        state = BossState.STUNNED;
        movementSpeed = 10;
        stunTimer.start();
        animation.setAnimation(AnimIds.NEST_BOSS_STUNNED, true, 1);
        invulnerable = false;

    }

    private void updateStunned() {
        if (stunTimer.update()) {
            SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_RECOVER.intValue());
            animation.setAnimation(AnimIds.NEST_BOSS_STUN_RECOVER, true, 1);
        }
    }

    /**
     * Plays the recoil animation that matches the player's side, drops any carried bomb and resets
     * rotation; motion stays at zero until the recoil animation ends and onAnimationComplete
     * starts the fall.
     */
    private void startHurt() {
        previousState = state;
        state = BossState.HURT;
        movementSpeed = 1;
        stunTimer.start();
        velocity.y = 1;
        if (GameplayView.player.position.x > position.x) {
            animation.setAnimation(AnimIds.NEST_BOSS_HURT_RIGHT, true, 1);
            velocity.x = -3;
        } else {
            velocity.x = 3;
            animation.setAnimation(AnimIds.NEST_BOSS_HURT_LEFT, true, 1);
        }
        velocity.x = 0;
        invulnerable = false;
        velocity.y = 0;
        releaseHeldBomb();
        rotation = 0;
        SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_HURT.intValue());
    }

    private void updateHurt() {
        moveByVelocity();
        if (animation.state == AnimIds.NEST_BOSS_HURT_FALL) {
            velocity.y += 0.5f;
        }
        // Once outside GameMap.objectRemoveRect the boss reappears at a camera edge, 150 from the
        // camera bottom, and flies back to RESET.
        if (!super.canCollideWith(GameMap.objectRemoveRect)) {
            position.y = cameraRect.getBottom() - 150;
            position.x = RandomUtil.nextInt(2) == 0 ? cameraRight : cameraLeft;
            resetPosition();
        }
    }

    /*   Attack: Dropping Rocky  */


    private void startDropRock() {
        // Cleared before the nest detour so the arrival in RESET does not request the rock drop
        // again.
        shouldDropRocky = false;
        if (state == BossState.GO_BACK_TO_NEST) {
            previousState = state;
            state = BossState.DROP_ROCKY;
            // Compares against the same fractions of maxHP to step the threshold from 0.7 to 0.4
            // of maxHP, then to zero, where checkEnrage needs HP of 0.
            if (enrageThreshold == 0.7 * maxHP)
                enrageThreshold = 0.4f * maxHP;
            else if (enrageThreshold == 0.4 * maxHP)
                enrageThreshold = 0;
            // Carries the rock to the camera centre at the start height, with the rock's time
            // scale held at zero until release.
            targetPosition.x = cameraLeft + cameraWidth / 2;
            targetPosition.y = initialPosition.y;
            velocity = GeometryUtils.normalizedDirection(position, targetPosition);

            float xx = grabBone.n();
            float rockX = position.x + xx;
            float yy = grabBone.o();
            float rockY = position.y + yy;
            movementSpeed = 5;
            heldRock = new EnemyRocky(rockX, rockY, 1);
            heldRock.facingDirection = RandomUtil.nextInt(2) == 1 ? -1 : 1;
            heldRock.animation.update();
            heldRock.animation.data.setTimeScale(0.0f);

            GameplayView.map.allEntities.add(heldRock);
            GameplayView.map.actors.add(heldRock);
            heldRock.parentObject = heldRock;

            // Gives the rock a new 3.0 reconstruct timer and tracks it for die and onReset.
            heldRock.reconstructTimer = new FrameTimer(3.0f);
            rocks.add(heldRock);
        } else {
            state = BossState.DROP_ROCKY;
            setupReturnToNest();
        }
    }

    private void updateDropRock() {
        moveByVelocity();
        if (heldRock != null) {
            heldRock.position.x = grabBone.n() + position.x;
            heldRock.position.y = grabBone.o() + position.y;
        }
        // At the centre the rock's time scale returns to 1 and it is let go; the release
        // animation's end returns the boss to RESET.
        if (reachedTarget()) {
            if (heldRock != null) {
                heldRock.animation.data.setTimeScale(1.0f);
                heldRock = null;
            }
            animation.setAnimation(AnimIds.NEST_BOSS_RELEASE, false, 1);
        }
    }

    /*   Attack: Spike Drop   */
    private void startSpikeDrop() {
        // Flies at speed 6 to a random camera edge at the start height to begin the sweep.
        previousState = state;
        state = BossState.SPIKE_DROP_START;
        targetPosition.x = RandomUtil.nextInt(2) == 1 ? cameraRight : cameraLeft;
        targetPosition.y = initialPosition.y;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        movementSpeed = 6;
    }

    private void updateSpikeDropStart() {
        moveByVelocity();
        updateFlyAnimation();
        if (reachedTarget()) startSpikeDropFall();
    }

    /**
     * Sweeps toward the opposite edge at speed 10; the drop interval is 0.75 of the camera width
     * divided by 10·3·60, so a width of 1600 gives 1200 / 1800 ≈ 0.67.
     */
    private void startSpikeDropFall() {
        previousState = state;
        state = BossState.SPIKE_DROP;
        if (position.x > initialPosition.x) targetPosition.x = cameraLeft;
        else targetPosition.x = cameraRight;
        movementSpeed = 10;
        targetPosition.y = initialPosition.y;
        velocity = GeometryUtils.normalizedDirection(position, targetPosition);
        spikeTimer = new FrameTimer((cameraWidth * 0.75f) / (movementSpeed * 3 * 60));
        Logger.log(" timer  " + (((1600.0f) / movementSpeed) / 60 / 3 / 2));
        spikeTimer.start();
        spikeShots = 0;
        attackCounter = 0;
    }

    private void updateSpikeDrop() {
        moveByVelocity();
        // y follows a wave of 10% of the camera height around the start height, with jumpAngle
        // advancing 2 degrees per frame, one full cycle every 180 frames.
        position.y = initialPosition.y + cameraHeight * 0.1f * GeometryUtils.sinDegrees(jumpAngle);
        jumpAngle += 2;
        updateFlyAnimation();
        // Passing a camera edge rerolls the spike type, counts a pass and turns around; the second
        // crossing ends the attack.
        if (cameraRight < position.x || cameraLeft > position.x) {
            spikeType = RandomUtil.nextInt(4) + 4;
            attackCounter++;
            spikeShots = 0;
            spikeTimer.start();
            if (position.x > initialPosition.x) targetPosition.x = cameraLeft;
            else targetPosition.x = cameraRight;
            velocity = GeometryUtils.normalizedDirection(position, targetPosition);
            if ((attackCounter > 1)) {
                resetPosition();
                return;
            }
        }

        // Drops up to three spikes per pass, one per timer period, each with gravity on and 2
        // damage.
        if (spikeTimer.update()) {
            spikeShots++;
            if (spikeShots <= 3) {
                float xx = grabBone.n() + position.x;
                float yy = grabBone.o() + position.y;
                BombEnemy bomb = new BombEnemy(xx, yy, spikeType);
                GameplayView.map.allEntities.add(bomb);
                GameplayView.map.actors.add(bomb);
                bomb.gravityEnabled = true;
                spikeTimer.start();
                bomb.damage = 2;
            }

        }
    }

    /**
     * Marks the boss DEAD and inactive, stops the stun sound and the music, plays the death
     * animation and calls takeDamageWhenStunned on every tracked rock and minion; the achievement
     * event is tracked only outside level mode.
     */
    protected void die() {
        previousState = state;
        state = BossState.DEAD;
        active = false;
        SoundManager.stopSound(AnimIds.SOUND_NEST_BOSS_STUNNED.intValue());
        MusicManager.stop();

        animation.setAnimation(AnimIds.NEST_BOSS_DEATH, false, 1);
        for (int q = 0; q < rocks.size(); q++) {
            rocks.get(q).takeDamageWhenStunned(Integer.MIN_VALUE);
        }
        for (int k = 0; k < minions.size(); k++) {
            minions.get(k).takeDamageWhenStunned(555);
        }
        if (!LevelManager.levelActive) {
            GameController.startTrackingEvent("ACHIEVEMENT_ID_PLACEHOLDER");

        }
        damage = 0;


    }

    /**
     * DEAD has no per-frame logic; the death animation's end moves on to the baby state.
     */
    private void updateDead() {

    }

    @Override
    public void takeDamage(int damage) {
        // An amount of exactly 8 starts the hurt recoil and subtracts 8, and the block below then
        // takes 1 or 2 more, so a hit of 8 at 75 HP leaves 66.
        if (damage == 8) {
            startHurt();
            currentHP -= damage;
            if (this.currentHP < 0) currentHP = 0;
            checkEnrage();
            refreshAttackPattern();
            checkDeath();
        }
        // Ignores the amount passed in: it removes 1, or 2 while stunned, and only while HP is
        // above 1, then checks for death.
        if (this.currentHP > 1) {
            int damageAmount;

            // At 2 HP while stunned this reaches 0, and checkDeath calls die.
            if (state == BossState.STUNNED) {
                damageAmount = 2;
            } else {
                damageAmount = 1;
            }

            this.currentHP -= damageAmount;

            if (this.currentHP < 0) this.currentHP = 0;

            checkEnrage();
            refreshAttackPattern();
            checkDeath();
        }
        hitEffects.startFlash();
    }

    /**
     * Once HP falls below patternThreshold it swaps in a 13-entry bag with three bomb drops, four
     * calls and two spike drops; zeroing the threshold keeps it from swapping again.
     */
    private void refreshAttackPattern() {
        if (currentHP < patternThreshold) {
            patternThreshold = 0.0f;
            ShuffleBag = new ShuffleBag<BossState>(new BossState[]{
                    BossState.THROW_MULTIPLE_FRUIT,
                    BossState.THROW_MULTIPLE_FRUIT,
                    BossState.BOMB_DROP_HOVER_MODE,
                    BossState.BOMB_DROP_HOVER_MODE,
                    BossState.BOMB_DROP_HOVER_MODE,
                    BossState.STOMP_ATTACK_START,
                    BossState.STOMP_ATTACK_START,
                    BossState.CALL,
                    BossState.CALL,
                    BossState.CALL,
                    BossState.CALL,
                    BossState.SPIKE_DROP_START,
                    BossState.SPIKE_DROP_START
            });
        }
    }

    private void checkEnrage() {
        // Only sets the flag; the rock drop waits until the boss next arrives in RESET.
        if (currentHP <= enrageThreshold) {
            shouldDropRocky = true;
        }
    }


    @Override
    public void takeDamageWhenStunned(int damage) {
        // Applies only while STUNNED and not invulnerable, and always for 6 whatever amount is
        // passed, so 75 HP drops to 69; the hit animation's end restores collision and returns to
        // RESET.
        if (invulnerable || state != BossState.STUNNED) {
        } else {
            SoundManager.stopSound(AnimIds.SOUND_NEST_BOSS_STUNNED.intValue());
            int actualDamage = state == BossState.STUNNED ? 6 : damage;

            Logger.log("Take DAmage JumpOver " + actualDamage);
            SoundManager.playSound(AnimIds.SOUND_NEST_BOSS_RECOVER.intValue());
            animation.setAnimation(AnimIds.NEST_BOSS_STUN_HIT, true, 1);

            currentHP -= actualDamage;
            if (currentHP < 0) currentHP = 0;

            checkEnrage();
            refreshAttackPattern();
            checkDeath();

            hitEffects.startFlash();
        }
    }

    protected void checkDeath() {
        // HP is clamped at 0 by every caller, so below 1 means exactly 0.
        if (currentHP < 1) {
            die();
        }
    }

    private void releaseHeldBomb() {
        // Lets the held bomb fall under its own gravity; does nothing when no bomb is held.
        if (heldBomb != null) {
            heldBomb.gravityEnabled = true;
            heldBomb = null;
        }
    }

    private boolean reachedTarget() {
        // True within one step of the target, when the squared distance is below movementSpeed²:
        // at speed 2 that means within 2 units, and at speed 0 it is never true.
        return GeometryUtils.squaredDistanceBetween(position, targetPosition) < movementSpeed * movementSpeed;
    }

    private boolean reachedSurface() {
        // Probes half the animation height below the position, picks the terrain intersection
        // nearest the current y and rests the boss 30% of its height above it, rounded up; an
        // intersection at 500 with height 100 gives y = 470. Returns false when there is no
        // terrain at the probe.
        TerrainArea collider = GameplayView.map.findColliderAt(position.x, position.y + animation.getHeight() * 0.5f);
        boolean hasCollision = false;
        if (collider != null) {
            float[] intersections = collider.intersectionsAtX(position.x);
            int closestIndex = 0;
            float minDistance = Math.abs(position.y - intersections[0]);
            for (int i = 0; i < intersections.length; i++) {
                float distance = Math.abs(position.y - intersections[i]);
                if (distance < minDistance) {
                    minDistance = distance;
                    closestIndex = i;
                }
            }
            position.y = (float) Math.ceil(intersections[closestIndex] - animation.getHeight() * 0.30f);
            hasCollision = true;
        }
        return hasCollision;


    }

    @Override
    public void onDeactivate() {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch polygonSpriteBatch, Vector3 vector3) {

    }

    @Override
    public boolean isHitBlocked(GameObject gameObject) {
        return false;
    }

    @Override
    public boolean canCollideWith(Rectangle r) {
        // Reports a collision with any rectangle once update has run, since wasUpdated stays true,
        // so updateHealthBar's check passes on the first update.
        return super.canCollideWith(r) || wasUpdated;
    }


    // Scans downwards for the first terrain below the boss and stores its surface height
    private void findGroundHeight() {

        // Probes every 10 units from the boss down to 950 below, and the first terrain found ends
        // the scan; death or enemy-ignoring terrain ends it with no result, leaving groundY at its
        // previous value, and the surface is read at the terrain's horizontal middle rather than
        // at the boss's x.
        for (int index = 0; index < 960; index += 10) {

            float testingY = position.y + index;
            TerrainArea collider = GameplayView.map.findColliderAt(position.x, testingY);
            if (collider == null) continue;
            if (collider.deathCollider || collider.ignoreEnemy)
                break;

            float surfaceY = GeometryUtils.nearestValue(collider.intersectionsAtX((collider.minX + collider.maxX) / 2), testingY);
            groundY = surfaceY;
            break;
        }
    }

    @Override
    public void onInterrupt() {
        super.onInterrupt();
        // Flags any of the four stomp states so the next landing returns to RESET.
        if (state == BossState.STOMP_ATTACK
                || state == BossState.STOMP_ATTACK_START
                || state == BossState.STOMP_ATTACK_HOVER
                || state == BossState.STOMP_ATTACK_RESET)
            stompInterrupted = true;
    }

    @Override
    public void onReset() {
        // Marks every spawned minion and rock for removal and deactivates it before initBoss
        // rebuilds the boss, so none carry over.
        for (int index = 0; index < minions.size(); index++) {
            minions.get(index).needsRemoval = true;
            minions.get(index).active = false;
        }
        minions.clear();

        for (int index = 0; index < rocks.size(); index++) {
            rocks.get(index).needsRemoval = true;
            rocks.get(index).active = false;
        }
        rocks.clear();
        super.onReset();
        initBoss();
    }

    @Override
    public void onWake(boolean awakeByCollision) {
        // Waking calls takeDamage with 0, which still removes 1 HP while HP is above 1 and starts
        // the hit flash.
        takeDamage(0);
    }

    /**
     * States dispatched by update; the attack bags hold only attack start states, which
     * triggerAttack maps to their start methods.
     */
    public enum BossState {
        RESET,
        FLYING,
        GO_BACK_TO_NEST,
        THROW_SINGLE_FRUIT,
        THROW_MULTIPLE_FRUIT,
        GUST_ATTACK_START,
        GUST_ATTACK,
        GUST_ATTACK_END,
        BOMB_DROP_HOVER_MODE,
        BOMB_DROP_MODE,
        CALL,
        STOMP_ATTACK_START,
        STOMP_ATTACK_HOVER,
        STOMP_ATTACK_RESET,
        STOMP_ATTACK,
        STUNNED,
        HURT,
        DROP_ROCKY,
        SPIKE_DROP_START,
        SPIKE_DROP,
        DEAD,
        BABY,
    }

}
