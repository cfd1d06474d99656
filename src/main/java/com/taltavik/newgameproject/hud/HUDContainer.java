/*
 * Base HUD panel whose animation state moves through hidden, popping, shown, shaking and
 * retracting, advanced once per tick by HUD.updateContainers. offset is the single animated value:
 * the pop and the shake bounce it to zero, the retract pushes it to 180, and draw passes it to the
 * scaled draws. After each step tick calls the subclass update, then counts idle ticks while shown
 * and calls onTimeout at 180.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GeometryUtils;
import com.taltavik.graphics.Bitmap;

public abstract class HUDContainer {
    public int slot;
    public Bitmap icon;
    public float posX;
    public float posY;
    protected float width;
    protected float offset;
    protected float velocity;
    protected float target;
    int idleTimer;
    float shakeOffset = 0;
    public String name;
    public int type;
    private AnimState state;
    protected boolean active;
    protected int alpha;
    private int lifetime;

    protected HUDContainer(String str, int type) {
        name = str;
        this.type = type;
        state = AnimState.hidden;
        active = false;
        alpha = 255;
        lifetime = 3000;
    }

    public void tick() {
        if (state == AnimState.popping) {
            offset += velocity;
            // Overshooting the target reverses and damps the swing until it settles
            if ((offset / target) > 0 && Math.abs(offset) > Math.abs(target)) {
                velocity = -velocity / 2;
                target = -target / 4;
                if (Math.abs(target) < 0.01f) {
                    offset = 0;
                    state = AnimState.shown;
                }
            }
        } else if (state == AnimState.retracting) {
            offset += velocity;
            // Rising 10 per tick from 0, offset passes 180 on the 19th tick. It is clamped to 180
            // and the panel becomes hidden, which lets HUD drop it.
            if (offset > 180) {
                offset = 180;
                state = AnimState.hidden;
            }
        } else if (state == AnimState.shaking) {
            offset += velocity;
            if ((offset / target) > 0 && Math.abs(offset) > Math.abs(target)) {
                velocity = -velocity / 2;
                target = -target / 4;
                if (Math.abs(target) < 0.01f) {
                    offset = 0;
                    state = AnimState.shown;
                }
            }
            // Horizontal jitter of 15 × sin(offset in degrees); e.g. 15 at offset 90 and 0 once
            // settled.
            shakeOffset = 15 * GeometryUtils.sinDegrees(offset);
        } else {
            offset = 0;
        }
        update();
        // This runs after update, so a subclass that zeroes idleTimer there keeps it below 180 and
        // never times out.
        if (isShown()) {
            idleTimer++;
            if (idleTimer >= 180) {
                onTimeout();
            }
        } else if (isPopping() || isShaking()) {
            idleTimer = 0;
        }
    }


    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Type 2 panels draw no background icon here and rely on drawContent to draw everything.
        if (type != 2) {

            switch (state) {
                case popping:
                    Bitmap.drawScaledWithAlpha(polygonSpriteBatch, icon, posX, posY, 0, icon.getHeight() / 2, offset, 1, 1, alpha);
                    break;
                case shown:
                    Bitmap.drawWithTint(polygonSpriteBatch, icon, (int) posX, (int) posY, 255, 255, 255, alpha);
                    break;
                case shaking:
                    Bitmap.drawWithTint(polygonSpriteBatch, icon, (int) (posX + shakeOffset), (int) posY, 255, 255, 255, alpha);
                    break;
                case retracting:
                    Bitmap.drawScaledWithAlpha(polygonSpriteBatch, icon, posX, posY, 0, icon.getHeight() / 2, offset, 1, 1, alpha);
                    break;
            }
        }
        drawContent(polygonSpriteBatch);
    }

    /**
     * popIn and shake start the same bounce, from offset 90 toward -45, and differ only in the
     * resulting state.
     */
    public void popIn() {
        velocity = -10;
        offset = 90;
        target = -offset / 2;
        state = AnimState.popping;
        alpha = 255;
        lifetime = 3000;
    }


    public void shake() {
        velocity = -10;
        offset = 90;
        target = -offset / 2;
        state = AnimState.shaking;
        alpha = 255;
        lifetime = 3000;
    }

    public void retract() {
        velocity = 10;
        offset = 0;
        target = 90;
        state = AnimState.retracting;
    }

    public boolean isPopping() {
        return state == AnimState.popping;
    }

    public boolean isRetracting() {
        return state == AnimState.retracting;
    }

    public boolean isShown() {
        return state == AnimState.shown;
    }

    public boolean isHidden() {
        return state == AnimState.hidden;
    }

    public boolean isShaking() {
        return state == AnimState.shaking;
    }

    @Override
    public String toString() {
        return name;
    }

    public abstract void update();

    public abstract void drawContent(PolygonSpriteBatch polygonSpriteBatch);

    public abstract void onTimeout();

    private enum AnimState {
        hidden, popping, shown, shaking, retracting
    }
}
