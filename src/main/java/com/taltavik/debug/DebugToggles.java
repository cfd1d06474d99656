/*
 * A singleton debug view with two public switches that update acts on each frame. Key code 110
 * flips soundEnabled, and disabling the view clears both switches.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Display;
import com.taltavik.graphics.RandomUtil;

public class DebugToggles extends DebugView {
    public static DebugToggles instance;
    public boolean soundEnabled;
    public boolean musicEnabled;


    private DebugToggles() {
    }

    /**
     * Creates the single instance on the first call, with no locking.
     */
    public static DebugToggles getInstance() {
        if (instance == null) {
            instance = new DebugToggles();
        }
        return instance;
    }

    /**
     * While soundEnabled is on, each update calls RandomUtil.sleep(450). While musicEnabled is on,
     * each update calls Display.instance.update twice. Both can be on at once.
     */
    @Override
    public void update() {
        if (soundEnabled) {
            RandomUtil.sleep(450);
        }
        if (musicEnabled) {
            Display.instance.update();
            Display.instance.update();
        }
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    private int bannerWidth = 400;
    private int bannerHeight = 80;

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onKeyPressed(int i) {
        // Only key code 110 is handled, and each press flips the switch.
        if (i == 110) {
            soundEnabled = !soundEnabled;
        }
    }

    @Override
    public void onKeyReleased(int i) {

    }

    @Override
    public void onPointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void onPointerReleased(int pointer, int x, int y) {

    }

    @Override
    public void onPointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void onSwipe(int i, int i1) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onEnable(String s) {

    }

    /**
     * Turning the view off resets both switches, so neither effect is still on when the view is
     * enabled again.
     */
    @Override
    public void onDisable(String s) {
        soundEnabled = false;
        musicEnabled = false;
    }
}
