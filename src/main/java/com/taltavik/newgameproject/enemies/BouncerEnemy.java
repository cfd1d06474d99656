/*
 * Drives a bouncing enemy whose animations, collider offsets and movement are chosen at
 * construction by a variant number from 0 to 4. Each frame, update() checks the removal conditions
 * and advances the idle/active cycle until the flinch or death state is reached. It then applies
 * gravity and calls snapToGround(), which finds the terrain under the enemy, tilts it to the
 * slope, and either bounces it once after a launch or settles it. A hit goes through takeDamage()
 * and playFlinch(), then onAnimationComplete() plays the death animation. kill() starts lifeTimer,
 * whose expiry makes a later update() mark the object for removal. The paths share dead, airborne,
 * lastAnim and the collider offsets.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.decorations.MovingPlatform;

public class BouncerEnemy extends Enemy {
    /**
     * Set by kill() and by an animation event of state 1. Other bouncers read it in onCollide() to
     * die in a chain.
     */
    public boolean dead;
    /**
     * Added to velocity.y on each frame in applyGravity(). Idle variants 3 and 4 use only 2% of
     * it.
     */
    public float gravity = 0.5f;
    /**
     * The 175 default is replaced in the constructor by two and a half times the collider height.
     */
    public float halfHeight = 175f;
    public int contactDamage = 8;
    /**
     * Starts at 0 and is only decremented in snapToGround() while it is at least 0, so a launched
     * bouncer rebounds once (0 to -1) and settles on its next landing.
     */
    private int bounceCount;
    /**
     * Variants 1 and 3 use ground animations, 0 and 4 use air animations, and 2 uses a single air
     * animation with wall bouncing. Variants 3 and 4 kill themselves when their grounded phase
     * ends.
     */
    public int variant;
    /**
     * Started only by kill(). Once its update() reports expiry, update() requests removal and
     * skips the rest of the frame.
     */
    FrameTimer lifeTimer;

    public int idleAnim;

    public int activeAnim;


    public BouncerEnemy( float x, float y, int enemyType ) {

        super(1, 1, AnimIds.ANIM_BOUNCER_DEATH_GROUND, AnimIds.ANIM_BOUNCER_DEATH_GROUND, AnimIds.ANIM_BOUNCER_DEATH_GROUND);

        typeId = 235;

        variant = enemyType;
        this.position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.BOUNCER_ATLAS, Assets.BOUNCER_SKELETON));


        // Near-zero mix times let the death animations replace the bounce animations almost at
        // once.
        animation.data.setMix(AnimIds.ANIM_BOUNCER_BOUNCE_GROUND, AnimIds.ANIM_BOUNCER_DEATH_GROUND, 0.005f);
        animation.data.setMix(AnimIds.ANIM_BOUNCER_BOUNCE_AIR, AnimIds.ANIM_BOUNCER_DEATH_AIR, 0.005f);

        lifeTimer = new FrameTimer( 0.01f );
        // The first chain handles the ground variants and the second the air variants, so each of
        // 0 to 4 matches exactly one branch.
        if( enemyType == 1 ) {
            idleAnim = AnimIds.ANIM_BOUNCER_IDLE_GROUND;
            activeAnim = AnimIds.ANIM_BOUNCER_BOUNCE_GROUND;
            animation.setState(activeAnim, true, -1);
        } else if( enemyType == 3 ) {
            idleAnim = AnimIds.ANIM_BOUNCER_IDLE_GROUND_NODAMAGE;
            activeAnim = AnimIds.ANIM_BOUNCER_BOUNCE_GROUND;
            animation.setState(activeAnim, true, -1);
        }
        if( enemyType == 4 ) {
            idleAnim = AnimIds.ANIM_BOUNCER_IDLE_AIR;
            activeAnim = AnimIds.ANIM_BOUNCER_BOUNCE_AIR;
            animation.setState(activeAnim, true, -1);
        } else if( enemyType == 0 ) {
            idleAnim = AnimIds.ANIM_BOUNCER_IDLE_AIR_NODAMAGE;
            activeAnim = AnimIds.ANIM_BOUNCER_BOUNCE_AIR;
            animation.setState(activeAnim, true, -1);
        } else if( enemyType == 2 ) {
            idleAnim = AnimIds.ANIM_BOUNCER_AIR;
            activeAnim = AnimIds.ANIM_BOUNCER_AIR;
            wallBounce = true;
            animation.setState(AnimIds.ANIM_BOUNCER_AIR, true, -1);
        }

        // The animation is stepped before the collider is created and measured below.
        animation.update();
        animation.update();
        animation.update();

        colliderOffsetX = -200;
        colliderOffsetY = 0;
        collider = new RectCollider(this,colliderOffsetX,colliderOffsetY);
        collider.update();


        // For example, a collider 100 high gives a halfHeight of 250.
        halfHeight = collider.getHeight() * 5f / 2f;

        // lastAnim ends as the flinch animation for variants 0, 1, 3 and 4, and as the air death
        // animation for 2. update() stops normal movement once animation.state equals it.
        switch(variant) {
        case 0:
        case 4:
            lastAnim = AnimIds.ANIM_BOUNCER_DEATH_AIR;
            initialAnim = AnimIds.ANIM_BOUNCER_DEATH_AIR;
            finishAnim = AnimIds.ANIM_BOUNCER_DEATH_AIR;
            lastAnim = AnimIds.ANIM_BOUNCER_FLINCH_AIR;
            break;
        case 1:
        case 3:
            lastAnim = AnimIds.ANIM_BOUNCER_DEATH_GROUND;
            initialAnim = AnimIds.ANIM_BOUNCER_DEATH_GROUND;
            finishAnim = AnimIds.ANIM_BOUNCER_DEATH_GROUND;
            lastAnim = AnimIds.ANIM_BOUNCER_FLINCH_GROUND;
            break;
        case 2:
            lastAnim = AnimIds.ANIM_BOUNCER_DEATH_AIR;
            initialAnim = AnimIds.ANIM_BOUNCER_DEATH_AIR;
            finishAnim = AnimIds.ANIM_BOUNCER_DEATH_AIR;
            break;
        }

        // velocity.x decays by 0.09 per grounded frame: from 1 it is 0.01 after 11 frames and is
        // clamped to 0 on the 12th.
        velocity = new Vector3(1, 0);
        facing = -1;
        syncState(animation.state);

        // Variant 2 gets its own offsets, and collisionHeight sets how far below the position
        // snapToGround() probes.
        if( variant == 2 )  {
            colliderOffsetX = 50;
            colliderOffsetY = 50;
            collider.update();
            collisionHeight = collider.getHeight();
        }

        canBeStomped = true;
        invulnerable = false;
        restitution = 0.5f;
    }

    /**
     * Properties are applied after the base constructor, so they override its defaults.
     */
    public BouncerEnemy( float x, float y, int enemyType, Dictionary<String, String> properties ) {
        this(  x, y,  enemyType);
        this.properties = properties;
        applyProperties(properties);
    }

    public BouncerEnemy( float x, float y, int enemyType, int direction, float velocity ) {
        this(  x, y,  enemyType);
        this.launchSpeed = velocity;
        facing = direction;
    }

    @Override
    public void updateSkeleton() {
        // Restores normal speed after slow motion, unless suppressed.
        if( !suppressed ) {
            animation.data.setTimeScale(1);
        }
    }
    @Override
    public void update() {
        if( variant == 2 )  {
            // Only the wall-bouncing variant is removed for leaving GameMap.updateRect.
            if( position.y < GameMap.updateRect.getBottom() || position.y > GameMap.updateRect.getTop() || position.x < GameMap.updateRect.getLeft()  || position.x > GameMap.updateRect.getRight() ) {
                needsRemoval = true;
            }
        }
        if( lifeTimer.update() )
        {
            needsRemoval = true;
            return;
        }
        if( animation.state != lastAnim ) {
            // When airborne is false, the idle animation plays and the enemy coasts with friction.
            // Otherwise its speed resets to 0.75 and it switches to the active animation, or dies
            // for variants 3 and 4.
            if( !airborne ) {
                animation.setState(idleAnim, false, -1);
                position.x += facing * velocity.x;
                velocity.x -= 0.09f;
                if( velocity.x < 0.0f ) {
                    velocity.x = 0;
                }

            } else {
                velocity.x = 0.75f;

                if(  variant == 3 || variant == 4 )
                {
                    kill();
                }
                else
                {
                    animation.setState(activeAnim, false, -1);
                }
            }

            // The active animation moves the enemy: variant 2 moves straight at its speed along
            // facing.
            if(  animation.state == activeAnim ) {
                patrol();
                if(  variant == 2 ) {
                    position.x += facing * velocity.x;
                }
                else
                {
                    // Non-wall variants walk on, within a range of 9999, on every frame that the
                    // active animation plays.
                    moveHorizontal( 9999 );
                }
            }
        }


        if( launched ) {
            moveWhileSliding();
        }

        // Gravity runs before snapToGround() so that the snap corrects any overshoot into the
        // terrain in the same frame.
        applyGravity();
        snapToGround();

        // Only variant 2 mirrors its skeleton by facing.
        if( variant == 2 ) {
            animation.data.skeleton.a(facing == -1);
        }

        animation.update();
        collider.update();
    }
    @Override
    public void draw(PolygonSpriteBatch polysPriteBatch,Vector3 screenPos) {
        SpineAnimation.drawSkeleton(polysPriteBatch, animation.data.skeleton, screenPos);
        // The tint is reapplied after drawing, so it shows from the next frame.
        if( skeletonColor != null ) {
            animation.data.skeleton.a( skeletonColor );
        }
        collider.draw(polysPriteBatch, screenPos);
    }
    @Override
    public boolean onCollide( GameObject target ) {
        // Contact with an object of type 100 flinches variants 0 and 1 while they are alive.
        if(  target.typeId == 100 && !dead && variant <= 1)  {
            playFlinch();
        }
        // Touching a dead bouncer kills this one too and shows an impact effect.
        if( target.typeId == 235 ) {
            if(  ((BouncerEnemy) target ).dead  )  {
                kill();
                spawnHitEffect();
            }
        } else if( target.canBeStomped && launched ) {
            if(!dead ) {
                kill();
                handleHit();
            }
            ( (Enemy) target).onHitByPlayer(contactDamage);
        }
        return false;
    }

    @Override
    public void onSpawn() {}

    @Override
    public void deallocate() {
    }

    @Override
    public void onAnimationComplete(int event) {
        // A finished death animation starts the removal countdown. A finished flinch animation
        // starts the death animation, and lastAnim moves to finishAnim so update() keeps blocking
        // movement.
        if( (event == AnimIds.ANIM_BOUNCER_DEATH_GROUND || event==AnimIds.ANIM_BOUNCER_DEATH_AIR ) ) {
            kill();
        } if( ( event == AnimIds.ANIM_BOUNCER_FLINCH_AIR || event==AnimIds.ANIM_BOUNCER_FLINCH_GROUND ) ) {
            playDeathAnim();
            lastAnim = finishAnim;
        }
    }
    /**
     * The collider offsets take effect when update() calls collider.update() at its end.
     */
    private void kill() {
        lifeTimer.start();
        colliderOffsetX = -500;
        colliderOffsetY = -500;
        dead = true;
        airborne = true;
    }
    @Override
    public void onAnimationEvent(int eventState,float ratio,String name) {
        // Event state 1 kills the bouncer, plays the hit sound and effect, and stomps the player
        // if the moved collider still overlaps the player's.
        if( eventState == 1 ) {
            colliderOffsetX = -500;
            colliderOffsetY = -500;
            dead = true;
            collider.update();

            handleHit();

            if( collider.collidesWith( GameplayView.player.collider ) ) {
                stompPlayer();
            }
        }
    }

    private void handleHit() {
        //sound
        SoundManager.playSound( AnimIds.SOUND_BOUNCER_HIT.intValue() );

        //particle
        spawnHitEffect();
    }

    @Override
    public void takeDamage( int damage, int sourceState ) {
        // Variant 2 ignores hits, and the damage amount is never used.
        if(   variant == 0 ||  variant == 1 ||  variant == 4 ||  variant == 3 ) {
            colliderOffsetX = -500;
            colliderOffsetY = 0;
            playFlinch();

        }
    }

    private void spawnHitEffect() {
        Effect.createAtPointScaled(  Effect.sfxImpact, position, 1 , this, false, 0, 2.2f);
    }

    private void playFlinch() {
        // Already flinching or dying means a repeat hit does not restart the sequence.
        if(  animation.state == AnimIds.ANIM_BOUNCER_FLINCH_AIR || animation.state == AnimIds.ANIM_BOUNCER_FLINCH_GROUND || animation.state == finishAnim || animation.state == lastAnim) {
            return;
        }
        // Variants 0 and 4 use the air flinch and the others the ground flinch.
        if( variant == 0 || variant == 4 ) {
            animation.setState(AnimIds.ANIM_BOUNCER_FLINCH_AIR, false, 1);
        } else {
            animation.setState(AnimIds.ANIM_BOUNCER_FLINCH_GROUND, false, 1);
        }
    }

    private void playDeathAnim() {
        // Marking it inactive keeps it inactive for the rest of the death sequence.
        dying = true;
        animation.setState(finishAnim , false, 1);
        active = false;
    }

    @Override
    public void onHitByPlayer( int damage ) {
        // Both hit paths pass lastAnim as the source state, which takeDamage() ignores.
        takeDamage( damage, lastAnim );
    }

    @Override
    public void onFrontHit( int damage ) {
        takeDamage( damage, lastAnim );
    }

    @Override
    public void applyGravity() {
        // Gravity only applies while airborne is false. Idle variants 3 and 4 sink at 0.01 per
        // frame up to 1.2. The others gain 0.5 per frame up to 8, which is reached after 16 frames
        // from rest.
        if( !airborne ) {
            if( variant == 4 || variant == 3 )  {
                if( animation.state == idleAnim ) {
                    velocity.y += gravity * 0.02f;
                    if( velocity.y > 1.2f  ) {
                        velocity.y = 1.2f;
                    }
                } else {
                    velocity.y += gravity;
                }
            } else {
                velocity.y += gravity;
            }
            if( velocity.y > 8.0f ) {
                velocity.y = 8.0f;
            }
            position.y += velocity.y;
        }
    }

    @Override
    public void snapToGround() {

        // Terrain is probed at 0.6 collision heights below the position. A null area clears
        // airborne, so the enemy falls on the next frame.
        TerrainArea area = GameplayView.map.findColliderAt(position.x, position.y + collisionHeight * 0.6f);
        if( dead ) {
            airborne = true;
        } else if(  area == null )  {
            airborne = false;
            return;
        } else if( area.deathCollider  )  {
            playDeathAnim();
            needsRemoval = true;
        }  else {

            // The result holds (y, angle) pairs, and the loop keeps the surface closest to the
            // enemy. For [100, 0, 300, 45] at y 280, the differences are 180 and 20, so index 2
            // with angle 45 wins.
            float ground[] = area.intersectionAnglesAtX( position.x );
            int closest = 0;
            float yDifference = Math.abs( (position.y) - ground[0] );
            for( int i = 2; i < ground.length ; i += 2 ) {
                float diff = Math.abs( (position.y) - ground[i] );
                if( diff < yDifference ) {
                    closest = i;
                    yDifference = diff;
                }
            }

            float angle = ground[ closest + 1];
            // An angle of 90 is treated as flat. Rotation then eases 40% of the way to the target
            // each frame.
            float angleAmount = angle == 90.0f ? 0.0f : slopeAngle( angle );
            rotation = GeometryUtils.lerp( rotation, angleAmount, 0.4f );

            // For a ground at 300 and a collisionHeight of 100: ceil(300 - 60) + 1 = 241.
            position.y = (float) Math.ceil(ground[closest] - (collisionHeight * 0.6f)) + 1;

            if( !airborne && variant != 2) {
                faceTarget();
            }

            // The rebound halves and reverses vertical speed (8 becomes -4) and stops horizontal
            // motion.
            if( bounceCount >= 0 && launched ) {
                bounceCount = bounceCount-1;
                velocity.y /= -2;
                velocity.x = 0;
            } else {
                // Settling sets airborne, which stops gravity, and lets onGroundContact() attach
                // the enemy to a platform.
                velocity.y = 0;
                airborne = true;
                onGroundContact( area );
            }
        }
    }

    @Override
    public void faceTarget() {
        // Equal x positions face left.
        if(  GameplayView.player.position.x  > position.x )
        {
            facing = 1;
        }
        else
        {
            facing = -1;
        }
    }
    @Override
    public void launch( float speedX, float speedY, float facing) {
        // Vertical speed is negative because gravity increases y, so the launch starts upward at 9
        // per frame. knockTimer is stopped again in moveWhileSliding().
        velocity.x = speedX * 0.75f;
        velocity.y = -9;
        launched = true;
        canBeStomped = false;
        this.facing = (int) facing;
        knockTimer.start();
        gravity = 0.5f;
        if( !suppressed ) {
            startAttack();
        }
        animation.data.setTimeScale( 1 );
    }

    @Override
    public void moveWhileSliding() {
        // Sliding resets the collider offsets to 0 and stops horizontal motion once airborne is
        // set.
        colliderOffsetX = 0;
        colliderOffsetY = 0;
        position.x += facing * velocity.x;
        if( airborne  ){
             velocity.x = 0;
        }
        if( knockTimer.update() ) {
            knockTimer.stop();
            knockedBack = false;
        }
    }
    @Override
    public void onGroundContact( TerrainArea area ) {
        // Attaches at most once (while parent is null) to the moving platform named by the
        // terrain's "belongsTo" property, and only if its typeId is 3326.
        if( parent == null && area.polyCollider ) {
            String referenceId = area.propertyMap.get("belongsTo");
            MovingPlatform platform = (MovingPlatform) GameMap.entityLookup.get(referenceId);
            if( platform != null ) {
                if( platform.typeId == 3326 ) {
                    parent = platform; platform.addChild( this);
                }
            }
        }
    }
    @Override
    public void onEnterSlowMotion() {
        super.onEnterSlowMotion();
        // updateSkeleton() resets this to 1 unless the enemy is suppressed.
        animation.data.setTimeScale(0.5f);
    }
}
