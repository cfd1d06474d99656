package com.taltavik.newgameproject.controls;

/**
 * Receives the actions an InputController reads from touches or keys.
 */
public abstract class ControlListener {
    public abstract void onJumpPressed();

    public abstract void onJumpReleased();

    public abstract void onShootPressed();

    public abstract void onShootReleased();

    public abstract void onLeftPressed();

    public abstract void onLeftReleased();

    public abstract void onRightPressed();

    public abstract void onRightReleased();
}
