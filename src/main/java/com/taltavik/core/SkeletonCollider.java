/*
 * Wraps a Spine SkeletonBounds built from the skeleton's bounding-box attachments and answers
 * point, polygon and rectangle hit tests, plus vertical and horizontal line crossings. Tests
 * reject on the axis-aligned box first and only then walk polygon edges. update must run after the
 * skeleton's pose changes, since every query reads the bounds it last computed. Setting polygon to
 * itself marks this object as a skeleton collider for other colliders' collidesWith.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;

public class SkeletonCollider extends Collider{

    /**
     * Scratch points overwritten during each collision test; they carry nothing between calls.
     */
    private Vector3 pointA = new Vector3();
    private Vector3 pointB = new Vector3();
    private Vector3 pointC = new Vector3();
    private Vector3 pointD = new Vector3();
    SkeletonBounds bounds2 = new SkeletonBounds();
    Skeleton skeleton;

    public SkeletonCollider(Skeleton skeleton)
    {
        this.skeleton = skeleton;
        // A non-null polygon is how collidesWith recognises a skeleton collider and casts to this
        // class.
        this.polygon = this;
        update();
    }

    @Override
    public void update() {
        // Passing true also recomputes the axis-aligned box used by the early rejections and the
        // min/max getters.
        bounds2.update(skeleton,true);
    }

    @Override
    public void draw(PolygonSpriteBatch gl, Vector3 offset) {
        if(Logger.debugDraw)
        {
            Array polygons = bounds2.getPolygons();
            for(int i = 0; i < polygons.size; i++){
                FloatArray polygon = (FloatArray)polygons.get(i);
                // Polygon arrays hold x,y pairs, so size/2 is the vertex count.
                Bitmap.drawPolyline (gl,polygon.items,1,polygon.size/2,255,0,0,255, - offset.x, - offset.y) ;
            }
        }
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // The cheap box test guards the polygon test; a null attachment means no polygon holds the
        // point.
        if(bounds2.aabbContainsPoint(x,y)){
            return bounds2.containsPoint(x,y) != null;
        }

        return false;
    }

    @Override
    public boolean collidesWith(Collider collider) {
        // Skeleton against skeleton: they touch if any pair of edges crosses, or if a vertex of
        // either lies inside the other.
        if(collider.polygon != null){
            // Any collider with a polygon must be a SkeletonCollider, or this cast fails; disjoint
            // boxes end the test early.
            if(!bounds2.aabbIntersectsSkeleton(((SkeletonCollider)collider).bounds2)){
                return false;
            }

            Array polygons2 = collider.polygon.bounds2.getPolygons();
            Array polygons = bounds2.getPolygons();

            for(int i=0;i< polygons.size; i++){
                float[] poly = ((FloatArray)polygons.get(i)).items;
                int vertexCount = ((FloatArray)polygons.get(i)).size;
                for(int p2i = 0; p2i<polygons2.size;p2i++)
                {
                    float[] poly2 =  ((FloatArray)polygons2.get(p2i)).items;
                    int vertexCount2 = ((FloatArray)polygons2.get(p2i)).size;
                    for (int v = 0;v<vertexCount;v+=2)
                    {
                        pointA.x = poly[v];
                        pointA.y = poly[v+1];

                        // Counts are in floats, so the modulo closes each polygon: with 8 floats,
                        // v = 6 pairs with floats 0 and 1.
                        pointB.x= poly[(v+2)%vertexCount];
                        pointB.y= poly[(v+3)%vertexCount];
                        for(int v2 = 0;v2<vertexCount2;v2+=2){
                            pointC.x=poly2[v2];
                            pointC.y=poly2[v2+1];
                            pointD.x=poly2[(v2+2)%vertexCount2];
                            pointD.y=poly2[(v2+3)%vertexCount2];

                            if(GeometryUtils.segmentsIntersect(pointA,pointB,pointC,pointD)) return true;
                        }
                    }
                }
            }


            // A vertex of the other skeleton inside this one means overlap even when no edges
            // cross, as when it lies wholly inside.
            for(int i=0;i< polygons2.size; i++){
                float[] poly = ((FloatArray)polygons2.get(i)).items;
                int vertexCount = ((FloatArray)polygons2.get(i)).size;
                for(int v =0 ;v<vertexCount;v+=2){
                    if(containsPoint(poly[v],poly[v+1])) return true;
                }
            }

            // Likewise, this polygon may lie wholly inside the other one.
            for(int i=0;i< polygons.size; i++){
                float[] poly = ((FloatArray)polygons.get(i)).items;
                int vertexCount = ((FloatArray)polygons.get(i)).size;
                for(int v =0 ;v<vertexCount;v+=2){
                    if(collider.polygon.containsPoint(poly[v],poly[v+1])) return true;
                }
            }

            return false;
        }else if(collider.bounds != null){

            RectCollider myBounds = collider.bounds;

            // Box rejection uses strict comparisons, so a rectangle that only touches the
            // skeleton's box goes on to the edge tests.
            if(myBounds.left > bounds2.getMaxX())
                return false;

            if(myBounds.right < bounds2.getMinX())
                return false;

            if(myBounds.bottom > bounds2.getMaxY())
                return false;

            if(myBounds.top < bounds2.getMinY())
                return false;

            Array polygons = bounds2.getPolygons();

            for(int i=0;i< polygons.size; i++){
                float[] poly = ((FloatArray)polygons.get(i)).items;
                int vertexCount = ((FloatArray)polygons.get(i)).size;

                for(int v =0 ;v<vertexCount;v+=2){
                    pointA.x = poly[v];
                    pointA.y = poly[v+1];

                    // A polygon wholly inside the rectangle crosses no edge, so its vertices are
                    // checked for containment.
                    if(pointA.x >= myBounds.left && pointA.x <= myBounds.right
                            && pointA.y >= myBounds.bottom && pointA.y <= myBounds.top) return true;

                    pointB.x = poly[(v+2)%vertexCount];
                    pointB.y = poly[(v+3)%vertexCount];

                    // Each polygon edge is tested against the rectangle's left, right, bottom and
                    // top sides in turn.
                    pointC.x = myBounds.left;
                    pointC.y = myBounds.bottom;

                    pointD.x = myBounds.left;
                    pointD.y = myBounds.top;

                    if(GeometryUtils.segmentsIntersect(pointA,pointB,pointC,pointD)) return true;

                    pointC.x = myBounds.right;
                    pointC.y = myBounds.bottom;

                    pointD.x = myBounds.right;
                    pointD.y = myBounds.top;

                    if(GeometryUtils.segmentsIntersect(pointA,pointB,pointC,pointD)) return true;

                    pointC.x = myBounds.left;
                    pointC.y = myBounds.bottom;

                    pointD.x = myBounds.right;
                    pointD.y = myBounds.bottom;

                    if(GeometryUtils.segmentsIntersect(pointA,pointB,pointC,pointD)) return true;

                    pointC.x = myBounds.left;
                    pointC.y = myBounds.top;

                    pointD.x = myBounds.right;
                    pointD.y = myBounds.top;

                    if(GeometryUtils.segmentsIntersect(pointA,pointB,pointC,pointD)) return true;

                }
            }

                // The rectangle may lie wholly inside a polygon, crossing no edge, so its corners
                // are checked last.
                if(containsPoint(myBounds.left,myBounds.top)) return true;
                if(containsPoint(myBounds.left,myBounds.bottom)) return true;

                if(containsPoint(myBounds.right,myBounds.top)) return true;
                if(containsPoint(myBounds.right,myBounds.bottom)) return true;

            return false;
        }
        // A collider with neither a polygon nor a rectangle never collides.
        return false;
    }

    public String getAttachmentName(float x, float y) {
        // Empty string, not null, when the point is outside every attachment.
        String name = "";
        if(bounds2.aabbContainsPoint(x,y))
        {
            BoundingBoxAttachment attachment = bounds2.containsPoint(x, y);
            if(attachment != null){
                name = attachment.getName();
            }
        }

        return name;
    }

    /**
     * Collects up to four y values where the vertical line at x crosses polygon edges, in edge
     * order and unsorted; unused slots stay Float.MAX_VALUE, and the result is null when none are
     * found.
     */
    public float[] intersectionsAtX(float x){
        final float earlyValue = Float.MAX_VALUE;
        float ix[] = {earlyValue,earlyValue,earlyValue,earlyValue};

        int intersectionCounter = 0;

        Array polygons = bounds2.getPolygons();

        for (int i = 0; i < polygons.size; i++) {
            float[] poly = ((FloatArray)polygons.get(i)).items;
            int vertexCount = ((FloatArray)polygons.get(i)).size;

            for (int p = 0; p < vertexCount && intersectionCounter < ix.length; p += 2)
            {
                int next = p;
                float x1 = poly[next];
                float y1 = poly[next+1];
                next += 2;
                if (next >= vertexCount) next -= vertexCount;

                float x2 = poly[next];
                float y2 = poly[next+1];
                // Strict comparisons skip vertical edges and edges that only touch x at an end,
                // which also keeps x2 - x1 nonzero. Example: edge (0,0)-(10,20) at x = 5 gives 0 +
                // 5*(20/10) = 10.
                if (x1 < x && x2 > x || x1 > x && x2 < x)
                {
                    ix[intersectionCounter] = y1 + (x - x1) * ((y2 - y1)/(x2 - x1));
                    intersectionCounter++;
                }
            }
        }
        // Fires whenever the array is full, including when exactly four crossings exist.
        if(intersectionCounter == ix.length)
        {
            Logger.log("CANT FIND MORE THAN 4 INTERSECTION POINTS!!!!!",(short) 2);
        }

        return  intersectionCounter==0 ? null:ix;
    }

    /**
     * Same as intersectionsAtX for the horizontal line at y, returning x values.
     */
    public float[] intersectionsAtY(float y){
        final float earlyValue = Float.MAX_VALUE;
        float ix[] = {earlyValue,earlyValue,earlyValue,earlyValue};

        int intersectionCounter = 0;

        Array polygons = bounds2.getPolygons();

        for (int i = 0; i < polygons.size; i++) {
            float[] poly = ((FloatArray)polygons.get(i)).items;
            int vertexCount = ((FloatArray)polygons.get(i)).size;

            for (int p = 0; p < vertexCount && intersectionCounter < ix.length; p += 2)
            {
                int next = p;
                float x1 = poly[next];
                float y1 = poly[next+1];
                next += 2;
                if (next >= vertexCount) next -= vertexCount;

                float x2 = poly[next];
                float y2 = poly[next+1];
                // Horizontal edges are skipped. For edge (0,0)-(10,20) at y = 10 the slope is 2
                // and x = 10/2 + 0 = 5; a vertical edge has infinite slope, so the division gives
                // 0 and x = x1.
                if (y1 < y && y2 > y || y1 > y && y2 < y)
                {
                    ix[intersectionCounter] = (y - y1) / ((y2 - y1)/(x2 - x1)) + x1;
                    intersectionCounter++;
                }
            }
        }
        if(intersectionCounter == ix.length)
        {
            Logger.log("CANT FIND MORE THAN 4 INTERSECTION POINTS!!!!!",(short) 2);
        }

        return  intersectionCounter==0 ? null:ix;
    }

    @Override
    public float getWidth() {
        return bounds2.getWidth();
    }

    @Override
    public float getHeight() {
        return bounds2.getHeight();
    }

    public  float getMinY()
    {
        return bounds2.getMinY();
    }

    public  float getMaxY()
    {
        return bounds2.getMaxY();
    }

    public  float getMinX()
    {
        return bounds2.getMinX();
    }

    public  float getMaxX()
    {
        return bounds2.getMaxX();
    }
}
