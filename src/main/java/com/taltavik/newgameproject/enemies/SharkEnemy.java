/*
 * Moves a swimming enemy each frame by speedX times its velocity, or hands movement to the
 * attached platform's routine. It also offsets one skeleton bone by the angle from the enemy to
 * the player, so the body wobbles as the player moves. Type 3 starts in a random multiple of 10
 * degrees and calls spinAttached() when attached, where types 0 to 2 call followPlatform(). Hits
 * go through takeDamage(), which plays the turn animation while health remains and the death state
 * otherwise. onAnimationComplete() returns the turn and struggle animations to the looping swim.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class SharkEnemy extends Enemy {
    private int sharkType;

    Bone tailBone;

    /**
     * Amplitudes of the wobble: dx is 4 times the cosine of the player angle, and dy is 2 times
     * its sine.
     */
    private int wobbleX = 4;//used for moving the wobble bone.
    private int wobbleY = 2;

    /**
     * Resting offsets to which the wobble is added.
     */
    float boneOffsetX = 12;
    float boneOffsetY = 0;
    float randomOffset = 0;
    float maxSpeed = 80;


    Bone wobbleBone;//move the wobble bone using offsets.

    public SharkEnemy(float x, float y, int sharkType) {
        super(3, 1, AnimIds.ANIM_SHARK_DIE, AnimIds.ANIM_SHARK_TURN, AnimIds.ANIM_SHARK_TURN);

        typeId = 217;
        this.sharkType = sharkType;

        // speedX scales both axes in update(). The initial velocity of (2, 2) therefore moves 4
        // per frame on each axis, and a type 3 unit vector moves 2.
        speedX = 2f;
        speedY = 2f;

        this.position = new Vector3(x, y);
        velocity = new Vector3(speedX, speedY);


        facing = 1;
        maxSpeed = 160;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.SHARK_ATLAS, Assets.SHARK_SKELETON));
        animation.setState(AnimIds.ANIM_SHARK_SWIM, true, -1);

        //get bone to wobble with the motion of shark.
        wobbleBone = animation.data.skeleton.a("bone15");
        animation.update();
        animation.update();

        colliderOffsetX = 25;
        collider = new RectCollider(this, colliderOffsetX, 0);

        Logger.log("Enemy shark Fish Created width = " + animation.getWidth() + " Height =  " + animation.getHeight());

        if(sharkType==3) {
            // The chosen angle is a multiple of 10 degrees, giving a unit-length direction.
            // onSpawn() picks it again.
            float angle = RandomUtil.randomInt(18) * 10;
            this.velocity.x = GeometryUtils.cosDegrees(angle);
            this.velocity.y = GeometryUtils.sinDegrees(angle);
        }

        syncState(animation.state);
        initTailBone();//get tailBone
    }

    public SharkEnemy(float x,float y,int sharkType,Dictionary<String, String> properties) {
        this(x,y,sharkType);
        applyProperties(properties);
    }

    private void initTailBone() {
        tailBone = animation.data.skeleton.a("bone13");//tailBone
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int aid) {
        if (aid == AnimIds.ANIM_SHARK_TURN)//FISHSWIM_TURN
        {
            animation.setState(AnimIds.ANIM_SHARK_SWIM, true, -1);//FISH_SWIM
        } else if (aid == AnimIds.ANIM_SHARK_STRUGGLE)//FISH_STRUGGLE
        {
            animation.setState(AnimIds.ANIM_SHARK_SWIM, true, -1);//FISH_SWIM
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float trackTime, String eventName) {

    }

    @Override
    public void update() {
        if (active) {

            if (attachedPlatform != null) {
                if( sharkType == 1 ||sharkType==0 ||sharkType==2){
                    this.followPlatform();
                }
                else if( sharkType == 3){
                    this.spinAttached();
                }
            } else {
                position.x +=speedX*velocity.x ;
                position.y +=speedX*velocity.y ;

            }
        } else {
            // Inactive sharks fall and slide instead of swimming.
            applyGravity();
            moveWhileSliding();
        }
        animation.update();
        updateWobbleBone();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch polySpriteBatch, Vector3 screenPos) {
        SpineAnimation.drawSkeleton(polySpriteBatch, animation.data.skeleton, screenPos);
        if (Logger.debugEnabled) {
            // In debug mode, draws a dot at the next movement step and prints the spawn angle.
            Bitmap.drawAtSize(polySpriteBatch,position.x+ velocity.x*speedX-screenPos.x, position.y+ velocity.y*speedX-screenPos.y, 5.0f, 5.0f, 255, 255, 255, 255);
            Bitmap.drawTextTinted(polySpriteBatch, randomOffset + "", position.x - screenPos.x, position.y - screenPos.y, 255, 255, 255, 255);
            collider.draw(polySpriteBatch, screenPos);
        }
        if (skeletonColor != null) {
            animation.data.skeleton.a(skeletonColor);
        }
    }

    @Override
    public boolean onCollide(GameObject g) {

        // Contact with an object of type 100 only stomps during the struggle animation.
        if (g.typeId == 100) {
            if (animation.state == AnimIds.ANIM_SHARK_STRUGGLE) {
                stompPlayer();
            }

        }
        return  false;
    }

    @Override
    public void onSpawn() {
        if(sharkType == 3) {
            this.randomOffset = RandomUtil.randomInt(36) * 10;
            velocity.x = GeometryUtils.cosDegrees(randomOffset);
            velocity.y = GeometryUtils.sinDegrees(randomOffset);
        }
    }

    @Override
    public void takeDamage(int damage, int stateId) {
        // Hits are ignored while dying or turning, so the turn works as a short invulnerable
        // window. stateId is never used.
        if (animation.state == AnimIds.ANIM_SHARK_DIE || animation.state == AnimIds.ANIM_SHARK_TURN) {
            return;
        }
        health -= damage;
        if (health > 0) {
           animation.setState(AnimIds.ANIM_SHARK_TURN, true, 1);

        } else {
             changeState(AnimIds.ANIM_SHARK_DIE);
        }
    }


    @Override
    public void onHitByPlayer(int damage) {
        takeDamage(damage, AnimIds.ANIM_SHARK_TURN);
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.ANIM_SHARK_TURN);
    }

    @Override
    public void onDeath() {

    }

    @Override
    public Bone getHeadBone() {
        // Callers asking for the head bone receive the tail bone.
        return tailBone;
    }

    private void updateWobbleBone() {

        // For example, an angle of 0 gives dx 4 and dy 0, putting the bone at x 16, or at x 8 when
        // skeleton.k() is true and dx is negated.
        double angle = GeometryUtils.reverseAngle(this.position, GameplayView.player.position);

        float dx = wobbleX * GeometryUtils.cosDegrees((float) angle);
        float dy = wobbleY * GeometryUtils.sinDegrees((float) angle);

        float backX = animation.data.skeleton.k() ? -dx : dx;

        wobbleBone.a(backX + boneOffsetX);
        wobbleBone.b(dy + boneOffsetY);
    }
}
