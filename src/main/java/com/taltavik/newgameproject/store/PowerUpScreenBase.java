package com.taltavik.newgameproject.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.ScrollItem;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.GameScene;
import com.taltavik.newgameproject.Assets;

/**
 * Shared drag and snap logic for the store sub-screens. activeTouchId is -999 whenever no touch is
 * tracked.
 */
public abstract class PowerUpScreenBase implements GameInputListener, GameScene {

    protected int screenId;

    /**
     * The distance that the items have been dragged. Used to work out whether we should scroll the items, or click them instead.
     */
    protected int dragDistance;


    /**
     * The id of the touch currently on the screen. Used to cancel clicks in case the user has clicked, then dragged off.
     * Defaults to -999 if there is not an active touch.
     */
    protected int activeTouchId;
    /**
     * The last X position of the active touch. Used to calculate horizontal scrolling.
     */
    protected int lastTouchX;
    /**
     * The screen manager passed in when this screen was created.
     */
    public final ScreenContext screenManager;

    /**
     * Current horizontal scroll offset applied to the items of the scroll view.
     */
    public float scrollOffset = 0.0F;


    /**
     * Static, so every screen shares one copy. It stays loaded until unloadPopUpAssets clears it.
     */
    public static TextureAtlas popUpAtlas;
    public static SkeletonData popUpSkeletonData;

    /**
     * Only drops the references. The next loadPopUpAssets call loads them again.
     */
    public static void unloadPopUpAssets() {
        popUpAtlas = null;
        popUpSkeletonData = null;
    }

    public PowerUpScreenBase(int screenID, ScreenContext screenManager) {
        this.activeTouchId = -999;
        this.scrollOffset = 0.0F;
        this.screenId = screenID;
        this.screenManager = screenManager;
    }


    public static void loadPopUpAssets() {
        loadPopUpSkeleton();
    }

    private static void loadPopUpSkeleton() {
        if (popUpAtlas == null) {
            popUpAtlas = Assets.loadAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(popUpAtlas);
            json.a(1.0F);
            popUpSkeletonData = json.a(Gdx.e.b("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
    }
    /**
     * Called when the touch screen is pressed.
     * @param touchId
     *           Identifier for the touch input.
     * @param touchX
     *           The X-coordinate of the touch.
     * @param touchY
     *            The Y-coordinate of the touch.
     */
    public abstract void onTouchDown(int touchId, int touchX, int touchY);

    protected abstract void draw(PolygonSpriteBatch glSpriteBatch);

    public abstract void onTouchUp(int touchId, int touchX, int touchY);

    protected abstract void update();

    public abstract void onTouchDrag(int touchId, int touchX, int touchY);


    public abstract void onHide();

    public abstract void onShow();

    public abstract void resetItems();
    public abstract void dispose();
    public abstract void updateItems();

    public void render(PolygonSpriteBatch glSpriteBatch) {
        this.draw(glSpriteBatch);
    }

    public String toString() {
        String screenName = "Screen: " + this.screenId;
        return screenName;
    }

    /**
     * Spaces items 50 apart starting at 50. Three items get 50, 100 and 150.
     */
    public static void layoutItems(ScrollItem[] items) {
        int nextOffset = 50;
        for (int i = 0; i < items.length; i += 1) {
            ScrollItem item = items[i];
            item.layoutOffset = nextOffset;
            nextOffset += 50;
        }
    }

    public void dragItems(int touchX, int touchY, ScrollItem[] items) {

        // lastTouchX is updated even when the move below is rejected, so the next delta starts
        // from this touch X.
        int deltaX = touchX - this.lastTouchX;
        // The raw finger movement is blended into scrollOffset with factor 0.5 rather than applied
        // directly, which smooths jumps between drag events.
        this.scrollOffset = GeometryUtils.lerp(this.scrollOffset, (float) deltaX, 0.5F);
        this.lastTouchX = touchX;

        // A blended offset whose magnitude is above 100 is dropped for this event: nothing moves
        // and dragDistance does not grow.
        if (Math.abs(this.scrollOffset) > 100) {
            return;
        }

        // Accumulates the drag length that onTouchUp compares against 10 to tell a drag from a
        // tap.
        this.dragDistance += (int) Math.abs(this.scrollOffset);

        for (ScrollItem item : items) {
            item.moveBy(this.scrollOffset, 0.0F);
        }

        // On WebGL the edges are enforced during the drag as well, with the stronger factor 0.8.
        if (GameApplication.instance.platform.isWebGL()) {
            snapItems(items, 0.8F);
        }
    }
    /**
     * Bounds assume an 800-wide view with 30 of margin. A null array is ignored, but an empty
     * array throws on items[0].
     */
    public void snapItems(ScrollItem[] items, float amount) {
        if (items != null) {
            // Pull the first or last item back inside the screen edges, otherwise let the scroll come to rest.
            if (scrollOffset + items[0].getLeft() > 30) {
                // Example: if the first item's left edge is 50, the target is 30 - 50 = -20,
                // scaled by amount. The int cast truncates the result.
                scrollOffset = (int) GeometryUtils.lerp(0.f, 30 - items[0].getLeft(), (float) amount);
            } else if (scrollOffset + items[items.length - 1].getRight() < 770) {
                scrollOffset = (int) GeometryUtils.lerp(0.f, 800 - items[items.length - 1].getRight() - 30, (float) amount);
            } else {
                // Inside the bounds, the leftover offset decays by 1% per call, so the list keeps
                // coasting briefly after a drag.
                scrollOffset = GeometryUtils.lerp(scrollOffset, 0.f, 0.01f);
            }

            int i = 0;
            for (int n = items.length; i < n; i++) {
                ScrollItem item = items[i];
                item.moveBy(scrollOffset, 0.f);
            }
        }
    }

}
