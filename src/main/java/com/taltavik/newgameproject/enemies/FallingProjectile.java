/*
 * Moves a projectile along an arc from a given start point, and draws it scaled down and centred
 * on its position relative to the camera. Vertical velocity starts at -10 and gravity adds 0.5 per
 * update, so the sign flips after 20 updates. Horizontal speed stays constant. Every instance
 * shares one lazily loaded frame array, which unloadFrames clears and the next construction
 * refills.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameObject;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.Assets;

public class FallingProjectile extends GameObject {
    private static Bitmap [] frames;
    public static void unloadFrames(){
        frames = null;
    }
    public FallingProjectile(float x, float y, int orientation) {
        super();
        typeId = 351;
        if(frames == null){
            frames = new Bitmap[]{Assets.dj};
        }
        this.velocity = new Vector3();
        this.position = new Vector3(x,y);
        animation = new Animator(this);
        ((Animator) animation).setFrames(frames, 500);
        this.velocity.y = -10.0f;
        // Orientation scales horizontal speed: 1 gives 5 per update, -1 gives -5.
        this.velocity.x = 5 * orientation;
    }

    @Override
    public void onAnimationComplete(int oldState) {

    }

    @Override
    public void onAnimationEvent(int eventName, float param, String param2) {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean onCollide(GameObject obj) {
        // Collisions are always ignored.
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        moveHorizontal();
        applyGravity();
    }

    private void moveHorizontal() {
        position.x += velocity.x;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        // Subtracting half the frame size centres the sprite on position; subtracting the camera
        // gives screen coordinates.
        int x = (int) (position.x - frames[0].getWidth()/2 - cameraPosition.x);
        int y = (int) (position.y - frames[0].getHeight()/2 - cameraPosition.y);
        // Pivot is the frame centre, with scale 0.2 on both axes.
        Bitmap.drawScaled(spriteBatch,frames[0], x, y,frames[0].getWidth()/2, frames[0].getHeight()/2, rotation, 0.2f, 0.2f);
    }

    private void applyGravity() {
        // fall speed is capped at 10 per update
        velocity.y += 0.5f;
        // From -10 this reaches 10 after 40 updates and stays there.
        if (velocity.y > 10) {
            velocity.y = 10;
        }
        position.y += velocity.y;
    }
}
