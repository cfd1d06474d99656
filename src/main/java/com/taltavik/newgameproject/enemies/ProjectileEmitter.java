/*
 * Fires a BouncerEnemy projectile from the emitter's own position each time its shot timer
 * elapses. A "belongsTo" spawn property attaches the emitter as a child of that entity and makes
 * the entity's position its target. The target then sets which way each projectile faces and its
 * gravity, and is shown as a line in the debug drawing. Each projectile becomes a child of the
 * emitter, is added to the map's actor and entity lists, and shares the emitter's linkedParent.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;

public class ProjectileEmitter extends GameObject {

    FrameTimer shotTimer;
    Vector3 target;

    public ProjectileEmitter(float x, float y, Dictionary<String, String> properties) {
        typeId = 502;
        position = new Vector3(x, y);
        // The bounds collapse to the single spawn point.
        left = right = x;
        top = bottom = y;
        active = false;
        shotTimer = new FrameTimer(6.0f);
        if (properties.containsKey("belongsTo")) {
            GameObject owner = (GameObject) GameMap.entityLookup.get(properties.get("belongsTo"));
            owner.addChild(this);
            // This keeps a reference to the owner's position vector, not a copy, so the target
            // follows the owner as it moves.
            target = owner.position;
        }
        // Started here, so the first shot comes one full timer interval after construction.
        shotTimer.start();
        Assets.loadEnemyAssets();
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public boolean onCollide(GameObject obj) {
        return false;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onAnimationComplete(int eventIndex) {
    }

    @Override
    public void onAnimationEvent(int eventIndex, float eventTime, String eventString) {
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraShakeVal) {
        // Markers, label and target line are drawn only while the logger is enabled; otherwise the
        // emitter is invisible.
        if (Logger.enabled) {
            Bitmap.drawAtSize(polygonSpriteBatch, position.x - cameraShakeVal.x - 25, position.y - cameraShakeVal.y - 25, 50, 50, 255, 175, 175, 255);
            Bitmap.drawAtSize(polygonSpriteBatch, position.x - cameraShakeVal.x - 3, position.y - cameraShakeVal.y - 3, 6, 6, 255, 0, 255, 255);
            Bitmap.drawTextTinted(polygonSpriteBatch, "SHOOTER", position.x - cameraShakeVal.x, position.y - cameraShakeVal.y, 255, 255, 255, 255);
            if (target != null) {
                Bitmap.drawLine(polygonSpriteBatch, position.x - cameraShakeVal.x, position.y - cameraShakeVal.y, target.x - cameraShakeVal.x, target.y - cameraShakeVal.y, 3, 0, 204, 102, 255);
            }
        }
    }

    @Override
    public void update() {
        // Fires at most one projectile per update call.
        if (shotTimer.update()) {
            fireBullet();
        }
    }

    public void fireBullet() {
        float shooterX, shooterY, x, y, dx, dy;
        BouncerEnemy nextBullet;
        if (target == null) {
            shooterX = position.x;
            shooterY = position.y;
            nextBullet = new BouncerEnemy(shooterX, shooterY, RandomUtil.nextInt(2) == 0 ? 1 : 0);
            // With no target, the projectile keeps its default gravity and the facing it was
            // constructed with.
            nextBullet.velocity.x = 9;
            nextBullet.velocity.y = -12;
        } else {
            shooterX = position.x;
            shooterY = position.y;
            x = Math.abs(target.x - shooterX);
            y = Math.abs(target.y - shooterY);
            dx = (float) (0.25 * x * x / (x * GeometryUtils.tanDegrees(50) + y));
            dy = (float) ((1 / GeometryUtils.cosDegrees(50)) * Math.sqrt(dx));
            nextBullet = new BouncerEnemy(shooterX, shooterY, RandomUtil.nextInt(2) == 0 ? 1 : 0);
            nextBullet.velocity.y = -12;
            nextBullet.velocity.x = 9;
            // With a target, the launch velocity is the same, but gravity is set to 0.1f.
            nextBullet.gravity = 0.1f;
            // Faces toward the target: emitter x 100 and target x 300 give 1. Equal x values give
            // -1.
            if (position.x < target.x) {
                nextBullet.facing = 1;
            } else {
                nextBullet.facing = -1;
            }
        }
        // Projectiles from the emitter cannot be hit.
        nextBullet.canBeHit = false;
        addChild(nextBullet);
        GameplayView.map.actors.add(nextBullet);
        GameplayView.map.allEntities.add(nextBullet);
        nextBullet.parent = this;
        // The projectile takes on this shooter's linkedParent.
        nextBullet.linkedParent = linkedParent;
    }
}
