// Stand-in for libGDX's PolygonSpriteBatch: keeps begin/end state, projection matrix and blend function; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

/** The batch every paint call receives. */
public class PolygonSpriteBatch {
    /** renderCalls since begin: sprites handed to the batch */
    public int b;
    private final Matrix4 projection = new Matrix4();
    private boolean drawing;
    private int blendSrc = 770, blendDst = 771;

    /** begin */
    public void a() {
        drawing = true;
        b = 0;
    }

    /** end */
    public void b() {
        drawing = false;
    }

    /** setProjectionMatrix: copies the values */
    public void a(Matrix4 matrix) {
        projection.set(matrix);
    }

    /** isDrawing */
    public boolean h() {
        return drawing;
    }

    /** flush: nothing is buffered */
    public void d() {
    }

    public int getBlendSrcFunc() {
        return blendSrc;
    }

    public int getBlendDstFunc() {
        return blendDst;
    }

    public void setBlendFunction(int src, int dst) {
        blendSrc = src;
        blendDst = dst;
    }
}
