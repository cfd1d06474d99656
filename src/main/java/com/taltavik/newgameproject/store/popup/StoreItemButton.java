/*
 * Store popup that shows an item's icon, title and a level or cost label on a skeletal animation,
 * with buy and cancel touch areas. Each frame, updateLogic copies values from the bone into the
 * icon's position, scale and rotation and into the scale of both text boxes; drawContent then
 * paints from those fields. Releasing on the buy area hands the purchase to StoreCatalog along
 * with this popup. Releasing on cancel starts the exit animation, and any event passed to onEvent
 * rebuilds the cost label.
 */
package com.taltavik.newgameproject.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.core.TextBlock;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.store.ViewStore;

/**
 * Popup showing a store item's level or cost, with buy and cancel areas.
 */
public class StoreItemButton extends BasePopup {
    private Vector3 iconPosition;
    private Vector3 titlePosition;
    private Vector3 costPosition;

    private Vector3 scale;
    private float rotation;

    private Bone bone;
    private TextBlock titleBox;
    private TextBlock costBox;
    private Bitmap sprite;

    /**
     * Shared by every instance; releaseAssets drops both references.
     */
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;

    public static void releaseAssets() {
        atlas = null;
        skeletonData = null;
    }

    /**
     * Item 201 gets a fixed label. Other items show the upgrade level plus one, so a stored level
     * of 2 reads as Level : 3, followed by the price unless the price text is "-1".
     */
    private void buildLabels() {
        if (itemId == 201)
            this.costBox = new TextBlock(ViewStore.font, 400, 50, "Remove Ads " , 0.5f);
        else {

            String cost = StoreCatalog.getPriceText(itemId);

            Logger.log("cost of Item" + itemId + "   " + cost);

            if (!cost.equals("-1")) {

                this.costBox = new TextBlock(ViewStore.font, 400, 50, "Level : " + (1+StoreCatalog.getUpgradeLevel(itemId )) + "\nCost : " + StoreCatalog.getPriceText(itemId), 0.5f);
            } else {

                this.costBox = new TextBlock(ViewStore.font, 400, 50, "Level : " + (1+StoreCatalog.getUpgradeLevel(itemId )) , 0.5f);
            }
        }
    }

    @Override
    protected void drawContent(PolygonSpriteBatch gb) {
        Bitmap image = sprite;
        Bitmap.drawScaled(gb, image,iconPosition.x, iconPosition.y, image.getWidth() / 2, image.getHeight() / 2, rotation, scale.x, scale.y);
        titleBox.draw(gb,titlePosition.x,titlePosition.y);
        costBox.draw(gb, costPosition.x, costPosition.y);

    }

    @Override
    protected void updateLogic() {
        // Half the sprite size is subtracted so the sprite's centre, not its corner, lands on the
        // point. The bone's second value is negated before the skeleton's value is added.
        iconPosition.x = bone.e() + skeleton.spineSkeleton.m() - sprite.getWidth() / 2;
        iconPosition.y = -bone.f() + skeleton.spineSkeleton.n() - sprite.getHeight() / 2;
        scale.x = bone.h();
        scale.y = bone.i();
        rotation = bone.g();
        titleBox.scale=bone.h();
        costBox.scale=bone.h();
    }

    @Override
    protected void onPressed(int key, int x, int y) {

    }

    @Override
    protected void onReleased(int key, int x, int y) {
        String name = touchHandler.getAttachmentName(x, y);
        Logger.log("bounding box "+name);
        if ("buy".equals(name)) {
            StoreCatalog.purchase(itemId,this);

        } else if ("cancel".equals(name)) {
            // State 2 plays the exit animation, and BasePopup clears the overlay when it finishes.
            setState(2);
        }

    }

    @Override
    protected void onDragged(int x, int y, int pointer) {

    }

    protected StoreItemButton() {
        super(0, null);
    }

    @Override
    public void onAction(int id) {
    }

    @Override
    public void onNotify(int id, float time, String name) {
    }

    /**
     * Every id reaches the default branch, so any event rebuilds the cost label from the current
     * catalog values.
     */
    @Override
    public void onEvent(int id) {
        switch (id) {
            default:
                buildLabels();
                break;


        }
    }
}
