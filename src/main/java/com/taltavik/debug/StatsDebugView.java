/*
 * A debug overlay that draws an fps counter, two lists of named values, stacked fading messages
 * and a timed full-screen color flash. Other code feeds it through the static addValue, addWatch,
 * showMessage and startFlash. Each frame, render draws the value lists and removes the entries as
 * it goes, so a value shows only in frames where it was added again. The shared overlay state is
 * static, while the fps counters belong to the instance.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Color8;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;

public class StatsDebugView extends DebugView {
    public static String svnRevision;
    public static int gameObjectCount;
    public static int skeletonUpdateCount;
    public static boolean showWatchValues;
    public static boolean showValues;
    public static boolean showFps;

    private static boolean flashActive;
    private static long flashStart;
    private static int flashDuration;
    private static Color8 flashColor;


    /**
     * Emptied by render only while the matching show flag is on, so entries added while it is off
     * stay stored.
     */
    private static Dictionary<Object, Object> customValues = new Dictionary<Object, Object>();
    private static Dictionary<Object, Object> watchValues = new Dictionary<Object, Object>();
    private static ObjectList<OnScreenMessage> messages = new ObjectList<OnScreenMessage>();

    public static void addValue(Object name, Object value) {
        customValues.put(name, value);
    }

    public static void addWatch(Object name, Object value) {
        watchValues.put(name, value);
    }

    /**
     * Drops the message when Logger is disabled or when the stack is too tall. With a line height
     * of 40, each message takes 28, so at 16 messages 448 exceeds 432 and new ones are refused.
     */
    public static void showMessage(String msg, int duration) {

        if (!Logger.enabled) {
            return;
        }

        // drop new messages once the message stack gets too tall
        if (messages.size() * .7f * Bitmap.getLineHeight() > 432) {
            return;
        }

        messages.add(new OnScreenMessage(msg, duration));

    }

    /**
     * Replaces any running flash. The color covers the 800 by 480 area until duration milliseconds
     * have passed.
     */
    public static void startFlash(int r, int g, int b, int alpha, int duration) {
        flashActive = true;
        flashDuration = duration;
        flashStart = RandomUtil.currentTimeMillis();
        flashColor = new Color8(r, g, b, alpha);
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float v) {
    }

    @Override
    public void update() {
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {


        // Re-added every frame because the loops below remove each entry after drawing it.
        if (svnRevision != null) {
            addValue("SVN Rev", svnRevision);
        }
        addWatch("Gameobject inScreen", gameObjectCount);
        addWatch("Skeleton  updates", skeletonUpdateCount);


        if (showFps) {
            drawFps(polygonSpriteBatch);
        }

        // yoff ends at the last watch line, so the custom values start below the watches.
        float yoff = 0;
        if (showWatchValues) {
            Object[] keys = watchValues.keys();
            for (int k = 0; k < keys.length; k++) {
                Bitmap.drawTextWithScale(polygonSpriteBatch, keys[k] + ": " + watchValues.get(keys[k]),
                        0, (Bitmap.getLineHeight() + 1) * (k+1), 255, 0, 0, 255, .8f);
                yoff = (Bitmap.getLineHeight() + 1) * (k+1);

                // A watch whose name starts with pixel_fill gets an icon at x 230. Its value is
                // cast to String and parsed as a float, and above 100 shows the good icon,
                // otherwise the bad one.
                if(((String)keys[k]).startsWith("pixel_fill")){
                    if(Float.parseFloat((String)watchValues.get(keys[k])) > 100){
                        Bitmap.drawAt(polygonSpriteBatch, fpsGoodIcon, 230, (Bitmap.getLineHeight() + 1) * (k+1));
                    }else {
                        Bitmap.drawAt(polygonSpriteBatch, fpsBadIcon, 230, (Bitmap.getLineHeight() + 1) * (k+1));
                    }
                }
                watchValues.remove(keys[k]);
            }
        }

        if (showValues) {
            Object[] keys = customValues.keys();
            for (int k = 0; k < keys.length; k++) {
                Bitmap.drawTextWithScale(polygonSpriteBatch, keys[k] + ": " + customValues.get(keys[k]),
                        0, yoff + (Bitmap.getLineHeight() + 1) * (k+1), 255, 0, 0, 255, .8f);
                customValues.remove(keys[k]);
            }
        }


        // The m-- after a removal stops the next message from being skipped. Because the index is
        // also the line slot, later messages move up one line.
        for (int m = 0; m < messages.size(); m++) {
            if (messages.get(m).render(polygonSpriteBatch, m)) {
                messages.removeAt(m);
                m--;
            }
        }

        // The flag is cleared on the first frame after the duration ends.
        if (flashActive) {
            if (RandomUtil.currentTimeMillis() - flashStart < flashDuration) {
                Bitmap.drawRegionInTint(polygonSpriteBatch, 0, 0, 800, 480, flashColor.red, flashColor.green, flashColor.blue, flashColor.alpha);
            } else {
                flashActive = false;
            }
        }
    }

    Bitmap fpsGoodIcon = Bitmap.pixelBitmap;
    Bitmap fpsBadIcon = Bitmap.pixelBitmap;

    private int fps;

    private long fpsWindowStart;
    private int fpsSum;

    private long lastFrameTime;
    private int frameCount;

    /**
     * Each call adds the frame's instant rate, 1000 divided by the elapsed milliseconds, to an int
     * sum, so a 16 ms frame adds 62. Once more than a second has passed since the window began,
     * the sum divided by the frame count becomes the shown value and a new window starts. The
     * first call closes a window at once with a value of 0, so a real figure appears after about a
     * second.
     */
    public void drawFps(PolygonSpriteBatch polygonSpritebatch) {
        long currentTime = System.currentTimeMillis();
        fpsSum += 1000f / (currentTime - lastFrameTime);
        frameCount++;
        lastFrameTime = currentTime;

        if (currentTime - fpsWindowStart > 1000) {
            fps = fpsSum / frameCount;
            fpsSum = 0;
            frameCount = 0;
            fpsWindowStart = currentTime;
        }

        Bitmap.drawTextAt(polygonSpritebatch, "fps: " + fps, 0, 0, 255, 0, 0, 255);

        // Rates of 55 and above get the good icon at x 90.
        if (fps >= 55) {
            Bitmap.drawAt(polygonSpritebatch, fpsGoodIcon, 90, 0);
        } else {
            Bitmap.drawAt(polygonSpritebatch, fpsBadIcon, 90, 0);
        }


    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onKeyPressed(int i) {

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

    @Override
    public void onDisable(String s) {

    }

}
