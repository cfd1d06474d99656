package com.taltavik.newgameproject.animation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Template for animations. Subclasses fill in the on* hooks, and update and render skip them once
 * finished is set.
 */
public abstract class BaseAnimation
{
    protected int stage;
    protected boolean finished;

    /**
     * Called once animation begins
     */
    public void start()
    {
        onStart();
    }

    /**
     * Should be called each time to be updated
     */
    public void update()
    {
        if (!finished) onUpdate();
    }

    /**
     * Should be called each time to be rendered
     */
    public void render(PolygonSpriteBatch spriteBatch)
    {
        if (!finished) onRender(spriteBatch);
    }

    /**
     * Sets new animation stage.
     */
    public void setStage(int stage)
    {
        this.stage = stage;
        // The stage is stored before the hook runs, so getStage inside onStageChanged already
        // returns the new value.
        onStageChanged(stage);
    }

    /**
     * Returns current animation stage.
     */
    public int getStage()
    {
        return stage;
    }

    /**
     * Is called to finish the animation and release resources. After this method is called
     * animation is considered finished.
     */
    public void finish()
    {
        onFinish();
        // Set after onFinish, so the hook runs while the animation still counts as active. Later
        // update and render calls then do nothing.
        finished = true;
    }

    protected abstract void onStart();
    protected abstract void onStageChanged(int stage);
    protected abstract void onRender(PolygonSpriteBatch spriteBatch);
    protected abstract void onUpdate();
    protected abstract void onFinish();
}
