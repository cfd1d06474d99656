package com.taltavik.newgameproject.enemies;

import com.taltavik.graphics.AnimFrame;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.Assets;

/**
 * A spike a spawner shoots straight ahead, or up or down when vertical: a bomb drawn as a spike
 * that cannot be stomped, so touching it always hurts the player.
 */
public class Spike extends EnemyBomb {
    public Spike(float x, float y, int direction, boolean vertical, float speed, int type) {
        super(x, y, direction, vertical, speed, type);
        isSpiky = true;
        canBeStomped = false;
        Bitmap image = Assets.spikeTrapImage;
        animation.frames[0] = new AnimFrame[]{new AnimFrame(image, -image.getWidth() / 2f, -image.getHeight() / 2f)};
    }
}
