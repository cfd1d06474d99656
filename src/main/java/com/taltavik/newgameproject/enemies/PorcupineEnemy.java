/*
 * Runs a porcupine enemy that loops walk, jump, shoot and land through onAnimationComplete. It
 * moves horizontally only while walking and fires an EnemyBomb each time a jump completes. A front
 * hit hurts the player and plays a block animation without costing health, while a back hit costs
 * health unless the hit cooldown is active. takeDamage and the overridden changeState choose
 * between the hit, block and death states, and a finished hit or block resumes walking.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class PorcupineEnemy extends Enemy
{
    /**
     * Passed to moveHorizontal while walking; it is separate from health, which starts at 3.
     */
    int hitPoints;
    public PorcupineEnemy(float x, float y) {
        super(3, 1, AnimIds.PORCUPINE_DIE, AnimIds.PORCUPINE_HIT, AnimIds.PORCUPINE_HIT);
        this.typeId = 220;
        this.speed = 1.0f;
        this.verticalSpeed = 2.0f;
        this.position = new Vector3(x, y);
        // Keeps its own copy of the start position rather than sharing the position object.
        this.spawnPosition = new Vector3(position);
        this.health = 3;
        this.attackDamage = 1;
        this.facingDirection = 1;
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.porcupineAtlas, Assets.porcupineSkeletonData));

        // Sets the walking velocity and state before the root bone and collider are created.
        playSpawnAnimation();
        this.rootBone = this.animation.data.skeleton.h();
        this.rectCollider = new RectCollider(this, 0,0);

        Logger.log("Enemy Porcupine Created", (short) 1);
        this.syncState(animation.state);
        hitPoints = 20000;
        this.deathAnimation = AnimIds.PORCUPINE_DIE;
        this.hitAnimation = AnimIds.PORCUPINE_HIT;
    }

    public PorcupineEnemy(float x, float y, Dictionary<String, String> propertySet) {
        this(x, y);
        this.applyProperties(propertySet);
    }


    @Override
    public void takeDamage(int damage, int animID) {
        // Damage is ignored during the hit and death animations. Only the hit animation id lowers
        // health; a block call keeps health unchanged and plays the block state. For example, from
        // health 3 it takes three back hits of 1 to die.
        if(animation.state == AnimIds.PORCUPINE_HIT || animation.state == AnimIds.PORCUPINE_DIE )
            return;
        if(animID == AnimIds.PORCUPINE_HIT){
            health -= damage;
        }

        if(health >0){
            changeState(animID);
        }else{
            changeState(deathAnimation);
        }
    }

    /**
     * Non-death states are set directly. Death goes through the base changeState.
     */
    @Override
    protected void changeState(int id){
        if(id != AnimIds.PORCUPINE_DIE)
            animation.setState(id, true, 1);
        else
            super.changeState(id);
    }

    @Override
    public void onFrontHit(int damage) {
        hurtPlayer();
        takeDamage(0, AnimIds.PORCUPINE_BLOCK);
    }

    @Override
    public void onBackHit(int damage) {
        // The first back hit deals damage, sets hitCooldownActive and starts hitTimer. Later back
        // hits deal nothing while hitCooldownActive stays set, and hitTimer is only started when
        // it is not already running.
        if(!hitCooldownActive)
            takeDamage(damage, AnimIds.PORCUPINE_HIT);

        if(!hitTimer.isActive()){
            hitCooldownActive = true;
            hitTimer.start();
        }
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide(GameObject collider) {
        return false;
    }

    @Override
    public void onAnimationComplete(int id) {
        if(id == AnimIds.PORCUPINE_HIT){
            animation.setState(AnimIds.PORCUPINE_WALK, true, 2);
        }else if(id == AnimIds.PORCUPINE_BLOCK){
            animation.setState(AnimIds.PORCUPINE_WALK, true, 2);
        }else if(id == AnimIds.PORCUPINE_WALK){
            // Finishing a walk cycle launches a jump: grounded is cleared and velocity.y is set to
            // -10 before the jump state starts.
            grounded = false;
            velocity.y = -10.0f;
            animation.setState(AnimIds.PORCUPINE_JUMP, true, 1);
        }else if(id == AnimIds.PORCUPINE_JUMP){
            // Finishing the jump starts the shoot state and fires exactly one bomb.
            animation.setState(AnimIds.PORCUPINE_SHOOT, true, 3);
            fireSpikes();
        }else if(id == AnimIds.PORCUPINE_SHOOT){
            animation.setState(AnimIds.PORCUPINE_LAND, true, 1);
        }else if(id == AnimIds.PORCUPINE_LAND){
            animation.setState(AnimIds.PORCUPINE_WALK, true, 2);
        }
    }

    private void fireSpikes() {
        // The bomb starts at the porcupine's own position with its current facing and is added to
        // both the actor and entity lists.
        EnemyBomb enemyBomb = new EnemyBomb(position.x,position.y,facingDirection,0);
        SoundManager. playSound(AnimIds.SOUND_PORCUPINE_SHOOT.intValue());
        GameplayView.map.actors.add(enemyBomb);
        GameplayView.map.allEntities.add(enemyBomb);
    }

    @Override
    public void onAnimationEvent(int id, float frameNo, String eventName) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void updateEnemy() {
        if (!dying) {

            if(animation.state == AnimIds.PORCUPINE_WALK){
                moveHorizontal(hitPoints);
            }

            // Reaching the ground during shoot switches to land at once, without waiting for the
            // shoot animation to finish.
            if(animation.state == AnimIds.PORCUPINE_SHOOT && grounded){
                animation.setState(AnimIds.PORCUPINE_LAND, false, 1);
            }
            applyVelocity();
            updateFlip();
        } else {
            applyDeathMotion();
            applyGravity();
        }

        updateBounds();
        // Player collision is checked until the death animation is set.
        if(animation.state != deathAnimation)
            checkPlayerCollision();

        animation.update();
        this.rectCollider.update();

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point) {
        SpineAnimation.render(spriteBatch, animation.data.skeleton, point);
        if (tint != null)
            animation.data.skeleton.a(tint);
        this.rectCollider.draw(spriteBatch, point);
    }


    private void playSpawnAnimation() {
        velocity = new Vector3(speed, 0f);
        animation.setState(AnimIds.PORCUPINE_WALK, true, 2);
        animation.update();
        animation.update();
    }
}
