/*
 * Drives a short hit flash. startFlash sets an orange-red color and records the time, update
 * restores white once more than 100 units of RandomUtil.currentTime() have passed, and applyTo
 * pushes the current color to a skeleton. update has to run regularly for the flash to end.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;

public class HitFlash {
    private static final Color flashColor = new Color(1, 0.271f, 0, 1),
            normalColor = new Color(1, 1, 1, 1);
    private long flashTime;
    private Color currentColor;

    public HitFlash() {
        currentColor = new Color();
        setColor(normalColor);
    }

    public void update() {
        if (RandomUtil.currentTime() - flashTime > 100) {
            setColor(normalColor);
        }
    }

    public void applyTo(SpineAnimation spine) {
        spine.skeleton.a(currentColor);
    }

    public void startFlash() {
        setColor(flashColor);
        flashTime = RandomUtil.currentTime();
    }

    private void setColor(Color c) {
        // Copies the components into this instance's own Color, so the two shared static colors
        // are never modified.
        currentColor.set(c.r, c.g, c.b, c.a);
    }
}
