/*
 * Stores a level polygon placed at a position, with its vertices relative to that position and an
 * axis-aligned box (minX to maxY) kept in world coordinates for quick rejection. The constructor
 * sets behaviour flags and speeds from the area's name and property map. The query methods test
 * whether a point is inside and find where vertical or horizontal lines cross the outline. They
 * return fixed-size arrays padded with Float.MAX_VALUE. move, setPosition, rotateAround and
 * updateBounds keep position, centre and the box in step, and move and updateBounds also register
 * the area again in the gameplay map's spatial grid.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.BonusTimerArea;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SnakeCollider;

import java.util.Locale;

public class TerrainArea {
    public int id;
    /**
     * Each new area takes the current value as its id and then increments it, so unless something
     * else changes the counter, ids run 1, 2, 3 in creation order.
     */
    public static int instanceCount = 1;
    public boolean ignoreShadow;
    public boolean boulderCollider;
    /**
     * Set from the name in the constructor; those name tests form an else-if chain, so at most one
     * of these flags and secretArea gets set.
     */
    public boolean deathCollider, hurtCollider, polyCollider, bossCollider;

    public SnakeCollider properties;
    public String secretAreaOwner;
    public boolean secretArea;

    // vertices relative to position
    public Vector3[] vertices;

    /**
     * Starts at position and is shifted by move and setPosition; rotateAround uses it as the pivot
     * and draw marks it with a dot.
     */
    private Vector3 centre;
    public boolean active;
    public float minX, maxX;
    public float minY, maxY;

    public String name;

    // Transform
    public float[] position;
    public float pivotX, pivotY;

    /**
     * Written only by move and holds its most recent step.
     */
    public float lastDx, lastDy;

    /**
     * Unrotated copies of the vertices, kept apart from vertices so recalculateBounds can rebuild
     * the rotated shape from them.
     */
    private Vector3[] originalVertices;

    /**
     * Ids of the spatial grid cells that hold this area; move removes the area from each of them,
     * so this array must be set before move is called.
     */
    public int[] linkedIds;
    public Dictionary<String, String> propertyMap;

    // Other properties
    public float slideSpeed;
    public float climbSpeed;

    public boolean ignoreTopAndSide, ignoreEnemy, ignorePlayer;
    public boolean mudSwap;
    public boolean dontPatrol;
    public float iceSlipSpeed;

    /**
     * The box comes straight from the caller's left, right, bottom and top in world coordinates
     * and is not checked against the vertices.
     */
    public TerrainArea(String name, float[] position, float[][] vertexPoints, float left, float right, float bottom, float top, Dictionary<String, String> pProperties) {
        this.id = instanceCount;
        instanceCount++;

        this.name = name;
        // The caller's array is stored, not copied, so move and setPosition write into that same
        // array.
        this.position = position;
        this.centre = new Vector3(position[0],position[1]);

        this.vertices = new Vector3[vertexPoints.length];
        this.originalVertices = new Vector3[vertices.length];

        propertyMap = pProperties;

        // With no property map, every flag stays false and every speed stays 0, even if the name
        // contains a collider keyword.
        if (propertyMap != null) {
            String terrainType = propertyMap.get("terrainType");
            if ("mudSwap".equalsIgnoreCase(terrainType)){
                mudSwap = true;
            } else if ("zoomController".equalsIgnoreCase(terrainType)) {
            }

            // Only the first matching keyword counts: a name that contains both deathCollider and
            // hurtCollider sets only deathCollider.
            if (this.name.contains("colliderSecretArea")) {
                this.secretArea = true;
                secretAreaOwner = propertyMap.get("belongsTo");
            } else if (this.name.contains("deathCollider")) {
                deathCollider = true;
                ignoreShadow = true;
            } else if(this.name.contains("polyCollider")) {
                polyCollider = true;
            } else if(this.name.contains("hurtCollider")) {
                hurtCollider = true;
            } else if(this.name.contains("bossCollider") || this.name.contains("fishCollider")) {
                bossCollider = true;
            }

            // Checked on its own and in any letter case, so it can combine with the flags above.
            if (this.name.toUpperCase(Locale.ENGLISH).contains("BOULDERCOLLIDER")) {
                boulderCollider = true;
            }

            if ("sliding".equalsIgnoreCase(terrainType)) {
                Logger.info("terrain type sliding");
                // A missing key falls back to the string 6 or 1; a value that isn't a number makes
                // parseFloat throw.
                slideSpeed = Float.parseFloat(propertyMap.get("slideSpeed", "6"));
                climbSpeed = Float.parseFloat(propertyMap.get("climbSpeed", "1"));
            }

            if ("iceSlip".equalsIgnoreCase(terrainType)) {
                Logger.info("terrain type sliding");
                iceSlipSpeed = Float.parseFloat(propertyMap.get("iceSlipSpeed", "0.03"));
            }

            // These flags depend only on whether the key is present; its value is never read, so
            // even the value false turns the flag on.
            if(propertyMap.containsKey("ignoreTopAndSideCollision")) {
                ignoreTopAndSide = true;
            }

            if(propertyMap.containsKey("ignoreEnemy")) {
                ignoreEnemy = true;
            }

            if(propertyMap.containsKey("ignorePlayer")) {
                ignorePlayer = true;
            }

            if(propertyMap.containsKey("ignoreShadow")) {
                ignoreShadow = true;
            }

            if(propertyMap.containsKey("dontPatrol")) {
                dontPatrol = true;
            }
        }

        // Each point gets two separate Vector3 objects, so changing vertices never alters
        // originalVertices.
        for (int i=0; i<vertices.length; i++){
            vertices[i] = new Vector3(vertexPoints[i][0], vertexPoints[i][1]);
            originalVertices[i] = new Vector3(vertexPoints[i][0], vertexPoints[i][1]);
        }

        this.minX = left;
        this.maxX = right;
        this.minY = bottom;
        this.maxY = top;
    }

    public boolean containsPoint(float x, float y) {
        // Bounding box check before the polygon test
        return x > minX && x < maxX && y > minY && y < maxY?GeometryUtils.pointInPolygonOffset(x, y, vertices, position[0], position[1]):false;

    }

    /**
     * Returns the world y of each place where the vertical line x = atX crosses an edge, in edge
     * order, in an 8-slot array; unused slots hold Float.MAX_VALUE, so a caller stops at the first
     * MAX_VALUE.
     */
    public float[] intersectionsAtX(float atX) {
        int vCount = vertices.length;
        float[] intersectionsArray = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        int intersectionCount = 0;
	        
	        // Edges are taken in a cycle, with the last vertex joining back to the first, and the
	        // loop stops once 8 crossings are stored.
	        for(int i = 0; i < vCount && intersectionCount < intersectionsArray.length; i++) {
	            Vector3 v1 = vertices[i];
	            Vector3 v2 = vertices[(i + 1) % vertices.length];
	            
	            // The strict tests skip vertical edges and any endpoint that lies exactly on atX,
	            // which also keeps the slope division away from a zero width.
	            if( (v1.x+position[0] < atX && v2.x+position[0] > atX) || (v1.x+position[0] > atX && v2.x+position[0] < atX)){
	                // Compute slope 
	                float slope = (v2.y - v1.y) / (float)(v2.x - v1.x);
	                float dx = atX - v1.x - position[0];
	                // Example: edge (0,0) to (10,5) at position (100,200) with atX 104 gives slope
	                // 0.5, dx 4 and atY 2, so 202 is stored.
	                float atY = v1.y + (slope*dx);
	                
	                intersectionsArray[intersectionCount++] = atY + position[1];
	            }
	        }
	        
	        // A full array is logged as a warning because any further crossings were not recorded.
	        if(intersectionCount == intersectionsArray.length) {
	        	Logger.log(name+": CANT FIND MORE THAN " + intersectionsArray.length+" INTERSECTION POINTS!!!!! " + atX, (short) 2);
	        }
        
        return intersectionsArray;
    }

    /**
     * Finds the same crossings as intersectionsAtX but stores each as a pair of world y and edge
     * angle, 8 pairs in 16 slots; the count rises by 2 at a time and the length is even, so a pair
     * never runs past the end.
     */
    public float[] intersectionAnglesAtX(float atX) {
        int vCount = vertices.length;
        float[] intersectionsArray = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
        										 Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
        										 Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
        										 Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};

        int intersectionCount = 0;
	        
	        for(int i = 0; i < vCount && intersectionCount < intersectionsArray.length; i++) {
	            Vector3 v1 = vertices[i];
	            Vector3 v2 = vertices[(i + 1) % vertices.length];
	            
	            if((v1.x+position[0] < atX && v2.x+position[0] > atX) || (v1.x+position[0] > atX && v2.x+position[0] < atX)){
	                float slope = (v2.y - v1.y) / (float)(v2.x - v1.x);
	                
	                float dx = atX - v1.x - position[0];
	                float atY = v1.y + (slope*dx);
	                
	                intersectionsArray[intersectionCount++] = atY + position[1]; 
	                
	                if(Float.isInfinite(slope)){
	                	intersectionsArray[intersectionCount++] = 90; 
	                }else{
	                	// The stored angle takes the sign of the slope and is computed from the
	                	// slope's absolute value.
	                	intersectionsArray[intersectionCount++] = slope >= 0?GeometryUtils.atanDegrees(Math.abs(slope)):-GeometryUtils.atanDegrees(Math.abs(slope)); 
	                }
	            }
	        }
	        
	        if(intersectionCount == intersectionsArray.length) {
	        	Logger.log(name+": CANT FIND MORE THAN " + intersectionsArray.length/2+" INTERSECTION POINTS!!!!! " + atX, (short) 2);
	        }
        
        return intersectionsArray;
    }

    public float[] intersectionsAtXOffset(float atX, float offsetX) {
        return intersectionsAtX(atX);

    }

    /**
     * Mirrors intersectionsAtX for the horizontal line y = atY and returns world x values, with
     * unused slots padded by Float.MAX_VALUE.
     */
    public float[] intersectionsAtY(float atY) {
        int vCount = vertices.length;
        float[] intersectionsArray = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};


        int intersectionCount = 0;
        
        for(int i = 0; i < vCount && intersectionCount < intersectionsArray.length; i++) {
            Vector3 v1 = vertices[i];
            Vector3 v2 = vertices[(i + 1) % vertices.length];
            
            if( (v1.y+position[1] < atY && v2.y+position[1] > atY) || (v1.y+position[1] > atY && v2.y+position[1] < atY)){
                
            	 // Compute slope 
                float slope = (v2.y - v1.y) / (float)(v2.x - v1.x);
                float dy = atY - v1.y - position[1];
                // A vertical edge gives an infinite slope, so dy/slope is 0 and the crossing is at
                // v1.x; horizontal edges never pass the test above.
                float atX = v1.x + (dy/slope);
                
                intersectionsArray[intersectionCount++] = atX + position[0]; 
            }
        }

        if(intersectionCount == intersectionsArray.length) {
        	Logger.log(name+": CANT FIND MORE THAN " + intersectionsArray.length+" INTERSECTION POINTS!!!!! ", (short) 2);
        }

        return intersectionsArray;
    }

    /**
     * Returns pairs of world x and edge angle for the line y = atY; a vertical edge has an
     * infinite slope and stores 90.
     */
    public float[] intersectionAnglesAtY(float atY) {
        int vCount = vertices.length;
        float[] intersectionsArray = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
        										 Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
        										 Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
        										 Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};

        int intersectionCount = 0;
        
        for(int i = 0; i < vCount && intersectionCount < intersectionsArray.length; i++) {
            Vector3 v1 = vertices[i];
            Vector3 v2 = vertices[(i + 1) % vertices.length];
            
            if( (v1.y+position[1] < atY && v2.y+position[1] > atY) || (v1.y+position[1] > atY && v2.y+position[1] < atY)){
                // Compute slope 
                float slope = (v2.y - v1.y) / (float)(v2.x - v1.x);
                
                float dy = atY - v1.y - position[1];
                float atX = v1.x + (dy/slope);
                
                intersectionsArray[intersectionCount++] = atX + position[0];
                if(Float.isInfinite(slope)){
                    intersectionsArray[intersectionCount++] = 90;
                }else{
                    // signum gives the angle the sign of the slope, as the sign test does in
                    // intersectionAnglesAtX.
                    intersectionsArray[intersectionCount++] = Math.signum(slope)*GeometryUtils.atanDegrees(Math.abs(slope));
                }
            }
        }
        
        if(intersectionCount == intersectionsArray.length) {
        	Logger.log(name+": CANT FIND MORE THAN " + intersectionsArray.length/2+" INTERSECTION POINTS!!!!!", (short) 2);
        }
        
        return intersectionsArray;
    }

    /**
     * Debug-only outline and id label, coloured by the first flag set in this order: ignoreEnemy
     * green, ignorePlayer blue, deathCollider black, secretArea yellow, sliding a yellow outline
     * with white text that shows the speed, otherwise red.
     */
    public void draw(PolygonSpriteBatch g, Vector3 camPos) {
        if(!Logger.debugEnabled) {
            return;
        }

        if(ignoreEnemy) {
            Bitmap.drawTextTinted(g, "ID : " + id, position[0] - camPos.x, position[1] - camPos.y, 0, 255, 0, 255);
            // The relative vertices are offset by the position minus the camera to give screen
            // placement.
            Bitmap.drawPolygon(g, vertices, 2, vertices.length, 0, 255, 0, 255, -camPos.x + position[0], -camPos.y + position[1], true);
        } else if(ignorePlayer) {
            Bitmap.drawTextTinted(g, "ID : " + id, position[0] - camPos.x, position[1] - camPos.y, 0, 0, 255, 255);
            Bitmap.drawPolygon(g, vertices, 2, vertices.length, 0, 0, 255, 255, -camPos.x + position[0], -camPos.y + position[1], true);
        } else if(deathCollider) {
            Bitmap.drawTextTinted(g, "ID : " + id, position[0] - camPos.x, position[1] - camPos.y, 0, 0, 0, 255);
            Bitmap.drawPolygon(g, vertices, 2, vertices.length, 0, 0, 0, 255, -camPos.x + position[0], -camPos.y + position[1], true);
        } else if(secretArea) {
            Bitmap.drawTextTinted(g, "ID : " + id, position[0] - camPos.x, position[1] - camPos.y, 255, 255, 0, 255);
            Bitmap.drawPolygon(g, vertices, 2, vertices.length, 255, 255, 0, 255, -camPos.x + position[0], -camPos.y + position[1], true);
        } else if(slideSpeed != 0) {
            Bitmap.drawTextTinted(g, "ID : " + id + " sliding " + slideSpeed, position[0] - camPos.x, position[1] - camPos.y, 255, 255, 255, 255);
            Bitmap.drawPolygon(g, vertices, 2, vertices.length, 255, 255, 0, 255, -camPos.x + position[0], -camPos.y + position[1], true);
        } else {
            Bitmap.drawTextTinted(g, "ID : " + id, position[0] - camPos.x, position[1] - camPos.y, 255, 0, 0, 255);
            Bitmap.drawPolygon(g, vertices, 2, vertices.length, 255, 0, 0, 255, -camPos.x + position[0], -camPos.y + position[1], true);
        }

        Bitmap.drawDotOffset(g, centre.x, centre.y, camPos);
    }

    // Transform methods
    public void move(float xDelta, float yDelta) {
        
       //bounds remove
        for (int x = 0; x < linkedIds.length; x++) {
            // The area must leave its old cells before the shift; afterwards insertBounds
            // registers it again using the moved box.
            GameplayView.map.spatialGrid.getCell(linkedIds[x]).getBoundsObjects().remove(this);
        }

        // Vertices stay relative, so only position, centre and the box need shifting.
        position[0] += xDelta;
        position[1] += yDelta;
        centre.x += xDelta;
        centre.y += yDelta;

        minX += xDelta;
        maxX += xDelta;       
        minY += yDelta;
        maxY += yDelta;

        lastDx = xDelta; lastDy = yDelta;

        //bounds insert
        GameplayView.map.spatialGrid.insertBounds(this);

    }

    /**
     * Moves to an absolute place by shifting centre and the box by the same delta: going from
     * (10,20) to (15,20) adds 5 to minX and maxX. Unlike move, it leaves the spatial grid and
     * lastDx/lastDy unchanged.
     */
    public void setPosition(float x, float y) {
        float xDelta = x - position[0];
        float yDelta = y - position[1];

        position[0] = x;
        position[1] = y;
        centre.x += xDelta;
        centre.y += yDelta;

        minX += xDelta;
        maxX += xDelta;
        minY += yDelta;
        maxY += yDelta;

    }

    /**
     * Rotates point v about centre and places the area at the result; centre itself does not
     * change, and recalculateBounds then turns the shape by the same angle.
     */
    public void rotateAround(Vector3 v, float angle) {
        float newX = GeometryUtils.rotateX(v.x, v.y, centre.x, centre.y, angle);
        float newY = GeometryUtils.rotateY(v.x, v.y, centre.x, centre.y, angle);

        position[0] = newX;
        position[1] = newY;

        recalculateBounds(angle);
    }

    public void recalculateBounds(float angle) {
        // The shape is rebuilt from originalVertices on every call, so angle is measured from the
        // unrotated shape rather than added to the previous rotation.
        GeometryUtils.rotatePointsAboutOrigin(originalVertices, angle, vertices);

        // Starting from vertex 0 requires at least one vertex; an empty array throws here.
        float left = vertices[0].x;
        float right = vertices[0].x;
        float bottom = vertices[0].y;
        float top = vertices[0].y;

        for (int i=1; i<vertices.length; i++) {
            left = Math.min(left, vertices[i].x);
            right = Math.max(right, vertices[i].x);
            bottom = Math.min(bottom, vertices[i].y);
            top = Math.max(top, vertices[i].y);
        }

        minX = position[0] + left;
        maxX = position[0] + right;
        minY = position[1] + bottom;
        maxY = position[1] + top;

    }

    /**
     * Starts the timer of the BonusTimerArea that owns this area. It throws when no entity is
     * registered under secretAreaOwner, and the cast fails when that entity has another type.
     */
    public void resolveSecretArea() {
        if(!secretArea) {
            return;
        }

        Entity secretDecoration = GameMap.entityLookup.get(secretAreaOwner);
        if(secretDecoration == null) {
            throw new RuntimeException(this+" has been marked as secret and needs to belong to a decoration of sub-type secretArea");
        }
        ((BonusTimerArea)secretDecoration).timerRunning = true;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Recomputes the box from the current vertices as they are, without rotating them, and
     * registers it in the spatial grid only when a GameplayView instance exists.
     */
    public void updateBounds() {
        minX = vertices[0].x;
        maxX = vertices[0].x;
        minY = vertices[0].y;
        maxY = vertices[0].y;

        for(int i=0; i<vertices.length; i++) {
            // else-if is enough because a value below the running minimum cannot also be above the
            // running maximum.
            if(minX > vertices[i].x) {
                minX = vertices[i].x;
            } else if(maxX < vertices[i].x)  {
                maxX = vertices[i].x;
            }

            if(minY > vertices[i].y) {
                minY = vertices[i].y;
            } else if(maxY < vertices[i].y)  {
                maxY = vertices[i].y;
            }
        }

        minX += position[0];
        maxX += position[0];
        minY += position[1];
        maxY += position[1];

        if(GameplayView.instance != null) {
            GameplayView.map.spatialGrid.insertBounds(this);
        }
    }
}
