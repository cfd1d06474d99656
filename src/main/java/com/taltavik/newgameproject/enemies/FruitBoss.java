package com.taltavik.newgameproject.enemies;

import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUD;

/**
 * A tree boss. While idle it waits, then chooseNextAttack picks an attack: walking at the player,
 * rising and slamming down, slapping, dancing while fruits fall from its branches, or rolling
 * across the arena. FruitTreeBoss decides the order and adds its own attacks.
 */
public abstract class FruitBoss extends Enemy {
    /** What the boss is doing. */
    public enum AttackState {
        IDLE, ATTACK_WALK, ATTACK_RISE, ATTACK_SLAP, ATTACK_DANCE, ATTACK_ROOTATOR, ROTATING_ATTACK,
        ATTACK_THROW_SPIKE_BALL
    }

    /** The boss's skeleton animation, also under the names the tree boss reads it by. */
    public static class TreeAnimation extends SkeletonAnimation {
        public final SpineAnimation skeletonAnimation;
        public int currentAnimation;

        TreeAnimation(GameObject owner, SpineAnimation animation) {
            super(owner, animation);
            skeletonAnimation = animation;
        }

        @Override
        public void setState(int id, boolean restart, int times) {
            super.setState(id, restart, times);
            currentAnimation = state;
        }
    }

    public AttackState state = AttackState.IDLE, previousState = AttackState.IDLE;
    public int maxHitPoints, rotateDirection = 1;
    public float baseMoveSpeed;
    public final FrameTimer babyTimer = new FrameTimer(2), rotateTimer = new FrameTimer(1),
            attackTimer = new FrameTimer(3), idleTimer = new FrameTimer(2);
    public final ObjectList<Enemy> spawnedMinions = new ObjectList<Enemy>();
    public final TreeAnimation animator;
    private final Vector3 home;
    private Bone[] fruitBones;
    private int nextFruit;
    private boolean healthSet;

    public FruitBoss(float x, float y, Dictionary<String, String> spawnParams) {
        super(100, 1, AnimIds.TREE_BOSS_DIE, AnimIds.TREE_BOSS_IDLE, AnimIds.TREE_BOSS_IDLE);
        position = new Vector3(x, y);
        home = new Vector3(x, y);
        animation = animator = new TreeAnimation(this, new SpineAnimation(this, Assets.treeAtlas, Assets.treeSkeleton));
        setupAnimationMixes();
        animator.setState(AnimIds.TREE_BOSS_IDLE, true, -1);
        animator.update();
        collider = new SkeletonCollider(animator.data.skeleton);
        applyProperties(spawnParams);
        fruitBones = animator.data.skeleton.a(new String[]{"fruit1", "fruit2", "fruit3", "fruit4", "fruit5"});
        createFruits(fruitBones);
        isBoss = isAlwaysActive = true;
        idleTimer.start();
    }

    public void setupAnimationMixes() {
        animator.skeletonAnimation.setMix(AnimIds.TREE_BOSS_IDLE, AnimIds.TREE_BOSS_THROW, 0.1f);
        animator.skeletonAnimation.setMix(AnimIds.TREE_BOSS_THROW, AnimIds.TREE_BOSS_IDLE, 0.1f);
    }

    @Override
    public void update() {
        if (!healthSet) {
            // The tree boss sets maxHitPoints after this constructor, so health takes it here.
            healthSet = true;
            if (maxHitPoints > 0) health = startHealth = maxHitPoints;
        }
        if (health <= 0) {
            updateDeath();
        } else {
            if (maxHitPoints > 0 && !enraged && health * 100 < maxHitPoints * phaseThreshold) enterRageState();
            switch (state) {
                case IDLE:
                    if (idleTimer.update()) chooseNextAttack();
                    break;
                case ATTACK_ROOTATOR:
                case ROTATING_ATTACK:
                    updateRotate();
                    break;
                case ATTACK_THROW_SPIKE_BALL:
                    updateThrowSpikeBall();
                    break;
                case ATTACK_WALK:
                    moveHorizontal(Integer.MAX_VALUE);
                    endAttackWhenDone();
                    break;
                case ATTACK_DANCE:
                    if (rotateTimer.update()) launchRandomFruit();
                    endAttackWhenDone();
                    break;
                default:
                    endAttackWhenDone();
            }
            syncFruitPositions();
        }
        applyGravity();
        if (HUD.boss == null) HUD.boss = new BossHealthBar();
        HUD.boss.setScale(Math.max(0, health) / (float) Math.max(1, maxHitPoints));
        animator.update();
        collider.update();
    }

    /** The tree boss rolls once its rotate wind-up is over, and a spike-ball throw ends the attack. */
    @Override
    public void onAnimationComplete(int id) {
        if (id == AnimIds.TREE_BOSS_ROTATE && state == AttackState.ATTACK_ROOTATOR) {
            animator.setState(AnimIds.TREE_BOSS_MOVE, true, -1);
        } else if (id == AnimIds.TREE_BOSS_THROW && state == AttackState.ATTACK_THROW_SPIKE_BALL) {
            finishAttack(state);
        }
        super.onAnimationComplete(id);
    }

    private void endAttackWhenDone() {
        if (attackTimer.update()) finishAttack(state);
    }

    /** Back to idle; the attack just finished is remembered so the next one differs. */
    void finishAttack(AttackState finished) {
        previousState = finished;
        state = AttackState.IDLE;
        attackTimer.stop();
        rotateTimer.stop();
        velocity.x = 0;
        animator.setState(AnimIds.TREE_BOSS_IDLE, true, -1);
        idleTimer.start();
    }

    @Override
    public void applyProperties(Dictionary<String, String> props) {
        super.applyProperties(props);
        if (maxHitPoints == 0) maxHitPoints = health;
    }

    /** Picks the next attack and starts it: FruitTreeBoss decides the order. */
    public abstract void chooseNextAttack();

    public abstract void startAttack(AttackState attack);

    private void begin(AttackState attack, int anim) {
        state = attack;
        animator.setState(anim, true, -1);
        attackTimer.start();
    }

    public void startWalkAttack() {
        begin(AttackState.ATTACK_WALK, AnimIds.TREE_BOSS_MOVE);
        faceTarget();
        velocity.x = moveSpeed / 60f;
    }

    /** Jumps up and comes down on the ground again through gravity. */
    public void startRiseAttack() {
        begin(AttackState.ATTACK_RISE, AnimIds.TREE_BOSS_MOVE);
        velocity.y = -12;
        grounded = false;
    }

    /** Hits the player if it stands within reach. */
    public void startSlapAttack() {
        begin(AttackState.ATTACK_SLAP, AnimIds.TREE_BOSS_THROW);
        faceTarget();
        if (distanceToPlayer() < 250) hurtPlayer();
    }

    /** Shakes the tree: fruits fall from the branches while it lasts. */
    public void startDanceAttack() {
        begin(AttackState.ATTACK_DANCE, AnimIds.TREE_BOSS_ROTATE);
        refillFruits();
        rotateTimer.start();
    }

    /** Rolls across the arena and back until the attack time is up. */
    protected void startRotateAttack() {
        begin(AttackState.ATTACK_ROOTATOR, AnimIds.TREE_BOSS_ROTATE);
        rotateDirection = GameplayView.player != null && GameplayView.player.position.x < position.x ? -1 : 1;
        velocity.x = 4;
        rotateTimer.start();
    }

    void updateRotate() {
        updateRotateMovement();
        if (rotateTimer.update()) fireRotateAttack();
        if (attackTimer.update()) endRotateAttack();
    }

    /** Rolls in rotateDirection and turns at the camera's edges. */
    public void updateRotateMovement() {
        position.x += velocity.x * rotateDirection;
        if (position.x < CameraManager.getLeft() || position.x > CameraManager.getRight()) {
            rotateDirection = -rotateDirection;
            clampToCamera();
        }
    }

    /** Each rotation beat sends a minion rolling at the player. */
    public void fireRotateAttack() {
        spawnRollingAttack();
    }

    void endRotateAttack() {
        finishAttack(state);
    }

    void spawnRollingAttack() {
        Bone bone = nextBone();
        if (bone == null) return;
        RollingEnemy ball = new RollingEnemy(position.x + bone.n(), position.y + bone.o());
        GameplayView.map.allEntities.add(ball);
        spawnedMinions.add(ball);
    }

    /** The branch bones take turns as spawn points. */
    public Bone nextBone() {
        if (fruitBones == null || fruitBones.length == 0) return null;
        nextFruit = (nextFruit + 1) % fruitBones.length;
        return fruitBones[nextFruit];
    }

    /** Walks to the throw point; FruitTreeBoss throws from there. */
    public void updateThrowSpikeBall() {
        moveHorizontal(Integer.MAX_VALUE);
        endAttackWhenDone();
    }

    void createFruits(Bone[] bones) {
        fruitBones = bones;
    }

    /** Keeps the fruits on their branches: the bones follow the skeleton, so only the pose updates. */
    void syncFruitPositions() {
        animator.data.skeleton.updateWorldTransform();
    }

    /** Drops one fruit from a branch at the player. */
    void launchRandomFruit() {
        fireFruit();
    }

    void fireFruit() {
        Bone bone = nextBone();
        if (bone == null) return;
        EnemyBomb fruit = new EnemyBomb(position.x + bone.n(), position.y + bone.o(), facingSign(), true, 4, 0);
        GameplayView.map.allEntities.add(fruit);
    }

    void refillFruits() {
        nextFruit = 0;
    }

    /** Dies: the death animation plays and updateDeath runs until it is over. */
    @Override
    void die() {
        health = 0;
        state = AttackState.IDLE;
        animator.setState(AnimIds.TREE_BOSS_DIE, false, 1);
        dying = true;
        babyTimer.start();
    }

    @Override
    protected void checkDeath() {
        if (health <= 0 && !dying) die();
    }

    @Override
    public void takeDamage(int damage, int hitAnim) {
        if (dying) return;
        health -= damage;
        hitEffect.reset();
        reportHit(true);
        checkDeath();
    }

    /** Once the death animation has run, the boss leaves the level. */
    void updateDeath() {
        if (babyTimer.update()) {
            babyTimer.stop();
            for (int i = 0; i < spawnedMinions.size(); i++) spawnedMinions.get(i).startDying(dieAnim);
            deactivate();
        }
    }

    @Override
    public void reset() {
        position.x = home.x;
        position.y = home.y;
        health = maxHitPoints > 0 ? maxHitPoints : startHealth;
        dying = enraged = false;
        finishAttack(AttackState.IDLE);
        super.reset();
    }

    @Override
    public void deallocate() {
    }
}
