/*
 * Stateless static helpers for a 2D game: array growth, scalar easing, degree-based trigonometry,
 * point rotation, polygon tests and areas, segment intersection, vertex-chain ordering and simple
 * text parsing. Most methods read only their arguments. The four screen/world converters instead
 * read the camera bounds from CameraManager and the current Display.viewSetup.scale, so they
 * reflect whatever those hold at call time. The two chain-ordering methods use buildIndexChain to
 * find the chain's ends and findEdgeContaining to walk it, marking used edges with -99 along the
 * way. The parsers build on splitString, which keeps empty pieces.
 */
package com.taltavik.core;

import com.taltavik.graphics.AnimFrame;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.newgameproject.camera.CameraManager;

/*
Contains various utility functions
 */
public class GeometryUtils {

    /**
     * Returns a longer array holding the same references in the first original.length slots and
     * null in the growBy new ones; any negative growBy makes the allocation or the copy throw.
     */
    public static Object[] resizeObjectArray(Object[] original, int growBy) {
        Object[] temp = new Object[original.length + growBy];
        System.arraycopy(original, 0, temp, 0, original.length);
        return temp;
    }

    /**
     * Same growth for int rows: existing rows are shared with the original rather than duplicated,
     * and the new rows stay null until assigned.
     */
    public static int[][] resizeIntMatrix(int[][] original, int growBy) {
        int[][] temp = new int[original.length + growBy][];
        System.arraycopy(original, 0, temp, 0, original.length);
        return temp;
    }

    /**
     * Same growth for rows of frames, with shared existing rows and null new rows.
     */
    public static AnimFrame[][] resizeMatrix(AnimFrame[][] original, int growBy) {
        AnimFrame[][] temp = new AnimFrame[original.length + growBy][];
        System.arraycopy(original, 0, temp, 0, original.length);
        return temp;
    }

    public static float lerp(float a, float b, float v) {
        return (b - a) * v + a;
    }

    /**
     * Lerping toward zero gives a*(1-v), and magnitudes under 0.3 snap to 0: a=1 with v=0.8 gives
     * 0.2 and returns 0, while v=0.5 returns 0.5.
     */
    public static float lerpDeadzone(float a, float v) {
        float n = lerp(a, 0, v);
        return ((Math.abs(n) < 0.3f) ? 0 : n);
    }

    /**
     * Argument order is min, max, then the value; if min exceeds max, a value below min still
     * returns min because that test runs first.
     */
    public static float clamp(float min, float max, float a) {
        return ((a < min) ? min : ((a > max) ? max : a));
    }

    public static float sinDegrees(float angle) {
        return (float) Math.sin(Math.toRadians(angle));
    }

    public static float cosDegrees(float angle) {
        return (float) Math.cos(Math.toRadians(angle));
    }

    public static float tanDegrees(float angle) {
        return (float) Math.tan(Math.toRadians(angle));
    }

    public static float atanDegrees(float tan) {
        return (float) Math.toDegrees(Math.atan(tan));
    }

    /**
     * Takes the adjacent (x) side first and hands it to Math.atan2 in its y-first order; results
     * lie between -180 and 180.
     */
    public static float atan2Degrees(float adj, float opp) {
        return (float) Math.toDegrees(Math.atan2(opp, adj));
    }

    /**
     * Wraps into [0, 360) by whole turns: 725 loses two turns to give 5, -30 gains one turn to
     * give 330, and -360 gains two turns to reach 360, which the inner check maps to 0.
     */
    public static float normalizeAngle(float angle) {
        if (angle >= 360)
            angle = angle - (((int) (angle / 360)) * 360);
        if (angle < 0) {
            angle = angle + (((int) ((-angle / 360) + 1)) * 360);
            if (angle == 360)
                angle = 0;
        }
        return angle;
    }

    /**
     * Even-odd ray cast: each edge whose half-open y-span contains y, and whose crossing at height
     * y lies right of x, flips c, so an odd count means inside. The half-open test counts a ray
     * through a shared vertex once and rejects horizontal edges, which also keeps the divisor
     * below nonzero.
     */
    public static boolean pointInPolygon(float x, float y, float[][] polygon, boolean onBoundaryOutside) {
        int i = 0;
        int j = 0;
        boolean c = false;
        int polySides = polygon.length;

        // j trails i and starts at the last vertex, so the closing edge is tested first.
        j = polySides - 1;
        for (i = 0; i < polySides; i++) {
            if (((polygon[i][1] <= y && y < polygon[j][1])
                    || (polygon[j][1] <= y && y < polygon[i][1]))) {
                if (x < ((polygon[j][0] - polygon[i][0]) * (y - polygon[i][1])
                        / (polygon[j][1] - polygon[i][1]) + polygon[i][0])) {
                    if (c == false)
                        c = true;
                    else
                        c = false;
                }
            }
            j = i;
        }

        // With onBoundaryOutside false the parity is returned negated, giving true for points the
        // count places outside; with true it is the plain inside result.
        return (onBoundaryOutside == false) ? !c : c;
    }

    /**
     * Reads only the first two entries and only their x and y.
     */
    public static Vector3 midpoint(Vector3[] line) {
        return new Vector3(average(line[0].x, line[1].x), average(line[0].y, line[1].y));
    }

    public static float average(float n1, float n2) {
        return (n1 + n2) / 2f;
    }

    /**
     * Same even-odd test with every vertex shifted by (ox, oy), so a polygon held in local
     * coordinates can be tested at another position without copying it; here the parity is
     * returned as is.
     */
    public static boolean pointInPolygonOffset(float x, float y, Vector3[] polygon, float ox, float oy) {
        int i = 0;
        int j = 0;
        boolean c = false;
        int polySides = polygon.length;

        j = polySides - 1;
        for (i = 0; i < polySides; i++) {
            if (((polygon[i].y + oy <= y && y < polygon[j].y + oy)
                    || (polygon[j].y + oy <= y && y < polygon[i].y + oy))) {
                if (x < ((polygon[j].x + ox - (polygon[i].x + ox)) * (y - (polygon[i].y + oy))
                        / (polygon[j].y + oy - (polygon[i].y + oy)) + (polygon[i].x + ox))) {
                    if (c == false)
                        c = true;
                    else
                        c = false;
                }
            }
            j = i;
        }

        return c;
    }

    /**
     * x' = cx + dx*cos + dy*sin; with angle 90 the point (1, 0) about the origin maps to x 0, and
     * rotateY gives y -1.
     */
    public static float rotateX(float cx, float cy, float x, float y, float angle) {
        return (cx + (x - cx) * cosDegrees(angle) + (y - cy) * sinDegrees(angle));
    }

    /**
     * y' = cy - dx*sin + dy*cos, so positive angles turn clockwise in a y-up frame and
     * counterclockwise on a y-down screen.
     */
    public static float rotateY(float cx, float cy, float x, float y, float angle) {
        return (cy - (x - cx) * sinDegrees(angle) + (y - cy) * cosDegrees(angle));
    }

    /**
     * Same formula as lerp: value 0 gives x1, 1 gives x2, and values outside 0..1 extrapolate.
     */
    public static float interpolate(float x1, float x2, float value) {
        return (x2 - x1) * value + x1;
    }

    /**
     * Scales the offset from the centre by scaleX and scaleY before rotating as rotateX does, so
     * scaling happens in the unrotated frame.
     */
    public static float rotateScaledX(float cx, float cy, float x, float y, float angle, float scaleX, float scaleY) {
        return (cx + (x - cx) * scaleX * cosDegrees(angle) + (y - cy) * scaleY * sinDegrees(angle));
    }

    public static float rotateScaledY(float cx, float cy, float x, float y, float angle, float scaleX, float scaleY) {
        return (cy - (x - cx) * scaleX * sinDegrees(angle) + (y - cy) * scaleY * cosDegrees(angle));
    }

    /**
     * Negated direction of b seen from a, since atan2Degrees receives dx then dy: a=(0,0), b=(0,1)
     * gives -90.
     */
    public static double reverseAngle(Vector3 a, Vector3 b) {
        return -atan2Degrees(b.x - a.x, b.y - a.y);
    }

    /**
     * Takes the acute angle atan(|dy/dx|), places it by quadrant, then returns 360 minus that, so
     * angles grow clockwise in a y-up frame. Examples: (1,1) gives 315, (-1,1) gives 225, (0,1)
     * gives 270, and (1,0) falls in quadrant 4, becomes 360 and returns 0.
     */
    public static double angleBetweenPoints(Vector3 pt1, Vector3 pt2) {
        Vector3 dist2 = new Vector3(pt2.x - pt1.x, pt2.y - pt1.y);
        float angle = 0;
        int quadrant = 1;
        // Axis points fall into exactly one case: y=0 goes to quadrant 3 or 4, and x=0 with
        // positive y stays in quadrant 1.
        if (dist2.x < 0 && dist2.y > 0) {
            quadrant = 2;
        } else if (dist2.x < 0 && dist2.y <= 0) {
            quadrant = 3;
        } else if (dist2.x >= 0 && dist2.y <= 0) {
            quadrant = 4;
        }
        //Normalize
        float magnitude = dist2.x * dist2.x + dist2.y * dist2.y;
        // Coincident points return 0 before the reciprocal is taken.
        if (magnitude == 0)
            return 0;
        else
            magnitude = 1 / ((float) Math.sqrt(magnitude));
        dist2.x = dist2.x * magnitude;
        dist2.y = dist2.y * magnitude;
        // A zero x after scaling means a vertical direction, taken as 90 before quadrant
        // placement.
        if (dist2.x == 0 || Float.isNaN(magnitude))
            angle = 90;
        else
            angle = (float) (Math.toDegrees((float) Math.atan(Math.abs(dist2.y / dist2.x))));
        angle = (quadrant == 2) ? 180 - angle : (quadrant == 3) ? angle + 180 : (quadrant == 4) ? 360 - angle : angle;
        angle = 360 - angle;
        return angle;
    }

    /**
     * Splits on a literal delimiter rather than a regex and keeps empty and trailing pieces: a,,b,
     * split on a comma gives a, an empty string, b and an empty string. The remainder is always
     * added, so the result has at least one element.
     */
    public static String[] splitString(String str, String delimiter) {
        ObjectList<String> list = new ObjectList<String>();
        int index;
        while ((index = str.indexOf(delimiter)) != -1) {
            list.add(str.substring(0, index));
            str = str.substring(index + delimiter.length());

        }
        list.add(str);

        String[] temp = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            String temp2 = list.get(i);
            temp[i] = temp2;
        }
        return temp;
    }

    /**
     * Removes round and square brackets anywhere in the string, splits on commas and trims each
     * piece, so (1, 2.5) gives [1.0, 2.5]. An empty or bracket-only string leaves one empty piece,
     * and Float.parseFloat throws NumberFormatException on it.
     */
    public static float[] parseFloatArray(String str) {
        str = str.replace("(", "");
        str = str.replace(")", "");
        str = str.replace("[", "");
        str = str.replace("]", "");

        String[] temp = splitString(str, ",");

        float[] temp2 = new float[temp.length];

        for (int i = 0; i < temp2.length; i++) {
            temp2[i] = Float.parseFloat(temp[i].trim());
        }

        return temp2;
    }

    /**
     * Each string becomes its own row, so rows may differ in length.
     */
    public static float[][] parseFloatMatrix(String[] input) {
        float[][] result = new float[input.length][];
        for (int j = 0; j < result.length; j++) {
            float[] temp2 = parseFloatArray(input[j]);
            result[j] = temp2;
        }
        return result;
    }

    /**
     * Keeps only entries that split into exactly two pieces, so a=b=c and a bare key are dropped;
     * both key and value are trimmed.
     */
    public static Dictionary<String, String> parseKeyValues(String[] strs, String splitBy) {
        Dictionary<String, String> attrHun = new Dictionary<String, String>();
        for (int i = 0; i < strs.length; i++) {
            String[] temp = splitString(strs[i], splitBy);
            if (temp.length == 2) {
                String tempKey = (String) temp[0].trim();
                String tempValue = (String) temp[1].trim();

                attrHun.put(tempKey, tempValue);
            }

        }
        return attrHun;
    }

    /**
     * Pieces are not trimmed, so one with a leading space makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int[] parseIntArray(String[] strs) {
        int[] result = new int[strs.length];
        for (int i = 0; i < result.length; i++)
            result[i] = Integer.parseInt(strs[i]);
        return result;
    }

    /**
     * Walks an open chain of edges, each a row holding two vertex indices as floats, and returns
     * the vertices in chain order: under verts their coordinate rows, under indices the original
     * vertex numbers. The walk starts at the chain end with the smaller x (the second end on a
     * tie), and each step moves to the far end of the first unused edge touching the current
     * vertex. Slots after an early stop keep their defaults: zero coordinates and index 0.
     */
    public static Dictionary<Object, Object> triangulatePolygon(float[][] polyVertexDataArray, float[][] polyIndexDataArray) {
        int[] polyTriangles = new int[polyVertexDataArray.length];
        float[][] polyVerts = new float[polyVertexDataArray.length][2];
        int startVert = 0;
        float[][] polyIndexback = new float[polyIndexDataArray.length][2];
        System.arraycopy(polyIndexDataArray, 0, polyIndexback, 0, polyIndexDataArray.length);

        int[] endVerts = buildIndexChain(polyIndexback);

        startVert = (polyVertexDataArray[endVerts[0]][0] < polyVertexDataArray[endVerts[1]][0]) ? endVerts[0]
                : endVerts[1];

        int current = startVert;

        // One pass per vertex; a chain of n edges yields n+1 entries, and the walk stops at the
        // last vertex once no unused edge remains.
        for (int i = 0; i < polyVertexDataArray.length; i++) {
            polyVerts[i] = polyVertexDataArray[current];
            polyTriangles[i] = current;
            float[] nextEdge = findEdgeContaining(polyIndexback, current);
            if (nextEdge == null)
                break;
            if (nextEdge[0] == current)
                current = (int) nextEdge[1];
            else
                current = (int) nextEdge[0];
            // Marks the edge as used: findEdgeContaining skips rows whose first entry is -99, so
            // the walk cannot step back along it.
            nextEdge[0] = -99;
        }

        Dictionary<Object, Object> temp = new Dictionary<Object, Object>();

        temp.put("verts", polyVerts);
        temp.put("indices", polyTriangles);
        return temp;
    }

    /**
     * Same chain walk as triangulatePolygon, returning only the ordered coordinate rows.
     */
    public static float[][] orderPolygonVertices(float[][] polyVertexDataArray, float[][] polyIndexDataArray) {
        float[][] polyVerts = new float[polyVertexDataArray.length][2];
        int startVert = 0;
        float[][] polyIndexback = new float[polyIndexDataArray.length][2];
        System.arraycopy(polyIndexDataArray, 0, polyIndexback, 0, polyIndexDataArray.length);

        int[] endVerts = buildIndexChain(polyIndexback);

        startVert = (polyVertexDataArray[endVerts[0]][0] < polyVertexDataArray[endVerts[1]][0]) ? endVerts[0]
                : endVerts[1];

        int current = startVert;

        for (int i = 0; i < polyVertexDataArray.length; i++) {
            polyVerts[i] = polyVertexDataArray[current];
            float[] nextEdge = findEdgeContaining(polyIndexback, current);
            if (nextEdge == null)
                break;
            if (nextEdge[0] == current)
                current = (int) nextEdge[1];
            else
                current = (int) nextEdge[0];
            nextEdge[0] = -99;
        }
        return polyVerts;
    }

    /**
     * Linear scan returning the first row that names startVert and is not marked used, or null
     * when none remains, which ends the walks. The row itself is returned, so a caller's write to
     * it marks it in the scanned array.
     */
    public static float[] findEdgeContaining(float[][] arrayOfPolyIndex, int startVert) {
        for (int i = 0; i < arrayOfPolyIndex.length; i++) {
            if ((arrayOfPolyIndex[i][0] == startVert || arrayOfPolyIndex[i][1] == startVert) && arrayOfPolyIndex[i][0] != -99)
                return arrayOfPolyIndex[i];
        }
        return null;
    }

    /**
     * Finds the chain's two ends as the first two vertex numbers, in ascending order, that appear
     * in exactly one edge; counting stops at two hits because that already rules a vertex out. For
     * edges {0,1} and {1,2}, vertex 1 has two hits and the result is [0, 2]. Candidates run from 0
     * to the edge count inclusive, covering the n+1 vertices of an open chain of n edges; ends not
     * found stay 0.
     */
    public static int[] buildIndexChain(float[][] arrayOfPolyIndex) {
        int[] result = new int[2];
        int edge = 0;
        for (int i = 0; i <= arrayOfPolyIndex.length; i++) {
            int hits = 0;
            for (int k = 0; k < arrayOfPolyIndex.length; k++) {
                if (arrayOfPolyIndex[k][0] == i || arrayOfPolyIndex[k][1] == i) {
                    hits++;
                    if (hits > 1)
                        break;
                }
            }
            if (hits == 1) {
                result[edge] = i;
                edge++;
                if (edge == 2)
                    break;
            }
        }
        return result;
    }

    public static float distance(Vector3 v1, Vector3 v2) {
        return distance2D(v1.x, v1.y, v2.x, v2.y);
    }

    public static float distance2D(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Skips the square root; ordering by squared distance matches ordering by distance, so it
     * suits comparisons.
     */
    public static float squaredDistance(float x1, float y1, float x2, float y2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    public static float squaredDistanceBetween(Vector3 v1, Vector3 v2) {
        return squaredDistance(v1.x, v1.y, v2.x, v2.y);
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException on the first read.
     */
    public static float minValue(float[] array) {
        float min = array[0];
        for (int i = 1; i < array.length; i++) {
            min = Math.min(min, array[i]);
        }

        return min;
    }

    /**
     * The strict < keeps the earliest element on ties: for [1, 3] and 2 it returns 1. An empty
     * array throws.
     */
    public static float nearestValue(float[] array, float toWhat) {
        int index = 0;
        float dist = Math.abs(toWhat - array[0]);

        for (int i = 1; i < array.length; i++) {
            float currentDist = Math.abs(toWhat - array[i]);
            if (currentDist < dist) {
                index = i;
                dist = currentDist;
            }
        }

        return array[index];
    }

    /**
     * Index form of nearestValue, with the same tie and empty-array rules.
     */
    public static int nearestIndex(float[] array, float toWhat) {
        int index = 0;
        float dist = Math.abs(toWhat - array[0]);

        for (int i = 1; i < array.length; i++) {
            float currentDist = Math.abs(toWhat - array[i]);
            if (currentDist < dist) {
                index = i;
                dist = currentDist;
            }
        }

        return index;
    }

    /**
     * Steps by speed toward target and clamps on overshoot: from 0 toward 1 at 0.4, repeated calls
     * give 0.4, 0.8, then 1 instead of 1.2.
     */
    public static float moveTowards(float current, float target, float speed) {
        if (current == target) {
            return current;
        }

        int dir = 1;
        if (target < current) {
            dir = -1;
        }

        current += dir * speed;

        if ((dir == 1 && current >= target) || dir == -1 && current <= target) {
            current = target;
        }

        return current;
    }

    /**
     * The screen x 400 lands on the camera's horizontal centre, and offsets from it are divided by
     * the view scale; worldToScreenX inverts this up to float rounding.
     */
    public static float screenToWorldX(float x) {
        return ((x - 400.0f) / Display.viewSetup.scale + (CameraManager.getLeft() + CameraManager.getWidth() / 2.0f));
    }

    /**
     * Screen y 240 maps to the camera's vertical centre; the sign is not flipped, so screen and
     * world y grow the same way.
     */
    public static float screenToWorldY(float y) {
        return ((y - 240.0f) / Display.viewSetup.scale + (CameraManager.getTop() + CameraManager.getHeight() / 2.0f));
    }

    /**
     * Offset from the camera centre times scale, plus 400.
     */
    public static float worldToScreenX(float x) {
        return ((x - (CameraManager.getLeft() + CameraManager.getWidth() / 2.0f)) * Display.viewSetup.scale + 400.0f);
    }

    public static float worldToScreenY(float y) {
        return ((y - (CameraManager.getTop() + CameraManager.getHeight() / 2.0f)) * Display.viewSetup.scale + 240.0f);
    }

    /**
     * Zero counts as positive and gives 1; signWithZero gives 0 for it.
     */
    public static int signOf(float a) {
        return (a < 0 ? -1 : 1);
    }

    public static int signWithZero(float a) {
        return (a < 0 ? -1 : (a > 0 ? 1 : 0));
    }

    /**
     * Uses the same rule as rotateX/rotateY but computes the sines and cosines once, by rotating
     * the unit vectors (1,0) and (0,1), then applies them to each point as a 2x2 matrix. Results
     * go into the existing elements of transformedPolygon, which needs at least polygon.length
     * non-null entries. Each point is read before its output is written, so one array may be
     * passed as both.
     */
    public static void rotatePoints(Vector3 center, Vector3[] polygon, float angle, Vector3[] transformedPolygon) {
        float x1 = 1;
        float y1 = 0;
        float x2 = 0;
        float y2 = 1;

        // (pa, pb) and (pc, pd) are the images of the x and y unit vectors, the columns of the
        // rotation matrix.
        float pa = GeometryUtils.rotateX(0, 0, x1, y1, angle);
        float pb = GeometryUtils.rotateY(0, 0, x1, y1, angle);
        float pc = GeometryUtils.rotateX(0, 0, x2, y2, angle);
        float pd = GeometryUtils.rotateY(0, 0, x2, y2, angle);

        for (int k = 0; k < polygon.length; k++) {
            x1 = polygon[k].x - center.x;
            y1 = polygon[k].y - center.y;
            x2 = x1;
            y2 = y1;
            x1 = x2 * pa + y2 * pc + center.x;
            y1 = x2 * pb + y2 * pd + center.y;
            transformedPolygon[k].x = x1;
            transformedPolygon[k].y = y1;
        }
    }

    /**
     * Same sizing and in-place rules as rotatePoints.
     */
    public static void rotatePointsAboutOrigin(Vector3[] polygon, float angle, Vector3[] transformedPolygon) {
        rotatePoints(Vector3.ZERO, polygon, angle, transformedPolygon);
    }

    /**
     * Unit vector in x and y; coincident points give 0/0, so both components become NaN.
     */
    public static Vector3 normalizedDirection(Vector3 from, Vector3 to) {
        Vector3 temp = new Vector3();
        temp.x = to.x - from.x;
        temp.y = to.y - from.y;
        float length = (float) Math.sqrt(temp.x * temp.x + temp.y * temp.y);
        temp.x /= length;
        temp.y /= length;

        return temp;
    }

    /**
     * Coordinate form of normalizedDirection, with the same NaN result for equal points.
     */
    public static Vector3 normalizedDirectionXY(float fromX, float fromY, float toX, float toY) {
        Vector3 temp = new Vector3();
        temp.x = toX - fromX;
        temp.y = toY - fromY;
        float length = (float) Math.sqrt(temp.x * temp.x + temp.y * temp.y);
        temp.x /= length;
        temp.y /= length;

        return temp;
    }

    /**
     * Compares each point against the current best and keeps the earlier one on ties; an empty
     * array returns 0 without reading any point.
     */
    public static int nearestPointIndex(float[][] points, Vector3 position) {
        int index = 0;
        for (int k = 0; k < points.length; k++) {
            if (squaredDistanceBetween(position, new Vector3(points[k][0], points[k][1])) < squaredDistanceBetween(position, new Vector3(points[index][0], points[index][1]))) {
                index = k;
            }
        }
        return index;
    }

    /**
     * Parses elements one to one with no bracket stripping, so the input must already be split
     * into bare numbers.
     */
    public static float[] parseFloatElements(String[] elements) {
        float[] result = new float[elements.length];
        for (int i = 0; i < result.length; i++)
            result[i] = Float.parseFloat(elements[i]);
        return result;
    }

    /**
     * Inclusive axis-aligned box test with the two corners in any order; segmentsIntersect uses it
     * to check that a collinear point lies within a segment's extent.
     */
    public static boolean isPointInBox(Vector3 edge1, Vector3 edge2, Vector3 point) {
        return (point.x <= Math.max(edge1.x, edge2.x) && point.x >= Math.min(edge1.x, edge2.x) &&
                point.y <= Math.max(edge1.y, edge2.y) && point.y >= Math.min(edge1.y, edge2.y));
    }

    public static boolean isPointInBoxXY(float edge1X, float edge1Y, float edge2X, float edge2Y, float pointX, float pointY) {
        return (pointX <= Math.max(edge1X, edge2X) && pointX >= Math.min(edge1X, edge2X) &&
                pointY <= Math.max(edge1Y, edge2Y) && pointY >= Math.min(edge1Y, edge2Y));
    }

    /**
     * Sign of dy1*dx2 - dy2*dx1 for the turns edge1 to edge2 to edge3: for (0,0), (1,0), (1,1) it
     * is 0*0 - 1*1 = -1, giving 2. Collinearity needs an exact zero.
     */
    public static int orientation(Vector3 edge1, Vector3 edge2, Vector3 edge3) {
        float orient = (edge2.y - edge1.y) * (edge3.x - edge2.x) - (edge3.y - edge2.y) * (edge2.x - edge1.x);
        return (orient == 0) ? 0 : ((orient > 0) ? 1 : 2);  //0 is colinear, 1 is clockwise, 2 is counter-clockwise
    }

    /**
     * Coordinate form of orientation, with the same return codes.
     */
    public static int orientationXY(float edge1X, float edge1Y, float edge2X, float edge2Y, float edge3X, float edge3Y) {
        float orient = (edge2Y - edge1Y) * (edge3X - edge2X) - (edge3Y - edge2Y) * (edge2X - edge1X);
        return (orient == 0) ? 0 : ((orient > 0) ? 1 : 2);  //0 is colinear, 1 is clockwise, 2 is counter-clockwise
    }

    /**
     * The segments cross when each straddles the other's line (both orientation pairs differ), or
     * when an endpoint is collinear with the other segment and inside its box, which covers
     * touching and overlapping collinear segments.
     */
    public static boolean segmentsIntersect(Vector3 p1, Vector3 q1, Vector3 p2, Vector3 q2) {
        int o1 = orientation(p1, q1, p2);
        int o2 = orientation(p1, q1, q2);
        int o3 = orientation(p2, q2, p1);
        int o4 = orientation(p2, q2, q1);

        return (o1 != o2 && o3 != o4) ||
                (o1 == 0 && isPointInBox(p1, q1, p2)) ||
                (o2 == 0 && isPointInBox(p1, q1, q2)) ||
                (o3 == 0 && isPointInBox(p2, q2, p1)) ||
                (o4 == 0 && isPointInBox(p2, q2, q1));
    }

    /**
     * Coordinate form of segmentsIntersect, taking raw floats instead of vectors.
     */
    public static boolean segmentsIntersectXY(float p1X, float p1Y, float q1X, float q1Y,
                                              float p2X, float p2Y, float q2X, float q2Y) {
        int o1 = orientationXY(p1X, p1Y, q1X, q1Y, p2X, p2Y);
        int o2 = orientationXY(p1X, p1Y, q1X, q1Y, q2X, q2Y);
        int o3 = orientationXY(p2X, p2Y, q2X, q2Y, p1X, p1Y);
        int o4 = orientationXY(p2X, p2Y, q2X, q2Y, q1X, q1Y);

        return (o1 != o2 && o3 != o4) ||
                (o1 == 0 && isPointInBoxXY(p1X, p1Y, q1X, q1Y, p2X, p2Y)) ||
                (o2 == 0 && isPointInBoxXY(p1X, p1Y, q1X, q1Y, q2X, q2Y)) ||
                (o3 == 0 && isPointInBoxXY(p2X, p2Y, q2X, q2Y, p1X, p1Y)) ||
                (o4 == 0 && isPointInBoxXY(p2X, p2Y, q2X, q2Y, q1X, q1Y));
    }

    /**
     * Samples thickness+1 evenly spaced vertical lines and as many horizontal lines across the
     * terrain bounds, and counts how many polygon edges each one strictly crosses; any line
     * crossing more than 4 edges gives false. With thickness 2 the lines sit at minX, the middle
     * and maxX, and likewise in y.
     */
    public static boolean isLineClear(TerrainArea terrain, int thickness) {

        float width = terrain.maxX - terrain.minX;
        float height = terrain.maxY - terrain.minY;
        float xd = width / thickness;
        float yd = height / thickness;

        int lowX;
        int lowY;
        float x;
        float y;

        for (int i = 0; i <= thickness; i++) {
            x = terrain.minX + (i * xd);
            lowX = countCrossingsX(terrain, x);
            if (lowX > 4)
                return false;
            y = terrain.minY + (i * yd);
            lowY = countCrossingsY(terrain, y);
            if (lowY > 4)
                return false;
        }

        return true;
    }

    /**
     * The modulo includes the closing edge; endpoints exactly at y and horizontal edges are not
     * counted because both comparisons are strict.
     */
    private static int countCrossingsY(TerrainArea terrain, float y) {
        boolean hit;
        int result = 0;

        for (int i = 0; i < terrain.vertices.length; i++) {
            Vector3 a = terrain.vertices[i];
            Vector3 b = terrain.vertices[(i + 1) % terrain.vertices.length];

            hit = ((a.y + terrain.position[1] < y) && (b.y + terrain.position[1] > y)) ||
                    ((a.y + terrain.position[1] > y) && (b.y + terrain.position[1] < y));
            if (hit)
                result++;
        }
        return result;
    }

    /**
     * X counterpart with the same strict rules, offsetting by position[0].
     */
    private static int countCrossingsX(TerrainArea terrain, float x) {
        boolean hit;
        int result = 0;

        for (int i = 0; i < terrain.vertices.length; i++) {
            Vector3 a = terrain.vertices[i];
            Vector3 b = terrain.vertices[(i + 1) % terrain.vertices.length];

            hit = ((a.x + terrain.position[0] < x) && (b.x + terrain.position[0] > x)) ||
                    ((a.x + terrain.position[0] > x) && (b.x + terrain.position[0] < x));
            if (hit)
                result++;
        }
        return result;
    }

    /**
     * Votes by the cross-product sign at each wrapped vertex triple: returns -1 when positive
     * turns dominate, 1 when negative ones do, and 0 on a tie or with under three vertices. The
     * triangle (0,0), (1,0), (0,1) has three positive turns and returns -1.
     */
    public static int polygonWinding(float[][] polygon) {
        int vertCount = polygon.length;
        if (vertCount < 3)
            return 0;
        int sum = 0;
        for (int i = 0; i < vertCount; i++) {
            int j = (i + 1) % vertCount;
            int k = (i + 2) % vertCount;
            double z = (polygon[j][0] - polygon[i][0]) * (polygon[k][1] - polygon[j][1]);
            z -= (polygon[j][1] - polygon[i][1]) * (polygon[k][0] - polygon[j][0]);
            if (z < 0)
                sum--;
            else if (z > 0)
                sum++;
        }
        if (sum > 0)
            return -1;
        if (sum < 0)
            return 1;
        return 0;
    }

    /**
     * Value at x on the line through (x1, y1) and (x2, y2): (0,0), (2,10) at x 1 gives 5. Equal x1
     * and x2 swap the divisor for 1e-13, so the result is very large unless y1 equals y2 or x
     * equals x1.
     */
    public static float safeInterpolate(float x1, float y1, float x, float x2, float y2) {
        return (x - x1) * (y2 - y1) / ((x2 - x1 == 0) ? 1e-13f : x2 - x1) + y1;
    }

    /**
     * Shoelace area over interleaved data with stride floats per vertex, x and y first. p starts
     * at the last vertex so the closing edge is included, and trailing floats that don't fill a
     * vertex are ignored. The unit square at stride 2 gives 1, in either winding.
     */
    public static float stridedShoelaceArea(float[] vertices, int stride) {
        int count = vertices.length / stride;
        float area = 0;
        int p = count * stride - stride;

        for (int i = 0; i < count * stride; i += stride) {
            area += (vertices[p] + vertices[i]) * (vertices[p + 1] - vertices[i + 1]);
            p = i;
        }
        return Math.abs(area / 2);
    }

    /**
     * Sums the absolute area of each index triple, with vertex k's x at k*stride and its y right
     * after; overlapping triangles count twice.
     */
    public static float triangleMeshArea(float[] vertices, int stride, short[] triangles) {
        float area = 0;
        for (int i = 0; i < triangles.length; i += 3) {
            float[] x = new float[3];
            float[] y = new float[3];
            x[0] = vertices[triangles[i] * stride];
            x[1] = vertices[triangles[i + 1] * stride];
            x[2] = vertices[triangles[i + 2] * stride];
            y[0] = vertices[triangles[i] * stride + 1];
            y[1] = vertices[triangles[i + 1] * stride + 1];
            y[2] = vertices[triangles[i + 2] * stride + 1];
            area += shoelaceArea(x, y);
        }
        return area;
    }

    /**
     * Shoelace over parallel x and y arrays, with i trailing j and starting at n-1 to close the
     * polygon: triangle (0,0), (1,0), (0,1) gives 0.5. y is read only up to x's length.
     */
    public static float shoelaceArea(float[] x, float y[]) {
        int n = x.length;
        float a = 0.0f;
        for (int i = n - 1, j = 0; j < n; i = j++) {
            a += (x[i] + x[j]) * (y[i] - y[j]);
        }
        return Math.abs(a / 2.0f);
    }

}
