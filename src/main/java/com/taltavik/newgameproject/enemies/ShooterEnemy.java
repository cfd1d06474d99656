/*
 * Runs a shooter enemy whose type sets its base animation. Type 0 idles, type 3 idles with its own
 * animation, and others walk. When the player is close in front, checkPlayerClose starts the
 * attack animation. Attack events either fire a BouncerEnemy from the arm bone or hurt the player
 * at melee range. onAnimationComplete returns attacks and hits to the type's base animation.
 * attackDistance is static, so all shooters share the value set by the latest construction.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class ShooterEnemy extends Enemy
{
    /**
     * Shared by all shooters; resetAttackDistance sets it back to 0.
     */
    public static float attackDistance;
    int type;
    Bone armBone;
    /**
     * Used as the patrol range for moveHorizontal rather than as health.
     */
    int hitPoints;

    public static void resetAttackDistance(){
        ShooterEnemy.attackDistance = 0.0f;
    }

    public ShooterEnemy(float x, float y,int ty) {
        super(3, 1, AnimIds.SHOOTER_DIE, AnimIds.SHOOTER_HIT_FRONT, AnimIds.SHOOTER_HIT_BACK);
        this.typeId = 206;
        this.type = ty;
        this.position = new Vector3(x, y);
        this.facingDirection = -1;
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.shooterAtlas, Assets.shooterSkeletonData));
        this.hitPoints = 20000;
        this.armBone = animation.data.skeleton.a("bone31");
        if(type ==0 ){
            animation.setState(AnimIds.SHOOTER_IDLE,true,-1);
        } else if(type ==3){
            animation.setState(AnimIds.SHOOTER_IDLE_TYPE3,true,-1);
            // Type 3 also prepares its assets when constructed.
            Assets.prepareShooterType3();
        }
        else{
            animation.setState(AnimIds.SHOOTER_WALK,true,-1);
        }
        this.speed = 1.0f;
        this.verticalSpeed = 0.0f;
        this.velocity = new Vector3(speed, verticalSpeed);
        this.rectCollider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        // Each new shooter overwrites the shared distance with its own animation width.
        ShooterEnemy.attackDistance = animation.getWidth() * 1.0f;
        // Records the starting animation state.
        this.syncState(animation.state);
    }

    public ShooterEnemy(float x, float y, int ty, Dictionary<String, String> propertySet) {
        this(x, y, ty);
        this.applyProperties(propertySet);
    }

    @Override
    public void takeDamage(int damage, int animID) {
        if(animation.state == AnimIds.SHOOTER_HIT_BACK || animation.state == AnimIds.SHOOTER_HIT_FRONT || animation.state == AnimIds.SHOOTER_DIE ) {
            return;
        }

        health -= damage;

        if (health > 0) {
            // animID is played as the hit, so front and back hits show different animations.
            animation.setState(animID, true, 1);
        } else {
            // Death goes through changeState with the die animation.
            changeState(AnimIds.SHOOTER_DIE);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.SHOOTER_HIT_FRONT);
    }

    @Override
    public void onBackHit(int damage) {
        takeDamage(damage, AnimIds.SHOOTER_HIT_BACK);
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
        // After an attack, type 0 goes back to idle, type 3 to its own idle and other types to walking.
        if(id == AnimIds.SHOOTER_ATTACK){
            if(type ==0)
                animation.setState(AnimIds.SHOOTER_IDLE, false, -1);
            else if(type ==3)
                animation.setState(AnimIds.SHOOTER_IDLE_TYPE3, false, -1);
            else
                animation.setState(AnimIds.SHOOTER_WALK, false, -1);
        }
        // isAttacking is true only during the hit animations, so this branch returns to the base
        // animation after a hit.
        if(isAttacking()) {

            // Types other than 0, 1 and 3 get no new state in this branch.
            if(type ==0)
                animation.setState(AnimIds.SHOOTER_IDLE, false, -1);
            else if(type ==3)
                animation.setState(AnimIds.SHOOTER_IDLE_TYPE3, false, -1);
            else if(type ==1)
                animation.setState(AnimIds.SHOOTER_WALK, false, -1);
        }
    }

    @Override
    public void onAnimationEvent(int id, float frameNo, String eventName) {

        // Event 2 fires a bullet and event 1 is a melee check; other event ids do nothing.
        if(id == 2)
            fireProjectile();
        else if(id ==1){
            // The player must be within attackDistance horizontally and within 1.5 times the
            // animation height vertically. Type 3 never deals melee damage.
            if(Math.abs(GameplayView.player.position.x - position.x) < attackDistance
                    && Math.abs(position.y - GameplayView.player.position.y) < animation.getHeight() * 1.5f) {
                if(type != 3)
                    hurtPlayer();
            }
        }

    }

    public void fireProjectile() {

        // Arm bone offsets are added to the position to get the muzzle point.
        Vector3 shootFromPoint = new Vector3(position.x + armBone.n(),position.y + armBone.o());

        // The bullet travels in the shooter's current facingDirection.
        BouncerEnemy bullet = new BouncerEnemy(shootFromPoint.x, shootFromPoint.y,2,this.facingDirection,0.4f);

        // The bullet is added to both actors and allEntities.
        GameplayView.map.actors.add(bullet);
        GameplayView.map.allEntities.add(bullet);

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void updateEnemy() {
        if (!dying) {
            // Only the walk state moves the shooter; the other states just turn toward the player.
            if (animation.state == AnimIds.SHOOTER_WALK) {
                moveHorizontal(hitPoints);
                applyVelocity();
                updateFlip();
            } else {
                faceTarget();
                updateFlip();
            }
        } else {
            applyDeathMotion();
            applyGravity();
        }

        updateBounds();
        // Player contact is not checked once the die animation plays.
        if(animation.state != dieAnim)
            checkPlayerCollision();

        if (!dying)
            checkPlayerClose();

        animation.update();
        this.rectCollider.update();
    }
    @Override
    public void faceTarget() {
        // When the x positions are equal the shooter faces left.
        if(GameplayView.player.position.x > position.x)
            facingDirection = 1;
        else
            facingDirection = -1;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point) {
        SpineAnimation.render(spriteBatch, animation.data.skeleton, point);
        if (tint != null)
            animation.data.skeleton.a(tint);
        this.rectCollider.draw(spriteBatch, point);
    }


    public void checkPlayerClose() {
        // The sign test passes only when the player is on the facing side. Example: facing 1,
        // shooter x 100, player x 150 gives -50, which passes.
        if ((position.x - GameplayView.player.position.x) * facingDirection < 0)
            if (GeometryUtils.squaredDistanceBetween(position, GameplayView.player.position) < ShooterEnemy.attackDistance * ShooterEnemy.attackDistance) {
                faceTarget();
                updateFlip();
                // An attack is not started during a hit or death animation.
                if (!isAttacking())
                    if (!isDying()) {
                        animation.setState(AnimIds.SHOOTER_ATTACK, false, 1);
                    }
            }
    }

    private boolean isDying() {
        return animation.state == AnimIds.SHOOTER_DIE;
    }

    private boolean isAttacking() {
        return animation.state == AnimIds.SHOOTER_HIT_BACK || animation.state == AnimIds.SHOOTER_HIT_FRONT;
    }
}
