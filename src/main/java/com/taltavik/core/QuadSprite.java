/*
 * Holds one textured quad mesh that covers the bitmap and transforms its vertices in place about a
 * given origin. Scale and rotation are written straight into the vertex positions, so scaleX,
 * scaleY and rotation keep the running totals. setScale and setRotation use those totals to work
 * out the relative step that reaches a target value.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.PolygonMesh;

/**
 * A container of textured polygon meshes that can be scaled and rotated about a given point.
 */
public class QuadSprite {
	public Bitmap canvas;
	public PolygonMesh[] meshes;
	
	private float scaleX, scaleY, rotation; // track applied scale and rotation so we know the current scale and rotation
	
	public int red, green, blue;
	public int alpha;
	
	public QuadSprite(Bitmap canvas) {
		this.canvas = canvas;
		meshes = new PolygonMesh[1];
		// Four corners (0,0), (0,h), (w,h), (w,0), each stored as x, y, packed white colour, u, v;
		// indices 0,1,2 and 0,2,3 make two triangles that share the 0-2 diagonal.
		meshes[0] = new PolygonMesh(new float[] {0, 0, Color.toFloatBits(255, 255, 255, 255), 0, 0,
												 0, canvas.getHeight(), Color.toFloatBits(255, 255, 255, 255), 0, 1, 
												 canvas.getWidth(), canvas.getHeight(), Color.toFloatBits(255, 255, 255, 255), 1, 1, 
												 canvas.getWidth(), 0, Color.toFloatBits(255, 255, 255, 255), 1, 0 }, 
									new short[] {0, 1, 2, 0, 2, 3}, canvas);

		scaleX = scaleY = 1f;
		rotation = 0f;
		
		red = green = blue = alpha = 255;
	}

	public QuadSprite setScale(float originX, float originY, float newScaleX, float newScaleY){
		// Clamping to the smallest positive float keeps the stored total from reaching zero, which
		// would make the later division by getScaleX infinite.
		if (newScaleX < Float.MIN_VALUE) newScaleX = Float.MIN_VALUE;
		if (newScaleY < Float.MIN_VALUE) newScaleY = Float.MIN_VALUE;

		// The target is turned into a relative factor: a current scale of 2 and a target of 3 give
		// 1.5, and scaleAbout multiplies the total back up to 3.
		return scaleAbout(originX, originY, newScaleX / getScaleX(), newScaleY / getScaleY());
	}

	private QuadSprite scaleAbout(float originX, float originY, float scaleX, float scaleY) {
		if (scaleX != 1 || scaleY != 1) {
			for (PolygonMesh mesh : meshes) {
				for (int i = 0; i < mesh.vertexCount; i++) {
					// Each vertex is scaled by its offset from the origin, so the origin point
					// itself stays where it is.
					mesh.setX(i, ((mesh.getX(i) - originX) * scaleX) + originX);
					mesh.setY(i, ((mesh.getY(i) - originY) * scaleY) + originY);
				}
			}
			this.scaleX *= scaleX;
			this.scaleY *= scaleY;
		}
		return this;
	}

	/**
	 * Add or subtract rotation amount to reach target rotation
	 */
	public QuadSprite setRotation(float originX, float originY, float newRotation){
		return rotateAbout(originX, originY, newRotation - getRotation());
	}

	public QuadSprite rotateAbout(float originX, float originY, float degrees) {
		if (degrees != 0) {
			// Degrees are negated before use, so vertices turn in the opposite sense to the
			// standard rotation formula, while rotation still adds the positive input.
			degrees = -degrees;

			double rad = 0.017453292519943295 * degrees;
			for (PolygonMesh mesh : meshes) {
				for (int i = 0; i < mesh.vertexCount; i++) {
					// temp keeps the old x offset because setX overwrites x before the new y is
					// computed from it.
					float temp = mesh.getX(i) - originX;
					mesh.setX(i, (float) (temp * Math.cos(rad) - (mesh.getY(i) - originY) * Math.sin(rad) + originX));
					mesh.setY(i, (float) (temp * Math.sin(rad) + (mesh.getY(i) - originY) * Math.cos(rad) + originY));
				}
			}
			rotation += -degrees;
		}
		return this;
	}


	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}
	public float getRotation() {
		return rotation;
	}
}
