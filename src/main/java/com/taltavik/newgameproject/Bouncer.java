/*
 * Simulates an object that falls under gravity, rebounds once off floors and ceilings, turns at
 * walls, stacks on other Bouncers and rides moving platforms. Each update moves it sideways and
 * applies gravity. It then resolves ceiling, ground and wall contacts against GameplayView.map, in
 * that order. While it is controllable, its direction follows Player.facingRight and wall hits
 * reposition the player. launch releases it and arms canBounce so that it can damage an enemy.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.decorations.MovingPlatform;
import com.taltavik.newgameproject.playerstate.Player;

public class Bouncer extends GameObject {
    private float gravity;
    public boolean moving;
    int direction;
    /**
     * Set when the ground probe meets mudSwap terrain; the next update then runs resetBounce.
     */
    private boolean hitCeiling;
    /**
     * Counts floor and ceiling rebounds: 0 allows one rebound, and 1 means the next contact stops
     * all motion and resets the count.
     */
    private int bounceCount = 0;
    /**
     * Armed by launch and cleared by the first enemy hit or ground landing, so each launch damages
     * at most one enemy.
     */
    public boolean canBounce;

    public Bouncer(float x , float y) {
        this.typeId = 308;
        this.position = new Vector3(x,y);
        this.animation = new Animator(this);
        Assets.loadBouncerAssets();
        ((Animator) animation).setFrames(new Bitmap[]{Assets.bouncerImage},5000);
        this.collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        collider.update();
        this.velocity = new Vector3(0,0);
        colliderOffsetY = 20 ; colliderOffsetX = 10 ;
        direction = 1;
        active = isPriority = true;
        gravity = 0.5f;
        this.gameObject = this;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationEvent(int id, float frame, String eventName) {
    }

    @Override
    public void onAnimationComplete(int id) {

    }

    @Override
    public boolean onCollide(GameObject other) {
        // Nothing reacts while either side is controllable or this object is grounded, so a
        // resting Bouncer neither stacks nor deals damage.
        if(other.controllable || controllable || grounded )
            return false;

        if (other.typeId == 308){
            handleSideCollision(other);
        }
        if(other.isEnemy && !other.dying && canBounce) {
            canBounce = false;
            // typeId 207 takes damage through GameObject.takeDamage with no sound; any other enemy
            // is cast to Enemy and the bounce sound plays.
            if (other.typeId == 207) {
                other.takeDamage(3);
            } else {
                SoundManager.playSound(AnimIds.bounceSound);
                ((Enemy) other).takeDamage(3);
            }
        }

        return false;
    }

    private void handleSideCollision(GameObject other) {
        float myBottom = position.y + collider.getHeight()/2.0f ;
        float myLeft = position.x - collider.getWidth()/2.0f ;
        float myRight = position.x + collider.getWidth()/2.0f ;

        float objTop = other.position.y - collider.getHeight()/2.0f ;
        float objLeft = other.position.x - collider.getWidth()/2.0f ;
        float objRight = other.position.x + collider.getWidth()/2.0f ;
        // Counts as landing on top when the bottom-to-top gap is under a quarter of the height
        // (under 10 for a height of 40) and the horizontal edge gaps exceed 25% and 15% of the
        // width. The other object's edges use this collider's size.
        if(other.controllable==false && Math.abs( objTop -  myBottom)< collider.getHeight()*0.25f &&
            Math.abs( objRight  - myLeft)> collider.getWidth()*0.25f &&
            Math.abs( objLeft  - myRight)> collider.getWidth()*0.15f
            ){

            position.y = other.position.y - collider.getHeight()*0.95f ;
            grounded = true;

            velocity.x = 0;
            velocity.y = 0;

            other.attach(this);
        }else if(velocity.x != 0){

            if(myLeft>other.position.x){
                position.x = other.position.x + other.collider.getWidth() * 0.95f;
            }else {
                position.x = other.position.x - other.collider.getWidth() * 0.95f;
            }

            SoundManager.playSound(AnimIds.bounceSound);
            velocity.x = 0;
        }
    }

    @Override
    public void update() {
        preUpdate();
        if(controllable){
            direction = Player.facingRight ? 1: -1;
        }

        if(grounded == false && moving == true) {
            position.x += velocity.x * direction;
        }
        if(hitCeiling){
            // After a mudSwap landing, velocity is zeroed and gravity drops to 0.1 for this
            // frame's applyGravity; the end of update sets it back to 0.5.
            resetBounce();
        }
        applyGravity();
        // snapToCeiling runs first and clears grounded when it finds nothing above, so
        // snapToGround must set it again every frame.
        snapToCeiling();
        snapToGround();
        checkWallAhead();
        animation.update();
        collider.update();
        gravity = 0.5f;
        postUpdate();
    }

    @Override
    public void step(float dx, float dy, float angle) {
        float previousX = position.x;
        float previousY = position.y;
        super.step(dx, dy, angle);
        moveAttached(position.x - previousX, position.y - previousY);
    }

    private void moveAttached(float dx, float dy) {
        // hasRider is consumed here, so the player is carried again only after it is set anew; the
        // player's y also gains 1.
        if(this.hasRider) {
            float x = GameplayView.player.position.x + dx;
            float y = GameplayView.player.position.y + dy + 1;
            GameplayView.player.setPosition(x, y);
            this.hasRider = false;
        }
    }

    private void resetBounce() {
        gravity = 0.1f;
        grounded = false;
        velocity.y = 0;
        velocity.x = 0;
        hitCeiling = false;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 offset) {
        Bitmap image = animation.frames[animation.state][animation.frame].bitmap;
        Bitmap.drawAt(spriteBatch, image,
                (int)(position.x - offset.x - (animation.getWidth() / 2)),
                (int)(position.y - offset.y - (animation.getHeight() / 2)));

        collider.draw(spriteBatch, offset);
    }

    public boolean checkWallAhead() {

        float castX = position.x + direction * (collider.getWidth() / 2.0f + velocity.x);
        TerrainArea collision = GameplayView.map.findColliderAt(castX, position.y);

        // No terrain, or boss, mudSwap or secret-area terrain, counts as open space: moving
        // becomes true and the method returns true.
        if (collision != null && !collision.bossCollider &&
                !collision.mudSwap && !collision.secretArea) {
            if (collision.ignoreEnemy) {
                moving = true;
                return true;
            }

            if (collision.deathCollider) {
                needsRemoval = true;
            }

            float[] intersections = collision.intersectionsAtY(position.y);
            if (controllable) {
                castX = GameplayView.player.position.x;
                if (GameplayView.player.animation.state == AnimIds.playerWallCheckState) {
                    return true;
                }
            }

            float nearest = GeometryUtils.nearestValue(intersections, castX);
            if (controllable) {
                position.x = nearest - (collider.getWidth() / 2.0f) * direction;
            } else {
                // Reversing first puts the collider edge on the wall; moving right with nearest at
                // 300 and a half width of 10 gives direction -1 and x = 290.
                direction = -direction;
                position.x = nearest + (collider.getWidth() / 2.0f) * direction;
            }

            velocity.x = velocity.x / 10;
            moving = false;

            if (controllable) {
                GameplayView.player.velocity.x = 0;
                Player.moveMultiplier = 0;
                GameplayView.player.position.x = position.x - GameplayView.player.attachBone.n();
            }
        } else {
            moving = true;
            return true;
        }
        return false;
    }

    public void applyGravity() {
        // && binds before ||, so the step is skipped when grounded, or when controllable while
        // Player.isDisabled is set.
        if(controllable && Player.isDisabled || grounded) {
            return;
        }

        velocity.y += gravity;

        // Fall speed caps at 8 per frame; starting from 0 with gravity 0.5, the cap is reached
        // after 16 updates.
        if(velocity.y > 8){
            velocity.y = 8;
        }

        position.y += velocity.y;
    }

    public void snapToGround() {
        if(controllable) {
            return;
        }

        float castY = position.y + collider.getHeight()/2.0f + velocity.y;
        TerrainArea collision = GameplayView.map.findColliderAt(position.x, castY);

        // No ground below means airborne, mudSwap defers to resetBounce, boss terrain counts as
        // ground without snapping, and ignoreEnemy terrain is fallen through.
        if(collision == null) {
            grounded = false;
            return;
        } else if(collision.mudSwap){
            hitCeiling = true;
            return;
        }else if(collision.bossCollider){
            grounded = true;
            return;
        }else if (collision.ignoreEnemy){
            grounded = false;
            return;
        }else if (collision.deathCollider) {
            needsRemoval = true;
            return;
        }

        float[] intersections = collision.intersectionsAtXOffset(position.x, castY);

        // The first hard landing rebounds: vy 8 becomes -2.4 and vx 6 becomes 1.2, with a sound
        // and a small bang effect. A landing at 5 or slower leaves velocity and bounceCount
        // unchanged.
        if(bounceCount<1 && Math.abs(velocity.y) > 5){
            velocity.y = -1*velocity.y* 0.3f;
            velocity.x = velocity.x * 0.2f;
            bounceCount += 1;
            SoundManager.playSound(AnimIds.bounceSound);
            Effect.createAt(Effect.sfxBangSmall,position.x,position.y + animation.getHeight()/2,1 ,this, false);
        }else if(bounceCount == 1){
            velocity.x = velocity.y = 0;
            bounceCount = 0;
        }

        float nearest = GeometryUtils.nearestValue(intersections, castY);

        position.y = nearest - collider.getHeight()/2.0f ;

        grounded = true;

        linkToParent(collision);
        canBounce = false;
    }

    private void snapToCeiling() {
        if ((GameplayView.player.isAirborneState()) && controllable) {
            return;
        }

        float castY = position.y - collider.getHeight() / 2.0f + velocity.y;
        TerrainArea collision = GameplayView.map.findColliderAt(position.x, castY);

        if (collision == null || collision.bossCollider || collision.mudSwap || collision.secretArea) {
            grounded = false;
            return;
        } else if (collision.ignoreEnemy) {
            return;
        }else if (collision.deathCollider) {
            needsRemoval = true;
            return;
        }

        float[] intersections = collision.intersectionsAtXOffset(position.x, castY);

        if(bounceCount<1 && Math.abs(velocity.y) > 3){
            velocity.y = -1*velocity.y* 0.3f;
            velocity.x = velocity.x * 0.2f;
            bounceCount += 1;
        }else if(bounceCount == 1){
            velocity.x = velocity.y = 0;
            bounceCount = 0;
        }

        SoundManager.playSound(AnimIds.bounceSound);
        float nearest = GeometryUtils.nearestValue(intersections, castY);

        // Offsets the centre from the ceiling crossing by 55% of the height, leaving a gap of 5%
        // of the height beyond the collider's half.
        position.y = nearest + collider.getHeight()*0.55f;
        grounded = false;

        if(controllable) {
            GameplayView.player.velocity.y = 1;
        }
    }

    @Override
    public void launch(float speed, float jump, float direction) {
        release();
        canBounce = true;
        this.controllable = false;
        this.direction = (int) direction;
        // Half the launch speed becomes horizontal speed; speed 12 gives vx 6 and vy -9, while
        // speed 0 just drops the object with no vertical kick.
        velocity.x = speed/2;

        if(velocity.x == 0){
            velocity.y = 0;
        }else{
            velocity.y = -9;
        }
    }

    public void linkToParent(TerrainArea collision) {
        // Links at most once, and only to poly terrain whose belongsTo property names an entity
        // with typeId 3326.
        if(this.linkedEntity == null && collision.polyCollider) { // if not already linked and is poly collider
            String linkName = collision.propertyMap.get("belongsTo");
            if(linkName != null) {
                MovingPlatform linkedObject = (MovingPlatform) GameMap.entityLookup.get(linkName);
                if(linkedObject != null && linkedObject.typeId == 3326) {
                    linkedObject.addChild(this); linkedEntity = linkedObject;
                }
            }
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
    }
}
