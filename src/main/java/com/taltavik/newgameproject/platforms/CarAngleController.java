/*
 * Drives a car entity along its path each frame and turns it to face the way it travels. update
 * takes a new velocity from the car's PathFollower, moves the car by that velocity over twice the
 * frame time, and eases the angle toward the heading from computeAngle. It then calls the car's
 * own update. The start position and angle are captured at construction so that reset can restore
 * them after resetting the car and saving its path indices.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Entity;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.newgameproject.PathFollower;

public class CarAngleController {
    private Entity car;
    private boolean flipped;
    private boolean unusedFlag = false;
    private Vector3 initialPosition;
    private float initialAngle;

    public CarAngleController(Entity car, boolean flipped) {
        this.car = car;
        this.flipped = flipped;
        // Captured once; reset puts the car back at this position and angle.
        initialPosition = new Vector3(car.position);
        initialAngle = car.angle;
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {
        car.draw(polygonSpriteBatch, cameraPosition);
    }

    public void update(float deltaTime) {
        // Update the motion of the car
        car.velocity = car.path.advanceToVertex(car.position, car.velocity, deltaTime * 2);
        car.position.x += car.velocity.x * 2 * deltaTime;
        car.position.y += car.velocity.y * 2 * deltaTime;

        // Compute the angle
        car.angle = computeAngle(car.velocity, car.angle);

        // Finally, update the object to ensure consistency
        car.update();
    }

    public Entity getCar() {
        return car;
    }

    public PathFollower getState() {
        return car.path;
    }

    public void setState(PathFollower state) {
        car.path = state;
    }

    public float computeAngle(Vector3 velocity, float previousAngle) {
        // The base angle uses only the magnitudes of the velocity components, and the sign checks
        // below pick the quadrant; e.g. a velocity with both components negative gives 180 minus
        // the base angle.
        float angle = GeometryUtils.atan2Degrees(Math.abs(velocity.x), Math.abs(velocity.y));

        if (velocity.x < 0 && velocity.y < 0) {
            angle = 180 - angle;
        } else if (velocity.x < 0 && velocity.y >= 0) {
            angle += 180;
        } else if (velocity.x > 0 && velocity.y > 0) {
            if (previousAngle < 90) previousAngle += 360;
            angle = 360 - angle;
        } else if (velocity.x > 0 && velocity.y < 0) {
            angle = angle;
        }

        // Flip the image if necessary
        if (!flipped) angle -= 180;

        // Keep the interpolation on the short way round
        if (Math.abs(previousAngle - angle) > 180) previousAngle -= 360;

        // Debug values
        StatsDebugView.addValue("Car angle", angle);
        StatsDebugView.addValue("Car prev angle", previousAngle);
        // Blends only a tenth of the way toward the target each frame so turns are smoothed; e.g.
        // previous 350 and target 10 differ by 340, so previous becomes -10 and the blend gives
        // -10 + 0.1 * 20 = -8.
        return GeometryUtils.lerp(previousAngle, angle, 0.1f);
    }

    public void reset() {
        car.reset();
        car.path.saveIndices();
        car.position.set(initialPosition);
        car.angle = initialAngle;
        // Called last so the entity's derived state matches the restored position and angle.
        car.update();
    }
}
