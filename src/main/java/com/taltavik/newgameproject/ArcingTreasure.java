/*
 * A treasure pickup that flies toward the player instead of floating in place. The two static
 * factories each build one with no map properties, give it a launch velocity based on the player's
 * current position, and add it to the map's entity and actor lists. Each update either moves it
 * along a fixed velocity (homing) or moves x at a constant rate while y follows a growing downward
 * velocity (arc); both are scaled by speedFactor. It then refreshes the collider and animation,
 * forces a 1.5 scale, and flags the pickup for removal once it has been collected.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.Vector2;
import com.taltavik.core.Vector3;
import com.taltavik.core.GeometryUtils;
import com.taltavik.graphics.Dictionary;

public class ArcingTreasure extends TreasurePickUp {

    /**
     * Set only by setHomingVelocity; it makes update use straight-line motion with no gravity.
     */
    private boolean homing;
    /**
     * Scales both the per-frame position step and the gravity increment in applyArcGravity, so 0.5
     * halves the travel speed and also halves the gravity.
     */
    float speedFactor = 0.5f;

    public ArcingTreasure(float x, float y, int type, Dictionary<String, String> props) {
        super(x, y, type, props);
    }

    @Override
    public void update() {

        // Homing keeps its velocity unchanged for its whole flight; only the arc branch changes
        // velocity.y each frame.
        if (this.homing) {
            position.x += velocity.x * speedFactor;
            position.y += velocity.y * speedFactor;
        } else {
            position.x += velocity.x * speedFactor;
            applyArcGravity();
        }

        this.collider.update();
        this.animation.update();
        // The scale is applied after animation.update, so 1.5 is the scale this frame ends with;
        // any exception, for example a missing skeleton, is logged and the frame goes on.
        try {
            this.animation.data.skeleton.getRootBone().setScale(1.5f);
            this.collider.bounds.setScale(1.5f);
        } catch (Exception e) {
            Logger.debug("Error While applying scale in TreasurePickUp");
        }

        // collected is set by the inherited onCollide; removal is flagged on the next update after
        // the hit.
        if (this.collected) {
            this.needsRemoval = true;
        }
    }

    /**
     * With speedFactor 0.5, velocity.y grows by 0.25 per frame and position.y moves by half of it.
     * A launch value of -6.58 therefore slows, and after about 27 frames it turns into a fall.
     */
    public void applyArcGravity() {
            velocity.y += 0.5f * speedFactor;
            position.y += velocity.y * speedFactor;
    }

    /**
     * Passing null properties skips readProperties, so the pickup has no path and the default
     * movement settings.
     */
    public static ArcingTreasure spawnArcing(float x, float y, int type) {
        ArcingTreasure object = new ArcingTreasure(x, y, type, null);
        object.gameObject = object;
        setArcVelocity(x, y, object);
        registerWithScene(object);
        return object;
    }

    public static ArcingTreasure spawnHoming(float x, float y, int type) {
        ArcingTreasure object = new ArcingTreasure(x, y, type, null);
        object.gameObject = object;
        setHomingVelocity(object);
        registerWithScene(object);
        return object;
    }

    /**
     * The offset between the pickup and the player is normalized and scaled to a length of 20;
     * with speedFactor 0.5 the pickup moves 10 units per frame along it.
     */
    private static void setHomingVelocity(ArcingTreasure object) {
        Vector2 from = new Vector2();
        from.x = object.position.x;
        from.y = object.position.y;
        Vector2 to = new Vector2();
        to.x = GameplayView.player.position.x;
        to.y = GameplayView.player.position.y;
        Vector2 direction = Vector2.difference(from, to);
        direction.normalize();
        object.velocity = new Vector3();
        object.velocity.x = direction.x * 20;
        object.velocity.y = direction.y * 20;
        object.homing = true;
    }

    private static void registerWithScene(ArcingTreasure object) {
        GameplayView.map.allEntities.add(object);
        GameplayView.map.actors.add(object);
    }

    /**
     * Fixed 60 degree launch. With distance 100 and height 0: 0.25 * 10000 / 173.2 ≈ 14.43, sqrt ≈
     * 3.80, / cos 60 = 7.60, giving velocity (3.80, -6.58). heightDelta keeps its sign, with y
     * pointing down, so a target above needs a faster launch than one below. A target above the
     * 60 degree line cannot be reached and falls back to its absolute height.
     */
    private static void setArcVelocity(float x, float y, ArcingTreasure object) {
        float elevation = 60;
        Vector3 targetPos = new Vector3(GameplayView.player.position);
        float distance = Math.abs(targetPos.x - x);
        float heightDelta = targetPos.y - y;
        if (distance * GeometryUtils.tanDegrees(elevation) + heightDelta <= 0) heightDelta = Math.abs(heightDelta);
        float speedSq = (float) (0.25 * distance * distance / (distance * GeometryUtils.tanDegrees(elevation) + heightDelta));
        double cosDegrees = 1.0f / GeometryUtils.cosDegrees(elevation);
        double sqrt = Math.sqrt(speedSq);

        final float speed = (float) (sqrt * cosDegrees);
        object.velocity = new Vector3(speed * GeometryUtils.cosDegrees(elevation), -speed * GeometryUtils.sinDegrees(elevation));
        // The components are computed for a rightward throw, and x is mirrored when the pickup
        // starts to the right of the player. The height calculation is the same either way.
        if (object.position.x > targetPos.x) {
            object.velocity.x *= -1;
        }
    }

    @Override
    public boolean onCollide(GameObject g) {
        Logger.debug("Collision");
        return super.onCollide(g);
    }


}
