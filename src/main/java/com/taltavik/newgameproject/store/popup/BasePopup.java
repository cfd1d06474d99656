/*
 * Base for store popups that each pair a skeletal animation with a touch collider and overlay
 * content. Subclasses must assign skeleton and touchHandler before draw, update or setState is
 * called, because none of them checks for null. Each frame, update advances the skeleton, then the
 * collider, then the subclass logic. draw paints the skeleton under the subclass content. setState
 * starts the entry, idle or exit animation. When entry finishes the idle loop starts, when exit
 * finishes the store overlay is cleared, and any other finished animation id goes to onAction.
 */
package com.taltavik.newgameproject.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.store.PowerUpScreenBase;
import com.taltavik.newgameproject.store.ViewStore;

/**
 * This class creates a skeletal animation on screen. This is the base class for all the popup overlay screens
 */
public abstract class BasePopup implements GameInputListener {
    protected SkeletonCollider touchHandler;
    protected SpineAnimation skeleton;

    protected PowerUpScreenBase owner;
    protected int currentState;
    protected int itemId;

    /**
     * Animation ids indexed by state: 0 is entry, 1 is idle and 2 is exit. The array is
     * package-visible so popups in this package can compare the current animation against it.
     */
    int[] stateAnimations;

    protected BasePopup(int itemId, PowerUpScreenBase owner) {
        this.stateAnimations = new int[]{RandomUtil.stringToId("entry"), RandomUtil.stringToId("idle"), RandomUtil.stringToId("exit")};

        this.itemId = itemId;
        this.owner = owner;
    }

    public void draw(PolygonSpriteBatch gb)
    {
        SpineAnimation.drawSkeleton(gb, skeleton.spineSkeleton);
        drawContent(gb);

    }

    /**
     * advances the animation, the touch areas and the popup logic by one frame
     */
    public void update() {
        skeleton.update();
        touchHandler.update();
        updateLogic();
    }

    protected abstract void drawContent(PolygonSpriteBatch gb);

    protected abstract void updateLogic();

    public void onTouchDown(int key, int x, int y) {
        onPressed(key, x, y);
    }

    public void onTouchUp(int key, int x, int y) {
        onReleased(key, x, y);
    }

    /**
     * The drag callback takes the pointer last, so the arguments are reordered here.
     */
    public void onTouchDrag(int pointer, int x, int y) {
        onDragged(x, y, pointer);
    }

    protected abstract void onPressed(int key, int x, int y);

    protected abstract void onReleased(int key, int x, int y);

    protected abstract void onDragged(int x, int y, int pointer);

    /**
     * Only 0 and 2 play once and 1 loops. Any other value is still stored in currentState but
     * leaves the running animation unchanged.
     */
    public void setState(int state) {
        this.currentState = state;
        switch (currentState) {
            case 0:
                setAnimation(stateAnimations[currentState], false);
                break;
            case 1:
                setAnimation(stateAnimations[currentState], true);
                break;

            case 2:
                setAnimation(stateAnimations[currentState], false);
                break;


        }

    }

    private void setAnimation(int animName,boolean isLooping){
        skeleton.setAnimation(animName, isLooping);
    }

    /**
     * Ids are matched against entry, idle and exit before falling through to onAction, so a
     * subclass animation that shares one of those ids never reaches onAction.
     */
    @Override
    public void onAnimationComplete(int id) {
        if (id == stateAnimations[0]) {
            setAnimation(stateAnimations[1], true);
        } else if (id == stateAnimations[1]) {
            // the idle loop needs no handling
        } else if (id == stateAnimations[2]) {
            // Finishing the exit animation clears the store overlay, which is how setState(2) ends
            // a popup.
            ViewStore.setOverlay(null);
        } else {
            onAction(id);

        }
    }

    public abstract void onAction(int id);

    @Override
    public void onAnimationEvent(int id, float time, String name) {
        onNotify(id, time, name);
    }

    public abstract void onNotify(int id, float time, String name);

    public abstract void onEvent(int id);

}
