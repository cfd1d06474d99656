/*
 * An enemy whose motion is chosen by subtype: 0 and 1 fly along a path, 4 follows a path after
 * picking a random launch direction on activation, 3 walks under gravity inside the camera, and 5
 * slides toward a point beside the player and then leaps along a computed arc. setSubtypeState
 * sets speed, velocity and animation for a subtype and is shared by the constructor, the fall
 * completion and onReset. A non-fatal hit on any non-walker plays FALL, whose completion turns the
 * enemy into subtype 3 and parks its path in savedFollower. onReset restores the initial subtype
 * and that path, and once inactive the enemy falls under gravity and checks for death.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.PathFollower;
import com.taltavik.newgameproject.ScreenBounds;

public class VuldemonEnemy extends Enemy
{
	/**
	 * Set true by the subtype 5 setup. While it is true, updateJumpArc only eases x toward
	 * targetX, and jumpTimer's expiry clears it to start the arc.
	 */
	boolean preparingJump;

	int targetX;
	PathFollower savedFollower;
	float launchAngle;
	float launchDirection;
	FrameTimer jumpTimer;
	int stateSpeed;



	int initialSubtype;
	int subtype;

	public VuldemonEnemy(float x, float y, int subType)
	{
		super(2, 1, AnimIds.VULDEMON_DIE, AnimIds.VULDEMON_HIT_FRONT, AnimIds.VULDEMON_HIT_BACK);
		typeId = 211;
		subtype = subType;
		initialSubtype = subType;
		moveSpeed = 2f;
		moveSpeed = 2f;
		position = new Vector3(x, y);
		collisionType = 1;

		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.vuldemonAtlas, Assets.vuldemonSkeleton));
		setSubtypeState(subType);

		animation.update();
		animation.update();

		rootBone = animation.data.skeleton.h();

		collider = new RectCollider(this, offsetX, offsetY);
		Logger.log("Enemy VULDEMON Created", (short) 1);
		syncState(animation.state);
		stopOnCollision = false;

		if(subType != 3)
			screenBounds = null;
	}

	public VuldemonEnemy(float x, float y, int subType, Dictionary<String, String> config)
	{
		this(x, y, subType);
		applyProperties(config);
	}

	@Override
	public void updateEnemy()
	{
		if (active)
		{
			if ((subtype == 1 || subtype == 0) && animation.state == AnimIds.VULDEMON_FLY)
			{
				if (path != null)
				{
					// A follower exception is printed and path is cleared, so later frames skip
					// path following.
					try {
						updateFollower();
					} catch (Exception e) {
						e.printStackTrace();
						path = null;
					}
				}
			}

			else if (subtype == 4)
			{
				if (path != null)
					updateFollower();
			}
			else if (subtype == 3 && animation.state == AnimIds.VULDEMON_WALK)
			{
				updateFallingMotion();
			}
			else if (subtype == 5)
			{
				updateJumpArc();
			}
		}
		else
		{
			if (looped) 
				updateBehaviour();	
			
			applyGravity();
			checkDeath();
		}

		animation.update();
		collider.update();
	}

	private void updateFallingMotion() 
	{
		// Eases velocity.x 6% toward zero each frame, so a push of 10 from an animation event
		// decays to 9.4 and then 8.836.
		velocity.x = GeometryUtils.lerp(velocity.x, 0, .06f);
		
		moveHorizontal(stateSpeed);
		updatePosition();
		applyGravity();


		clampToCamera();

		if(airborne)
		{
			updateFlip();
		}
	}

	@Override
	public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos)
	{
		SpineAnimation.draw(spriteBatch, animation.data.skeleton,  cameraPos);
		
		if(tint != null)
			animation.data.skeleton.a(tint);
		
		collider.draw(spriteBatch, cameraPos);
	}

	@Override
	public void onActivate()
	{
		if (subtype == 4)
		{
			// Picks one of 36 angles, 0 to 350 in steps of 10, and turns it into a unit velocity;
			// for example, 180 gives (-1, 0).
			launchAngle = RandomUtil.nextInt(36) * 10;
			velocity.x = GeometryUtils.cosDegrees(launchAngle);
			velocity.y = GeometryUtils.sinDegrees(launchAngle);
		}
	}

	@Override
	public boolean onCollide(GameObject gameObject) 
	{
		if(gameObject.typeId == 100)
			return false;
		
		return false;
	}

	@Override
	public void onAnimationComplete(int animId)
	{
		if (animId == AnimIds.VULDEMON_FALL)
		{
			// Falling turns any subtype into a walker. The follower is kept so onReset can
			// restore it.
			screenBounds = new ScreenBounds(this);
			subtype = 3;
			savedFollower = path;
			path = null;
			setSubtypeState(subtype);
		}
		else if (animId == AnimIds.VULDEMON_HIT_BACK || animId == AnimIds.VULDEMON_HIT_FRONT) 
		{
			animation.setState(AnimIds.VULDEMON_WALK, true, -1);
		}
	}

	@Override
	public void onAnimationEvent(int frameId, float animTime, String value)
	{
		if (animation.state == AnimIds.VULDEMON_WALK && airborne)
		{
			// Applies only while walking and airborne: event frame 0 sets a push of 10, which
			// updateFallingMotion then eases back down, and frame 1 cancels it.
			if (frameId == 0)
				velocity.x = 10;
			else if (frameId == 1)
				velocity.x = 0;
		}		
	}

	@Override
	public void onLanded() 
	{

	}

	@Override
	public void deallocate()
	{
		animation.deallocate();
		animation = null;
	}

	private void setSubtypeState(int subtype)
	{
		if (subtype == 0)
		{
			// stateSpeed is passed to moveHorizontal by updateFallingMotion.
			stateSpeed = 96;
			velocity = new Vector3(0, moveSpeed);
			animation.setState(AnimIds.VULDEMON_FLY, true, -1);
		}
		else if (subtype == 1)
		{
			stateSpeed = 240;

			velocity = new Vector3(moveSpeed, 0);
			animation.setState(AnimIds.VULDEMON_FLY, true, -1);
		}
		else if(subtype == 3)
		{
			stateSpeed = 20000;

			moveSpeed = 1.5f;
			velocity = new Vector3(moveSpeed, 0);
			animation.setState(AnimIds.VULDEMON_WALK, true, -1);
		}
        else if(subtype == 5)
        {
            jumpTimer = new FrameTimer(1f);
            jumpTimer.start();

            if (position.x > GameplayView.player.position.x)
                targetX = -100;
            else
                targetX = 100;

            // Twice the horizontal gap between the player and the target point, with a minimum of
            // 600. With the enemy at 1000 and the player at 700, targetX is -100, the gap is |700
            // - 900| = 200, doubling gives 400, and that is raised to 600.
            float targetDistance = Math.abs(GameplayView.player.position.x - (position.x + targetX)) * 2f;

            if (targetDistance < 600) {
                targetDistance = 600;
            }

            float heightGain = (Math.abs((anchor.groundY - position.y - GameplayView.player.collider.getHeight()) * 4f));

            //anglePhi and tanPhi are defined inorder to split equation into two parts for understanding
            float tanPhi = heightGain / targetDistance;
            double anglePhi = Math.atan(tanPhi);
            float anglePhi2Deg = (float) Math.toDegrees(anglePhi);

            //defining launch angle of the jump!
            launchAngle = Math.abs(anglePhi2Deg);

            //calculating firing/launch velocity needed to reach the given launch angle/jump points.
            //by using formula u = sqrt( g*d / sin2x)
            //where g is 0.5f, d is targetDistance,
            // sin2x is Math.sin(Math.toRadians(2*launchAngle))
            float g = 0.5f;
            // Worked example: a heightGain of 600 and a distance of 600 give tanPhi 1 and a 45°
            // angle; sin 90° is 1, so the speed is sqrt(0.5 * 600), about 17.32.
            float calculatedVelocity = (float) Math.sqrt(g * targetDistance / Math.abs(Math.sin(Math.toRadians(launchAngle * 2))));

            animation.setState(AnimIds.VULDEMON_FLY, true, -1);

            velocity = new Vector3();
            health = 1;
            moveSpeed = 0.2f;

            targetDistance = Math.abs(GameplayView.player.position.y - position.y) + 20f;

            // In that example each component is 17.32 * cos 45°, about 12.25, with x negated when
            // targetX is negative.
            velocity.x = (targetX < 0 ? -1f : 1f) * (float) (calculatedVelocity * Math.cos(Math.toRadians(launchAngle)));
            velocity.y = (float) (calculatedVelocity * Math.sin(Math.toRadians(launchAngle)));

            launchDirection = -Math.signum(velocity.x);

            preparingJump = true;
            targetX += position.x;
        }
	}

    private void updateJumpArc() {
        if (jumpTimer.update()) {
            preparingJump = false;
        }

        if (!preparingJump) {
            // Each step moves the enemy by velocity times moveSpeed, and moveSpeed rises by 0.009
            // per frame, so the enemy speeds up along the arc.
            position.x += moveSpeed * velocity.x;
            position.y += moveSpeed * velocity.y;

            // velocity.y shrinks by half of moveSpeed only while it is positive, 0.1 on the first
            // frame, and stops changing once it reaches zero or below.
            if (velocity.y * 0.5f > 0) {
                velocity.y -= (moveSpeed * 0.5f);
            }

            setStopped(stopOnCollision);

            advanceMotion();

            moveSpeed += 0.009f;
            if (!canCollideWith(GameMap.objectRemoveRect)) {
                reachedTarget = true;
            }
        } else {
            // During preparation x moves 10% of the way to targetX each frame, so moving from 1000
            // toward 900 gives 990 and then 981.
            position.x = GeometryUtils.lerp(position.x, targetX, .1f);
            animation.data.skeleton.a(position.x < targetX);
        }
    }

	@Override
	public void takeDamage(int pushForce, int damage)
	{
		// Hits are ignored while dying, in either hit animation or falling, so a second hit cannot
		// restart those.
		if (animation.state == AnimIds.VULDEMON_DIE ||animation.state == AnimIds.VULDEMON_HIT_BACK
				||animation.state == AnimIds.VULDEMON_HIT_FRONT  ||animation.state == AnimIds.VULDEMON_FALL)
			return;

		health -= pushForce;
		if (health > 0)
		{
			// Non-walkers get FALL and walkers get a hit animation; the subtype 5 setup sets
			// health to 1, so a push force of 1 kills that subtype outright.
			animation.setState(damage, false, 1);
		}
		else
		{
			die(dieAnim);
		}
	}

	@Override
	public void takeDamage(int pushForce)
	{	
		if(subtype == 3)
			takeDamage(pushForce, AnimIds.VULDEMON_HIT_FRONT);
		else
			takeDamage(pushForce, AnimIds.VULDEMON_FALL);
	}

	@Override
	public void onHitByPlayer(int pushForce)
	{
		if(subtype == 3)
			takeDamage(pushForce, AnimIds.VULDEMON_HIT_BACK);
		else
			takeDamage(pushForce, AnimIds.VULDEMON_FALL);
	}

	@Override
	public void onReset()
	{
		subtype = initialSubtype;
		moveSpeed = 2f;

		// The saved follower is restored only if no path is set, and setSubtypeState overrides the
		// moveSpeed of 2 for subtypes 3 and 5.
		if(path == null)
			path = savedFollower;

		setSubtypeState(subtype);
		super.onReset();
	}
}
