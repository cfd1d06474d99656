/*
 * Drifts 25 scaled copies of the particle image across the camera's view. Each update moves them
 * in world coordinates and wraps any that leave the screen rectangle, shifted by the camera, back
 * to the opposite edge. draw subtracts the camera position to place them on screen. Nothing is
 * allocated or moved until the camera's y first becomes non-zero.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.RandomUtil;

public class FallingParticles {

    /**
     * Particle positions in world coordinates; scales holds each particle's size factor at the
     * same index, which also sets its speed.
     */
    private Vector3[] particles;
    private float[] scales;
    private boolean active;
    private Vector3 offset = new Vector3();

    public void update() {
        offset.x = GameplayView.map.cameraPosition.x;
        offset.y = GameplayView.map.cameraPosition.y;

        // Activation waits for the first update with a non-zero camera y; offset is copied just
        // before, so init scatters the particles over the view at that moment.
        if (!active && GameplayView.map.cameraPosition.y != 0) {
            active = true;
            init();
        }
        if (!active) {
            return;
        }

        for (int i = 0; i < particles.length; i++) {
            particles[i].x += -1;
            // Speed along y follows size: a scale of 0.5 moves 1.5 units per update, while x
            // always drops by 1.
            particles[i].y += 3 * scales[i];

            // A particle past either vertical edge restarts at the other one with a fresh x and
            // scale, so it reads as a new particle.
            if (particles[i].y > GameplayView.map.screenRect.getBottom() + offset.y) {
                particles[i].x = randomX();
                particles[i].y = GameplayView.map.screenRect.getTop() + offset.y;
                scales[i] = randomScale();
            } else if (particles[i].y < GameplayView.map.screenRect.getTop() + offset.y) {
                particles[i].x = randomX();
                scales[i] = randomScale();
                particles[i].y = GameplayView.map.screenRect.getBottom() + offset.y;
            }

            // The horizontal wrap keeps y and scale; adding the image width means a particle jumps
            // only after it has fully passed the left edge.
            if (particles[i].x + Assets.particleImage.getWidth() < GameplayView.map.screenRect.getLeft() + offset.x) {
                particles[i].x = GameplayView.map.screenRect.getRight() + offset.x;
            } else if (particles[i].x > GameplayView.map.screenRect.getRight() + offset.x) {
                particles[i].x = GameplayView.map.screenRect.getLeft() + offset.x - Assets.particleImage.getWidth();
            }
        }
    }

    public void draw(PolygonSpriteBatch spriteBatch) {
        if (!active)
            return;
        for (int i = 0; i < particles.length; i++) {
            Bitmap.drawScaled(spriteBatch, Assets.particleImage, (int) (particles[i].x - GameplayView.map.cameraPosition.x), (int) (particles[i].y - GameplayView.map.cameraPosition.y), 0, 0, 0, scales[i], scales[i]);
        }
    }

    public void deallocate() {
        particles = null;
        scales = null;
    }

    private void init() {
        particles = new Vector3[25];
        scales = new float[25];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Vector3();
            particles[i].x = randomX();
            particles[i].y = randomY();
            scales[i] = randomScale();

        }
    }

    private float randomScale() {
        // Gives tenths, for example a draw of 5 gives 0.5, which scales both the drawn image and
        // the fall speed.
        return RandomUtil.range(1, 10) / 10f;
    }

    private float randomY() {
        return RandomUtil.range((int) (GameplayView.map.screenRect.getTop() + offset.y), (int) (GameplayView.map.screenRect.getBottom() + offset.y));
    }

    private float randomX() {
        return RandomUtil.range((int) (GameplayView.map.screenRect.getLeft() + offset.x), (int) (GameplayView.map.screenRect.getRight() + offset.x));
    }
}
