/*
 * A single-skeleton decoration that loops its animation at the given x and y, scaled by collider
 * and tinted from extraData. Each frame, updateAnimation reapplies scale and advances the
 * skeleton. draw renders it, then passes the tint color to the skeleton and draws debug output.
 * onCollide always returns false, and update and deallocate do nothing.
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

public class TintedSprite extends GameObject
{

	Color tintColor;
	@Override
	public void onAnimationComplete(int animId)
	{

	}
	@Override
	public void onAnimationEvent(int animId, float frameTime, String eventName)
	{

	}
	@Override
	public void update() {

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
	public TintedSprite(float x, float y, float[] collider, float zOrder, Dictionary<String,String> extraData) {
		this.typeId = 482;
		this.position = new Vector3(x, y);
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.tintedSpriteAtlas, Assets.tintedSpriteSkeleton));
        this.animation.setState(RandomUtil.getAnimId("animation"),true,-1);
        // The signs of collider[0] and collider[1] are dropped, so only their magnitudes scale the
        // sprite.
        this.scaleX = Math.abs(collider[0]);
        this.scaleY = Math.abs(collider[1]);
        float[] tintColorArray;
        // A tintColor entry must parse to at least four floats (r, g, b, a); without it, the color
        // is opaque white.
        if(extraData != null && extraData.get("tintColor") != null)
            tintColorArray = GeometryUtils.parseFloatArray(extraData.get("tintColor"));
        else
            tintColorArray = new float[]{1.0f,1.0f,1.0f,1.0f};
        this.tintColor = new Color(tintColorArray[0],tintColorArray[1],tintColorArray[2],tintColorArray[3]);;
        this.sortKey = zOrder;
	}

	@Override
	public void updateAnimation()
	{
		// Scale is set on the skeleton before each advance, so changes to scaleX or scaleY take
		// effect on the next frame.
		animation.data.skeleton.h().d(this.scaleX);
		animation.data.skeleton.h().e(this.scaleY);
		animation.update();
	}
	@Override
	public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 point)
	{
		SpineAnimation.draw(polygonSpriteBatch, animation.data.skeleton, point);
		animation.data.skeleton.a(tintColor);
		drawDebug(polygonSpriteBatch, point);

	}

}
