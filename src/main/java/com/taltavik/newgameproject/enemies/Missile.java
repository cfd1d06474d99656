/*
 * Runs a missile on top of BouncerEnemy. It is launched at 45 degrees with the given speed, falls
 * under the inherited gravity, and tilts toward the slope it touches. Each time it meets the
 * ground while moving down, it rebounds at half speed. A launched missile explodes through kill
 * when it hits a hittable object, which takes contactDamage, or a retracting Deflector. Touching a
 * death terrain area also explodes it and removes it. Explosions reset the life timer, and an
 * expired timer or leaving the paint rectangle removes the missile.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.debug.Logger;

public class Missile extends BouncerEnemy {
    public Missile(float x, float y, int variant, float speed) {
        super(x, y, -1, variant, 1);
        // Negative y rises; speed 10 gives a velocity of about (7.07, -7.07).
        velocity.y = GeometryUtils.sinDegrees(45) * -speed;
        velocity.x = GeometryUtils.cosDegrees(45) * speed;
        damage = 2;
        gravityEnabled = true;
        animation.setState(AnimIds.MISSILE_FLY, false, 1);
        animation.update();
        collider.update();
        changeState(AnimIds.MISSILE_FLY);
        fuseTimer = new FrameTimer(1 / 12f);
        active = false;
        gameObject = this;
        contactDamage = 7;
        this.damage = 2;
        this.updateBounds();
    }

    @Override
    public void onAnimationComplete(int trackId) {
    }

    @Override
    public void onAnimationEvent(int trackId, float time, String type) {
        if (animation.state == AnimIds.MISSILE_FLY) {
            kill();
        }
    }

    @Override
    public void update() {
        // Expiry is checked before any movement, so an expired missile neither moves nor animates
        // again.
        if (this.lifeTimer.isExpired()) {
            needsRemoval = true;
            return;
        }
        if (launched) {
            // When not launched, it moves along x only while airborne, and its x speed drains by
            // 0.05 per update to a floor of 0, so a speed of 1 stops after 20 updates.
            moveWhileSliding();
        } else {
            if (!grounded) {
                handleHit();
            }
            spawnHitEffect();
        }
        applyGravity();
        faceTarget();
        snapToGround();
        // Ground contact while moving down or at rest halves both speeds and reverses y, e.g. (4,
        // 6) becomes (2, -3); clearing grounded lets gravity act again next update.
        if (grounded && velocity.y >= 0) {
            grounded = false;
            velocity.x = velocity.x / 2;
            velocity.y = -velocity.y / 2;
        }
        if (!canCollideWith(GameMap.paintRect)) {
            needsRemoval = true;
        }
        animation.update();
        collider.update();
    }

    private void kill() {
        playFlinch();
        // The collider is refreshed right after playFlinch changes its offsets and before the
        // player overlap test, so the test sees them.
        this.collider.update();
        if (this.collider.collidesWith(GameplayView.player.collider)) {
            deactivate();
        }
    }

    private void handleHit() {
        position.x += velocity.x * timeScale;
    }

    private void spawnHitEffect() {
        velocity.x -= 0.05f;
        if (velocity.x < 0)
            velocity.x = 0;
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraOffset) {
        SpineAnimation.drawSkeleton(batch, animation.data.skeleton, cameraOffset);
    }

    private void playFlinch() {
        colliderOffsetX = -250;
        colliderOffsetY = -250;
        // Sets dead, plays the blast sound and effect at 2.2 scale, and restarts the life timer.
        dead = true;
        SoundManager.playSound(AnimIds.BOMB_SOUND_ID);
        Effect.createAtPointScaled(Effect.sfxBlast, this.position, 1, this, false, 0.0f, 2.2f);
        Logger.log("Boom!!!!!");
        this.lifeTimer.reset();
    }

    @Override
    public void onEnterSlowMotion() {
        super.onEnterSlowMotion();
        animation.data.setTimeScale(0.5f);
    }

    @Override
    public void onExitSlowMotion() {
        super.onExitSlowMotion();
        animation.data.setTimeScale(1);
    }

    @Override
    public void onRemove() {
        needsRemoval = true;
        canBeHit = false;
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void snapToGround() {
        float y;
        // Probes terrain at 0.6 of collisionHeight below position.
        TerrainArea ter = GameplayView.map.findColliderAt(position.x, position.y + collisionHeight * 0.6f);
        if (ter == null) {
            grounded = false;
            return;
        }
        // A death area explodes the missile and removes it without snapping to it.
        if (ter.deathCollider) {
            kill();
            needsRemoval = true;
            return;
        }

        // Entries come in pairs: surface height followed by its angle
        float[] intersections = ter.intersectionAnglesAtX(position.x);
        int minIndex = 0;
        float min = Math.abs(position.y - intersections[0]);
        // Steps through the even entries only, keeping the surface height closest to position.y.
        for (int i = 2; i < intersections.length; i += 2) {
            float val = Math.abs(position.y - intersections[i]);
            if (val < min) {
                min = val;
                minIndex = i;
            }
        }

        y = intersections[minIndex];
        float surfaceAngle = intersections[minIndex + 1];

        // An angle of exactly 90 is treated as flat ground; any other angle goes through
        // slopeAngle.
        if (surfaceAngle == 90) {
            surfaceAngle = 0;
        } else {
            surfaceAngle = slopeAngle(surfaceAngle);
        }

        // Moves 40% toward the slope each contact, e.g. from 0 toward 20 gives 8.
        this.rotation = GeometryUtils.lerp(this.rotation, surfaceAngle, 0.4f);
        // y 400 and collisionHeight 50 give ceil(370) + 1 = 371.
        position.y = (float) Math.ceil((y - collisionHeight * 0.6f)) + 1;

        grounded = true;
        // Called only after a successful snap, with the area that was hit.
        onGroundContact(ter);
    }

    @Override
    public boolean onCollide(GameObject other) {
        // An object with typeId 498 is cast to Deflector; a retracting one makes a launched
        // missile explode without taking damage. Otherwise a launched missile hitting a hittable
        // object explodes and damages it, and the result is always false.
        if (other.typeId == 498 && (((Deflector) other).retracting) && launched) {
            kill();
            TwinManager.lateUpdate();
        } else if (other.canBeHit && launched) {
            kill();
            Enemy enemy = (Enemy) other;
            enemy.onHitByPlayer(contactDamage);
        }

        return false;
    }

    /**
     * An enemy that sends missiles back: a launched missile that touches it while it is
     * retracting blows up on it instead of hurting it.
     */
    public abstract static class Deflector extends Enemy {
        /**
         * Read by Missile.onCollide to decide whether a launched missile blows up on this enemy.
         */
        public boolean retracting;

        protected Deflector(int health, int damage, int dieAnim, int hitFrontAnim, int hitBackAnim) {
            super(health, damage, dieAnim, hitFrontAnim, hitBackAnim);
        }
    }
}
