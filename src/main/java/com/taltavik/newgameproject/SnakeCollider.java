/*
 * Turns a polygon outline into a chain of cross segments that crawl along the owner's path,
 * keeping a TerrainArea collider in step so it can sit in the spatial grid and carry the player.
 * The constructor pairs outline vertices and snapshots them. The first update lazily builds one
 * PathFollower per segment; each update then steers every segment, rewrites the collider's
 * matching vertex pair and syncs its position and bounds. reset restores the snapshots and drops
 * the followers so the next update rebuilds them.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Entity;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.debug.Logger;
import com.taltavik.debug.ErrorReporter;

public class SnakeCollider extends Entity {
    public PathFollower[] segments;
    public float timeStep;
    public Entity owner;
    public boolean paused = false;
    public boolean facingRight = true;
    /**
     * Reused holder for the world-space anchor each segment steers toward.
     */
    Vector3 target = new Vector3();
    Vector3 scratch = new Vector3();
    public Vector3[][] segmentEnds;
    /**
     * Each segment's current direction from its PathFollower, also its per-step movement before
     * scaling by 2 * timeStep.
     */
    public Vector3[] segmentPoints;
    float segmentLength;
    TerrainArea collider;
    private Vector3 initialOrigin;
    private Vector3[][] initialEnds;
    private TerrainArea initialCollider;

    public SnakeCollider(String name, float[] origin, float[][] vertices, Dictionary<String, String> properties) {
        typeId = 10;
        this.name = name;
        // An odd count is reported but construction goes on; the middle vertex then gets no pair.
        if (vertices.length % 2 != 0) {
            ErrorReporter.reportError("SnakeCollider must contain even number of vertices");
        }

        segmentEnds = new Vector3[vertices.length / 2][2];
        segmentPoints = new Vector3[vertices.length / 2];

        position = new Vector3(origin[0], origin[1]);

        // pair the i-th vertex with its mirror from the end of the outline
        for (int ii = 0; ii < vertices.length / 2; ii++) {
            // With six vertices the pairs are 0 and 5, 1 and 4, and 2 and 3.
            segmentEnds[ii] = new Vector3[]{new Vector3(vertices[ii][0], vertices[ii][1]), new Vector3(vertices[vertices.length - ii - 1][0], vertices[vertices.length - ii - 1][1])};
        }

        segmentLength = GeometryUtils.distance(segmentEnds[0][0], segmentEnds[0][1]);
        collider = new TerrainArea(name, origin, vertices, 0, 0, 0, 0, properties);
        collider.properties = this;

        // Needs at least two pairs, so four vertices; facingRight becomes false when pair 1's
        // first end lies to the right of pair 0's.
        if (segmentEnds[0][0].x < segmentEnds[1][0].x) {
            facingRight = false;
        }

        // Deep copies, so reset can restore the ends after moveSegment has moved the live ones.
        initialOrigin = new Vector3(position);
        initialEnds = new Vector3[segmentEnds.length][2];

        for (int ii = 0; ii < segmentEnds.length; ii++) {
            initialEnds[ii][0] = new Vector3(segmentEnds[ii][0]);
            initialEnds[ii][1] = new Vector3(segmentEnds[ii][1]);
        }

        initialCollider = new TerrainArea(name, origin, vertices, 0, 0, 0, 0, properties);
    }

    @Override
    public void update() {
        // segments is null before the first update and again after reset, so this path also
        // reinserts the collider into the spatial grid.
        if (segments == null) {
            initSegments();
        }

        for (int ii = 0; ii < segments.length; ii++) {
            moveSegment(ii, timeStep);
        }
        collider.position[0] = position.x;
        collider.position[1] = position.y;
        collider.updateBounds();
    }

    private void moveSegment(int index, float dt) {
        // The anchor is the pair's midpoint before this step's move, so the rotation below pivots
        // on the old midpoint.
        Vector3 anchor = GeometryUtils.midpoint(segmentEnds[index]);
        target.setXY(anchor.x + position.x, anchor.y + position.y);
        // The new direction moves both ends by direction * 2 * dt; direction (1, 0) with dt 0.5
        // shifts each end by 1 in x.
        segmentPoints[index] = segments[index].advanceToVertex(target, segmentPoints[index], dt * 2);
        segmentEnds[index][0].x += segmentPoints[index].x * 2 * dt;
        segmentEnds[index][0].y += segmentPoints[index].y * 2 * dt;
        segmentEnds[index][1].x += segmentPoints[index].x * 2 * dt;
        segmentEnds[index][1].y += segmentPoints[index].y * 2 * dt;
        float angle = angleOf(segmentPoints[index]);
        // Indices index and length - 1 - index mirror the constructor's pairing; copies are
        // rotated, so segmentEnds themselves stay unrotated.
        collider.vertices[index] = rotateAround(new Vector3(segmentEnds[index][0]), anchor, angle);
        collider.vertices[collider.vertices.length - index - 1] = rotateAround(new Vector3(segmentEnds[index][1]), anchor, angle);

        float dx = target.x - (anchor.x + position.x);
        float dy = target.y - (anchor.y + position.y);

        // target was set to exactly anchor + position, so this correction is non-zero only if
        // advanceToVertex changed target.
        if (dx != 0 || dy != 0) {
            segmentEnds[index][0].x += dx;
            segmentEnds[index][0].y += dy;
            segmentEnds[index][1].x += dx;
            segmentEnds[index][1].y += dy;
        }
    }

    /**
     * Rotates point about anchor in place and returns it; (1, 0) about (0, 0) by 90 degrees gives
     * (0, 1).
     */
    public Vector3 rotateAround(Vector3 point, Vector3 anchor, float angleDeg) {
        float sin = GeometryUtils.sinDegrees(angleDeg);
        float cos = GeometryUtils.cosDegrees(angleDeg);
        point.x -= anchor.x;
        point.y -= anchor.y;
        float nx = cos * point.x - sin * point.y;
        float ny = sin * point.x + cos * point.y;
        point.x = anchor.x + nx;
        point.y = anchor.y + ny;
        return point;
    }

    /**
     * The negated angle of (-x, y) from the +x axis, in degrees. Example: (0,1) gives -90 and
     * (1,0) gives -180.
     */
    public float angleOf(Vector3 pVec) {
        return -GeometryUtils.atan2Degrees(-pVec.x, pVec.y);
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        // Collider outline and path are drawn only while logging is on; otherwise nothing is
        // drawn.
        if (Logger.enabled) {
            if (collider != null) {
                collider.draw(spriteBatch, cameraPosition);
            }

            if (path != null) {
                path.draw(spriteBatch, cameraPosition);
            }
        }
    }

    public void initSegments() {
        // Insertion here pairs with the removal in reset, so each rebuild enters the grid once.
        GameplayView.map.spatialGrid.insertBounds(collider);
        path = owner.path;

        if (path == null) {
            ErrorReporter.reportError("Path is not found for SnakeCollision");
        }

        segments = new PathFollower[segmentEnds.length];

        for (int ii = 0; ii < segments.length; ii++) {
            segments[ii] = new PathFollower(path);
            Vector3 anchor = GeometryUtils.midpoint(segmentEnds[ii]);
            anchor.x += position.x;
            anchor.y += position.y;

            // Each segment starts heading from its world anchor toward the path's current target
            // vertex.
            segmentPoints[ii] = GeometryUtils.normalizedDirection(anchor, new Vector3(path.vertices[path.targetIndex][0], path.vertices[path.targetIndex][1]));
        }

        // Every segment after the first gets its per-vertex speeds set to 1; the first keeps the
        // speeds its PathFollower starts with.
        for (int ii = 1; ii < segments.length; ii++) {
            for (int jj = 0; jj < path.speeds.length; jj++) {
                segments[ii].speeds[jj] = 1;
            }
        }
    }

    public void pushPlayer() {
        if (paused) {
            return;
        }

        float localx = GameplayView.player.position.x - position.x;
        float localy = GameplayView.player.position.y - position.y;

        // Only x is tested: the player rides the first neighbouring pair whose first ends strictly
        // straddle it, and sitting exactly on an end matches nothing.
        for (int ii = 0; ii < segmentEnds.length - 1; ii++) {
            if ((localx > segmentEnds[ii][0].x && localx < segmentEnds[ii + 1][0].x) || (localx < segmentEnds[ii][0].x && localx > segmentEnds[ii + 1][0].x)) {
                // Each segment's step divided by its current speed, then averaged: x directions
                // 0.5 and 1.0 with timeStep 1 and speeds 1 give 1.0 and 2.0, so the player moves
                // 1.5.
                float dx = GeometryUtils.average(segmentPoints[ii].x * 2 * timeStep / segments[ii].currentSpeed, segmentPoints[ii + 1].x * 2 * timeStep / segments[ii + 1].currentSpeed);
                float dy = GeometryUtils.average(segmentPoints[ii].y * 2 * timeStep / segments[ii].currentSpeed, segmentPoints[ii + 1].y * 2 * timeStep / segments[ii + 1].currentSpeed);
                dx += GameplayView.player.position.x;
                dy += GameplayView.player.position.y;
                GameplayView.player.setPosition(dx, dy);
                return;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        position.x = initialOrigin.x;
        position.y = initialOrigin.y;
        paused = false;

        for (int ii = 0; ii < segmentEnds.length; ii++) {
            segmentEnds[ii][0].set(initialEnds[ii][0]);
            segmentEnds[ii][1].set(initialEnds[ii][1]);
        }

        System.arraycopy(initialCollider.position, 0, collider.position, 0, initialCollider.position.length);
        System.arraycopy(initialCollider.vertices, 0, collider.vertices, 0, initialCollider.vertices.length);
        collider.updateBounds();
        // Grid removal plus null segments make the next update run initSegments again, reinserting
        // the collider and building fresh followers.
        GameplayView.map.spatialGrid.removeBounds(collider);
        segments = null;
    }
}
