/*
 * Runs a tree boss built on FruitBoss that swaps the fruit behaviour for its own attacks: a slap
 * at close range, plus rise, dance, a back-and-forth rotate run and a walk-and-throw of rolling
 * spiked balls. chooseNextAttack picks an attack from a shuffle bag whose weights depend on
 * enraged, and startAttack calls the matching start method, which sets state and animation. The
 * per-frame update methods then move the boss toward x targets taken from the camera position.
 * Spawning happens from animation events on track 11 and from spawnRollingAttack, and death waits
 * on babyTimer before releasing the player.
 */
package com.taltavik.newgameproject.enemies;

import com.esotericsoftware.spine.Bone;
import com.taltavik.graphics.Dictionary;
import com.taltavik.core.ObjectManager;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.EnemySpawnFactory;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;

public class FruitTreeBoss extends FruitBoss {
    float triggerX;
    float riseTargetX;
    int rotationCount;
    /**
     * Holds the seven values 0 to 6, which chooseNextAttack maps to attacks with different
     * weights.
     */
    ShuffleBag<Integer> attackPattern = new ShuffleBag<Integer>(new Integer[] {0, 1, 2, 3, 4, 5, 6});
    public FruitTreeBoss(float x, float y, Dictionary<String, String> spawnParams) {
        super(x, y, spawnParams);

        typeId = 3500;
        moveSpeed = 80;
        baseMoveSpeed = moveSpeed;
        if(LevelManager.levelActive){
            // Speed grows by 20 for every six levels, for example levelCounter 12 gives 12 / 6 *
            // 20 = 40, so speed 120.
            moveSpeed = 80 + (LevelManager.levelCounter / 6 * 20);
            baseMoveSpeed = moveSpeed;
        }
        phaseThreshold = 73;
    }

    public void attackThrowSpikeBall(){
        state = AttackState.ATTACK_THROW_SPIKE_BALL;
        animator.setAnimation(AnimIds.TREE_BOSS_THROW, true, 3);
        // The throw point sits 400 units right of the camera's x, and direction points the boss
        // toward it.
        triggerX = 400 + GameplayView.map.cameraPosition.x;
        if ( triggerX > position.x)
            direction = 1;
        else
            direction = -1;
        // The move animation replaces the throw set just above, so the boss walks first and
        // updateThrowSpikeBall starts the throw on arrival.
        animator.setAnimation(AnimIds.TREE_BOSS_MOVE, true,-1);
        SoundManager.playSound(AnimIds.SOUND_TREE_BOSS_MOVE.intValue());
        velocity.x = 2;
    }

    private void createTimers() {
        // The "fruit5" bone gives offsets added to the boss position, so the ball appears where
        // that bone is drawn.
        Bone bone = animator.skeletonAnimation.skeleton.a("fruit5");
        // The ball spawns on the player's side and rolls toward them; on the right side the start
        // is shifted by half the animator width.
        if(GameplayView.player.position.x > position.x){
            RollingEnemy ball =  new RollingEnemy(bone.n() + position.x +  animator.getWidth()/2,
                    bone.o() + position.y);
            GameplayView.map.allEntities.add(ball);
            ball.gameObject = ball;
            ball.direction = 1;
        }
        else{
            RollingEnemy ball =  new RollingEnemy(bone.n() + position.x,
                    bone.o() + position.y);
            GameplayView.map.allEntities.add(ball);
            ball.gameObject = ball;
            ball.direction = -1;
        }

    }


    @Override
    public void updateThrowSpikeBall(){
        // The step size is the arrival tolerance, so a 2-unit step cannot overshoot and jitter,
        // for example a trigger of 400 and a position of 399 differ by 1 < 2 and count as arrived.
        if(Math.abs(position.x - triggerX) < velocity.x){
            // The throw is started only while the move animation is current, which keeps it from
            // restarting each frame at the trigger.
            if(animator.currentAnimation == AnimIds.TREE_BOSS_MOVE){
                animator.setAnimation(AnimIds.TREE_BOSS_THROW, false, 1);
                SoundManager.stopSound(AnimIds.SOUND_TREE_BOSS_MOVE.intValue());

            }
        }
        else
            position.x+=velocity.x * direction;
    }

    @Override
    public void chooseNextAttack() {

        AttackState next = AttackState.IDLE;

        // Priority 1: close range → slap, unless the previous attack was a slap
        if (distanceToPlayer() < 250 && previousState !=  AttackState.ATTACK_SLAP) {
            next = AttackState.ATTACK_SLAP;
        }
        else if(enraged) {
            // When enraged, out of seven draws: rise 2, dance 1, rotate 2, throw 2.
            switch (attackPattern.next()) {
                case 0:
                case 1:
                    next = AttackState.ATTACK_RISE;
                    break;
                case 2:
                    next = AttackState.ATTACK_DANCE;
                    break;
                case 3:
                case 4:
                    next = AttackState.ATTACK_ROOTATOR;
                    break;
                case 5:
                case 6:
                    next = AttackState.ATTACK_THROW_SPIKE_BALL;
                    break;
            }
        }
        else {
            // When calm, out of seven draws: rise 1, dance 2, rotate 2, throw 2.
            switch (attackPattern.next()) {
                case 0:
                    next = AttackState.ATTACK_RISE;
                    break;
                case 1:
                case 2:
                    next = AttackState.ATTACK_DANCE;
                    break;
                case 3:
                case 4:
                    next = AttackState.ATTACK_ROOTATOR;
                    break;
                case 5:
                case 6:
                    next = AttackState.ATTACK_THROW_SPIKE_BALL;
                    break;
            }
        }
        startAttack(next);
    }

    @Override
    public void startAttack(AttackState attack) {

        // IDLE has no case, so a choice left at IDLE starts nothing; ROTATING_ATTACK and
        // ATTACK_ROOTATOR both start the rotate.
        switch (attack) {
            case ATTACK_RISE:
                startRiseAttack();
                break;

            case ATTACK_ROOTATOR:
                startRotateAttack();
                break;

            case ATTACK_SLAP:
                startSlapAttack();
                break;

            case ATTACK_DANCE:
                startDanceAttack();
                break;
            case ATTACK_WALK:
                startWalkAttack();
                break;
            case ATTACK_THROW_SPIKE_BALL:
                attackThrowSpikeBall();
                break;
            case ROTATING_ATTACK:
                startRotateAttack();
                break;
        }
    }
    @Override
    void die(){
        super.die();
        animator.setAnimation(AnimIds.TREE_BOSS_DIE,true,1);
        // updateDeath polls this timer; stopping it there makes the sound and player release
        // happen once.
        babyTimer.start();
    }
    @Override
    void updateDeath(){
        if(babyTimer.update()){
            SoundManager.playSound(AnimIds.SOUND_TREE_BOSS_DEATH.intValue());
            babyTimer.stop();
            GameplayView.player.notifyStateRelease(this);
        }
    }

    @Override
    protected void startRotateAttack() {
        state = AttackState.ATTACK_ROOTATOR;
        animator.setAnimation(AnimIds.TREE_BOSS_ROTATE, false, 1);
        velocity.x = 4;
        // When enraged, the rotate timer is not started here.
        if(!enraged)
            rotateTimer.start();
        setupRotateTarget();
    }
    private void setupRotateTarget() {

        // The target is on the side the boss is not on, for example camera x 1000 and boss x 1500
        // gives target 1160, moving left.
        if (position.x > GameplayView.map.cameraPosition.x + 400) {
            // going left
            riseTargetX = GameplayView.map.cameraPosition.x + 160;
            rotateDirection = -1;
        } else {
            // going right
            riseTargetX = GameplayView.map.cameraPosition.x + 640;
            rotateDirection = 1;
        }
    }
    @Override
    void updateRotate() {

        // Within 4 units, the same as the rotate speed, the target flips, because camera + 160 is
        // not past camera + 400. The fourth arrival makes rotationCount 4 and ends the attack.
        if (Math.abs(position.x - riseTargetX) < 4) {

            setupRotateTarget();

            rotationCount++;

            if (rotationCount > 3) {
                endRotateAttack();
            }
        }

        if (rotateTimer.update()) {
            fireRotateAttack();
        }

        // Movement runs only during the move animation, so the rotate animation plays out before
        // travel.
        if (animator.currentAnimation == AnimIds.TREE_BOSS_MOVE) {
            updateRotateMovement();
        }
    }
    @Override
    void endRotateAttack() {
        super.endRotateAttack();
        // Resetting lets the next rotate attack count its passes from zero.
        rotationCount = 0;
        SoundManager.stopSound(AnimIds.SOUND_TREE_BOSS_MOVE.intValue());
    }
    @Override
    void spawnRollingAttack() {
        Bone bone = nextBone();
        // Each minion is added to the entity and actor lists, tracked in spawnedMinions, and
        // registered with ObjectManager with this boss as owner.
        Enemy obj =   EnemySpawnFactory.spawnRandomAlt(bone.n() + position.x, bone.o() + position.y);
        GameplayView.map.allEntities.add(obj);
        GameplayView.map.actors.add(obj);
        spawnedMinions.add(obj);
        ObjectManager.register(obj,this ,-1);

    }
        @Override
        void fireFruit() {
            // The inherited fruit hooks only log or do nothing, so this boss never launches,
            // places or refills fruit.
            Logger.log("HAHA no fruits");
        }
        @Override
        void createFruits(Bone[] fruitBones) {
            Logger.log("setUpFruitsOnTree DarkOne");
        }
        @Override
        void syncFruitPositions() {
        }
        @Override
        void launchRandomFruit() {

        }
        @Override
        void refillFruits() {

        }
        @Override
        public void onAnimationEvent(int trackIndex, float time, String eventName) {
            super.onAnimationEvent(trackIndex,time,eventName);
            // Events on track 11 are when the spiked ball is spawned during the throw animation.
            if (trackIndex == 11) {
                createTimers();
            }
        }
        @Override
        public void setupAnimationMixes() {
            super.setupAnimationMixes();

            // These very short mix times make the switches between idle, rotate and move almost
            // instant.
            animator.skeletonAnimation.setMix(AnimIds.TREE_BOSS_IDLE,AnimIds.TREE_BOSS_ROTATE,0.0088f);

            animator.skeletonAnimation.setMix(AnimIds.TREE_BOSS_ROTATE,AnimIds.TREE_BOSS_MOVE,0.008f);
            animator.skeletonAnimation.setMix(AnimIds.TREE_BOSS_IDLE,AnimIds.TREE_BOSS_MOVE,0.008f);
            animator.skeletonAnimation.setMix(AnimIds.TREE_BOSS_MOVE,AnimIds.TREE_BOSS_IDLE,0.008f);
        }

}
