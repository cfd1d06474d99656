/*
 * A coconut tree decoration with a looping Spine animation that shifts relative to the camera
 * centre by a depth-based parallax factor. The constructor records the original position, sets
 * scale from collider and tint from extraData, computes bounds with updateBounds and widens them
 * by the parallax range, then fixes tiltFactor from z. draw recomputes the position from originPos
 * on every call. It then applies the inherited tint when set, or otherwise the color from
 * extraData, before rendering.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.camera.CameraManager;

public class CoconutTreeSprite extends GameObject
{
	Color tintColor;
	private Vector3 originPos;
	private float tiltFactor;

	@Override
	public void onAnimationComplete(int animId)
	{

	}
	@Override
	public void onAnimationEvent(int animId, float frameTime, String eventName)
	{

	}
	@Override
	public void update()
	{

	}

	@Override
	public boolean onCollide(GameObject other)
	{
		return false;
	}

	@Override
	public void deallocate()
	{

	}
	public CoconutTreeSprite(float[] position,float[] collider, float zOrder, Dictionary<String,String> extraData) {
		this.typeId = 480;
		this.position = new Vector3(position[0],position[1],position[2]);
		// A copy is kept so that draw can recompute the shifted position from the placed one
		// rather than from the previous frame's result.
		originPos = new Vector3(this.position);
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.coconutTreeAtlas, Assets.coconutTreeSkeleton));
		this.animation.setState(RandomUtil.getAnimId("coconutTree"),true,-1);
		this.scaleX = Math.abs(collider[0]);
		this.scaleY = Math.abs(collider[1]);
		float[] tintColorArray;
		if(extraData != null && extraData.get("tintColor")!= null)
			tintColorArray = GeometryUtils.parseFloatArray(extraData.get("tintColor"));
		else
			tintColorArray = new float[]{1.0f,1.0f,1.0f,1.0f};
		this.tintColor = new Color(tintColorArray[0],tintColorArray[1],tintColorArray[2],tintColorArray[3]);;
		this.sortKey = zOrder;

		// updateBounds runs after the animation and scale are set. The widening below adds to its
		// result using the animation's width and height.
		updateBounds();
		// Widen the visible bounds to cover the parallax shift at this depth
		if(Math.abs(position[2]) <= 1000f)
		{
			// Example: z = 250 and an animation width of 300 give 250/750 * (1200 + 300)/2 = 250
			// extra units on the left.
			this.left -= Math.abs(position[2]) / (1000f - Math.abs(position[2])) * (1200f + this.animation.getWidth()) / 2f;
			this.right += (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (1200f + this.animation.getWidth()) / 2f;
			this.bottom -= (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (720f + this.animation.getHeight()) / 2f;
			this.top += (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (720f + this.animation.getHeight()) / 2f;
		}
		if(Math.abs(position[2])> 20f) {
			tiltFactor = -position[2] / 1000f;
		}
		else {
			tiltFactor = 0f;
		}

	}

	@Override
	public void updateAnimation()
	{
		animation.data.skeleton.h().d(this.scaleX);
		animation.data.skeleton.h().e(this.scaleY);
		animation.update();
	}
	@Override
	public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 point)
	{
		// Move toward the camera centre by the parallax factor
		position.x = originPos.x + (CameraManager.getCenterX() - originPos.x)*tiltFactor;
		position.y = originPos.y + (CameraManager.getCenterY() - originPos.y)*tiltFactor;
		// The tint is applied to the skeleton before drawing, so the inherited tint takes
		// precedence over tintColor.
		if(tint != null)
			animation.data.skeleton.a(tint);
		else
			animation.data.skeleton.a(tintColor);
		SpineAnimation.draw(polygonSpriteBatch, animation.data.skeleton, point);
	}
}
