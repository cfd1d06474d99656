/*
 * Runs the on-screen HUD from static state: init loads bitmaps and creates the three containers,
 * update eases a health ring angle and ticks the container list, and draw paints the containers,
 * then the fixed HUD, then an optional boss bar. Containers enter through addContainer, which
 * gives them the lowest free vertical slot, and leave the list once their animation reaches
 * hidden. reset nulls the bitmaps, so init has to run again before update, draw or addContainer.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.QuadSprite;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.AssetManager;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.playerstate.Player;

public class HUD {
    public static Bitmap hudBack;
    public static Bitmap hudFront;
    public static BossHealthBar boss;
    public static Bitmap extra;
    private static Bitmap fruitFrame;
    private static Bitmap bossFrame;
    private static Bitmap weaponFrame;
    private static QuadSprite counter;
    private static float angle;
    private static float bossX;
    private static float bossY;
    private static float lastAngle;
    private static int red;
    private static int green;
    private static int blue;
    private static int alpha;
    private static ObjectList<HUDContainer> containers;
    private static int flashTimer;
    private static int flashAlpha;

    public static void init() {
        hudBack = Assets.hudBack;

        hudFront = Assets.hudFront;

        fruitFrame = Assets.hudFruitFrame;

        weaponFrame = Assets.weaponIcon3;

        bossFrame = Assets.hudBossFrame;

        containers = new ObjectList<HUDContainer>();
        bossX = 7;
        bossY = 5;
        counter = new QuadSprite(hudBack);
        flashAlpha = 255;
        flashTimer = 3000;
        createContainers();
    }

    public static void update() {
        // flashTimer counts down 16 per update while flashAlpha is 255 and stops at 0; a health
        // change restores both values.
        if (flashAlpha == 255) {
            flashTimer -= 16;
        }
        flashTimer = flashTimer < 0 ? 0 : flashTimer;
        if (Player.isInTutorial) {
            // Health becomes a fraction of the current mode's max health times roughly 360, and
            // angle closes 10% of the gap per update; e.g. health 3 of max 6 targets 180, so
            // starting from 0 the next value is 18.
            angle = GeometryUtils.lerp(angle, GameplayView.player.health / (float) AnimIds.extendedMaxHealth * 359.9999f, 0.1f);
        } else if (Player.isInBonusMode) {
            angle = GeometryUtils.lerp(angle, GameplayView.player.health / (float) AnimIds.alternateMaxHealth * 359.9999f, 0.1f);
        } else {
            angle = GeometryUtils.lerp(angle, GameplayView.player.health / (float) AnimIds.defaultMaxHealth * 359.9999f, 0.1f);
        }
        angle = angle < 0 ? 0 : angle;
        angle = angle > 359.999f ? 359.999f : angle;
        // This compares against last frame's angle, so any ring movement of more than 1 degree
        // restarts the flash.
        if (Math.abs(angle - lastAngle) > 1) {
            flashAlpha = 255;
            flashTimer = 3000;
        }
        updateContainers();
        lastAngle = angle;

        if (boss != null) {
            boss.update();
        }
    }

    public static void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Containers go first so the fixed HUD and the boss bar are drawn over them.
        drawContainers(polygonSpriteBatch);
        drawHud(polygonSpriteBatch);
        if (boss != null) {
            boss.draw(polygonSpriteBatch);
        }
    }

    public static void reset() {
        hudBack = null;
        hudFront = null;
        fruitFrame = null;
        bossFrame = null;
        weaponFrame = null;
        counter = null;
        angle = 0;
        bossX = 0;
        bossY = 0;
        lastAngle = 0;
        red = 0;
        green = 0;
        blue = 0;
        alpha = 0;
        containers = new ObjectList<HUDContainer>();
        flashTimer = 0;
        flashAlpha = 0;
        boss = null;
        extra = null;
    }

    private static void drawScore(PolygonSpriteBatch m_spriteBatch) {

        Assets.hudFont.drawString("x" + Player.lives, m_spriteBatch, 75, 55, 255, 255, 255, flashAlpha);
    }

    public static void drawHud(PolygonSpriteBatch m_spriteBatch) {
        // Later draws land on top, in this order: lives text, front plate, health ring, fruit
        // frame, then the back bitmap.
        drawScore(m_spriteBatch);

        Bitmap.drawWithTint(m_spriteBatch, hudFront, 0, 0, 255, 255, 255, flashAlpha);
        drawBoss(m_spriteBatch, angle);
        Bitmap.drawWithTint(m_spriteBatch, fruitFrame, 0, 0, 255, 255, 255, flashAlpha);
        Bitmap.drawWithTint(m_spriteBatch, hudBack, 0, 0, 255, 255, 255, flashAlpha);
    }

    public static void drawBoss(PolygonSpriteBatch polygonSpriteBatch, float f) {
        updateColors(f);
        // updateColors sets alpha to 255, so alpha is replaced here with the flash alpha before
        // drawing.
        alpha = flashAlpha;
        try {
            // Drawing failures are printed and logged so that an error in the ring does not escape
            // draw.
            Bitmap.drawPieSlice(polygonSpriteBatch, bossFrame, (int) bossX, (int) bossY, f, 90, 1, 1, red, green, blue, alpha);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("");
        }
    }

    // Blends the ring color with the angle: green at the top of the range, through yellow, to red at zero
    public static void updateColors(float a) {
        if (a >= 180) {
            red = (int) GeometryUtils.safeInterpolate(360, 0, a, 180, 255);
            green = (int) GeometryUtils.safeInterpolate(360, 255, a, 180, 255);
            blue = (int) GeometryUtils.safeInterpolate(360, 0, a, 180, 0);
        } else {
            red = (int) GeometryUtils.safeInterpolate(180, 255, a, 0, 255);
            green = (int) GeometryUtils.safeInterpolate(180, 255, a, 0, 0);
            blue = (int) GeometryUtils.safeInterpolate(180, 0, a, 0, 0);
        }
        alpha = 255;
    }


    public static void updateContainers() {
        // Each container is ticked once. A hidden one is removed, and i is stepped back so the
        // element that shifts into its place is not skipped. Its active flag is cleared so
        // addContainer can take it again.
        for (int i = 0; i < containers.size(); i++) {
            HUDContainer container = containers.get(i);
            container.tick();
            if (container.isHidden()) {
                Logger.log("Removing " + container);
                containers.remove(i);
                i--;
                container.active = false;
            }
        }
    }


    public static void drawContainers(PolygonSpriteBatch polygonSpriteBatch) {
        // Walks backwards so that earlier-added containers are drawn last, over later ones.
        for (int i = containers.size() - 1; i >= 0; i--) {
            containers.get(i).draw(polygonSpriteBatch);
        }
    }


    public static void addContainer(HUDContainer container) {
        // An already active container is left alone, which keeps a retracting one from getting a
        // second slot or list entry.
        if (!container.active) {
            container.slot = findFreeSlot();
            // Panels stack below the HUD front bitmap, one icon height per slot; e.g. slot 2 with
            // a 40-pixel icon under a 100-pixel front plate lands at y 180.
            container.posY = (container.slot * container.icon.getHeight() + hudFront.getHeight());
            containers.add(container);
            container.active = true;
        }
    }


    // Returns the lowest slot index not taken by an active container
    private static int findFreeSlot() {
        boolean posFree;
        // Only slots 0 to 4 are checked; if all five are taken it logs and returns 5, the next row
        // down.
        for (int slot = 0; slot < 5; slot++) {
            posFree = true;
            for (int i = 0; i < containers.size(); i++) {
                if (containers.get(i).slot == slot) {
                    posFree = false;
                    break;
                }
            }
            if (posFree) {
                return slot;
            }
        }
        Logger.log("All container positions are occupied!!!");
        return 5;
    }

    public static void createContainers() {
        FruitContainer.create();
        WeaponContainer.create();
        GlideContainer.create();
    }


    public static void initStatics() {
        AssetManager.initStatics(HUD.class, null, true);
    }

}
