/*
 * Moves a projectile that flies out sideways and slows until its x velocity changes sign. After
 * that it keeps a constant x speed while falling with a steadily growing step. When it touches a
 * hittable enemy that is not stunned, it stuns that enemy and flags itself for removal. position
 * is the same object as the inherited location, so update moves both.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.enemies.Enemy;

public class ParticleObject extends GameObject
{
    /**
     * Seven launch decelerations. Each particle takes one and scales it by -direction, so it works
     * against the starting x velocity of 9 per frame.
     */
    private static final ShuffleBag<Float> speedOptions = new ShuffleBag<>(new Float[]{0.140F, 0.145F, 0.15F, 0.155F, 0.16F, 0.175F, 0.18F});
	boolean bounced;
	private Vector3 position;
	private float scale;
	private int minLevel = 13;
	private int maxLevel = 20;
	int direction;
	float launchSpeed;
	
	public ParticleObject(float x, float y, int direction)
	{
		this.typeId = 1111;
		
		location = new Vector3(x, y);
		this.velocity = new Vector3(9.0F * direction, -0.02F);
		this.direction = direction;
		animation = new Animator(this);
		launchSpeed = speedOptions.next().floatValue() * -direction;
		initParticle();
        collider = new RectCollider(this, 0, 0);
        gameObject = this;

	}
	
	@Override
	public void update()
	{
		this.position.x += this.velocity.x;

		if (!this.bounced)
		{
			// Once this product turns negative, the velocity is multiplied by direction and no
			// longer accelerated. Example with direction 1 and 0.15: 9, 8.85, 8.7 and so on,
			// crossing zero after about 60 frames.
			if (this.velocity.x * this.direction < 0.0F)
			{
				this.velocity.x *= this.direction;
				this.bounced = true;
			} 
			
			else
			{
				this.velocity.x += launchSpeed;
			}

		}

		this.position.y += this.velocity.y;
		// The y velocity starts at -0.02 and drops by 0.02 every frame, so y decreases by a
		// growing step.
		this.velocity.y -= 0.02F;
        this.collider.update();
	}
	
	@Override
	public void draw(PolygonSpriteBatch spriteBatch, Vector3 point)
	{

		// Positioned relative to the map's camera position, not the passed point.
		Bitmap.drawScaled(spriteBatch, Assets.particleBitmap, (int)(this.position.x - this.animation.getWidth() / 2 - GameplayView.map.cameraPosition.x), (int)(this.position.y - this.animation.getHeight() / 2 - GameplayView.map.cameraPosition.y), 0.0F, 0.0F, 0.0F, this.scale, this.scale);
	}

	@Override
	public void onAnimationComplete(int type)
	{
	}
	
	@Override
	public void onAnimationEvent(int frame, float time, String event)
	{
	}

	@Override
	public void deallocate()
	{
		this.position = null;
	}
	
	private void initParticle()
	{
		this.position = new Vector3();
		// Makes position an alias of location rather than a copy. The Vector3 created just above
		// is discarded.
		this.position = location;
		this.scale = computeScale();
        ((Animator) animation).setFrames(new Bitmap[] {Assets.particleBitmap}, 5000);
	}
	
	private float computeScale()
	{
		// Picks a value from 13 to 20 and divides by 10. For example, 15 gives a scale of 1.5.
		return RandomUtil.randomRange(this.minLevel, this.maxLevel) / 10.0F;
	}
	
	@Override
	public boolean onCollide(GameObject other)
	{
		// needsRemoval stops one particle from stunning a second enemy before it is removed.
		if (other.canBeHit && !needsRemoval)
		{
			Enemy enemy = (Enemy)other;
			if (!enemy.stunned)
			{
				enemy.setStunned(true);
				needsRemoval = true;
			}
		}

		return false;
	}

	@Override
	public void onActivate()
	{
	}

	
}
