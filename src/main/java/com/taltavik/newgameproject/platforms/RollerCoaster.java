/*
 * Runs a roller coaster: a SnakeCollider track built from point arrays, plus cars wrapped in
 * CarAngleController. Each active update takes the front angle from the track's first segment,
 * using its current and target vertices, and changes frontEdgeSpeed by slope. Speed is clamped to
 * 1..3, written to the track's timeStep, and passed to every car. initialize points the cars along
 * the shared path, and the coaster starts inactive after both spawn and reset.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.newgameproject.PathFollower;
import com.taltavik.newgameproject.SnakeCollider;

/**
 * A controller game object that owns the collider and the entity data of the car
 * and links them together
 */
public class RollerCoaster extends GameObject {
    ObjectList<CarAngleController> cars;
    SnakeCollider track;
    boolean enabled = true;
    private boolean active = true;

    public RollerCoaster(String id, float[] xPoints, float[][] yPoints, Dictionary<String, String> data) {
		typeId = 314;
        this.name = id;
		// Both coordinates come from xPoints, so the array needs at least two entries.
		position = new Vector3(xPoints[0], xPoints[1]);
        track = new SnakeCollider(id, xPoints, yPoints, data);
        track.owner = this;
    }

    // Uses the car entity to pick up the velocity
    // Clones the track path movement for the rest of the cars
    @Override
    public void initialize() {
        // Requires path; cars may still be empty.
        velocity = GeometryUtils.normalizedDirection(position,
                new Vector3(path.vertices[path.targetIndex][0],
                        path.vertices[path.targetIndex][1]));

        path.saveIndices();


        for (int i = 0; cars != null && i < cars.size(); i++) {
            CarAngleController car = cars.get(i);
            // Each car gets its own PathFollower over the same path, is reset, and is aimed at
            // that path's target vertex.
            car.setState(new PathFollower(path));
            car.reset();
            car.getCar().velocity = GeometryUtils.normalizedDirection(car.getCar().position,
                    new Vector3(path.vertices[path.targetIndex][0],
                            path.vertices[path.targetIndex][1]));

            // All the cars except the first one get '1' as multiplier
            if (i > 0) {
                for (int j = 0; j < path.speeds.length; j++) {
                    car.getState().speeds[j] = 1.0f;
                }
            }
        }

        Logger.log("Initialise Finish");
    }

    @Override
    public boolean onCollide(GameObject entity) {
	    return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int animId) {

    }

    @Override
    public void onAnimationEvent(int id, float source, String customData) {

    }

    float carAngle;
    float frontEdgeSpeed;
    @Override
    public void update() {
        // v is the speed cap applied to frontEdgeSpeed below.
        float v = 3f;
        if (isActive()) {

            // Track segments are built lazily on the first active update.
            if (track.segments == null) {
                track.initSegments();
            }

            float p1x = track.segments[0].vertices[track.segments[0].targetIndex][0];
            float p2x = track.segments[0].vertices[track.segments[0].currentIndex][0];

            float p1y = track.segments[0].vertices[track.segments[0].targetIndex][1];
            float p2y = track.segments[0].vertices[track.segments[0].currentIndex][1];

            carAngle = -GeometryUtils.atan2Degrees((p1x - p2x), (p1y - p2y));

            StatsDebugView.addValue("frontCarAngle", Float.valueOf(carAngle));

            float speedBost = 0.03f;
            // Angles above 180 speed the train up and others slow it. Example: carAngle 270 adds
            // cos(0) × 0.03 = 0.03 per frame, and 90 subtracts 0.03.
            if (carAngle > 180) {
                frontEdgeSpeed += GeometryUtils.cosDegrees(Math.abs(270 - carAngle)) * speedBost;
            } else {
                frontEdgeSpeed -= GeometryUtils.cosDegrees(Math.abs(90 - carAngle)) * speedBost;
            }

            // Clamps to [1, 3], so 3.05 becomes 3 and 0.5 becomes 1.
            frontEdgeSpeed = frontEdgeSpeed > v ? v : frontEdgeSpeed;
            frontEdgeSpeed = frontEdgeSpeed < 1f ? 1f : frontEdgeSpeed;
            track.timeStep = frontEdgeSpeed;

            track.update();
            StatsDebugView.addValue("frontEdgeVelocity", Float.valueOf(frontEdgeSpeed));

            if (cars == null) {
                StatsDebugView.addValue("RollerCoaster", "Car is empty");

            } else {
                for (int i = 0; i < cars.size(); i++) {
                    CarAngleController car = cars.get(i);
                    try {
                        // An exception from one car is printed and the loop moves on, so the
                        // remaining cars still update.
                        car.update(track.timeStep);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        if (cars != null) {
            for (int i = 0; i < cars.size(); i++) {
                CarAngleController car = cars.get(i);
                car.draw(spriteBatch, cameraPosition);
            }
            // The track is drawn only when at least one car was added.
            track.draw(spriteBatch, cameraPosition);
        }
    }

    public void addCar(Entity car) {
        if (cars == null) {
            cars = new ObjectList<CarAngleController>();
        }
        // Each car takes the track's facing direction when it is added; the list is created on
        // first use.
        cars.add(new CarAngleController(car, track.facingRight));
    }

    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onSpawn() {
        super.onSpawn();
        setActive(false); //start with the rollercoaster inactive

        // Pausing the track together with inactivity keeps the coaster still until it is
        // activated.
        track.paused = true;
    }

    @Override
    public void reset() {
        super.reset();
        path.saveIndices();;
        // reset unpauses and rewinds the track and restarts frontEdgeSpeed at its minimum of 1.
        // Because initialize runs again, the cars are re-aimed, but the coaster is still left
        // inactive.
        track.paused = false;
        track.reset();
        frontEdgeSpeed = 1f;

        if (path != null) {
            path.saveIndices();
        }
        initialize();
        setActive(false); //start with the rollercoaster inactive
    }

    @Override
    public boolean isInUpdateRange(Rectangle r) {
		// Update range follows the whole track outline rather than the object's bounds.
		return track.collidesWith(r);
    }
}
