/*
 * Keeps an anchor value, taken from a game object's collider width or given directly, plus half
 * the width and height of the bounds frame asset. setBoundsPosition and render change nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.Vector3;

public class ScreenBounds
{

	float anchor,halfWidth,halfHeight;
	public ScreenBounds(GameObject anim) {
		this(anim.collider.getWidth());
	}
	
	public ScreenBounds(float animationScale) {
		this.anchor = animationScale;
		halfWidth =Assets.boundsFrame.getWidth()/2 ;
		halfHeight = Assets.boundsFrame.getHeight()/2;
	}

	public void setBoundsPosition(float x, float y) {
		
		
	}

	public void render(PolygonSpriteBatch spriteBatch,Vector3 scrOffset) {
		
	}

}
