package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.ErrorReporter;
import com.taltavik.debug.Logger;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.decorations.MovingPlatform;

import java.util.Locale;

/**
 * Handles enemy path traversing using a 2D edge structure given as entity properties.
 */
public class PathFollower {

    // Owner of this path
    public Entity owner;

    // PATH DATA PACKAGE
    public float[][] vertices; //this is the set of vertices that describes the path
    public float[] speeds; //this array represents the speeds between 2 vertices
    public boolean looped; //defines if the path is looped or not


    //current state of the enemy
    public Vector3 velocity; //the velocity of the enemy along the speed array
    public float currentSpeed; //corresponds to the speed within speeds array matched to the current enemy's loc

    public String name;
    public int startIndex, endIndex; //the starting indices of the path, restored by resetToStart and saveIndices
    public int currentIndex, targetIndex; //the 2 indices of the vertices between which the enemy is traversing
    public int direction = 1; //the direction in which the enemy is traversing
    public boolean rotate; //must enemy rotate to align with incline?

    public float left;
    public float top;
    public float right;
    public float bottom;
    public float travelTime;

    public Vector3 savedVelocity; // a clone of the velocity vector that may be used after a jump
    public float savedSpeed;

    /**
     * Initializes PathFollower by parsing the raw path properties of the owner enemy
     *
     * @param pargs the hashtable containing the properties of the owner enemy
     * @param owner the Enemy that owns this PathFollower. this is populated by the enemy constructor.
     * @param name  the name of the path, used in error messages
     */
    public PathFollower(Dictionary<String, String> pargs, Entity owner, String name) {
        this.name = name;
        // Position is an x,y,z offset added to bounds and to every vertex, so it needs at least
        // three elements.
        float[] position = GeometryUtils.parseFloatArray(pargs.get("position"));


        String[] vertStrings = GeometryUtils.splitString(pargs.get("vertices"), "),(");

        //parse vertices
        float[][] _vertices = GeometryUtils.parseFloatMatrix(vertStrings);


        //parse indices
        String[] indStrings = GeometryUtils.splitString(pargs.get("edges"), "),(");
        float[][] floatingIndices = GeometryUtils.parseFloatMatrix(indStrings);


        //parse attributes
        String[] attrStrings = GeometryUtils.splitString(pargs.get("attributes"), ";");
        Dictionary<String, String> attr = GeometryUtils.parseKeyValues(attrStrings, "=");

        //triangulation of the parsed arrays
        Dictionary<Object, Object> triangulated = GeometryUtils.triangulatePolygon(_vertices, floatingIndices);
        float[][] verts = (float[][]) triangulated.get("verts");
        int[] indices = (int[]) triangulated.get("indices");

        //parse bounds, apply offsets
        float[] boundsF = GeometryUtils.parseFloatArray(pargs.get("bounds"));
        // All-zero bounds are only reported; construction continues.
        checkScale(boundsF);

        // Bounds are relative to position, e.g. position x 100 and bounds[0] -50 give left 50.
        left = position[0] + boundsF[0];
        top = position[1] + boundsF[1];
        right = position[0] + boundsF[2];
        bottom = position[1] + boundsF[3];

        this.speeds = buildSpeeds(pargs, indices);
        this.owner = owner;

        // applying offsets
        for (int i = 0; i < verts.length; i++) {
            verts[i][0] += position[0];
            verts[i][1] += position[1];
            verts[i][2] += position[2];
        }

        this.vertices = verts;


        // A path-enabled GameObject loops only when its name contains "pathFollowing" in any case,
        // and "isLooped" is not read in this branch. Any direction value of 0 or more gives 1, and
        // a negative one gives -1.
        if (owner instanceof GameObject && (((GameObject) owner).pathEnabled)) {
            if (owner.name.toUpperCase(Locale.ENGLISH).contains("pathFollowing".toUpperCase(Locale.ENGLISH))) {
                looped = true;
                if (owner.properties.containsKey("direction")) {
                    direction = Float.parseFloat(owner.properties.get("direction")) >= 0.0f ? 1 : -1;
                }
            }
        } else if (owner.properties != null) {
            // Only the presence of the key matters, so "isLooped=false" still loops.
            if (owner.properties.containsKey("isLooped")) {
                looped = true;
            }
            if (owner.properties.containsKey("direction")) {
                direction = (Float.parseFloat(owner.properties.get("direction")) >= 0.0f ? 1 : -1);
            }
        }

        if (attr.containsKey("rotate")) {
            rotate = true;
        }
        // advance reads vertices, speeds, looped and direction, so all of them must be set before
        // this call.
        advance(owner);
        // For owner id 309, an index of 0 or less is forced onto the first segment, 0 to 1.
        if (owner.typeId == 309 && currentIndex <= 0) {
            currentIndex = 0;
            startIndex = 0;
            targetIndex = 1;
            endIndex = 1;
        }
    }

    /**
     * Speeds are copied element by element. Vertices, velocity, savedVelocity and owner are shared
     * with the source, and name is not copied.
     */
    public PathFollower(PathFollower pathFollower) {
        this.left = pathFollower.left;
        this.right = pathFollower.right;
        this.bottom = pathFollower.bottom;
        this.top = pathFollower.top;
        this.vertices = pathFollower.vertices;
        this.speeds = new float[pathFollower.speeds.length];
        for (int i = 0; i < speeds.length; i++) {
            this.speeds[i] = pathFollower.speeds[i];
        }
        this.currentIndex = pathFollower.currentIndex;
        this.targetIndex = pathFollower.targetIndex;
        this.startIndex = pathFollower.startIndex;
        this.endIndex = pathFollower.endIndex;
        this.direction = pathFollower.direction;
        this.looped = pathFollower.looped;

        this.rotate = pathFollower.rotate;
        this.velocity = pathFollower.velocity;
        this.savedVelocity = pathFollower.savedVelocity;

        this.owner = pathFollower.owner;
        this.currentSpeed = pathFollower.currentSpeed;
        this.savedSpeed = pathFollower.savedSpeed;
        this.travelTime = pathFollower.travelTime;
    }

    private void checkScale(float[] boundsF) {
        for (int i = 0; i < boundsF.length; i++) {
            // Any single non-zero bound is enough, and -0.0 counts as zero. An empty bounds array
            // is reported too.
            if (Math.abs(boundsF[i]) != 0) {
                return;//return if path is not scaled to zero
            }
        }
        //Error
        RandomUtil.logError("GAME ERROR", "Check scale of path (should not be zero): " + name);
        ErrorReporter.reportError("Check scale of path: " + name);
    }

    /**
     * Called by the constructor, this method sets currentIndex, targetIndex and the owner's velocity
     * depending on the owner's location on the path. The current index is the path vertex found for the
     * owner's coordinates; the target index is the next vertex in the direction specified by this.direction.
     * The velocity is the normalized segment between the owner and the target vertex multiplied by the
     * corresponding speed.
     *
     * @param owner the calling enemy
     */
    public void advance(Entity owner) {
        currentIndex = GeometryUtils.nearestPointIndex(this.vertices, owner.position);
        // Non-looped paths reverse at either end. Looped paths wrap, e.g. with 4 vertices, index 3
        // and direction 1 give (3+1)%4 = 0.
        targetIndex = currentIndex + direction;
        if (targetIndex < 0) {
            if (looped) {
                targetIndex = this.vertices.length - 1;
            } else {
                direction = -direction;
                targetIndex = currentIndex + direction;
            }
        }

        if (targetIndex >= this.vertices.length) {
            if (looped) {
                targetIndex = (currentIndex + direction) % this.vertices.length;
            } else {
                direction = -direction;
                targetIndex = currentIndex + direction;
            }
        }

        // if the owner is close to the path vertex, snap it there
        if (GeometryUtils.squaredDistance(vertices[currentIndex][0], vertices[currentIndex][1], owner.position.x, owner.position.y) < 2500 && owner.typeId != 309) {
            if (owner.typeId == 3326) {
                ((MovingPlatform) owner).movePlatform(vertices[currentIndex][0], vertices[currentIndex][1]);
            }
            owner.position.x = vertices[currentIndex][0];
            owner.position.y = vertices[currentIndex][1];
        } else if (owner.typeId != 309) {
            targetIndex = currentIndex;
            currentIndex = 0;
        }

        // These are kept for resetToStart and saveIndices.
        startIndex = currentIndex;
        endIndex = targetIndex;

        owner.velocity = GeometryUtils.normalizedDirection(owner.position, new Vector3(vertices[targetIndex][0], vertices[targetIndex][1]));
        // A segment's speed is stored under its lower vertex index, e.g. vertices 2 and 3 use
        // speeds[2]. When either index is 0, speeds[0] is used.
        if (currentIndex > 0 && targetIndex > 0) {
            owner.velocity.x = speeds[Math.min(currentIndex, targetIndex)] * owner.velocity.x;
            owner.velocity.y = speeds[Math.min(currentIndex, targetIndex)] * owner.velocity.y;
        } else {
            owner.velocity.x = speeds[0] * owner.velocity.x;
            owner.velocity.y = speeds[0] * owner.velocity.y;
        }
        // These are new vectors, so later changes to owner.velocity do not alter them.
        velocity = new Vector3();
        velocity.x = owner.velocity.x;
        velocity.y = owner.velocity.y;
        savedVelocity = new Vector3();
        savedVelocity.x = velocity.x;
        savedVelocity.y = velocity.y;
        computeTravelTime(0, speeds[Math.min(currentIndex, targetIndex)]);
    }

    private static float[] buildSpeeds(Dictionary<String, String> pargs, int[] indices) {

        String[] edgeStrings = GeometryUtils.splitString(pargs.get("edges"), "),(");
        float[][] edges = GeometryUtils.parseFloatMatrix(edgeStrings);
        // Entry i is the position in "edges" of the edge joining indices[i] and indices[i+1]. The
        // output has one speed per edge, so speeds must list at least as many values as the edge
        // ids used.
        int[] verts = findEdgeIndices(indices, edges); // order of edges

        float[] speedsIn = parseSpeeds(pargs); //the speeds parsed from the "speed" attribute of the Enemy
        float[] speedsOut = new float[verts.length];

        if (speedsIn != null) {
            for (int i = 0; i < speedsOut.length; i++) {
                speedsOut[i] = speedsIn[verts[i]]; // use sorted edge index to find speed index
            }
        } else { // default to ones
            // Without a "speed" attribute, every segment moves at 1.
            for (int i = 0; i < speedsOut.length; i++) {
                speedsOut[i] = 1f;
            }
        }
        return speedsOut;
    }

    private static float[] parseSpeeds(Dictionary<String, String> pargs) {
        String[] attrStrings = GeometryUtils.splitString(pargs.get("attributes"), ";");
        // Speed is a comma-separated list inside the ";"-separated attributes, e.g. "speed=2,3,1".
        String speedStr = GeometryUtils.parseKeyValues(attrStrings, "=").get("speed");
        if (speedStr == null) {
            return null;
        }
        String[] stringSpeeds = GeometryUtils.splitString(speedStr, ",");
        float[] speedsIn = GeometryUtils.parseFloatElements(stringSpeeds);
        return speedsIn;
    }

    private static int[] findEdgeIndices(int[] indices, float[][] edges) {
        int[] result = new int[edges.length];
        // Slots without a matching edge stay 0. With duplicate edges, the last match wins.
        for (int i = 0; i < indices.length - 1; i++) {
            for (int j = 0; j < edges.length; j++) {
                if ((edges[j][0] == indices[i] && edges[j][1] == indices[i + 1]) || (edges[j][1] == indices[i] && edges[j][0] == indices[i + 1])) {
                    result[i] = j;//put index of edge below index

                }
            }
        }

        return result;
    }

    /** Puts the entity on this path: indices and velocity from where it stands. */
    public void attach(Entity entity) {
        owner = entity;
        advance(entity);
    }

    public void track(Entity entity) {
        attach(entity);
    }

    /** snapWithMode under the names the platforms call it by. */
    public Vector3 nextVelocity(Vector3 ownerPos, Vector3 vel, float windupTime, int mode) {
        return snapWithMode(ownerPos, vel, windupTime, mode);
    }

    public Vector3 computeVelocity(Vector3 ownerPos, Vector3 vel, float windupTime, int mode) {
        return snapWithMode(ownerPos, vel, windupTime, mode);
    }

    /** Skips to the next segment and points the owner at its new target. */
    public void advancePath() {
        advanceIndex();
        updateOwnerVelocity();
    }

    /**
     * Snaps the given position to the target vertex once it is reached and advances to the next vertex
     *
     * @param ownerPos   the position of the caller
     * @param vel        the velocity vector of the caller entity
     * @param windupTime factor of the speed used as the distance at which the target vertex counts as reached
     * @return velocity
     */
    public Vector3 snapToVertex(Vector3 ownerPos, Vector3 vel, float windupTime) {
        // Squared distances are compared to avoid a square root. E.g. windupTime 2 and speed 3
        // count the vertex as reached within 6 units, i.e. dist <= 36.
        float dist = ((ownerPos.x - vertices[targetIndex][0]) * (ownerPos.x - vertices[targetIndex][0])) + (ownerPos.y - vertices[targetIndex][1]) * (ownerPos.y - vertices[targetIndex][1]);
        currentSpeed = speeds[Math.min(currentIndex, targetIndex)];

        if (dist <= windupTime * windupTime * currentSpeed * currentSpeed) {
            ownerPos.x = vertices[targetIndex][0];
            ownerPos.y = vertices[targetIndex][1];

            // The indices must advance before the speed is re-read, since the segment has changed.
            advanceIndex();
            currentSpeed = speeds[Math.min(currentIndex, targetIndex)];

            // The position was just snapped, so the direction runs from vertex to vertex.
            // advanceToVertex instead aims from the actual position, which absorbs the overshoot.
            vel = GeometryUtils.normalizedDirectionXY(vertices[currentIndex][0], vertices[currentIndex][1], vertices[targetIndex][0], vertices[targetIndex][1]);

            vel.x = currentSpeed * vel.x;
            vel.y = currentSpeed * vel.y;
        }

        return vel;
    }

    /**
     * Advances to the next vertex once the target vertex is reached, without snapping the given position
     *
     * @param ownerPos   the position of the caller
     * @param vel        the velocity vector of the caller entity
     * @param windupTime factor of the speed used as the distance at which the target vertex counts as reached
     * @return velocity
     */
    public Vector3 advanceToVertex(Vector3 ownerPos, Vector3 vel, float windupTime) {
        float dist = ((ownerPos.x - vertices[targetIndex][0]) * (ownerPos.x - vertices[targetIndex][0])) + (ownerPos.y - vertices[targetIndex][1]) * (ownerPos.y - vertices[targetIndex][1]);
        currentSpeed = speeds[Math.min(currentIndex, targetIndex)];
        if (dist <= windupTime * windupTime * currentSpeed * currentSpeed) {
            advanceIndex();
            currentSpeed = speeds[Math.min(currentIndex, targetIndex)];
            vel = GeometryUtils.normalizedDirection(ownerPos, new Vector3(vertices[targetIndex][0], vertices[targetIndex][1]));
            vel.x = currentSpeed * vel.x;
            vel.y = currentSpeed * vel.y;
        }

        return vel;
    }

    /**
     * Called in the update method of an enemy that should follow a path. Once the target vertex is reached,
     * this method snaps the given position to it and calls the applyMode method
     *
     * @param ownerPos   the position of the caller
     * @param vel        the velocity vector of the caller entity
     * @param windupTime factor of the speed used as the distance at which the target vertex counts as reached
     * @param mode       Functioning pattern after target vertex is reached; modes: 0 looped, 1 repeat, 2 translate
     * @return the new calculated velocity of the caller entity
     */
    public Vector3 snapWithMode(Vector3 ownerPos, Vector3 vel, float windupTime, int mode) {
        float dist = ((ownerPos.x - vertices[targetIndex][0]) * (ownerPos.x - vertices[targetIndex][0])) + (ownerPos.y - vertices[targetIndex][1]) * (ownerPos.y - vertices[targetIndex][1]);
        currentSpeed = speeds[Math.min(currentIndex, targetIndex)];

        if (dist <= windupTime * windupTime * currentSpeed * currentSpeed) {
            ownerPos.x = vertices[targetIndex][0];
            ownerPos.y = vertices[targetIndex][1];

            // When applyMode returns false, the owner stops and onPathEnd is called.
            if (applyMode(mode)) {
                currentSpeed = speeds[Math.min(currentIndex, targetIndex)];
                vel = GeometryUtils.normalizedDirection(new Vector3(vertices[currentIndex][0], vertices[currentIndex][1]), new Vector3(vertices[targetIndex][0], vertices[targetIndex][1]));
                vel.x = currentSpeed * vel.x;
                vel.y = currentSpeed * vel.y;
            } else {
                vel.x = 0;
                vel.y = 0;
            }

        }

        return vel;
    }

    /**
     * Moves the current and target indices one step along the path, wrapping around on looped paths
     * and reversing the direction at the ends otherwise
     */
    private void advanceIndex() {
        if (looped) {
            // Java's % keeps the sign of the dividend, so -1 is mapped to the last vertex by hand.
            // Only wrapping below 0 calls onPathEnd; wrapping past the last vertex through % does
            // not.
            targetIndex = (targetIndex + direction) % this.vertices.length;
            if (targetIndex < 0) {
                targetIndex = this.vertices.length - 1;
                owner.onPathEnd();
            }
            currentIndex = (targetIndex - direction) % this.vertices.length;
            if (currentIndex < 0) {
                currentIndex = this.vertices.length - 1;
                owner.onPathEnd();
            }
        } else { //REPEAT
            // Past an end, the direction flips and the indices swap. E.g. with 4 vertices, current
            // 2, target 3 and direction 1: target becomes 4, so direction becomes -1 and target 2,
            // and then currentIndex = (2+1)%4 = 3.
            targetIndex = targetIndex + direction;
            if (targetIndex >= vertices.length || targetIndex < 0) {

                direction = -direction;
                int temp = targetIndex;
                targetIndex = currentIndex;
                currentIndex = temp;
                owner.onPathEnd();
            }

            currentIndex = (targetIndex - direction) % this.vertices.length;
        }
    }

    private boolean applyMode(int mode) {
        switch (mode) {
            case 0: // looped
                targetIndex = (targetIndex + direction) % this.vertices.length;
                if (targetIndex < 0) {
                    targetIndex = this.vertices.length - 1;
                    owner.onPathEnd();
                }
                currentIndex = (targetIndex - direction) % this.vertices.length;
                if (currentIndex < 0) {
                    currentIndex = this.vertices.length - 1;
                    owner.onPathEnd();
                }
                break;

            case 1: // repeat
                targetIndex = targetIndex + direction;
                if (targetIndex >= vertices.length || targetIndex < 0) {
                    direction = -direction;
                    int temp = targetIndex;
                    targetIndex = currentIndex;
                    currentIndex = temp;
                    owner.onPathEnd();
                }

                currentIndex = (targetIndex - direction) % this.vertices.length;
                break;

            // Translate stops at either end instead of wrapping or bouncing. At the far end both
            // indices become length-2.
            case 2: // translate
                targetIndex = targetIndex + direction;
                currentIndex = targetIndex - direction;
                if (targetIndex < 0) {
                    targetIndex = 0;
                    currentIndex = 0;
                    owner.onPathEnd();
                    return false; //unchanged target: return false
                }
                if (targetIndex >= vertices.length) {
                    targetIndex = vertices.length - 2;
                    currentIndex = targetIndex;
                    owner.onPathEnd();
                    return false; // unchanged target: return false
                }
                break;
        }
        return true; //changed target. return true
    }

    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        if (Logger.debugMode) {
            if (looped) {
                for (int i = 0; i < vertices.length; i++) {
                    // Debug colour rises with speed, red and green = 100 + 10*speed, e.g. speed 5
                    // gives 150. Looped paths also draw the closing segment from the last vertex
                    // to the first.
                    Bitmap.drawLine(spriteBatch, vertices[i][0] - cameraPos.x, vertices[i][1] - cameraPos.y, vertices[(i + 1) % vertices.length][0] - cameraPos.x, vertices[(i + 1) % vertices.length][1] - cameraPos.y, 3, (int) (100 + 10 * speeds[Math.min(i, (i + 1) % vertices.length)]), (int) (100 + 10 * speeds[Math.min(i, (i + 1) % vertices.length)]), 0, 255);
                }
            } else {
                for (int i = 0; i < vertices.length - 1; i++) {
                    Bitmap.drawLine(spriteBatch, vertices[i][0] - cameraPos.x, vertices[i][1] - cameraPos.y, vertices[(i + 1) % vertices.length][0] - cameraPos.x, vertices[(i + 1) % vertices.length][1] - cameraPos.y, 3, (int) (100 + 10 * speeds[Math.min(i, (i + 1) % vertices.length)]), (int) (100 + 10 * speeds[Math.min(i, (i + 1) % vertices.length)]), 0, 255);
                }
            }
        }
    }


    public Vector3 reverse() {
        int temp = targetIndex;
        direction = -direction;
        // With no segment (current equals target), the last vertex becomes current. The result is
        // returned and not assigned to the owner.
        if (targetIndex == currentIndex) currentIndex = (vertices.length - 1);
        else {
            targetIndex = currentIndex;
            currentIndex = temp;
        }
        Vector3 vel = GeometryUtils.normalizedDirection(new Vector3(vertices[currentIndex][0], vertices[currentIndex][1]), new Vector3(vertices[targetIndex][0], vertices[targetIndex][1]));
        vel.x = speeds[Math.min(currentIndex, targetIndex)] * vel.x;
        vel.y = speeds[Math.min(currentIndex, targetIndex)] * vel.y;

        return vel;
    }


    public Vector3 reverseTo(int dir) {
        int temp = targetIndex;
        // The direction is set to dir as given rather than negated.
        direction = dir;
        if (targetIndex == currentIndex) currentIndex = (vertices.length - 1);
        else {
            targetIndex = currentIndex;
            currentIndex = temp;
        }
        Vector3 vel = GeometryUtils.normalizedDirection(new Vector3(vertices[currentIndex][0], vertices[currentIndex][1]), new Vector3(vertices[targetIndex][0], vertices[targetIndex][1]));
        vel.x = speeds[Math.min(currentIndex, targetIndex)] * vel.x;
        vel.y = speeds[Math.min(currentIndex, targetIndex)] * vel.y;

        return vel;
    }


    void computeTravelTime(float newVel, float currentVel) {
        //(V^2 - U^2) / (2 * segment length)
        float accln = GeometryUtils.distance2D(vertices[currentIndex][0], vertices[currentIndex][1], vertices[targetIndex][0], vertices[targetIndex][1]);
        accln *= 2.0f;

        travelTime = ((currentVel * currentVel) - (newVel * newVel)) / (accln);
    }

    public void resetToStart() {
        // The owner is placed back on the start vertex and its velocity is recomputed toward
        // endIndex.
        owner.position.x = vertices[startIndex][0];
        owner.position.y = vertices[startIndex][1];

        currentIndex = startIndex;
        targetIndex = endIndex;
        updateOwnerVelocity();
    }

    // restores the currentIndex and the targetIndex to the starting indices
    public void saveIndices() {
        currentIndex = startIndex;
        targetIndex = endIndex;
    }

    // sets the velocity of the owner entity towards the target vertex
    public void updateOwnerVelocity() {
        owner.velocity = GeometryUtils.normalizedDirection(owner.position, new Vector3(vertices[targetIndex][0], vertices[targetIndex][1]));
        // Unlike advance, when either index is 0 the velocity keeps unit length instead of using
        // speeds[0].
        if (currentIndex > 0 && targetIndex > 0) {
            owner.velocity.x = speeds[Math.min(currentIndex, targetIndex)] * owner.velocity.x;
            owner.velocity.y = speeds[Math.min(currentIndex, targetIndex)] * owner.velocity.y;
        } else {
            owner.velocity.x = owner.velocity.x * 1;
            owner.velocity.y = owner.velocity.y * 1;
        }
    }


}
