package com.taltavik.core;

import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;

/**
 * Static light of a map: a textured mesh that GameMap draws over the scene with additive blending.
 */
public class ColorCycleAnimation extends MovingMesh {
    public ColorCycleAnimation(String name, float[] position, float[] offsets, float[][][] vertexList, int[][] triangles, float[][][] uvs, Bitmap[] textures, Dictionary<String, String> properties, float[] color) {
        super(name, position, offsets, vertexList, triangles, uvs, textures, properties, color);
    }
}
