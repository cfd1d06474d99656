/*
 * Runs a hopping enemy whose mode picks its starting animation and how update() moves it. Most of
 * its behaviour is a chain of animation states advanced in onAnimationComplete(). In mode 1, a
 * finished jump or fall leads to take-hit, roll, jump-ready and jump again, and the ground states
 * move 5 per frame along facing. Mode 2 alternates between sitting and jumping, while mode 0 sits
 * and only turns toward the player. Hits reach takeDamage(), which plays the given state while
 * health remains and the death state at zero. onReset() plays the spawn animation.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class ShockwaveEnemy extends Enemy {
    int mode;
    public ShockwaveEnemy( float x, float y, int mode ) {
        super(2, 1, AnimIds.ANIM_SHOCKWAVE_DEATH, AnimIds.ANIM_SHOCKWAVE_STUCK_IN, AnimIds.ANIM_SHOCKWAVE_FALL);
        typeId = 209;

        this.mode = mode;

        position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.SHOCKWAVE_ATLAS, Assets.SHOCKWAVE_SKELETON));

        velocity = new Vector3();

        setState(mode);

        collider = new RectCollider(this, 0, 0);
        syncState(animation.state);

    }

    public ShockwaveEnemy(float x,float y,int mode,Dictionary<String, String> properties) {
        this(x,y,mode);
        applyProperties(properties);
    }
    /**
     * Every call resets health to 2, including the restart after the spawn animation. Mode 0
     * stands still, and modes 1 and 2 start rightward at (5, -5).
     */
    private void setState( int event ) {
        switch( event ) {
            case 0:
                animation.setState(AnimIds.ANIM_SHOCKWAVE_SIT, false, -1);
                velocity.y = velocity.x = 0;
                break;
            case 1:
                animation.setState(AnimIds.ANIM_SHOCKWAVE_JUMP, false, 2);
                velocity.x = 5;
                velocity.y = -5;
                facing = 1;
                break;
            case 2:
                animation.setState(AnimIds.ANIM_SHOCKWAVE_JUMP, false, 1);
                velocity.x = 5;
                velocity.y = -5;
                facing = 1;
                break;
        }
        health = 2;
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide( GameObject object ) {
        return false;
    }

    @Override
    public void onAnimationComplete( int event) {
        // Stuck-in hands over to the stuck idle state when it ends.
        if(event ==  AnimIds.ANIM_SHOCKWAVE_STUCK_IN ){
            Logger.log(".................ANIM_SHOCKWAVE_STUCK_IN");

            changeState(AnimIds.ANIM_SHOCKWAVE_STUCK_IDLE);
        }
        // Mode 1 runs take-hit, roll, jump-ready, jump, take-hit. A roll only continues while
        // active.
        if(event==AnimIds.ANIM_SHOCKWAVE_TAKE_HIT){
            animation.setState(AnimIds.ANIM_SHOCKWAVE_ROLL, false, 4);
        }else if( event ==  AnimIds.ANIM_SHOCKWAVE_ROLL &&  active ) {
            animation.setState(AnimIds.ANIM_SHOCKWAVE_JUMP_READY, false, 1);
        } else if(  event ==  AnimIds.ANIM_SHOCKWAVE_JUMP_READY ) {
            animation.setState(AnimIds.ANIM_SHOCKWAVE_JUMP, false, 2);
        } else if(  event ==  AnimIds.ANIM_SHOCKWAVE_JUMP) {
            if( mode==2) {
                animation.setState(AnimIds.ANIM_SHOCKWAVE_SIT, false, 1);
            }else
            if(mode==1)
            {
                animation.setState(AnimIds.ANIM_SHOCKWAVE_TAKE_HIT, true, 1);
            }
            velocity.x = 1;
        } else if(  event ==  AnimIds.ANIM_SHOCKWAVE_FALL ) {
            if( mode==2 ) {
                animation.setState(AnimIds.ANIM_SHOCKWAVE_SIT, false, 5);
                velocity.x = 1;
            }else if(mode==1)
            {
                animation.setState(AnimIds.ANIM_SHOCKWAVE_TAKE_HIT, false, 1);
                velocity.x = 1;
            }
            else {
                animation.setState(AnimIds.ANIM_SHOCKWAVE_SIT, false, -1);
            }
        } else if( event == AnimIds.ANIM_SHOCKWAVE_SIT)
        {
            if(mode==2)
            {
                animation.setState(AnimIds.ANIM_SHOCKWAVE_JUMP, false, 1);
            }
        }
        // Whenever a completion arrives while the spawn animation is current, the enemy is
        // reactivated and its mode's starting state is reapplied.
        if( isAnimFinished() ) {
            active = true;
            stateTimer.stop();
            setState( mode );
        }
    }

    @Override
    public void onAnimationEvent(int eventState,float time,String name) {
        // During a jump, named events start and stop the arc that update() applies.
        if (animation.state == AnimIds.ANIM_SHOCKWAVE_JUMP ) {
            if( name.equals("jumpStart")) {
                velocity.x = 5;
                velocity.y = -5;

            } else if( name.equals("jumpFinish") ) {
                velocity.x = 0;
                velocity.y = 0;
            }
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        // While active and not dying, the enemy moves on its own. Otherwise it only slides.
        if (active && !dying) {
            updateFacing();
            if( mode != 0 )
            {
                // In mode 1, rolling, readying and take-hit move 5 per frame, and jumping follows
                // velocity. Nothing moves during a fall.
                if( mode == 1 && animation.state != AnimIds.ANIM_SHOCKWAVE_FALL ) {
                    if(animation.state == AnimIds.ANIM_SHOCKWAVE_ROLL || animation.state == AnimIds.ANIM_SHOCKWAVE_JUMP_READY ||  animation.state == AnimIds.ANIM_SHOCKWAVE_TAKE_HIT  ) {
                        position.x += facing * 5;
                    } else if(  animation.state == AnimIds.ANIM_SHOCKWAVE_JUMP ) {
                        position.x += velocity.x * facing;
                        position.y += velocity.y;
                    }
                }
                else if( mode == 2 ) {
                    if(  animation.state == AnimIds.ANIM_SHOCKWAVE_JUMP ) {
                        position.x += velocity.x * facing;
                        position.y += velocity.y;
                    }
                }
            }
            animation.data.skeleton.a( facing == -1);
        } else {
            moveWhileSliding();
        }
        // Gravity applies in every state.
        applyGravity();
        if( animation.state != lastAnim ) {
            onAnimationChanged();
        }
        animation.update();

        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch polySpriteBatch, Vector3 cameraPos) {
        SpineAnimation.drawSkeleton( polySpriteBatch , animation.data.skeleton , cameraPos);
        if( skeletonColor != null ) {
            animation.data.skeleton.a( skeletonColor );
        }
        collider.draw(polySpriteBatch, cameraPos);
    }

    @Override
    boolean onStuck() {
        // Being stuck switches to the stuck idle animation before the base class decides the
        // result.
        if(stuck==true)
        {
            changeState( AnimIds.ANIM_SHOCKWAVE_STUCK_IDLE) ;
        }
        return super.onStuck();
    }

    private void updateFacing() {
        // Mode 0 faces the player, with equal x facing left. Other modes patrol and turn back at
        // walls.
        if( mode == 0 )
        {

            if( GameplayView.player.position.x  > position.x )
            {
                facing = 1;
            }
            else
            {
                facing = -1;
            }
        }

        else {
            patrol();
            if( hitWall )
            {
                facing = -facing;
            }
        }
    }

    @Override
    public void takeDamage( int damage, int stateId ) {
        // Hits during a fall, death or stuck-in are ignored. For example, with health 2, a hit of
        // 1 plays the given state and a second hit of 1 plays death.
        if (animation.state == AnimIds.ANIM_SHOCKWAVE_FALL || animation.state == AnimIds.ANIM_SHOCKWAVE_DEATH || animation.state==AnimIds.ANIM_SHOCKWAVE_STUCK_IN) {
            return;
        }
        health -= damage;
        if (health > 0) {
            Logger.log("...................1");
            animation.setState(stateId, false, 1);
        } else {
            changeState(AnimIds.ANIM_SHOCKWAVE_DEATH);
        }

    }

    @Override
    public void onFrontHit( int damage ) {
        // Front hits only count when onStuck() returns false, and they play stuck-in, which then
        // leads to stuck idle.
        if(!onStuck()) {

            takeDamage( damage, AnimIds.ANIM_SHOCKWAVE_STUCK_IN );
        }
    }

    @Override
    public void onHitByPlayer( int damage ) {
        // A hit above 90 kills outright: 100 kills, while 50 is handled as a front hit.
        if( damage > 90 ) {
            health = 0;
            changeState(AnimIds.ANIM_SHOCKWAVE_DEATH);
        } else {
            onFrontHit( damage );
        }
    }

    @Override
    public void startAttack() {
        Logger.log(" ANIM_SHOCKWAVE_ROLL ");
        // The roll loops at normal speed until another state replaces it.
        animation.setState(AnimIds.ANIM_SHOCKWAVE_ROLL, true, -1);
        animation.data.setTimeScale( 1 );
    }

    @Override
    public void onReset() {
        super.onReset();
        colliderOffsetX = 0;
        // The spawn animation's completion restarts the mode through onAnimationComplete().
        animation.setState(AnimIds.ANIM_SHOCKWAVE_SPAWN, false, 1);
    }


    public boolean isAnimFinished() {
        return animation.state == AnimIds.ANIM_SHOCKWAVE_SPAWN;
    }
}
