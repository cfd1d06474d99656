/*
 * Shows the current weapon icon and its count in a single static panel. setWeapon is the entry
 * point: from a slot type of 0 to 3 it picks the icon, weapon cap, icon y offset and weapon button
 * image, then shows or shakes the panel. update rebuilds the count text each tick, and the panel
 * retracts through onTimeout after 180 shown ticks. create builds the instance, and the static
 * methods assume it exists.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.PlayerInventory;

public class WeaponContainer extends HUDContainer {
    private static WeaponContainer instance;
    private Bitmap icon4;
    private int count;
    private int weaponType;
    private int slotType;
    private String countText;
    private float iconOffsetX;
    private float iconOffsetY;
    private float textOffsetX;
    private float textOffsetY;

    public static void reset() {
        instance = null;
    }

    public WeaponContainer() {
        super("HUDContainerWeapons", 1);
        icon = Assets.hudContainerBack;
        width = Assets.hudFront.getWidth() * 0.96f;
        instance = this;

        iconOffsetX = 15;
        iconOffsetY = 5;
        textOffsetX = 40;
        textOffsetY = 5;
    }

    public static WeaponContainer getInstance() {
        return instance;
    }

    @Override
    public void update() {
        // countText is rebuilt from count on every tick, so a count set by setWeapon appears from
        // the next tick.
        countText = "x " + count;
    }

    public static void setWeapon(int type, int count) {
        instance.slotType = type;
        instance.count = count;
        // A type outside 0 to 3 matches no case, leaving the icon, weaponType and offset as they
        // were, while count still updates.
        switch (instance.slotType) {

            case 0: {
                instance.icon4 = Assets.weaponIcon0;

                instance.weaponType = PlayerInventory.weaponCap0;
                instance.iconOffsetY = 5;
                // Each slot also swaps the first image of the gameplay weapon button: the default
                // image for slots 0 and 1, and slot-specific images for slots 2 and 3.
                GameplayView.weaponButton.images[0] = Assets.weaponButtonImageDefault;
                break;
            }
            case 1: {
                instance.icon4 = Assets.weaponIcon1;

                instance.weaponType = PlayerInventory.weaponCap1;
                instance.iconOffsetY = 5;
                GameplayView.weaponButton.images[0] = Assets.weaponButtonImageDefault;
                break;
            }
            case 2: {
                instance.icon4 = Assets.weaponIcon2;

                instance.weaponType = PlayerInventory.weaponCap2;
                instance.iconOffsetY = 2;
                GameplayView.weaponButton.images[0] = Assets.weaponButtonImageSlot2;
                break;
            }
            case 3: {
                instance.icon4 = Assets.weaponIcon3;

                instance.weaponType = PlayerInventory.weaponCap3;
                instance.iconOffsetY = -3;
                GameplayView.weaponButton.images[0] = Assets.weaponButtonImageSlot3;
                break;
            }
        }

        // A popping panel keeps its animation. A retracting one matches neither branch, so it
        // finishes retracting even though the weapon changed.
        if (instance.isHidden()) {
            instance.show();
        } else if (!instance.isPopping() && (instance.isShown() || instance.isShaking())) {
            instance.shake();
        }
    }

    public void show() {
        // With unlimited weapons the panel never pops in or joins HUD, so it stays hidden.
        if (PlayerInventory.unlimitedWeapons) {
            return;
        }
        instance.popIn();
        HUD.addContainer(instance);
    }

    public void onTimeout() {
        instance.retract();
    }

    public void drawContent(PolygonSpriteBatch m_spriteBatch) {

        // Nothing is drawn until setWeapon has chosen an icon.
        if (icon4 != null) {
            if (isPopping() || isRetracting()) {
                // Unlike the fruit panel, both the icon and the text take the container alpha
                // here.
                Bitmap.drawScaledWithAlpha(m_spriteBatch, icon4, posX + iconOffsetX, posY + iconOffsetY, -20, 0.5f * icon4.getHeight(), offset, 1, 1, alpha);
                Assets.hudFont.drawStringTransformed(countText, m_spriteBatch, (int) (posX + textOffsetX), (int) (posY + textOffsetY), 255, 255, 255, alpha, 0.7f, -textOffsetX, 0.5f
                        * Assets.hudFont.lineHeight, offset);
            } else {
                if (isShaking()) {
                    Bitmap.drawWithTint(m_spriteBatch, icon4, (int) (posX + shakeOffset + iconOffsetX), (int) (posY + iconOffsetY), 255, 255, 255, alpha);
                    Assets.hudFont.drawStringTransformed(countText, m_spriteBatch, (int) (posX + shakeOffset + textOffsetX), (int) (posY + textOffsetY), 255, 255, 255, alpha, 0.7f, 0, 0, 0);
                } else {
                    Bitmap.drawWithTint(m_spriteBatch, icon4, (int) (posX + iconOffsetX), (int) (posY + iconOffsetY), 255, 255, 255, alpha);
                    Assets.hudFont.drawStringTransformed(countText, m_spriteBatch, (int) (posX + textOffsetX), (int) (posY + textOffsetY), 255, 255, 255, alpha, 0.7f, 0, 0, 0);
                }
            }
        }
    }


    public static void create() {
        instance = new WeaponContainer();
    }
}
