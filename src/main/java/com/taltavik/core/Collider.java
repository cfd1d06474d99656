/*
 * Abstract shape that entities use for drawing and hit tests; a subclass fills bounds or polygon,
 * which RectCollider.collidesWith checks to choose the box test or the polygon test.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class Collider {
	public RectCollider bounds;
	public SkeletonCollider polygon;

	public abstract void update();
	public abstract void draw(PolygonSpriteBatch g, Vector3 pCamPos);
	public abstract boolean containsPoint(float screenX, float screenY);
	public abstract boolean collidesWith(Collider r);

	public abstract float getWidth();
	public abstract float getHeight();
}
