/*
 * Builds a drawable entity from several textured polygon meshes that share one location and shift
 * against the camera by a depth-derived speed, giving parallax. The constructor packs vertices,
 * decides from z and the properties whether the shift applies, and sets two boxes:
 * left/right/bottom/top, widened by depth, and minX/maxX/minY/maxY as the offsets give them. draw,
 * collidesWith and collidesWithBounds apply the same shift, and translate keeps both boxes in step
 * with the location.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.PolygonMesh;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.debug.Logger;

public class MovingMesh extends Entity {
    /**
     * Edge offsets added to the position: [0] left x, [1] bottom y, [2] right x, [3] top y.
     */
    public float[] offsets;
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    /**
     * Tint as 0–255 ints in r,g,b,a order, truncated from the 0–1 constructor input, so 0.5
     * becomes 127.
     */
    public int[] colors;
    public boolean moving;
    public float speed;

    // LOCK
    public boolean lockX;
    public boolean lockY;
    public float speedScale;

    public PolygonMesh[] meshes;

    private static short[] toShortArray(int[] input){
        short[] output = new short[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = (short)input[i];
        }
        return output;
    }

    //Create a new mesh object of variables
    //@position : location of the center
    //@offsets : min and max offsets from the center
    //@vertexlist : list of vertices of the meshes
    //@triangles : triangle indices of each mesh
    //@uvCoods : texture coordintes for the polygon
    //@textures : texture for each mesh
    //@properties : contains info about lock
    //@color : color to apply over the meshes
    public MovingMesh (String name,float[] position,float[] offsets,float[][][] vertexList,int[][] triangles,float[][][] uVCoods,Bitmap[] textures, Dictionary<String,String> properties, float[] color) {

        this.name = name;
        this.location = new Vector3(position[0],position[1],position[2]);
        this.offsets = offsets;
        this.left = minX = position[0] + offsets[0];
        this.right = maxX = position[0] + offsets[2];
        this.bottom = minY = position[1] + offsets[1];
        this.top = maxY = position[1] + offsets[3];
        this.properties = properties;

        meshes = new PolygonMesh[vertexList.length];

        for(int meshIndex=0;meshIndex<vertexList.length;meshIndex++){
            // Five floats per vertex: x, y, packed colour, u, v; every vertex gets the same colour
            // bits.
            float[] verts = new float[vertexList[meshIndex].length*5];

            int vertexFloatCounter = 0;
            for(int vertexIndex=0; vertexIndex<vertexList[meshIndex].length;vertexIndex++) {
                verts[vertexFloatCounter++] = vertexList[meshIndex][vertexIndex][0];
                verts[vertexFloatCounter++] = vertexList[meshIndex][vertexIndex][1];

                verts[vertexFloatCounter++] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
                verts[vertexFloatCounter++] = uVCoods[meshIndex][vertexIndex][0];
                verts[vertexFloatCounter++] = uVCoods[meshIndex][vertexIndex][1];
            }

            meshes[meshIndex] = new PolygonMesh(verts,toShortArray(triangles[meshIndex]),textures[meshIndex]);
        }
        moving = false;

        // Depth beyond 20 in either direction turns movement on; the "move" property, then
        // "moveWithPlayer", can override that.
        if(Math.abs(position[2])>20.0f)
        {
            moving = true;
        }

        String param = properties.get("move");
        if(param!=null)
        {
            moving = Boolean.valueOf(Boolean.parseBoolean(param));
        }
        // moveWithPlayer writes its depth into the caller's position array, so the speed and
        // widening below use it, while location.z keeps the original value.
        if(properties.containsKey("moveWithPlayer")){
            moving = true;
            position[2] = Float.parseFloat(properties.get("moveWithPlayer"));
        }

        if(moving) {
            // Speed is -z/1000: z = 100 gives -0.1, z = -100 gives 0.1.
            this.speed = -position[2] / 1000.0f;

        }else
        {
            this.speed = 0;
        }
        this.lockX = properties.get("lockX","false").equals("true");
        this.lockY = properties.get("lockY","false").equals("true");

        // Widens the coarse box by |z|/(1000-|z|) of half the mesh span plus 1200 (x) or 720 (y).
        // Example: z = 500 and offsets[0] = -100 give factor 1, so left moves out by (200+1200)/2
        // = 700. The factor grows without bound as |z| nears 1000.
        if(Math.abs(position[2]) <= 1000.0f)
        {
            this.left -= ((Math.abs(position[2])/(1000.0f-Math.abs(position[2])))*(2*Math.abs(offsets[0])+1200.0f)/2);
            this.right += ((Math.abs(position[2])/(1000.0f-Math.abs(position[2])))*(2*Math.abs(offsets[2])+1200.0f)/2);
            this.bottom -= ((Math.abs(position[2])/(1000.0f-Math.abs(position[2])))*(2*Math.abs(offsets[1])+720.0f)/2);
            this.top += ((Math.abs(position[2])/(1000.0f-Math.abs(position[2])))*(2*Math.abs(offsets[3])+720.0f)/2);
        }

        this.colors = new int[4];
        colors[0] = (int)(color[0]*255);
        colors[1] = (int)(color[1]*255);
        colors[2] = (int)(color[2]*255);
        colors[3] = (int)(color[3]*255);
    }

    public MovingMesh(){
        this.colors = new int[]{255,255,255,255};
        this.lockX = false;
        this.lockY = false;
    }

    @Override
    public void updatePosition(){;}
    @Override
    public void draw(PolygonSpriteBatch gl, Vector3 renderPoint) {
        int alpha =  Logger.fullOpacity?255:colors[3];
        // The shift is the camera-to-location distance times speed, and zero on a locked axis:
        // with speed -0.1 and the camera 500 right of the mesh, mx = -50, so the mesh draws 50
        // units left.
        float mx = (CameraManager.getCenterX() - location.x)*(lockX?0:this.speed);
        float my = (CameraManager.getCenterY() - location.y)*(lockY?0:this.speed);

        int len = meshes.length;
        for(int i=0;i<len;i++){
            meshes[i].draw(gl,
                    location.x - renderPoint.x + mx,
                    location.y - renderPoint.y + my,
                    location.z,
                    rotation,
                    scaleX,
                    scaleY,
                    colors[0],colors[1],colors[2],alpha);
        }
    }

    @Override
    public boolean collidesWith(Rectangle rectangle){
        // Here the shift is measured from the rectangle's centre, not the camera, and is applied
        // to the widened box; strict comparisons mean touching edges do not collide.
        float mx = (rectangle.getCenterX() - location.x)*(lockX?0:this.speed);
        float my = (rectangle.getCenterY() - location.y)*(lockY?0:this.speed);

        return  left + mx < rectangle.getRight() &&
                right + mx  > rectangle.getLeft() &&
                bottom + my  < rectangle.getTop() &&
                top + my  > rectangle.getBottom();
    }

    @Override
    public boolean collidesWithBounds(Rectangle rectangle){
        // Same test against the unwidened offset box.
        float mx = (rectangle.getCenterX() - location.x)*(lockX?0:this.speed);
        float my = (rectangle.getCenterY() - location.y)*(lockY?0:this.speed);

        return  minX + mx < rectangle.right &&
                maxX + mx > rectangle.left &&
                minY + my < rectangle.top &&
                maxY + my > rectangle.bottom;
    }

    @Override
    public void translate(float x,float y,float z){
        super.translate(x,y,z);
        // Both boxes move with the location; z changes neither, since the widening is fixed at
        // construction.
        left += x;
        right += x;
        bottom += y;
        top += y;

        minX += x;
        maxX += x;
        minY += y;
        maxY += y;
    }


}
