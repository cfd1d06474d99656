/*
 * Jhumru enemy with three variants: 1 has horizontal velocity and idles, 2 has vertical velocity
 * and idles, and 3 is slower and uses the handgun animation. The `ANIM_DEAD` id serves as its hit
 * animation, and its completion restores the variant's loop. `ANIM_GUNNER` serves as the death
 * animation: while it plays, `update` spins the body and applies gravity. Only variants 1 and 2 in
 * idle follow an attached effect. `reset` re-applies the saved variant.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.debug.Logger;

public class EnemyJhumru extends Enemy {
    private static final int ANIM_GUNNER = AnimIds.JHUMRU_GUNNER;
    private static final int ANIM_HANDGUN = AnimIds.JHUMRU_HANDGUN;
    private static final int ANIM_IDLE = AnimIds.JHUMRU_IDLE;
    private static final int ANIM_DEAD = AnimIds.JHUMRU_DEAD;
    int variant;
    int savedVariant;

    public EnemyJhumru(float x, float y, int variant, Dictionary<String, String> keyValueProperties) {
        // `ANIM_GUNNER` is passed as the death animation and `ANIM_DEAD` for both hit directions,
        // matching `die(ANIM_GUNNER)` and the two hit handlers.
        super(2, 1, ANIM_GUNNER, ANIM_DEAD, ANIM_DEAD);

        typeId = 211;

        this.variant = variant;
        savedVariant = variant;

        speedX = 2.0f;

        speedX = 2.0f;

        position = new Vector3(x, y);
        spawnFacing = 1;

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.JHUMRU_ATLAS, Assets.JHUMRU_SKELETON));
        setVariant(variant);
        animation.update();
        animation.update();
        boneLength = animation.data.skeleton.getHeight();
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        Logger.log("Enemy Jhumru Created", (short) 1);
        syncState(animation.state);
    }

    private void setVariant(int variant){

        // Variant 2 reuses `speedX` as its vertical speed. Variant 3 lowers `speedX` to 1.5 for
        // good. Any other value leaves the velocity and animation unset.
        if (variant == 2) {

            velocity = new Vector3(0, speedX);
            animation.setState(ANIM_IDLE, true, -1);

        } else if (variant == 1) {

            velocity = new Vector3(speedX, 0);
            animation.setState(ANIM_IDLE, true, -1);

        }else if(variant==3){
            speedX=1.5f;
            velocity=new Vector3(speedX,0);
            animation.setState(ANIM_HANDGUN, true, -1);

        }

    }

    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide(GameObject otherGameObj) {
        return false;
    }

    @Override
    public void onAnimationComplete(int stateId) {
        // The end of the hit animation returns the Jhumru to its variant's loop: handgun for
        // variant 3, idle for the others.
        if(stateId==ANIM_DEAD){
            if(variant==3){
                animation.setState(ANIM_HANDGUN, true, -1);
            }else {
                animation.setState(ANIM_IDLE, true, -1);

            }
        }
    }

    @Override
    public void onAnimationEvent(int frameId, float frameTime, String frameName) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void takeDamage(int damage, int animState) {

        // Hits are ignored while dying or while a hit animation plays.
        if (animation.state == ANIM_GUNNER || animation.state == ANIM_DEAD) {
            return;
        }

        health -= damage;
        if (health > 0) {
            animation.setState(animState, false, 1);
        } else {
            die(ANIM_GUNNER);
        }
    }
    @Override
    public void onFrontHit(int damage)
    {

        takeDamage(damage, ANIM_DEAD);

    }

    @Override
    public void onHitLeft(int damage)
    {

        takeDamage(damage, ANIM_DEAD);

    }

    @Override
    public void update() {

        // Movement comes only from an attached effect: variants 1 and 2, in idle, with an effect
        // present.
        if (variant == 1 || variant == 2) {
            if (animation.state == ANIM_IDLE) {
                if (attachedEffect != null) {
                    updateAttached();
                }
            }
        }
        if (animation.state == ANIM_GUNNER) {
            // While dying, it turns by 1 per update and falls; for example, 60 updates add 60 to
            // `rotation`.
            rotation += 1f;
            applyGravity();
        }
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cam) {

        // Only the skeleton is drawn here; the collider is not drawn.
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cam);
    }

    @Override
    public void reset(){
        // The saved variant is restored and applied before `Enemy`'s reset runs.
        variant=savedVariant;
        setVariant(variant);
        super.reset();
    }

}
