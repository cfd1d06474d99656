/*
 * A rolling enemy drawn from a single bitmap. It moves 3 units per update in its facing direction
 * and hops each time snapToGround reports it landed. update removes it once
 * canCollideWith(GameMap.paintRect) fails, then moves it, turns a landed state into a -14 vertical
 * velocity, spins it by facing, and applies gravity before snapping to ground. updateBounds copies
 * its extents from the collider. onRemove spawns a small bang when the enemy is neither landed nor
 * dying.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.AnimFrame;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.GameplayView;

public class RollingEnemy extends Enemy {
    public RollingEnemy(float x, float y) {
        super(1, 1, -1, -1, -1);
        typeId = 1204;
        position = new Vector3(x, y);
        this.velocity = new Vector3(3, 0);
        this.animation = new Animator(this);

        ((Animator) this.animation).setFrames(new Bitmap[]{Assets.rollingImage}, 1000);
        this.animation.setState(0, true, -1);
        this.animation.update();

        this.collider = new RectCollider(this);
        this.collider.update();
        updateBounds();
        initialized = true;
    }

    @Override
    public void update() {
        if (!canCollideWith(GameMap.paintRect))
            needsRemoval = true;
        position.x += velocity.x * facing;
        // Clearing landed here means the hop is applied once per landing. snapToGround can set
        // landed again on a later frame.
        if (landed) {
            velocity.y = -14;
            landed = false;
        }

        // rotation grows in the direction of facing. draw negates it when rotating the bitmap.
        rotation += facing;
        applyGravity();
        snapToGround();
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPos) {
        drawSprite(polygonSpriteBatch, cameraPos);
        AnimFrame frame = animation.frames[animation.state][animation.frame];
        Bitmap image = Assets.rollingImage;
        // The image is drawn centred on position, adjusted by the frame offsets and the camera,
        // rotated about its centre and scaled to 0.75.
        Bitmap.drawScaled(polygonSpriteBatch, image, (int) (position.x + frame.offsetX - animation.getWidth() / 2 - GameplayView.map.cameraPosition.x),
                (int) (position.y + frame.offsetY - animation.getHeight() / 2 - GameplayView.map.cameraPosition.y),
                animation.getWidth() / 2, animation.getHeight() / 2, -rotation, 0.75f, 0.75f);
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int animId) {

    }

    @Override
    public void onAnimationEvent(int eventId, float value, String name) {

    }

    @Override
    public void updateBounds() {
        // The enemy's extents mirror the collider's bounds rather than being computed separately.
        this.left = collider.bounds.left;
        this.right = collider.bounds.right;
        this.bottom = collider.bounds.bottom;
        this.top = collider.bounds.top;
    }

    @Override
    public void onRemove() {
        // The bang plays only when the enemy is removed while airborne and not dying.
        if (!landed && !dying)
            Effect.createAtScaled(Effect.sfxBangSmall, position.x, position.y, 1, this, false, 0, 0.4f);
    }
}
