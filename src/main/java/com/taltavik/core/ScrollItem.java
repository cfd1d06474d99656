package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.GameScene;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;

/**
 * A skeleton-drawn button in a scrolling list (the store items and categories). Its states name
 * the skeleton's animations: state 0 enters after the appear delay, state 1 idles in a loop, and
 * a finished state 2 (clicked) goes back to idle and calls onClick; a finished state 3 (exit, played
 * when the page's back button is tapped) takes the scene back.
 */
public abstract class ScrollItem extends Button2 implements GameInputListener {
    public final int itemId;
    public SpineAnimation animation;
    public SkeletonCollider collider;
    public GameScene scene;
    /** The key a page names this item by; the pages call it by different names. */
    public String categoryKey, itemKey, boneKey, productKey;
    public int layoutOffset;
    /** Milliseconds to wait before appearing, armed into cooldown each time state 0 starts. */
    public float appearDelay;
    public float cooldown;
    /** Bits 4, 8 and 16 copy scale, rotation and colour from target. */
    public int flags;
    public Bone target;
    /** -999 freezes the skeleton and collider. */
    public int activeId;
    private String[] stateNames;

    protected ScrollItem(int id) {
        super(id);
        itemId = id;
    }

    public abstract void update();

    @Override
    public abstract void draw(PolygonSpriteBatch batch);

    public abstract boolean onTouch(int x, int y);

    public void setStateNames(String[] names) {
        stateNames = names;
    }

    public void setState(int state) {
        this.state = state;
        if (state == 0) cooldown = appearDelay;
        animation.setAnimation(stateNames[state], state == 1);
    }

    public int getState() {
        return state;
    }

    public void setListener(GameScene scene) {
        this.scene = scene;
    }

    /** Tells the scene this item was clicked. */
    public void onClick() {
        if (scene != null) scene.onKeyDown(this);
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Other skeletons owned by the item (its stars) complete too; only its own state counts.
        if (animationId != RandomUtil.stringToId(stateNames[state])) return;
        if (state == 0) {
            setState(1);
        } else if (state == 2) {
            setState(1);
            onClick();
        } else if (state == 3 && scene != null) {
            scene.onBackPressed(this);
        }
    }

    @Override
    public boolean handleTap(float px, float py) {
        return onTouch((int) px, (int) py);
    }

    /** Moves the skeleton along with the item. */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        animation.skeleton.setPosition(x, y);
    }

    public boolean onTap(int x, int y) {
        return onTouch(x, y);
    }

    public boolean onRelease(int x, int y) {
        return onTouch(x, y);
    }

    /** Unhooks the item from its scene, so a click still animating reports to no one. */
    public void dispose() {
        scene = null;
    }

    public void moveBy(float dx, float dy) {
        setPosition(x + dx, y + dy);
    }

    @Override
    public float getLeft() {
        return collider.getMinX();
    }

    @Override
    public float getRight() {
        return collider.getMaxX();
    }
}
