/*
 * Moves a carrier for child objects and spins it. Each update it advances along its path in the
 * mode chosen by pathType. With moveChild set and no path, it instead slides horizontally until it
 * is a tenth of the map's width past an edge, then marks its children for removal. Rotation
 * advances by angularVelocity and, depending on rotationType, reverses or stops at multiples of
 * sweepAngle. Its rectangle follows position through offsets in the bounds array, and it removes
 * itself once its child list is empty. Properties are kept so reset can restore the origin and the
 * spin.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.AnimationBase;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;

public class PathMover extends GameObject {
    private int rotationType;
    /**
     * Degrees added to rotation per update; the sweep rules flip or zero it, and reset restores
     * it.
     */
    float angularVelocity = 0;
    private float sweepAngle;
    private boolean isMovingChild;
    /**
     * Scales every step, on a path or in a straight line, without changing speed.
     */
    public float speedScale = 1f;
    public Vector3 origin;
    /**
     * Offsets from position in the order right, bottom, left, top (indices 0..3), matching how
     * updateBounds reads them.
     */
    float[] bounds = new float[4];
    /**
     * 0 is loop (the default), 1 is pingPong and 2 is once; the value is passed to the path on
     * every step.
     */
    public int pathIndex;
    public boolean useCustomBounds;

    public int direction;

    /**
     * Sets only position; every other field keeps its default.
     */
    public PathMover(float x, float y) {
        this.position = new Vector3(x, y);
    }

    public PathMover(float x, float y, float[] bounds, Dictionary<String, String> properties) {

        this.typeId = 313; // Path Mover
        this.position = new Vector3(x, y);
        origin = new Vector3(position.x, position.y);
        this.velocity = new Vector3();

        this.left = position.x + bounds[2];
        this.right = position.x + bounds[0];
        this.top = position.y + bounds[3];
        this.bottom = position.y + bounds[1];

        // These swaps leave bounds[2] at least bounds[0] and bounds[1] at most bounds[3], so [50,
        // -20, -50, 20] becomes [-50, -20, 50, 20]. The caller's array is changed in place and
        // kept as this.bounds, and the size methods use absolute differences either way.
        if (left < right)//when left becomes right and right becomes left
        {
            float temp = bounds[0];
            bounds[0] = bounds[2];
            bounds[2] = temp;
        }
        if (bottom > top)//top and bottom need to be switched
        {
            float temp = bounds[1];
            bounds[1] = bounds[3];
            bounds[3] = temp;
        }
        left = position.x + bounds[2];
        right = position.x + bounds[0];
        top = position.y + bounds[3];
        bottom = position.y + bounds[1];
        this.bounds = bounds;
        // Straight motion heads toward the side the player was on at construction.
        this.direction=GameplayView.player.position.x > position.x ?1 :-1;
        // pathType only sets pathIndex; any value other than pingPong or once leaves it at 0.
        applyPathType(properties);

        // Kept for reset, which re-reads angularVelocity from it.
        this.properties = properties;
        this.animation = new AnimationBase() {
            @Override
            public void update() {
            }

            @Override
            public void setState(int animID, boolean shouldLoop, int pivot) {
            }

            @Override
            public int getWidth() {
                return (int) PathMover.this.getWidth();
            }

            @Override
            public int getHeight() {
                return (int) PathMover.this.getHeight();
            }

            @Override
            public void deallocate() {
            }
        };
        // Runs after velocity exists, because movementSpeed and moveChild write velocity.x.
        applyProperties(properties);

        this.collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);

        collider.update();
    }

    @Override
    public void reset() {
        // Restores the start position and spin. angularVelocity is re-read because the sweep rules
        // may have reversed or zeroed it, and the path is attached again.
        super.reset();
        this.position.x = origin.x;
        this.position.y = origin.y;
        rotation = 0;
        angularVelocity = properties.containsKey("angularVelocity") ? Float.parseFloat(properties.get("angularVelocity")) : 0;
        if (this.path != null) {
            this.path.attach(this);
        }
    }

    private void applyPathType(Dictionary<String, String> properties) {
        String type = properties.get("pathType", "loop");

        if (type.equalsIgnoreCase("pingPong")) {
            setPathIndex(1);
        } else if (type.equalsIgnoreCase("once")) {
            setPathIndex(2);
        }
    }

    public void applyProperties(Dictionary<String, String> properties) {
        // The default speed is 1; moveChild, read later, overrides movementSpeed.
        this.speed = 1.0f;

        if (properties.containsKey("angularVelocity")) {
            angularVelocity = Float.parseFloat(properties.get("angularVelocity"));
        }

        if (properties.containsKey("movementSpeed")) {

            this.speed = Float.parseFloat(properties.get("movementSpeed"));
            velocity.x = speed;
        }
        if (properties.containsKey("isLooped")) {
        }

        // Loop (3), an unknown name and an unset value (0) all rotate without limit.
        if (properties.containsKey("rotationType")) {
            String rotType = properties.get("rotationType");

            if (rotType.equalsIgnoreCase("loop"))
                rotationType = 3;
            else if (rotType.equalsIgnoreCase("pingPong"))
                rotationType = 1;
            else if (rotType.equalsIgnoreCase("once"))
                rotationType = 2;
        }

        if(properties.containsKey("sweepAngle")) //Angle in angularVelocity direction
        {
            // Parsed as an integer, so a value with a decimal point throws.
            sweepAngle=Integer.parseInt(properties.get("sweepAngle"));
        }

        if(properties.containsKey("moveChild"))
        {
            // Sets the horizontal speed and turns on the straight motion used when there is no
            // path.
            this.speed = Float.parseFloat(properties.get("moveChild"));
            velocity.x = speed;
            isMovingChild=true;
        }
    }

    @Override
    public void onAnimationComplete(int currentState) {

    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onAnimationEvent(int id, float value, String stringValue) {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public boolean isInUpdateRange(Rectangle visibleRect) {
        // With custom bounds, overlap of the rectangle with the view decides; otherwise the base
        // rule applies.
        if (useCustomBounds) {
            return collidesWithBounds(visibleRect);
        }

        return super.isInUpdateRange(visibleRect);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {

        updateAnimation();
        if (this.path != null) {
            updatePathMovement();
        } else if (isMovingChild) {
            // Moves direction times velocity.x times speedScale per frame: direction -1, speed 2
            // and scale 1.5 move 3 units left.
            position.x += direction * velocity.x * speedScale;
            updateBounds();
            // Passing either edge by 10% of the map's scaled width marks all children for removal;
            // the mover itself goes once its child list is found empty.
            if (position.x <= GameplayView.map.mapBounds.getLeft() - GameplayView.map.mapBounds.getScaledWidth() * 0.1f) {
                markChildrenDead();
            } else if (position.x >= GameplayView.map.mapBounds.getRight() + GameplayView.map.mapBounds.getScaledWidth() * 0.1f) {
                markChildrenDead();
            }
        }
        updateRotation();

        updateChildren();

        // A null child list never triggers removal; an empty one does.
        if (this.children != null && this.children.size() == 0) {
            this.needsRemoval = true;
        }

    }

    public void updateBounds() {
        this.left = position.x + bounds[2];
        this.right = position.x + bounds[0];
        this.top = position.y + bounds[3];
        this.bottom = position.y + bounds[1];
    }

    private void markChildrenDead() {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                try {
                    // An error for one child is logged, and the loop continues with the next.
                    children.get(i).needsRemoval = true;
                } catch (Exception e) {
                    if (children != null) {
                        Logger.info("childrenList" + children);
                    } else {
                        Logger.info("Nulllllllllllllllllll");
                    }
                    if (children.get(i).name != null) {
                        Logger.info("i" + i + "childer " + children.get(i).name);
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateRotation() {
        // The remainder keeps its sign, so rotation stays inside -360..360.
        rotation = (rotation + angularVelocity) % 360;

            if (rotationType == 1) {
                reverseRotation();
            } else if (rotationType == 2) {
                stopAtSweepLimit();
            }
    }

    /**
     * Stops the spin at the first multiple of sweepAngle reached. The check follows the increment,
     * so a start at 0 does not stop at once.
     */
    private void stopAtSweepLimit() {
        if (rotation % sweepAngle == 0) {
            angularVelocity = 0;
        }
    }

    private void reverseRotation() {
        // Reverses at each multiple of sweepAngle landed on exactly. With angularVelocity 2 and
        // sweepAngle 90, rotation climbs to 90, turns, falls to 0 and turns again. A step that
        // skips over a multiple does not reverse there, and a sweepAngle of 0 gives NaN, so
        // nothing happens.
        if (rotation % sweepAngle == 0) {
            angularVelocity = -angularVelocity;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {

        // Debug only: the outline of the bounds, the rotation above the centre and the child count
        // below it.
        if (Logger.enabled) {
            Bitmap.drawLine(spriteBatch, right - cameraPosition.x, bottom - cameraPosition.y, right - cameraPosition.x, top - cameraPosition.y, 3, 255, 0, 255, 255);
            Bitmap.drawLine(spriteBatch, left - cameraPosition.x, bottom - cameraPosition.y, left - cameraPosition.x, top - cameraPosition.y, 3, 255, 0, 255, 255);
            Bitmap.drawLine(spriteBatch, left - cameraPosition.x, bottom - cameraPosition.y, right - cameraPosition.x, bottom - cameraPosition.y, 3, 255, 0, 255, 255);
            Bitmap.drawLine(spriteBatch, left - cameraPosition.x, top - cameraPosition.y, right - cameraPosition.x, top - cameraPosition.y, 3, 255, 0, 255, 255);

            Bitmap.drawTextTinted(spriteBatch, "" + rotation, position.x - cameraPosition.x - Bitmap.getTextWidth("" + rotation) / 2, position.y - cameraPosition.y + Bitmap.getLineHeight() / 2, 255, 0, 255, 255);

            if (children != null) {
                Bitmap.drawTextTinted(spriteBatch, "" + children.size(), position.x - cameraPosition.x - Bitmap.getTextWidth("" + children.size()) / 2, position.y - cameraPosition.y - Bitmap.getLineHeight(), 255, 0, 255, 255);

            }
        }
        if (this.path != null) {
            this.path.draw(spriteBatch, cameraPosition);
        }

        drawChildren(spriteBatch, cameraPosition);
    }

    public void updatePathMovement() {

        // The path returns the next heading for the given mode. Position moves by speed times
        // heading times speedScale, and the bounds follow.
        velocity = path.snapWithMode(position, velocity, speed, pathIndex);
        position.x += speed * velocity.x * speedScale;
        position.y += speed * velocity.y * speedScale;
        updateBounds();

    }

    public void setPathIndex(int pathIndex) {
        this.pathIndex = pathIndex;
    }

    float getWidth() {
        return Math.abs(right - left);
    }

    float getHeight() {
        return Math.abs(bottom - top);
    }

    /**
     * When position is set from outside, only the bounds need to follow.
     */
    @Override
    public void updatePosition() {
        updateBounds();
    }
}
